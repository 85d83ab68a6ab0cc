/*
 * Shows the AI reply for one creation template. It reads the template and the prompt text from the
 * launching intent, sends the prompt through AiInterface, and shows a loading GIF while it waits.
 * On success it saves a CreationRecordInfo, marks the template as history, posts refresh events,
 * and swaps the loading layout for the result with share, save and copy buttons. On Android 11+,
 * share and save may first send the user to the all-files access settings, and two result
 * launchers finish the action on return. The network call is kept so onDestroy can cancel it.
 */
package com.cynemex.ai38.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rlin.chengppt.R
import com.cynemex.ai38.database.DatabaseSingle
import com.cynemex.ai38.database.entity.CreationListInfo
import com.cynemex.ai38.database.entity.CreationRecordInfo
import com.cynemex.ai38.databinding.ActivityCreationResultBinding
import com.cynemex.ai38.dialog.PublicDialog
import com.cynemex.ai38.dialog.PublicDialogSingle
import com.cynemex.ai38.entity.EventRefresh
import com.cynemex.ai38.entity.RefreshHistoryEventBus
import com.cynemex.ai38.ext.ensureWriteAndReadPermission
import com.cynemex.ai38.ext.toast
import com.cynemex.ai38.net.CacheUtils
import com.cynemex.ai38.net.ai.AiInterface
import com.cynemex.ai38.util.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import tips.ToastUtils2

class CreationResultActivity : BaseActivity<ActivityCreationResultBinding>() {
    /**
     * Set only by the onCancel callback and cancelled in onDestroy; it stays null if AiInterface
     * never reports a call.
     */
    var mCall: Call? = null
    /**
     * Assigned only in onSucceed, and the share, save and copy handlers all read it.
     */
    private lateinit var info: CreationRecordInfo
    private lateinit var mInfoPre: CreationListInfo
    var mStrSendDate: String? = null
    /**
     * Created in init from the template title; save recreates it if it no longer exists on disk.
     */
    var file: File? = null

