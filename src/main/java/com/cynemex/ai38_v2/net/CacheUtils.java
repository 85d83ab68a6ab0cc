package com.cynemex.ai38_v2.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.cynemex.ai38_v2.net.common.vo.UserFeatureVO;
import com.cynemex.ai38_v2.net.common.vo.UserPassword;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.cynemex.ai38_v2.net.util.GsonUtil;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The login state the app keeps between runs: the account (UserPassword), the backend's login data
 * (token, features, config) and this device's id.
 */
public class CacheUtils {
    private static final String FILE_NAME = "net_cache";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Context context;
    private static SharedPreferences prefs;
    private static LoginVO loginData = new LoginVO();
    private static UserPassword userPassword = new UserPassword();
    private static String deviceId = "";

    /**
     * Loads what the last run stored; a new install gets a new device id.
     */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        LoginVO storedLogin = GsonUtil.fromJson(prefs.getString(KEY_LOGIN_DATA, ""), LoginVO.class);
        loginData = storedLogin == null ? new LoginVO() : storedLogin;
        UserPassword storedUser = GsonUtil.fromJson(prefs.getString(KEY_USER_PASSWORD, ""), UserPassword.class);
        userPassword = storedUser == null ? new UserPassword() : storedUser;
        deviceId = prefs.getString(KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Never null; an empty user name means nobody is logged in.
     */
    public static synchronized UserPassword getUserPassword() {
        return userPassword;
    }

    public static synchronized void setUserPassword(UserPassword value) {
        userPassword = value == null ? new UserPassword() : value;
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_PASSWORD, GsonUtil.toJson(userPassword)).apply();
        }
    }

    /**
     * Never null; before the first login it holds no token, features or config.
     */
    public static synchronized LoginVO getLoginData() {
        return loginData;
    }

    public static synchronized void setLoginData(LoginVO value) {
        loginData = value == null ? new LoginVO() : value;
        if (prefs != null) {
            prefs.edit().putString(KEY_LOGIN_DATA, GsonUtil.toJson(loginData)).apply();
        }
    }

    /**
     * Logs out on this device: forgets the account, its session and features; the config stays.
     */
    public static synchronized void exitLogin() {
        LoginVO data = getLoginData();
        data.setToken(null);
        data.setUserName(null);
        data.setUserFeatures(new ArrayList<>());
        setLoginData(data);
        setUserPassword(new UserPassword());
    }

    /**
     * True while the user holds the feature: bought, not expired when time-limited, uses left when
     * amount-limited.
     */
    public static boolean canUse(FeatureEnum feature) {
        long now = System.currentTimeMillis();
        for (UserFeatureVO userFeature : getLoginData().getUserFeatures()) {
            if (userFeature == null || userFeature.getFeature() != feature) {
                continue;
            }
            if (userFeature.isLimitExpireTime() && userFeature.getExpireTime() <= now) {
                continue;
            }
            if (userFeature.isLimitAmount() && userFeature.getAmount() <= 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * True while the user has to buy VIP to use the AI tools.
     */
    public static boolean isNeedPay() {
        return !canUse(FeatureEnum.AI_TOOL);
    }

    public static String getConfig(String key, String def) {
        return getLoginData().getConfig(key, def);
    }

    /**
     * The config value, or "" when it is not set.
     */
    public static String getConfig(SysConfigEnum key) {
        return getConfig(key.getKeyName(), "");
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        return getLoginData().getConfigBoolean(key, def);
    }
}
