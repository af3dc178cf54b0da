/*
 * Holds the signed-in account's owner id, login name, customer name, customer mode and vpc value.
 * customerMode is a primitive int, so an unset value reads 0, while ownerId can be null.
 */
package com.syriria.xiqmobileapp.model;

public class User {
    public Long ownerId;
    public String loginName;
    public String customerName;
    public int customerMode;
    public String vpc;

    public Long getOwnerId() {
        return ownerId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getCustomerMode() {
        return customerMode;
    }

    public String getVpc() {
        return vpc;
    }
}
