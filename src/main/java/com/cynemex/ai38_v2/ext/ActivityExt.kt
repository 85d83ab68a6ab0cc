package com.cynemex.ai38_v2.ext

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.cynemex.ai38_v2.util.PermissionMessages
import com.cynemex.ai38_v2.util.ToastUtils2

fun FragmentActivity.toast(text: String) {
    ToastUtils2.show(this, text)
}

/**
 * Runs [granted] once the app may write and read the files it saves. From Android 10 on, the
 * app's own storage needs no permission (scoped storage), so it runs at once; below, the storage
 * permissions are asked for with [describe], and a refusal runs [denied].
 */
fun FragmentActivity.ensureWriteAndReadPermission(granted: () -> Unit, denied: () -> Unit, describe: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        granted()
        return
    }
    PermissionMessages.request(this, describe, PermissionMessages.STORAGE_PERMISSIONS,
        object : PermissionMessages.PermissionCallback {
            override fun onConsent() {
                granted()
            }

            override fun onReject() {
                denied()
            }
        })
}
