package com.cynemex.ai38_v2.net.event;

/**
 * Posted when the login data (config, user, features) has been fetched again from the backend:
 * the start-up auto-login, a token login or a refresh after paying.
 */
public class AutoLoginEvent {
    private final boolean success;
    private final String msg;

    public AutoLoginEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
