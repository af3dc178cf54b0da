/*
 * Holds an organization's name, owner id and alias. toString returns the alias alone, so anywhere
 * the object is shown as text, the alias appears.
 */
package com.syriria.xiqmobileapp.model;

public class VHM {
    public String orgName;
    public String ownerId;
    public String alias;

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return alias;
    }
}