    companion object {
        /**
         * The extra keys "EXTRA_DATA" and "str" must match what init reads; str is the prompt text
         * sent to the AI.
         */
        fun startActivity(
            context: Context,
            info: CreationListInfo,
            str: String,
        ) {
            val intent = Intent(context, CreationResultActivity::class.java)
            intent.putExtra("EXTRA_DATA", info)
            intent.putExtra("str", str)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation_result
    }

    override val isUserADControl: Boolean
        get() = true

    override fun init() {
        // The !! and the cast mean the screen throws at start if either extra is missing or
        // EXTRA_DATA is not a CreationListInfo.
        mInfoPre =
            intent.getParcelableExtra<Parcelable>("EXTRA_DATA")!! as CreationListInfo
        mStrSendDate = intent.getStringExtra("str")!!
        viewBinding.tvTitle.text = mInfoPre.title
        viewBinding.btnBack.setOnClickListener { onBackPressed() }
        // The output file is made before the request starts, so save only has to write to it.
        file = FileUtil.createFile(this, ".txt", mInfoPre.title)
        initData()
        adControl.showAd(viewBinding.adContainer, this)
        resultBtn()
        Glide.with(this)
            .asGif()
            .load(R.drawable.load_ai_message)
            .into(viewBinding.ivLoading)
    }

    override fun onBackPressed() {
        // A GONE result layout means no reply has arrived yet, so leaving gets a different
        // confirmation than leaving after the result is shown.
        if (viewBinding.layoutResult.visibility == View.GONE) {
            val dialog = PublicDialog.newInstance(16)
            dialog.setOnConfirmListener {
                // Visibility is checked again because the reply can arrive while the dialog is
                // open; the finish event is posted only if a result is showing.
                if (viewBinding.layoutResult.visibility == View.VISIBLE) {
                    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                }
                finish()
            }
            dialog.show(supportFragmentManager, "PublicDialog8")
        } else {
            val dialog = PublicDialogSingle.newInstance(18)
            dialog.setOnConfirmListener {
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                finish()
            }
            dialog.show(supportFragmentManager, "PublicDialog8")
        }
    }

    private fun resultBtn() {
        viewBinding.btnShare.setOnClickListener {
            // Android 11+ needs all-files access before the result can be shared
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    startActivity(IntentUtils.getShareTextIntent(info.result))
                } else {
                    // If building or showing the explanation dialog throws, it falls back to the
                    // general all-files settings screen, and no result callback follows, so the
                    // user must tap share again.
                    try {
                        val dialog = PublicDialog.newInstance(27)
                        dialog.setOnConfirmListener {
                            val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                            val uri = Uri.parse("package:$packageName")
                            intent.data = uri
                            // Its callback shares the text only if access was actually granted on
                            // return.
                            mySaveActivityLauncher.launch(intent)
                        }
                        dialog.show(supportFragmentManager, "dialog13")
                    } catch (e: Exception) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        startActivity(intent)
                    }
                }
            } else {
                ensureWriteAndReadPermission(this) {
                    startActivity(IntentUtils.getShareTextIntent(info.result))
                }
            }
        }
        viewBinding.btnSave.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    val path = save()
                    // An empty path is how save reports a failed write.
                    ToastUtils2.show(this@CreationResultActivity, if (path.isEmpty()) "保存失败" else "保存成功 " + path)
                } else {
                    try {
                        val dialog = PublicDialog.newInstance(28)
                        dialog.setOnConfirmListener {
                            val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                            val uri = Uri.parse("package:$packageName")
                            intent.data = uri
                            // Its callback runs save once access is confirmed, so the user does
                            // not need to tap save again.
                            mySaveActivityLauncher2.launch(intent)
                        }
                        dialog.show(supportFragmentManager, "dialog13")
                    } catch (e: Exception) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        startActivity(intent)
                    }
                }
            } else {
                ensureWriteAndReadPermission(this) {
                    val path = save()
                    ToastUtils2.show(this@CreationResultActivity, if (path.isEmpty()) "保存失败" else "保存成功 " + path)
                }
            }
        }
        viewBinding.btnCopy.setOnClickListener {
            // This does not check for storage permission, because it copies the text and does not
            // write a file.
            FileUtil.copyText(this, info.result)
            toast(this@CreationResultActivity, "复制成功")
        }
    }

    /**
     * Returns the absolute path written, or an empty string when an IOException occurs; callers
     * turn that into the success or failure toast.
     */
    private fun save(): String {
        if (!file!!.exists()) {
            // info.title is the template title copied in onSucceed, so the recreated file gets the
            // same name pattern as the one made in init.
            file = FileUtil.createFile(this, ".txt", info.title)
        }
        try {
            val parent = file!!.parentFile
            if (parent != null && !parent.exists() && !parent.mkdirs() && parent.exists()) {
                parent.delete()
            }
            // use closes the stream even if write throws; toByteArray encodes the text as UTF-8.
            FileOutputStream(file!!).use { fos ->
                fos.write(info.result.toByteArray())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // No path is returned when writing failed, so the toast tells of the failure.
            return ""
        }
        return file!!.absolutePath
    }

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires. Permission is checked again because the user can return
     * from settings without granting it.
     */
    private val mySaveActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    startActivity(IntentUtils.getShareTextIntent(info.result))
                }
            }
        }
    private val mySaveActivityLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    val path = save()
                    ToastUtils2.show(this@CreationResultActivity, if (path.isEmpty()) "保存失败" else "保存成功 " + path)
                }
            }
        }

    private fun initData() {
        // The callbacks drive the whole screen. Success fills info and shows the result, an error
        // closes the screen, and cancel hands back the call.
        AiInterface.requestResponse(this, mStrSendDate, "", object : AiInterface.Listener {
            // An empty body means a too-long prompt leaves the loading layout on screen with no
            // message.
            override fun onToLongError() {
            }

            override fun onSucceed(data: String) {
                // The coroutine is tied to the activity lifecycle, so the database writes and the
                // UI update are dropped if the activity is destroyed first.
                lifecycleScope.launch {
                    // The id, title and image come from the template, and the prompt, reply,
                    // current time and stored user name are added to them.
                    info =
                        CreationRecordInfo(
                            mInfoPre.id,
                            mInfoPre.title,
                            mStrSendDate!!, data, System.currentTimeMillis(),
                            CacheUtils.getUserPassword().userName,
                            mInfoPre.image,
                        )
                    DatabaseSingle.getInstance().db.creationRecordInfoDao().insert(info)
                    // The template row is updated after the record is inserted, so history
                    // listeners refreshed by the event below see both changes.
                    mInfoPre.isHistory = true
                    mInfoPre.messageContent = mStrSendDate
                    mInfoPre.historyTime = System.currentTimeMillis()
                    DatabaseSingle.getInstance().db.creationListInfoDao().update(mInfoPre)
                    EventBus.getDefault()
                        .post(RefreshHistoryEventBus())
                    // Showing layoutResult also changes which dialog onBackPressed shows from now
                    // on.
                    runOnUiThread {
                        viewBinding.btnSave.visibility = View.VISIBLE
                        FileUtil.setTimeText(viewBinding.tvTime, System.currentTimeMillis())
                        viewBinding.layoutLoading.visibility = View.GONE
                        viewBinding.layoutResult.visibility = View.VISIBLE
                        viewBinding.layoutActions.visibility = View.VISIBLE
                        viewBinding.tvResult.text = info.result
                        viewBinding.tvSendData.text = info.sendData
                    }
                }
            }

            override fun onError(data: String) {
                // An error text equal to "Canceled" is skipped. Any other text shows a toast with
                // the message and closes the screen.
                if ("Canceled" != data) {
                    ToastUtils.showShort("数据错误，请重试：$data")
                    finish()
                }
            }

            override fun onComplete() {}
            override fun onCancel(call: Call?) {
                // This keeps the call so onDestroy can cancel a request that is still running.
                mCall = call
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a late reply from writing to the database after the screen has
        // gone.
        mCall?.cancel()
    }
}
