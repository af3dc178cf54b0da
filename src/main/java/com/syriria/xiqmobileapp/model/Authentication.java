/*
 * Holds a nullable MSP flag and a group name as public fields, each also readable through a
 * getter.
 */
package com.syriria.xiqmobileapp.model;

public class Authentication {
    public Boolean msp;
    public String groupName;

    public Boolean getMsp() {
        return msp;
    }

    public String getGroupName() {
        return groupName;
    }


}
