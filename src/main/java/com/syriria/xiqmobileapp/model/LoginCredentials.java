/*
 * An immutable pair of user id and password, set once in the constructor and read through getters.
 */
package com.syriria.xiqmobileapp.model;

public class LoginCredentials {
    private final String userId;
    private final String password;

    public LoginCredentials(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
