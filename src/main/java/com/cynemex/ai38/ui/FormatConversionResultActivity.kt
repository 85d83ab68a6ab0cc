/*
 * Runs one file format conversion and shows its result. init picks the conversion kind from the
 * "type" extra and shows a loading view. net() then hands the source file's path to a
 * DrawingViewModel whose first callback starts a remote conversion task. That callback polls the
 * task every six seconds until it succeeds, reports a failure, or the activity is destroyed, then
 * moves to the main thread to download the first output file, append it to the stored conversion
 * history and call loadingEnd. loadingEnd swaps to the result view, clears mLoading and deletes
 * the temporary remote objects, after which the save button shares the output file or reports its
 * path once storage access is in place.
 */
package com.cynemex.ai38.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.rlin.chengppt.R
import com.cynemex.ai38.MyApplication
import com.cynemex.ai38.databinding.ActivityFormatConversionResultBinding
import com.cynemex.ai38.dialog.DialogPPTSave
import com.cynemex.ai38.dialog.PublicDialog
import com.cynemex.ai38.dialog.PublicDialogSingle
import com.cynemex.ai38.entity.DrawingViewModel
import com.cynemex.ai38.entity.EventRefresh
import com.cynemex.ai38.entity.FormatConversionResultBean
import com.cynemex.ai38.ext.ensureWriteAndReadPermission
import com.cynemex.ai38.net.CacheUtils
import com.cynemex.ai38.net.HttpManager
import com.cynemex.ai38.net.common.dto.ConvertTypeEnum
import com.cynemex.ai38.net.common.dto.DeleteDto
import com.cynemex.ai38.net.common.dto.StartTaskDto
import com.cynemex.ai38.net.common.dto.TaskInputFileDto
import com.cynemex.ai38.net.common.vo.ConvertOutputFile
import com.cynemex.ai38.net.common.vo.ConvertStateEnum
import com.cynemex.ai38.net.common.vo.ConvertTaskVO
import com.cynemex.ai38.util.DateUtils
import com.cynemex.ai38.util.FileSizeUtils
import com.cynemex.ai38.util.FileUtil
import java.text.ParseException
import java.util.LinkedList
import utils.FileShareHelper
import utils.ToastUtils2
import org.greenrobot.eventbus.EventBus

/*
* 文件格式转换，结果页面
* */
@Suppress("DEPRECATION", "UNREACHABLE_CODE")
class FormatConversionResultActivity : BaseActivity<ActivityFormatConversionResultBinding?>() {
    /**
     * Poll state for the conversion: null before the task starts, 0 once it has an id, and 100
     * when checkTask reports SUCCESS or a check failure; reaching 100 ends the polling loop.
     */
    var progress: Int? = null
    private var drawingViewModel: DrawingViewModel? = null
    /**
     * True between onResume and onPause.
     */
    private var flagOnResume = false

    /**
     * Copy of the whole stored conversion history after the latest result was appended and saved.
     */
    var historyList: LinkedList<FormatConversionResultBean>? = null

    var type: String? = null
    /**
     * Argument returned by DialogPPTSave; "1" means share the output file, and any other value
     * only reports where the file is stored.
     */
    var saveMode: String? = null
    private var convertType = ConvertTypeEnum.pdf2word
    /**
     * Most recent checkTask result; the main-thread handler reads it to find the output file, and
     * loadingEnd uses it to delete that file remotely.
     */
    var progressResponse: ConvertTaskVO? = null

