/*
 * Reads the file named by the "path" extra on a background thread and shows its text. The worker
 * hands the result back through runOnUiThread. The destroyed flag, set in onDestroy, keeps it from
 * touching the views once the screen is gone.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynemex.ai38_v2.databinding.ActivityTextBinding;
import com.rlin.chengppt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the text of a file (UTF-8), read off the main thread.
 */
public class TextViewActivity extends BaseActivity<ActivityTextBinding> {
    private boolean destroyed;

    public static void startIntent(Context context, String path) {
        Intent intent = new Intent(context, TextViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_text;
    }

    @Override
    public void init() {
        // A missing extra becomes the string "null", so the read fails and the error text shows.
        File file = new File(String.valueOf(getIntent().getStringExtra("path")));
        getCustomTitle(file.getName());
        new Thread(() -> {
            String text;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 8 KB chunks until read returns -1 and keeps every byte before decoding,
                // so a multi-byte character split across two chunks still decodes whole.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Any IOException, a missing file included, shows this message in place of the
                // text.
                text = "文件读取失败";
            }
            // A single-assignment copy, because the lambda cannot capture text, which is assigned
            // in two branches.
            String content = text;
            runOnUiThread(() -> {
                if (!destroyed) {
                    viewBinding.tvContent.setText(content);
                }
            });
        }).start();
    }

    @Override
    public void onDestroy() {
        // Set before super, so an update already queued on the UI thread sees it.
        destroyed = true;
        super.onDestroy();
    }
}
