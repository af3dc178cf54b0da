package com.syriria.xiqmobileapp.utils;

/**
 * App wide constants.
 */
public class XiqAppConstants {

    /**
     * Makes offered by the "Select device make" dialog; each is a make DeviceService.onboardDevice
     * and the device list queries know.
     */
    public static final String[] supportedMakes = {"Aerohive", "EXOS", "VOSS", "WiNG"};
}
