/*
 * Holds a device's insight figures: availability, config and firmware status strings plus int
 * alarm counts, event totals, scores, resource percentages and client counts, each with a plain
 * getter and setter. Nothing is derived or validated here. DataHolder.getDeviceInsight creates an
 * empty instance on demand, so unset ints read 0 and unset strings read null.
 */
package com.syriria.xiqmobileapp.model;

public class DeviceInsight {
    public String availabilityStatus;
    /**
     * Severity counts are stored apart from totalActiveAlarms; nothing here keeps the total equal
     * to their sum, so the caller must set each value.
     */
    public int criticalActiveAlarms;
    public int majorActiveAlarms;
    public int minorActiveAlarms;
    public int totalActiveAlarms;
    /**
     * clearAlarms and totalEvents are independent counters with no link to the active alarm
     * fields.
     */
    public int clearAlarms;
    public int totalEvents;
    /**
     * Scores are stored as given; the setters apply no range, so negative or out-of-scale values
     * are kept unchanged.
     */
    public int overallDevScore;
    public int wirelessScore;
    public int devHwScore;
    public int devAvlScore;
    public int devConfFwScore;
    /**
     * Percentages are plain ints with no 0 to 100 check, so any fraction has to be dropped before
     * a value is set.
     */
    public int cpuPercentage;
    public int memUtilPercentage;
    public int pwSupPercentage;
    /**
     * Status strings stay null until set, because the class declares no defaults.
     */
    public String configStatus;
    public String firmwareStatus;
    /**
     * poorHealthClients is not checked against totalClients, so it can exceed the total if set
     * that way.
     */
    public int totalClients;
    public int poorHealthClients;

    public String getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    public int getCriticalActiveAlarms() {
        return criticalActiveAlarms;
    }

    public void setCriticalActiveAlarms(int criticalActiveAlarms) {
        this.criticalActiveAlarms = criticalActiveAlarms;
    }

    public int getMajorActiveAlarms() {
        return majorActiveAlarms;
    }

    public void setMajorActiveAlarms(int majorActiveAlarms) {
        this.majorActiveAlarms = majorActiveAlarms;
    }

    public int getMinorActiveAlarms() {
        return minorActiveAlarms;
    }

    public void setMinorActiveAlarms(int minorActiveAlarms) {
        this.minorActiveAlarms = minorActiveAlarms;
    }

    public int getTotalActiveAlarms() {
        return totalActiveAlarms;
    }

    /**
     * Overwrites only the total; the critical, major and minor counts keep their values.
     */
    public void setTotalActiveAlarms(int totalActiveAlarms) {
        this.totalActiveAlarms = totalActiveAlarms;
    }

    public int getClearAlarms() {
        return clearAlarms;
    }

    public void setClearAlarms(int clearAlarms) {
        this.clearAlarms = clearAlarms;
    }

    public int getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(int totalEvents) {
        this.totalEvents = totalEvents;
    }

    public int getOverallDevScore() {
        return overallDevScore;
    }

    public void setOverallDevScore(int overallDevScore) {
        this.overallDevScore = overallDevScore;
    }

    public int getWirelessScore() {
        return wirelessScore;
    }

    public void setWirelessScore(int wirelessScore) {
        this.wirelessScore = wirelessScore;
    }

    public int getDevHwScore() {
        return devHwScore;
    }

    public void setDevHwScore(int devHwScore) {
        this.devHwScore = devHwScore;
    }

    public int getDevAvlScore() {
        return devAvlScore;
    }

    public void setDevAvlScore(int devAvlScore) {
        this.devAvlScore = devAvlScore;
    }

    public int getDevConfFwScore() {
        return devConfFwScore;
    }

    public void setDevConfFwScore(int devConfFwScore) {
        this.devConfFwScore = devConfFwScore;
    }

    public int getCpuPercentage() {
        return cpuPercentage;
    }

    public void setCpuPercentage(int cpuPercentage) {
        this.cpuPercentage = cpuPercentage;
    }

    public int getMemUtilPercentage() {
        return memUtilPercentage;
    }

    public void setMemUtilPercentage(int memUtilPercentage) {
        this.memUtilPercentage = memUtilPercentage;
    }

    public int getPwSupPercentage() {
        return pwSupPercentage;
    }

    public void setPwSupPercentage(int pwSupPercentage) {
        this.pwSupPercentage = pwSupPercentage;
    }

    public String getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(String configStatus) {
        this.configStatus = configStatus;
    }

    public String getFirmwareStatus() {
        return firmwareStatus;
    }

    public void setFirmwareStatus(String firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
    }

    public int getTotalClients() {
        return totalClients;
    }

    public void setTotalClients(int totalClients) {
        this.totalClients = totalClients;
    }

    public int getPoorHealthClients() {
        return poorHealthClients;
    }

    public void setPoorHealthClients(int poorHealthClients) {
        this.poorHealthClients = poorHealthClients;
    }
}
