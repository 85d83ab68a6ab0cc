package com.cynemex.ai38_v2.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Runtime permission requests with the text that tells the user why they are asked.
 */
public class PermissionMessages {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Why storage is needed when a PPT is saved. */
    public static final String writeReadPermissionDescribe3 = "存储权限：用于将生成的PPT保存到本地";
    /** Why storage is needed when a written text is saved or shared. */
    public static final String writeReadPermissionDescribe4 = "存储权限：用于保存和分享生成的文本内容";

    public interface PermissionCallback {
        void onConsent();

        void onReject();
    }

    /**
     * Consents at once when every permission is granted already. Otherwise shows the describe text
     * and asks; the answer arrives through a headless fragment: consent only when all are granted.
     */
    public static void request(FragmentActivity activity, String describe, String[] permissions,
                               PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onConsent();
            return;
        }
        ToastUtils2.show(activity, describe);
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionMessages").commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions once it is created, reports the answer and removes itself.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing left to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!result.isEmpty() && !result.containsValue(false)) {
                callback.onConsent();
            } else {
                callback.onReject();
            }
        }
    }
}
