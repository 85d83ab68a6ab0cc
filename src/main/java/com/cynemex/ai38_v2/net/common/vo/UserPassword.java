package com.cynemex.ai38_v2.net.common.vo;

/**
 * The logged-in account as the app keeps it: an empty user name means logged out. The password is
 * kept only for accounts that log in with one.
 */
public class UserPassword {
    private String userName;
    private String password;

    public UserPassword() {
    }

    public UserPassword(String userName, String password) {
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