    /**
     * Set at the start of onDestroy; the polling loop, the post-poll step, loadingEnd and export
     * all check it so no further work runs for a destroyed activity.
     */
    internal var mOndestory = false

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_format_conversion_result
    }

    override fun isUserADControl(): Boolean {
        return true
    }

    override fun init() {
        intent?.let {
            type = it.getStringExtra("type")
        }
        getCustomTitle("格式转换")
        // The first lambda carries the whole conversion; the second ignores its argument and does
        // nothing.
        drawingViewModel =
            DrawingViewModel({ _ ->
                val aliToken = CacheUtils.getAliToken()
                // convertType is read when this callback runs, not when it is created. init sets it
                // from type further down, before net() starts the work. A type other than "1" to
                // "4" keeps pdf2word.
                val convertTask = StartTaskDto(convertType)
                // The single input file points at the cached bucket and
                // DrawingViewModel.mButterName, with empty and zero values for the remaining two
                // fields.
                convertTask.inputFiles =
                    arrayListOf<TaskInputFileDto>(
                        TaskInputFileDto(
                            aliToken.bucketName,
                            DrawingViewModel.mButterName, "", 0
                        )
                    )
                HttpManager.startTask(object : HttpManager.IFormatConversionClient {
                    override fun callbackStart(taskResponse: Long?) {
                        try {
                            progress = 0
                            // The task id from startTask is wrapped once and reused for every
                            // checkTask call.
                            val deleteDto = DeleteDto(taskResponse)
                            // This loop blocks whichever thread delivers callbackStart for as long
                            // as the task runs; it exits only when progress reaches 100 or
                            // onDestroy has set mOndestory.
                            while (true) {
                                if (progress!! < 100 && !mOndestory) {
                                    HttpManager.checkTask(object : HttpManager.IFormatConversionClient2 {
                                        // Every response is kept, but only SUCCESS ends polling;
                                        // other states leave progress below 100, so the loop asks
                                        // again.
                                        override fun callbackStart(response: ConvertTaskVO?) {
                                            progressResponse = response
                                            response?.let {
                                                if (it.state == ConvertStateEnum.SUCCESS) {
                                                    progress = 100
                                                }
                                            }
                                        }

                                        // A check failure shows its message if there is one, then
                                        // ends polling and closes the screen, both on the main
                                        // thread.
                                        override fun callbackCheck(check: String?) {
                                            if (!TextUtils.isEmpty(check)) {
                                                runOnUiThread { ToastUtils2.show(this@FormatConversionResultActivity, check) }
                                            }
                                            runOnUiThread {
                                                progress = 100
                                                finish()
                                            }
                                        }
                                    }, deleteDto)
                                    // The six-second pause is skipped when the response has
                                    // already pushed progress to 100 by the time checkTask
                                    // returns.
                                    if (progress!! < 100) {
                                        Thread.sleep(6000)
                                    }
                                } else {
                                    break
                                }
                            }
                            // A failure reported through callbackCheck also ends the loop; unless
                            // onDestroy has already run, the event below is still posted and the
                            // handler takes its not-success branch.
                            if (mOndestory) {
                                return
                            }
                            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH15_FINISH2))
                            // 转换完成后回到主线程，下载结果文件
                            val resultHandler = object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    try {
                                        // Only a SUCCESS response with at least one output file
                                        // leads to a download; anything else falls through to hide
                                        // the save button and close.
                                        if (progressResponse != null
                                            && progressResponse!!.state == ConvertStateEnum.SUCCESS
                                            && progressResponse!!.outputFiles != null
                                            && progressResponse!!.outputFiles.size > 0
                                        ) {
                                            val objectName =
                                                (progressResponse!!.outputFiles[0] as ConvertOutputFile).objectName
                                            // The file name is the part after the last '/': for
                                            // "out/a.docx" lastIndexOf gives 3, index becomes 4
                                            // and fileName is "a.docx". With no '/' or only a
                                            // leading one, fileName stays empty.
                                            var index = objectName.lastIndexOf('/')
                                            var fileName = ""
                                            if (index > 0) {
                                                index++
                                                fileName = (progressResponse!!.outputFiles[0] as ConvertOutputFile).objectName.substring(index)
                                            }
                                            val aliToken = CacheUtils.getAliToken()
                                            DrawingViewModel.downOssFile(
                                                aliToken,
                                                fileName,
                                                this@FormatConversionResultActivity
                                            ) { localPath ->
                                                if (localPath.contains("null_ai38")) {
                                                    runOnUiThread {
                                                        ToastUtils2.show(this@FormatConversionResultActivity, "获取文件失败")
                                                    }
                                                } else {
                                                    runOnUiThread {
                                                        // Each successful download appends a new entry to
                                                        // the stored history, even for a path already
                                                        // listed, and the whole list is saved back before
                                                        // the result view is shown.
                                                        val list = FileUtil.getConversionHistory() ?: LinkedList()
                                                        val bean = FormatConversionResultBean()
                                                        bean.localPath = localPath
                                                        bean.time = System.currentTimeMillis()
                                                        list.add(bean)
                                                        historyList = LinkedList(list)
                                                        FileUtil.saveConversionHistory(historyList)
                                                        loadingEnd()
                                                    }
                                                }
                                            }
                                            // Returning here skips the failure branch below; the
                                            // rest of the work continues in the download callback.
                                            return
                                        }
                                        viewBinding!!.btnSave.visibility = View.GONE
                                        finish()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                            // The message content is not used; sending it only makes handleMessage
                            // run on the main looper.
                            resultHandler.sendEmptyMessage(1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Failures reported when starting the task only show a toast; the loading view
                    // stays and no polling starts.
                    override fun callbackCheck(check: String?) {
                        check?.let {
                            if (!TextUtils.isEmpty(it)) {
                                runOnUiThread { ToastUtils2.show(this@FormatConversionResultActivity, check) }
                            }
                        }
                    }
                }, convertTask)
            }) { _ -> }
        // Posts EVENTREFRESH29FINISH before closing, the same event the back dialogs post once the
        // result is ready.
        viewBinding!!.btnFinish.setOnClickListener { _ ->
            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
            finish()
        }

        // Saving first asks DialogPPTSave for a mode, then makes sure storage access exists before
        // export: all-files access on Android 11 and later, read/write permission below that.
        viewBinding!!.btnSave.setOnClickListener { _ ->
            val dialogPPTSave = DialogPPTSave.newInstance()
            dialogPPTSave.setOnSaveListener(object : DialogPPTSave.OnSaveListener {
                override fun onSave(argument: String?) {
                    saveMode = argument
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            export()
                        } else {
                            try {
                                // Dialog 27 is shown for share mode "1" and 28 for any other mode.
                                // Confirming opens this app's all-files access settings through
                                // mySaveActivityLauncher, which exports when the user returns with
                                // access granted.
                                val publicDialog = PublicDialog.newInstance(
                                    if (saveMode == "1") {
                                        27
                                    } else {
                                        28
                                    }
                                )
                                publicDialog.setOnConfirmListener { _ ->
                                    val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                                    intent.data = Uri.parse("package:" + packageName)
                                    mySaveActivityLauncher.launch(intent)
                                }
                                publicDialog.show(supportFragmentManager, "dialog13")
                            } catch (e: Exception) {
                                // If the dialog cannot be shown, the general all-files access
                                // settings screen opens instead with no result callback, so export
                                // waits for another save attempt.
                                val intent = Intent()
                                intent.action = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
                                startActivity(intent)
                            }
                        }
                    } else {
                        ensureWriteAndReadPermission(this@FormatConversionResultActivity) {
                            export()
                        }
                    }
                }
            })
            dialogPPTSave.show(supportFragmentManager, "DialogPPTSave")
        }

        Glide.with(this).asGif().load(R.drawable.load_ai_message)
            .into(viewBinding!!.ivLoading)
        viewBinding!!.layoutLoading.visibility = View.VISIBLE
        // equals on a null type returns false, so a missing extra keeps the layout's default tip
        // text and pdf2word.
        if (type.equals("1")) {
            convertType = ConvertTypeEnum.pdf2word
            viewBinding!!.tvLoadingTip.text = "正在将PDF转WORD"
        } else if (type.equals("2")) {
            viewBinding!!.tvLoadingTip.text = "正在将PDF转PPT"
            convertType = ConvertTypeEnum.pdf2ppt
        } else if (type.equals("3")) {
            viewBinding!!.tvLoadingTip.text = "正在将WORD转PDF"
            convertType = ConvertTypeEnum.word2pdf
        } else if (type.equals("4")) {
            viewBinding!!.tvLoadingTip.text = "正在将PPT转PDF"
            convertType = ConvertTypeEnum.ppt2pdf
        }

        // The toolbar back image goes through the same confirmation dialogs as the system back
        // key.
        findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener { onBackPressed() }
        net()
    }

    /**
     * Fills the result view from MyApplication's outputFile rather than from the downloaded path,
     * with the current time in "MM-dd HH:mm" form. It clears mLoading, which changes back
     * handling, and does nothing after onDestroy.
     */
    @SuppressLint("SetTextI18n")
    @Throws(ParseException::class)
    fun loadingEnd() {
        if (mOndestory) {
            return
        }
        viewBinding!!.layoutLoading.visibility = View.GONE
        viewBinding!!.layoutResult.visibility = View.VISIBLE
        viewBinding!!.ivFileIcon.setImageResource(
            FileUtil.getFileTypeIcon(
                MyApplication.instance!!.outputFile!!.absolutePath
            )
        )
        // A failure reading size or name is only printed, so the rest of the result view still
        // appears.
        try {
            viewBinding!!.tvFileSize.text =
                FileUtil.formatFileSize(FileSizeUtils.getFileSize(MyApplication.instance!!.outputFile))
            viewBinding!!.tvFileName.text = MyApplication.instance!!.outputFile!!.getName()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLoading = false

        viewBinding!!.tvTime.text = DateUtils.reformatDate(
            DateUtils.millisToDateString(System.currentTimeMillis()),
            "MM-dd HH:mm"
        )
        viewBinding!!.btnSave.visibility = View.VISIBLE
        viewBinding!!.btnFinish.visibility = View.VISIBLE

        // 删除OSS上的临时文件
        try {
            // A failure in either deletion is ignored, so the result view stays as already set up.
            drawingViewModel!!.deleteOSSFile(DrawingViewModel.tempFileNameUse)
            progressResponse?.let {
                it.outputFiles?.let { outputFiles ->
                    drawingViewModel!!.deleteOSSFile((outputFiles[0] as ConvertOutputFile).objectName)
                }
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Still loading with the loading view visible shows dialog 26, which just closes. Still
     * loading with that view hidden shows dialog 6, whose confirm posts EVENTREFRESH29FINISH only
     * if loading has ended by the time it is pressed. After loadingEnd, single dialog 19 always
     * posts that event and closes.
     */
    override fun onBackPressed() {
        if (mLoading == true) {
            if (viewBinding!!.layoutLoading.visibility == View.VISIBLE) {
                val publicDialog =
                    PublicDialog.newInstance(26)
                publicDialog.setOnConfirmListener { finish() }
                publicDialog.show(supportFragmentManager, "PublicDialog6")
                return
            }
            val publicDialog =
                PublicDialog.newInstance(6)
            publicDialog.setOnConfirmListener {
                if (mLoading == false) {
                    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                }
                finish()
            }
            publicDialog.show(supportFragmentManager, "PublicDialog8")
        } else {
            val publicDialogSingle =
                PublicDialogSingle.newInstance(19)
            publicDialogSingle.setOnConfirmListener {
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                finish()
            }
            publicDialogSingle.show(supportFragmentManager, "PublicDialog8")
        }
    }

    override fun onDestroy() {
        // The flag is set before the superclass teardown, so a polling thread or pending callback
        // can see it as soon as destruction begins.
        mOndestory = true
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        flagOnResume = false
    }

    override fun onResume() {
        super.onResume()
        flagOnResume = true
    }

    /**
     * MyApplication.instance and its sourceFile must be set before this activity starts, or the !!
     * throws here.
     */
    private fun net() {
        drawingViewModel!!.accessAIImage(MyApplication.instance!!.sourceFile!!.absolutePath)
    }

    /**
     * Shared entry for both save paths: called directly once permission is present, or from
     * mySaveActivityLauncher after the settings screen returns.
     */
    fun export() {
        if (mOndestory) {
            return
        }
        oversShared()
    }

    //保存/分享
    private fun oversShared() {
        // Mode "1" shares the output file; any other mode shows a toast with the file's absolute
        // path and does not copy or move it.
        if (saveMode == "1") {
            FileShareHelper.shareFile(
                this,
                MyApplication.instance!!.outputFile,
                "分享"
            )
        } else {
            ToastUtils2.show(
                this,
                "保存成功,位置：" + MyApplication.instance!!.outputFile!!.absolutePath
            )
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity is started, which
     * registerForActivityResult requires. On return it exports only if all-files access is now
     * granted; otherwise nothing happens.
     */
    private val mySaveActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                //开启文件管理全目录权限后，可以进行文件操作
                export()
            }
        }
    }

    /*
     * 是否仍在转换加载中
     */
    private var mLoading: Boolean? = true

    companion object {

        /**
         * Starts the result screen for one conversion kind; init reads type, where "1" to "4"
         * select the conversion.
         */
        @JvmStatic
        fun startIntent(context: Context, type: String) {
            val intent = Intent(context, FormatConversionResultActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        /**
         * Same as the one-argument form, but also puts a "title" extra next to type.
         */
        @JvmStatic
        fun startIntent(context: Context, type: String, title: String) {
            val intent = Intent(context, FormatConversionResultActivity::class.java)
            intent.putExtra("type", type) //1，PDF转WORD，2，PDF转PPT，3，WORD转PDF，4，PPT转PDF
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
