package appmeta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings from the manifest's meta-data (channel, keys, company, hosts) and the
 * app label.
 */
public class AppMetaHelper {

    /**
     * The meta-data value as text, or null when the manifest has no such entry. Numbers and
     * booleans that aapt stores as such come back as their text.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like getMetaData, but an entry that is missing gives "".
     */
    public static String getMetaString(Context context, String name) {
        String value = getMetaData(context, name);
        return value == null ? "" : value;
    }

    /**
     * The app's label (android:label of the application).
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * The download page shared when the backend config names none ("APP_DOWNLOAD_URL").
     */
    public static String getDefaultDownloadUrl(Context context) {
        return getMetaString(context, "APP_DOWNLOAD_URL");
    }
}
