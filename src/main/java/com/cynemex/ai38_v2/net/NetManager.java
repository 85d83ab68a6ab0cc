package com.cynemex.ai38_v2.net;

import android.content.Context;

import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;

/**
 * Entry of the one-key sign-in: the token it ends with is logged in on the backend.
 */
public class NetManager {

    public static void logNetSingle(String token, Context context) {
        LoginNet.tokenLogin(token, context);
    }
}
