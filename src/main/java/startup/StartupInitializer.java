package startup;

import android.app.Application;

import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;

/**
 * Start-up work of the app, after CacheUtils.init: the auto-login, which loads the config (and the
 * logged-in user's data) from the backend and posts AutoLoginEvent.
 */
public class StartupInitializer {

    public static void init(Application application) {
        AppExecutors.runNetworkIO(LoginNet::autoLogin);
    }
}
