/*
 * Holds a policy id and name; getNwPolName, setNwPolName and toString all work on the same name
 * field.
 */
package com.syriria.xiqmobileapp.model;

public class NetworkPolicy {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getNwPolName() {
        return name;
    }

    public void setNwPolName(String nwPolName) {
        this.name = nwPolName;
    }

    @Override
    public String toString() {
        return name;
    }
}
