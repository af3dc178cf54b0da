/*
 * Keeps app-wide state in one eagerly created instance reached through getInstance, so every
 * caller reads and writes the same fields. These fields cover the selected device with its
 * details, insight and stack members, the pending location, building, floor and network policy
 * choices, uploaded media counts, and a set of Boolean flags. Most flag getters turn a null flag
 * into false, and getDeviceInsight creates an empty DeviceInsight on demand. clearData,
 * clearPrevDeviceDetails and clearLocationOnboardDetails each reset a different subset of this
 * state. Login credentials are not kept in fields; they are read from and written to preferences
 * through PreferenceStorage.
 */
package com.syriria.xiqmobileapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;

import java.util.ArrayList;

public class DataHolder {
    /**
     * Created when the class is initialised; the private constructor keeps this the only instance.
     */
    private static final DataHolder ourInstance = new DataHolder();
    public String mainLocation;
    public ArrayList<MediaItem> mediaItemsUploaded;
    /**
     * Plain ints start at 0 and change only through their setters; clearData does not reset these
     * two.
     */
    public int imagesCount, videosCount;
    public Floor floorToBeAssigned;
    public Building buildingToBeAssigned;
    public Location locationToBeAssigned;
    public NetworkPolicy networkPolicyToBeAssigned;
    public int managedDeviceCount;
    public DeviceDetails deviceDetails;
    public String deviceId;
    /**
     * These Boolean flags start null. The getters for device data, availability, health, hardware
     * score, config firmware and clear alarms map null to false, while getUpdateDataRecvd and
     * getStackMemDataRecvd return the raw value.
     */
    public Boolean deviceDataRecvd;
    public Boolean updateDataRecvd;
    public Boolean deviceAvailabilityRecvd;
    public Boolean deviceHealthRecvd;
    public Boolean deviceHwScoreRecvd;
    public Boolean deviceConfigFirmwareRecvd;
    public Boolean clearalarmsOverviewRecvd;
    /**
     * Written through setFolderId and cleared by clearPrevDeviceDetails; no getter is declared in
     * this class.
     */
    public Long folderId;
    public DeviceInsight deviceInsight;
    public Boolean stackMemDataRecvd;
    public ArrayList<StackMember> stackMembers;

    /**
     * Returns the raw Boolean, so callers get null until a value is set, unlike the null-to-false
     * getters further down.
     */
    public Boolean getStackMemDataRecvd() {
        return stackMemDataRecvd;
    }

    public void setStackMemDataRecvd(Boolean stackMemDataRecvd) {
        this.stackMemDataRecvd = stackMemDataRecvd;
    }

    public ArrayList<StackMember> getStackMembers() {
        return stackMembers;
    }

    public void setStackMembers(ArrayList<StackMember> stackMembers) {
        this.stackMembers = stackMembers;
    }

    public ArrayList<String> supportedOs;

    public ArrayList<String> getSupportedOs() {
        return supportedOs;
    }

    public void setSupportedOs(ArrayList<String> os) {
        this.supportedOs = os;
    }

    /**
     * Reads the Boolean field ismultipleOs, declared below, and reports null as false, so a fresh
     * instance answers false.
     */
    public boolean isIsmultipleOs() {
        return ismultipleOs == null ? false : ismultipleOs;
    }

    /**
     * Takes a primitive, so this setter can store only true or false; the field is null only
     * before its first assignment.
     */
    public void setIsmultipleOs(boolean ismultipleOs) {
        this.ismultipleOs = ismultipleOs;
    }

