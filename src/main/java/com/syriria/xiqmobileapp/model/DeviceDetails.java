/*
 * Carries one device's descriptive fields, such as serial number, addresses, hostname, policy,
 * location and version strings, with getters and setters. Two getters reshape their field:
 * getProductType strips underscores, and getSystemUpTime turns a stored minute count into a days,
 * hours and minutes label. agentVersion starts as "N/A" until it is set.
 */
package com.syriria.xiqmobileapp.model;

public class DeviceDetails {
    /**
     * Stored and returned by reference through setLocationNames and getLocationNames; no copy is
     * made.
     */
    public String[] locationNames;
    public String id;
    public String serialNumber;
    public String macAddress;
    public String ipAddress;
    public String hostname;
    public String function;
    public String primaryDnsServer;
    public String networkPolicyId;
    public String locationName;
    public String softwareVersion;
    public String networkPolicyName;
    public String displayVer;
    public String make;
    public String productType;
    /**
     * isConnected and stackAlert have getters but no setters, so they change only through direct
     * field assignment.
     */
    public boolean isConnected;
    public String adminState;
    public boolean stackAlert;
    public String systemUpTime;

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    /**
     * Starts as "N/A", so getAgentVersion returns null only if null is assigned explicitly.
     */
    public String agentVersion= "N/A";

    public boolean isDualBoot() {
        return dualBoot;
    }

    public void setDualBoot(boolean dualBoot) {
        this.dualBoot = dualBoot;
    }

    public boolean dualBoot;

    public String[] getLocationNames() {
        return locationNames;
    }

    public void setLocationNames(String[] locationNames) {
        this.locationNames = locationNames;
    }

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

    public String getMake() {
        return make;
    }

    public String getHostname() {
        return hostname;
    }

    public String getFunction() {
        return function;
    }

    public String getAdminState() {
        return adminState;
    }

    public void setAdminState(String adminState) {
        this.adminState = adminState;
    }

    public String getPrimaryDnsServer() {
        return primaryDnsServer;
    }

    public String getNetworkPolicyId() {
        return networkPolicyId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getNetworkPolicyName() {
        return networkPolicyName;
    }

    public String getDisplayVer() {
        return displayVer;
    }

    /**
     * Removes every underscore, so "A_B_C" becomes "ABC"; productType must be non-null because
     * replaceAll is called on it directly.
     */
    public String getProductType() {
        return productType.replaceAll("_", "");
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setPrimaryDnsServer(String primaryDnsServer) {
        this.primaryDnsServer = primaryDnsServer;
    }

    public void setNetworkPolicyId(String networkPolicyId) {
        this.networkPolicyId = networkPolicyId;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setNetworkPolicyName(String networkPolicyName) {
        this.networkPolicyName = networkPolicyName;
    }

    public void setDisplayVer(String displayVer) {
        this.displayVer = displayVer;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isStackAlert() {
        return stackAlert;
    }

    /**
     * Reads systemUpTime as a whole number of minutes. For 1500, it computes 1500 % 60 = 0
     * minutes, (1500 / 60) % 24 = 1 hour and 1500 / 1440 = 1 day, giving "1d 1h 0m". Returns null
     * when the field is null. Long.parseLong throws NumberFormatException for non-numeric text.
     */
    public String getSystemUpTime() {
        String time = null;
        if(systemUpTime != null ) {
            Long minutes = (Long.parseLong(systemUpTime) % 60);
            Long hours = (Long.parseLong(systemUpTime) / 60) % 24;
            // Days take the whole quotient with no upper limit, so 4320 minutes gives "3d 0h 0m".
            Long days = (Long.parseLong(systemUpTime) / (60*24));
            time = days + "d " + hours + "h " + minutes + "m";
        }
       return time ;
    }

    public void setSystemUpTime(String systemUpTime) {
        this.systemUpTime = systemUpTime;
    }
}
