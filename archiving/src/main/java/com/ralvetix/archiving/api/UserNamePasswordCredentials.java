/*
 * Immutable holder of a user name and password used as Credentials; both are stored as given, with
 * no check for null or empty values.
 */
package com.ralvetix.archiving.api;

/**
 * Credentials sent with a request as HTTP Basic authorization.
 */
public final class UserNamePasswordCredentials implements Credentials {

    private final String userName;
    private final String password;

    public UserNamePasswordCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
