/*
 * Lets the user pick one document and a conversion direction, then hands both to the result
 * screen. Tapping the select area checks storage access first: all-files access on Android 11 and
 * later, runtime permissions on older versions. Once access is granted it opens PictureAllActivity
 * with the current format code. The picked file comes back through onActivityResult, is stored in
 * MyApplication's shared selectedFile and swaps the upload prompt for the file row. The convert
 * button needs a logged-in user name, then passes through the usage-count and pay checks before
 * opening FormatConversionResultActivity with mStr, and an EventRefresh finish event closes this
 * screen.
 */
package com.cynemex.ai38.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.rlin.chengppt.R
import com.cynemex.ai38.MyApplication
import com.cynemex.ai38.databinding.ActivityFormatConversionBinding
import com.cynemex.ai38.dialog.FormatConversionDialog
import com.cynemex.ai38.dialog.PPTLoadingCreateDialog
import com.cynemex.ai38.dialog.PublicDialog
import com.cynemex.ai38.entity.EventRefresh
import com.cynemex.ai38.ext.ensureUsePay
import com.cynemex.ai38.ext.getAiUseCount
import com.cynemex.ai38.net.CacheUtils
import com.cynemex.ai38.util.FileUtil
import com.cynemex.ai38.util.PermissionUtils
import com.cynemex.ai38.util.pickvideo.beans.NormalFile

import java.io.File
import java.util.ArrayList

import client.OutlineApiClient

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import toast.ToastUtils2

class FormatConversionActivity : BaseActivity<ActivityFormatConversionBinding>() {


    /**
     * Path of the file picked most recently; it is set only from the first entry of the picker
     * result.
     */
    private var imagePath: String? = null
    /**
     * Only read in onDestroy, where any pending call it holds is cancelled.
     */
    private var client: OutlineApiClient? = null
    private var mFlagTagOndestory = false

