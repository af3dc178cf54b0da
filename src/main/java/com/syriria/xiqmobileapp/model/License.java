/*
 * Holds an entitlement key and an int device count, which starts at 0 and accepts any value
 * through its setter.
 */
package com.syriria.xiqmobileapp.model;

public class License {
    public String entitlementKey;
    public int devices;

    public int getDevices() {
        return devices;
    }

    public String getEntitlementKey() {
        return entitlementKey;
    }

    public void setDevices(int devices) {
        this.devices = devices;
    }

    public void setEntitlementKey(String entitlementKey) {
        this.entitlementKey = entitlementKey;
    }
}
