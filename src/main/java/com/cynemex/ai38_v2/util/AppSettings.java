package com.cynemex.ai38_v2.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.entity.PPTBean;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rlin.chengppt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import appmeta.AppMetaHelper;

/**
 * App-wide helpers: files the app writes, the PPT history, file icons and types, the PPT
 * service's language codes, network, clipboard and the app's settings.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_PPT_HISTORY = "ppt_history";

    /**
     * A new file name, prefix + timestamp + suffix, in the app's external files dir ("Download")
     * or, without external storage, in its files dir. The file itself is not created yet.
     */
    public static File createFile(Context context, String suffix, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, prefix + stamp + suffix);
        // Two files made within the same second get a counter.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, prefix + stamp + "_" + i + suffix);
        }
        return file;
    }

    /**
     * Like createFile, named after the given name.
     */
    public static File createExportFile(Context context, String suffix, String name) {
        return createFile(context, suffix, name + "_");
    }

    /**
     * Stores the PPT history as JSON.
     */
    public static void savePptHistory(LinkedList<PPTBean> list) {
        prefs().edit().putString(KEY_PPT_HISTORY, new Gson().toJson(list)).apply();
    }

    /**
     * The stored PPT history, in the order saved; empty when there is none.
     */
    public static LinkedList<PPTBean> loadPptHistory() {
        String json = prefs().getString(KEY_PPT_HISTORY, null);
        LinkedList<PPTBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, new TypeToken<LinkedList<PPTBean>>() {
            }.getType());
        }
        return list == null ? new LinkedList<>() : list;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The icon of a document by its suffix; 0 for other files.
     */
    public static int getFileIconRes(String fileName) {
        switch (suffixOf(fileName)) {
            case "doc":
            case "docx":
                return R.mipmap.file_icon_word;
            case "pdf":
                return R.mipmap.file_icon_pdf;
            case "txt":
                return R.mipmap.file_icon_txt;
            case "md":
                return R.mipmap.file_icon_md;
            case "ppt":
            case "pptx":
                return R.mipmap.file_icon_ppt;
            default:
                return 0;
        }
    }

    private static String suffixOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The PPT service's code for a language as the app names it; Chinese when it is not known.
     */
    public static String toLanguageCode(String language, Context context) {
        switch (language) {
            case "English":
            case "英语":
                return "en";
            case "日语":
                return "ja";
            case "韩语":
                return "ko";
            case "俄语":
                return "ru";
            case "法语":
                return "fr";
            case "德语":
                return "de";
            case "中文(简体)":
            default:
                return "cn";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether sign-in goes through the one-key helper, as the backend config says.
     */
    public static boolean isOneKeyLogin() {
        return CacheUtils.getConfigBoolean("oneKeyLogin", false);
    }

    public static boolean isOneKeyLoginEnabled() {
        return CacheUtils.getConfigBoolean("oneKeyLogin", false);
    }

    /**
     * Opens the file in another app. The type is used when it is a MIME type; otherwise the type
     * is guessed from the file's suffix.
     */
    public static void openFile(Activity activity, File file, String type) {
        String mime = type;
        if (mime == null || !mime.contains("/")) {
            mime = mimeOf(file.getName());
        }
        FileOpener.openFile(activity, file, mime);
    }

    private static String mimeOf(String fileName) {
        String suffix = suffixOf(fileName);
        switch (suffix) {
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            case "md":
                return "text/markdown";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            default:
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                return mime == null ? "*/*" : mime;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * "今天 " + time for a moment of today, otherwise its date "MM-dd " + time.
     */
    public static String formatTodayTime(long millis, String time) {
        if (android.text.format.DateUtils.isToday(millis)) {
            return "今天 " + time;
        }
        return new SimpleDateFormat("MM-dd", Locale.US).format(new Date(millis)) + " " + time;
    }

    public static String getAppName() {
        return AppMetaHelper.getAppName(MyApplication.getContext());
    }

    /**
     * A setting from the manifest's meta-data ("" when missing).
     */
    public static String getString(String key) {
        return AppMetaHelper.getMetaString(MyApplication.getContext(), key);
    }
}