    private var pptLoadingCreateDialog: PPTLoadingCreateDialog? = null
    /**
     * Format code chosen in FormatConversionDialog, from "1" (PDF to WORD, the default) to "4"
     * (PPT to PDF); it is sent to the picker as an Int and to the result screen as a String.
     */
    var mStr = "1"
    /**
     * Callback for returning from the all-files access settings screen: access is checked again
     * and the picker opens only if it was granted, so a refusal simply leaves the user on this
     * screen.
     */
    private val mySaveActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11及以上，需要检测是否授权了   所有权限   android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    if (Environment.isExternalStorageManager()) {
                        //已经授权

                        PictureAllActivity.startIntent(this, mStr.toInt())

                    }
                }
            })

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_format_conversion
    }

    override fun isUserEvent(): Boolean {
        return true
    }


    override fun init() {
        getCustomTitle("格式转换")


        //重新选择
        viewBinding.clearIcon.setOnClickListener {
            // Clearing the shared selection matters because the convert handler tests selectedFile
            // for null, not the visible views.
            MyApplication.getInstance().selectedFile = null

            viewBinding.uploadLayout.visibility= View.VISIBLE
            viewBinding.uploadHint.visibility= View.VISIBLE
            viewBinding.fileIcon.visibility= View.GONE
            viewBinding.clearIcon.setImageResource(R.mipmap.qcicons)
            viewBinding.fileName.visibility= View.GONE
            viewBinding.convertButton.visibility= View.GONE
        }

        //切换格式点击
        viewBinding.formatLayout.setOnClickListener {

            val aiTypeDialog = FormatConversionDialog.newInstance()
            // Any code the dialog reports is stored, but only "1" to "4" change the label; another
            // value would keep the old label while mStr changes.
            aiTypeDialog.setOnFormatSelectedListener { s ->
                mStr = s
                when (mStr) {
                    "1" -> {
                        viewBinding.formatText.text = "PDF转WORD"
                    }

                    "2" -> {
                        viewBinding.formatText.text = "PDF转PPT"
                    }

                    "3" -> {
                        viewBinding.formatText.text = "WORD转PDF"
                    }

                    "4" -> {
                        viewBinding.formatText.text = "PPT转PDF"
                    }
                }

            }
            aiTypeDialog.show(supportFragmentManager, "FormatConversionDialog")

        }

        //转换
        viewBinding.convertButton.setOnClickListener {
            // An empty stored user name is treated as not logged in, and dialog 7 offers the login
            // screen instead of converting.
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                //未登录
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setOnConfirmListener { view ->
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                publicDialog.show(supportFragmentManager, "PublicDialog")
            } else {

                // The same key is used for reading the usage count and for the pay check; the pay
                // check runs only from within getAiUseCount's callback, and the file check only
                // from within ensureUsePay's.
                val key = "USE_NUMBERMY_PPT"
                getAiUseCount(key) {
                    ensureUsePay(key) {
                        // The file is checked only after the pay step, so a user without a
                        // document still goes through the count and pay checks first.
                        if(MyApplication.getInstance().selectedFile==null){
                            ToastUtils2.show(this,"请上传文档")
                        }else{
                            FormatConversionResultActivity.startIntent(this, mStr)
                        }
                    }
                }

            }
        }

        //选择点击
        viewBinding.selectLayout.setOnClickListener {
            // The picker opens only while the upload area is visible, that is, while no file is
            // selected; after a pick, the clear icon must be used first.
            if (viewBinding.uploadLayout.visibility == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11及以上，需要检测是否授权了   所有权限   android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    if (Environment.isExternalStorageManager()) {
                        //已经授权
                        PictureAllActivity.startIntent(this, mStr.toInt())
                    } else {
                        // If building or showing the explanation dialog throws, the fallback opens
                        // the general all-files access settings list instead of this app's own
                        // page.
                        try {
                            var publicDialog = PublicDialog.newInstance(24)
                            publicDialog.setOnConfirmListener { view ->
                                var intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                val uri = Uri.parse("package:$packageName")
                                intent.setData(uri)
                                // Launching through mySaveActivityLauncher, not startActivity, is
                                // what lets the picker open automatically after the user grants
                                // access.
                                mySaveActivityLauncher.launch(intent)
                            }
                            publicDialog.show(supportFragmentManager, "dialog13")


                        } catch (e: Exception) {
                            var intent = Intent()
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                            startActivity(intent)
                        }

                    }
                } else {
                    //老设备
                    PermissionUtils.requestPermission(this,
                        "存储权限，用于浏览本地图片",
                        PermissionUtils.permissions,
                        object : PermissionUtils.PermissionCallback {
                            override fun onConsent() {
                                PictureAllActivity.startIntent(this@FormatConversionActivity, mStr.toInt())
                            }

                            override fun onReject() {
                            }
                        })
                }
            }

        }

        MyApplication.getInstance().statusFlag = false

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results arrive under request code 512, with the chosen files as a parcelable list
        // under "ResultPickVideo".
        if (requestCode == 512) {
            if (resultCode == RESULT_OK) {
                mList =
                    data!!.getParcelableArrayListExtra<NormalFile>("ResultPickVideo")!!
                // Only the first picked entry is used, even if the list holds several.
                imagePath = mList[0].path

                MyApplication.getInstance().selectedFile = File(imagePath)
                viewBinding.uploadLayout.visibility = View.GONE
                viewBinding.uploadHint.visibility = View.GONE
                viewBinding.fileIcon.visibility = View.VISIBLE
                viewBinding.clearIcon.setImageResource(R.mipmap.qcicons_ss)
                viewBinding.fileName.visibility = View.VISIBLE
                viewBinding.convertButton.visibility = View.VISIBLE

                viewBinding.fileName.text = (MyApplication.getInstance().selectedFile.name)
                // An icon id of 0 means no icon matched the file name, so fileIcon keeps the image
                // it already shows.
                val imgeId = FileUtil.getFileIcon(MyApplication.getInstance().selectedFile.name)
                if (imgeId != 0) {
                    viewBinding.fileIcon.setImageResource(imgeId)
                }


                Log.e("url", "filename= " + MyApplication.getInstance().selectedFile.absolutePath + "    " + MyApplication.getInstance().selectedFile.name)


            }
        }
    }

    override fun onDestroy() {
        mFlagTagOndestory = true
        // Cancels the client's pending call so it does not keep running after the screen is gone.
        if (client != null && client!!.call != null) {
            client!!.call.cancel()
        }
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh) {
        // Another screen can close this one by posting EVENTREFRESH29FINISH; other paths are
        // ignored here.
        if (event.path == EventRefresh.EVENTREFRESH29FINISH) {
            finish()
        }
    }

    /**
     * Last picker result, replaced on each successful pick.
     */
    private var mList = ArrayList<NormalFile>()


    companion object {

        // JvmStatic lets Java callers use FormatConversionActivity.startIntent(context) without
        // going through Companion.
        @JvmStatic
        fun startIntent(context: Context) {
            context.startActivity(Intent(context, FormatConversionActivity::class.java))
        }
    }
}
