/*
 * Holds one stack member's identity, addresses, role, software versions, connection flag and
 * management status, each as a public field with a matching getter.
 */
package com.syriria.xiqmobileapp.model;

public class StackMember {
    public String id;
    public String serialNumber;
    public String macAddress;
    public String ipAddress;
    public String hostname;
    public String function;
    /**
     * Read back unchanged through getDisplayVer.
     */
    public String displayVer;
    public String make;
    public String productType;
    /**
     * The field and the isConnected() getter share a name, which Java allows because fields and
     * methods live in separate namespaces. A primitive boolean, it reads false when never set.
     */
    public boolean isConnected;
    public String systemUpTime;
    public String agentVersion;
    public String defaultGateway;
    public String stackManagementStatus;

    public String getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostname() {
        return hostname;
    }

    public String getFunction() {
        return function;
    }

    public String getDisplayVer() {
        return displayVer;
    }

    public String getMake() {
        return make;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public String getSystemUpTime() {
        return systemUpTime;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public String getStackManagementStatus() {
        return stackManagementStatus;
    }
}
