/*
 * Holds one device's identity (id, host name, model, serial number and type) together with its
 * assigned network policy and location. Every field is public. networkPolicy and location are the
 * only fields with setters as well as getters.
 */
package com.syriria.xiqmobileapp.model;

public class OnboardDevice {
    public String deviceId;
    public String hostName;
    public String deviceModel;
    public String serialNumber;
    public String deviceType;
    public String networkPolicy;
    public String location;

    public String getDeviceId() {
        return deviceId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNetworkPolicy() {
        return networkPolicy;
    }

    public void setNetworkPolicy(String networkPolicy) {
        this.networkPolicy = networkPolicy;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
