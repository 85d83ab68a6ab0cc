package com.cynemex.ai38_v2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cynemex.ai38_v2.net.CacheUtils;

import java.io.File;

import appmeta.AppMetaHelper;

/**
 * Opens and shares files and the app through other apps. Files go out as file:// Uris, which
 * MyApplication.initStrictMode allows.
 */
public class FileOpener {

    /**
     * Opens the file in an app that views the given MIME type; a toast tells when there is none.
     */
    public static void openFile(Activity activity, File file, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the installed APK of this app.
     */
    public static void shareAppPackage(Activity activity) {
        File apk = new File(activity.getApplicationInfo().sourceDir);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享应用"));
    }

    /**
     * Shares the download link from the backend config ("app_download_url") as text.
     */
    public static void shareDownloadLink(Activity activity) {
        String url = CacheUtils.getLoginData().getConfig("app_download_url", AppMetaHelper.getDefaultDownloadUrl(activity));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, "分享应用"));
    }
}
