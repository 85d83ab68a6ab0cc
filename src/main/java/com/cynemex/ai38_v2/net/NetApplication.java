package com.cynemex.ai38_v2.net;

import android.app.Application;

/**
 * Base of the app's Application. The network layer itself is set up by CacheUtils.init and
 * StartupInitializer.init, which the app's onCreate calls.
 */
public class NetApplication extends Application {
}
