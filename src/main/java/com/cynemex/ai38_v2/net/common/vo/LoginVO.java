package com.cynemex.ai38_v2.net.common.vo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend hands at login: the session token and user name (both empty when nobody is
 * logged in), the user's features and the app config.
 */
public class LoginVO {
    private String token;
    private String userName;
    private List<UserFeatureVO> userFeatures = new ArrayList<>();
    private Map<String, String> config = new HashMap<>();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures == null ? new ArrayList<>() : userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }

    /**
     * The config value, or def when the key is missing or empty.
     */
    public String getConfig(String key, String def) {
        String value = config == null ? null : config.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * "true"/"1" and "false"/"0" (any case); anything else gives def.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, "").trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }
}
