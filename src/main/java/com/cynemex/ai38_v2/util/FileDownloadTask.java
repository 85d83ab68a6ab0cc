/*
 * Each call runs on the network executor with one OkHttp client shared by all instances. It
 * streams the response body in 8 KB chunks into the given path, creating missing parent folders
 * first, and then posts exactly one event with the outcome. The activity passed to the constructor
 * is not kept, so every instance behaves the same.
 */
package com.cynemex.ai38_v2.util;

import android.app.Activity;

import com.cynemex.ai38_v2.entity.EventRefresh;
import com.cynemex.ai38_v2.net.AppExecutors;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a path off the main thread, then posts EventRefresh EVENTREFRESH26 when the
 * file is written or EVENTREFRESH25 when the download failed.
 */
public class FileDownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public FileDownloadTask(Activity activity) {
    }

    public void execute(String url, String path) {
        AppExecutors.runNetworkIO(() -> {
            // Stays false unless the whole body was copied. A non-success response, a null body or
            // any exception on the way leaves it false.
            boolean done = false;
            File file = new File(path);
            // try-with-resources closes the response, and with it the body, on every path,
            // including when the copy throws.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Reached only after the inner try-with-resources has closed both streams
                    // without error; an exception from close skips this line and counts as a
                    // failure.
                    done = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted from the network thread in both outcomes, so subscribers that touch views
            // need a main-thread delivery mode.
            EventBus.getDefault().post(new EventRefresh(done ? EventRefresh.EVENTREFRESH26 : EventRefresh.EVENTREFRESH25));
        });
    }
}