    public Boolean ismultipleOs;
    public User user;
    public ManagedDevice managedDevice;
    public String wipTask;
    public OnboardDevice onboardDevice;
    public License license;
    public String portValues;
    public String masterDeviceId;

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return ourInstance;
    }

    /**
     * Resets the user, the managed and onboarding device, device details, id and count,
     * work-in-progress task, license, pending network policy, OS list, multiple-OS flag, insight
     * and stack members. It leaves the received flags, folderId, the pending location, building
     * and floor, the media data, mainLocation, portValues and masterDeviceId untouched.
     */
    public void clearData() {
        user = null;
        managedDevice = null;
        deviceDetails = null;
        wipTask=null;
        onboardDevice=null;
        networkPolicyToBeAssigned=null;
        license=null;
        managedDeviceCount=0;
        deviceId=null;
        supportedOs=null;
        ismultipleOs=false;
        deviceInsight=null;
        stackMembers=null;
    }

    /**
     * The mixed ternary unboxes a non-null flag and substitutes false for null, so this getter
     * never hands back null.
     */
    public Boolean getClearalarmsOverviewRecvd() {
        return clearalarmsOverviewRecvd == null ? false : clearalarmsOverviewRecvd;
    }

    public void setClearalarmsOverviewRecvd(Boolean clearalarmsOverviewRecvd) {
        this.clearalarmsOverviewRecvd = clearalarmsOverviewRecvd;
    }

    public Boolean getDeviceConfigFirmwareRecvd() {
        return deviceConfigFirmwareRecvd == null ? false : deviceConfigFirmwareRecvd;
    }

    public void setDeviceConfigFirmwareRecvd(Boolean deviceConfigFirmwareRecvd) {
        this.deviceConfigFirmwareRecvd = deviceConfigFirmwareRecvd;
    }

    public Boolean getDeviceAvailabilityRecvd() {
        return deviceAvailabilityRecvd == null ? false : deviceAvailabilityRecvd;
    }

    public void setDeviceAvailabilityRecvd(Boolean deviceAvailabilityRecvd) {
        this.deviceAvailabilityRecvd = deviceAvailabilityRecvd;
    }

    public Boolean getDeviceHwScoreRecvd() {
        return deviceHwScoreRecvd == null ? false : deviceHwScoreRecvd;
    }

    public void setDeviceHwScoreRecvd(Boolean deviceHwScoreRecvd) {
        this.deviceHwScoreRecvd = deviceHwScoreRecvd;
    }

    public Boolean getDeviceHealthRecvd() {
        return deviceHealthRecvd == null ? false : deviceHealthRecvd;
    }

    public void setDeviceHealthRecvd(Boolean deviceHealthRecvd) {
        this.deviceHealthRecvd = deviceHealthRecvd;
    }

    /**
     * Creates and stores an empty DeviceInsight when none is held, so the result is never null.
     * After clearData or clearPrevDeviceDetails, the next call yields a fresh object with zero
     * counts and null status strings.
     */
    public DeviceInsight getDeviceInsight() {
        if (this.deviceInsight == null) {
            deviceInsight = new DeviceInsight();
        }
        return deviceInsight;
    }

    public void setDeviceInsight(DeviceInsight deviceInsight) {
        this.deviceInsight = deviceInsight;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    /**
     * Returns the raw Boolean, which is null until set and false after clearPrevDeviceDetails.
     */
    public Boolean getUpdateDataRecvd() {
        return updateDataRecvd;
    }

    public void setUpdateDataRecvd(Boolean updateDataRecvd) {
        this.updateDataRecvd = updateDataRecvd;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(int videosCount) {
        this.videosCount = videosCount;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public Boolean getDeviceDataRecvd() {
        return deviceDataRecvd == null ? false : deviceDataRecvd;
    }

    public void setDeviceDataRecvd(Boolean deviceDataRecvd) {
        this.deviceDataRecvd = deviceDataRecvd;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public OnboardDevice getOnboardDevice() {
        return onboardDevice;
    }

    public void setOnboardDevice(OnboardDevice onboardDevice) {
        this.onboardDevice = onboardDevice;
    }

    public int getManagedDeviceCount() {
        return managedDeviceCount;
    }

    public void setManagedDeviceCount(int managedDeviceCount) {
        this.managedDeviceCount = managedDeviceCount;
    }

    public String getWipTask() {
        return wipTask;
    }

    public void setWipTask(String wipTask) {
        this.wipTask = wipTask;
    }

    public NetworkPolicy getNetworkPolicyToBeAssigned() {
        return networkPolicyToBeAssigned;
    }

    public void setNetworkPolicyToBeAssigned(NetworkPolicy networkPolicyToBeAssigned) {
        this.networkPolicyToBeAssigned = networkPolicyToBeAssigned;
    }

    public ArrayList<MediaItem> getMediaItemsUploaded() {
        return mediaItemsUploaded;
    }

    public void setMediaItemsUploaded(ArrayList<MediaItem> mediaItems) {
        this.mediaItemsUploaded = mediaItems;
    }

    public Floor getFloorToBeAssigned() {
        return floorToBeAssigned;
    }

    public void setFloorToBeAssigned(Floor floorToBeAssigned) {
        this.floorToBeAssigned = floorToBeAssigned;
    }

    public Building getBuildingToBeAssigned() {
        return buildingToBeAssigned;
    }

    public void setBuildingToBeAssigned(Building buildingToBeAssigned) {
        this.buildingToBeAssigned = buildingToBeAssigned;
    }

    public Location getLocationToBeAssigned() {
        return locationToBeAssigned;
    }

    public void setLocationToBeAssigned(Location locationToBeAssigned) {
        this.locationToBeAssigned = locationToBeAssigned;
    }

    public String getMainLocation() {
        return mainLocation;
    }

    public void setMainLocation(String mainLocation) {
        this.mainLocation = mainLocation;
    }

    /**
     * Drops the pending location, building and floor together and leaves the network policy and
     * device state as they are.
     */
    public void clearLocationOnboardDetails() {
        setLocationToBeAssigned(null);
        setBuildingToBeAssigned(null);
        setFloorToBeAssigned(null);
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public void setManagedDevice(ManagedDevice managedDevice) {
        this.managedDevice = managedDevice;
    }

    public String getPortValues() {
        return portValues;
    }

    public void setPortValues(String portValues) {
        this.portValues = portValues;
    }

    public String getMasterDeviceId() {
        return masterDeviceId;
    }

    public void setMasterDeviceId(String masterDeviceId) {
        this.masterDeviceId = masterDeviceId;
    }

    /**
     * Resets everything tied to the current device: details, id, folderId, pending network policy,
     * OS data, insight, stack members and each received flag except clearalarmsOverviewRecvd. The
     * flags are set to false rather than null. The user, license, managed device and pending
     * location choices survive, which is what separates this method from clearData.
     */
    public void clearPrevDeviceDetails() {
        setDeviceDetails(null);
        setDeviceDataRecvd(false);
        setFolderId(null);
        setNetworkPolicyToBeAssigned(null);
        setUpdateDataRecvd(false);
        setDeviceId(null);
        setIsmultipleOs(false);
        setSupportedOs(null);
        setDeviceInsight(null);
        setDeviceHwScoreRecvd(false);
        setDeviceHealthRecvd(false);
        setDeviceAvailabilityRecvd(false);
        setDeviceConfigFirmwareRecvd(false);
        setDeviceInsight(null);
        setStackMembers(null);
        setStackMemDataRecvd(false);
    }

    /**
     * Get the login data from shared prefs.
     */
    public LoginCredentials getLoginData(Context context) {
        // Returns credentials only when both stored strings are non-empty. TextUtils.isEmpty
        // counts null and "" as empty, so a missing or blank user id or password yields null, and
        // callers must handle that case.
        String userId = PreferenceStorage.getStringPref(context, "USER_ID");
        String password = PreferenceStorage.getStringPref(context, "PASSWORD");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            return new LoginCredentials(userId, password);
        }
        return null;
    }

    /**
     * Save the login data in shared prefs.
     */
    public void saveLoginData(Context context, LoginCredentials credentials) {
        // Stores the user id and the password as two separate preference entries; credentials must
        // be non-null because its getters are called directly.
        PreferenceStorage.saveStringPref(context, "USER_ID", credentials.getUserId());
        PreferenceStorage.saveStringPref(context, "PASSWORD", credentials.getPassword());
    }
}
