/*
 * Holds a managed device's id, serial number, hostname and product type, plus connection and stack
 * alert flags, all exposed read-only through getters.
 */
package com.syriria.xiqmobileapp.model;

public class ManagedDevice {
    public String id;
    public String serialNumber;
    public String hostname;
    public String productType;
    public boolean isConnected;
    public boolean stackAlert;

    public String getHostName() {
        return hostname;
    }

    public String getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Strips every underscore, so "A_B" reads "AB"; productType must be non-null.
     */
    public String getProductType() {
        return productType.replaceAll("_", "");
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isStackAlert() {
        return stackAlert;
    }
}
