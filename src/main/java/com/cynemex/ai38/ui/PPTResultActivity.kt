/*
 * Shows an AI-generated PPT, either while it is still being generated (no "type" extra) or from
 * the saved history ("type" holds the stored PPT URL). In generation mode, net() polls a remote
 * progress endpoint on a worker thread every two seconds until progress reaches 100. It then
 * switches to the main thread, appends a PPTBean to the persisted history, and loads the URL into
 * an AgentWeb view. In either mode, the share button picks a saveMode, checks storage access and
 * calls export(), which either reuses a downloaded file or starts FileDownloadTask. eve1 then
 * receives the download result over EventBus, records downFilePath and hands off to oversShared;
 * mOndestory is shared with the worker thread and callbacks so they stop after onDestroy.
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
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.rlin.chengppt.R
import com.cynemex.ai38.MyApplication
import com.cynemex.ai38.databinding.ActivityPptResultBinding
import com.cynemex.ai38.dialog.DialogPPTSave
import com.cynemex.ai38.dialog.PublicDialog
import com.cynemex.ai38.dialog.PublicDialogSingle
import com.cynemex.ai38.entity.EventRefresh
import com.cynemex.ai38.entity.PPTBean
import com.cynemex.ai38.entity.ProgressResponse
import com.cynemex.ai38.ext.ensureWriteAndReadPermission
import com.cynemex.ai38.net.AppExecutors
import com.cynemex.ai38.net.CacheUtils
import com.cynemex.ai38.net.constants.SysConfigEnum
import com.cynemex.ai38.util.FileUtil

import java.io.File
import java.net.URLEncoder
import java.util.LinkedList

import kotlin.jvm.JvmStatic

import helper.FileDownloadTask
import helper.FileShareHelper
import helper.ToastUtils2

import api.AuthSigner
import api.OutlineApiClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PPTResultActivity : BaseActivity<ActivityPptResultBinding>() {

    /**
     * Starts at 0 so the polling loop runs at least once; each response overwrites it with the
     * server's process value.
     */
    private var progress:Int? = 0

    /**
     * Last parsed polling response; export, oversShared and eve1 read data.pptUrl from it in
     * generation mode, so they rely on polling having finished.
     */
    var progressResponse: ProgressResponse? = null
    /**
     * Null or empty selects generation mode; otherwise it is the stored PPT URL, used both as the
     * history lookup key and as the download source.
     */
    var type: String? = null

    /**
     * Target of the save or share; comes from a history entry's downFilePath or from
     * FileUtil.createFile.
     */
    var file: File? = null
    /**
     * Kept in a field so onDestroy can cancel its in-flight call.
     */
    private var client: OutlineApiClient? = null

    /**
     * Created only once a PPT URL is known, in init for history mode or in net's main-thread
     * handler.
     */
    internal var mAgentWeb: AgentWeb? = null
    /**
     * Set in onDestroy and read by the polling thread, the web callbacks and eve1 to skip work
     * once the screen is gone.
     */
    internal var mOndestory: Boolean = false
    /**
     * Stays true until the web page reports progress 100; onBackPressed picks its confirmation
     * dialog from it.
     */
    private var mLoading: Boolean? = true
    /**
     * "1" means share the file; any other value means save it and report the path (see downFile
     * and oversShared).
     */
    var saveMode: String? = null

    /**
     * In-memory copy of the persisted history; it is mutated and written back with
     * FileUtil.savePptHistory.
     */
    var historyList: LinkedList<PPTBean>? = null


    override fun isUserEvent(): Boolean {
        return true
    }

    override fun isUserADControl(): Boolean {
        return true
    }


    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_ppt_result
    }


    companion object {
        /**
         * Opens the screen with only the "type" extra, so init falls back to a title from the
         * history entry's local source file name when one exists.
         */
        @JvmStatic
        fun startIntent(context: Context, type: String) {
            val intent = Intent(context, PPTResultActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }


        /**
         * Also passes "title", which init shows as the page title in history mode.
         */
        @JvmStatic
        fun startIntent(context: Context, type: String, title:String) {
            val intent = Intent(context, PPTResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }


    }

    /**
     * True between onResume and onPause; eve1 finishes the activity on EVENTREFRESH15_FINISH2 only
     * while this is false.
     */
    private var flagOnResume = false

    override fun init() {
        if(intent!=null){
            type = intent.getStringExtra("type")
        }
        // EVENTREFRESH29FINISH is posted before finishing so other subscribers can react to the
        // user leaving.
        viewBinding.btnFinish.setOnClickListener {
            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
            finish()
        }

        viewBinding.share.setOnClickListener {
            //分享
            val dialog = DialogPPTSave.newInstance()
            // The chosen mode is stored first because export, downFile and oversShared all read
            // saveMode later.
            dialog.setOnSelectListener {
                saveMode = it
                // From API 30 on, all-files access (isExternalStorageManager) is required; older
                // versions use the runtime read/write permission helper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11 及以上版本的逻辑
                    if (Environment.isExternalStorageManager()) {
                        // 用户已授予所有文件访问权限
                        // 执行文件导出等操作
                        if (TextUtils.isEmpty(type)) {
                            // In generation mode a fresh file is created on every tap; export may
                            // still replace it with a downFilePath recorded in history.
                            file = FileUtil.createFile(this, ".ppt", "PPT__")
                        }
                        export()
                    } else {
                        // 用户未授予所有文件访问权限，引导用户到设置页开启
                        // 这里可以弹窗告知用户原因，并在点击确定后跳转到设置页
                        try {
                            // Dialog 24 explains the need; confirming opens this app's all-files
                            // settings page through mySaveActivityLauncher, which calls export
                            // when access has been granted.
                            val dialog = PublicDialog.newInstance(24)
                            dialog.setOnConfirmListener {
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:$packageName")
                                mySaveActivityLauncher.launch(intent)
                            }
                            dialog.show(supportFragmentManager, "dialog13")
                        } catch (e: Exception) {
                            // The fallback opens the generic all-files settings screen with plain
                            // startActivity, so no result callback runs and export does not start
                            // on its own.
                            val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                            startActivity(intent)
                        }
                    }
                } else {
                    // Android 10 及以下版本的逻辑
                    ensureWriteAndReadPermission(this) {
                        // 用户已授予写入权限和读取权限
                        // 执行文件导出等操作
                        if (TextUtils.isEmpty(type)) {
                            file = FileUtil.createFile(this, ".ppt", "PPT__")
                        }
                        export()
                    }
                }
            }
            dialog.show(supportFragmentManager, "DialogPPTSave")
        }

        // The same loading GIF is shown in both loading views: one for generation progress and one
        // for web page loading.
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into( viewBinding.imgLoading)
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into( viewBinding.imgLoading2)



        if(TextUtils.isEmpty(type)){
            getCustomTitle("正在生成中")
            viewBinding.llPPtLoad.visibility = View.VISIBLE
            // Only generation mode polls; history mode already has its URL.
            net()
        }else{
            viewBinding.imgWriteFinish.visibility = View.VISIBLE
            viewBinding.titlebarRoot.visibility = View.VISIBLE


            // May be null; the history loop below can then replace it with the local source file
            // name.
            val title = intent.getStringExtra("title")
            getCustomTitle(title)

             // Every entry whose pptUrl equals type is visited, so with duplicate entries the last
             // match decides file and title.
             historyList = FileUtil.readPptHistory()
             historyList?.let {
               for (bean in it){
                   if(bean.pptUrl == type){
                       if(!TextUtils.isEmpty(bean.downFilePath)){
                           file = File(bean.downFilePath)
                       }
                       if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(bean.localPath) && File(bean.localPath).exists() ){
                           getCustomTitle( File(bean.localPath).name)
                       }
                   }
               }
            }

            // Confirming dialog 9 removes the matching history entry, persists the list and closes
            // the screen; any exception is swallowed, so the screen just stays open.
            viewBinding.imgWriteFinish.setOnClickListener {
                val dialog = PublicDialog.newInstance(9)
                dialog.setOnConfirmListener {
                    try {
                        historyList?.let {
                            for (bean in it){
                                if(bean.pptUrl == type){
                                    historyList!!.remove(bean)
                                    FileUtil.savePptHistory(historyList)
                                    finish()
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                dialog.show(supportFragmentManager, "publicDialog9")

            }
            // History mode shows share at once, while generation mode shows it only after the page
            // finishes loading.
            viewBinding.share.visibility = View.VISIBLE


            // The stored PPT URL is passed, encoded, as the _xdoc parameter so the page renders it
            // as HTML.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewBinding.llWebview, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 0)
                .setWebChromeClient(mWebChromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .createAgentWeb()
                .ready()
                .go("https://www.xdocin.com/xdoc?_func=to&_format=html&_cache=true&_xdoc=${URLEncoder.encode(type, "UTF-8")}")
        }

        // Routed through onBackPressed so the mode-specific confirmation dialogs apply to the
        // title bar button too.
        findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener { onBackPressed() }


    }

    /**
     * The whole request loop runs on AppExecutors' network executor; UI changes go back to the
     * main thread through a Handler or runOnUiThread.
     */
    private fun net(){
        AppExecutors.runNetworkIO(Runnable {
            //网络请求
            val timestamp = System.currentTimeMillis() / 1000 // 获取当前时间戳，精确到秒
            // The signature is computed once from this timestamp, so every poll sends the same
            // timestamp and sign pair.
            val timestampStr: String = java.lang.Long.toString(timestamp)
            // 调用signer类中的方法生成签名
            val sign = AuthSigner()
                .createSignature(
                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.keyName, ""),
                    timestamp
                )
            client = OutlineApiClient("https://zwapi.xfyun.cn")
            try {
                // If the response has no process value, the !! throws. The catch below prints it
                // and shows the failure.
                while (progress !!<100 && !mOndestory) {
                    // A blocking call on this thread; the job is identified by the sid stored in
                    // MyApplication's createPptResponse.
                    val responseStr = client!!.checkProgress(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""), timestampStr, sign,
                        MyApplication.getInstance().createPptResponse.data.sid
                    )
                    progressResponse = JSON.parseObject(responseStr, ProgressResponse::class.java)
                    // For example, process 40 leads to a two-second sleep and another poll;
                    // process 100 ends the loop with no sleep.
                    progress = progressResponse!!.data.process!!
                    if (progress!!<100){
                        Thread.sleep(2000)
                    }
                }

                // If the screen was destroyed while polling, nothing is posted and no UI is
                // touched.
                if (mOndestory) {
                    return@Runnable
                }
                // This is posted before the UI update; eve1 reacts to it by finishing this
                // activity only when it is not in the foreground.
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH15_FINISH2))


                // An anonymous Handler on the main looper receives the single sendEmptyMessage(1)
                // below, so the history and WebView work run on the UI thread; the message value
                // itself is not read.
                @SuppressLint("HandlerLeak")
                object  : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        try {
                            // Code 0 counts as success; any other code shows a toast with that
                            // code and hides the share button.
                            if(progressResponse!= null && progressResponse!!.code == 0){
                                //全部生成完毕
                                if(progressResponse!=null && !TextUtils.isEmpty(progressResponse!!.data.pptUrl)){
                                    var list = FileUtil.readPptHistory()
                                    // readPptHistory can return null, for example before any
                                    // history exists, so an empty list is started.
                                    if(list==null){
                                        list = LinkedList<PPTBean>()
                                    }
                                    var bean = PPTBean()
                                    bean.pptUrl = progressResponse!!.data.pptUrl
                                    // The cover comes from createPptResponse first; only when that
                                    // has none, and createType is 0, is the outline response's
                                    // cover used.
                                    if(com.cynemex.ai38.MyApplication.getInstance().createPptResponse!=null && com.cynemex.ai38.MyApplication.getInstance().createPptResponse.data!=null && !TextUtils.isEmpty(com.cynemex.ai38.MyApplication.getInstance().createPptResponse.data.coverImgSrc)){
                                        bean.coverUrl = com.cynemex.ai38.MyApplication.getInstance().createPptResponse.data.coverImgSrc
                                    }else if(com.cynemex.ai38.MyApplication.getInstance().outlineResponse!=null && com.cynemex.ai38.MyApplication.getInstance().outlineResponse.data!=null && !TextUtils.isEmpty(com.cynemex.ai38.MyApplication.getInstance().outlineResponse.data.coverImgSrc) && com.cynemex.ai38.MyApplication.getInstance().createType == 0){
                                        bean.coverUrl = com.cynemex.ai38.MyApplication.getInstance().outlineResponse.data.coverImgSrc
                                    }

                                    // Checked again before anything is persisted or a WebView is
                                    // built for a destroyed activity.
                                    if (mOndestory) {
                                        return
                                    }
                                    try {
                                    // createType 0 takes title2 and sid from the outline response;
                                    // other types use outlineSid and pptTitle. Exceptions are
                                    // ignored so the bean is still saved without these fields.
                                    if(com.cynemex.ai38.MyApplication.getInstance().createType == 0){
                                        bean.title2 = com.cynemex.ai38.MyApplication.getInstance().outlineResponse.data.title
                                        bean.sid = MyApplication.getInstance().outlineResponse.data.sid
                                    }else{
                                        bean.sid = com.cynemex.ai38.MyApplication.getInstance().outlineSid
                                        bean.title2 = com.cynemex.ai38.MyApplication.getInstance().pptTitle
                                    }
                                    }catch (e:Exception){
                                    }
                                    bean.title = com.cynemex.ai38.MyApplication.getInstance().pptTitle
                                    bean.time = System.currentTimeMillis()
                                    if (com.cynemex.ai38.MyApplication.getInstance().sourceFile!=null){
                                        bean.localPath  = com.cynemex.ai38.MyApplication.getInstance().sourceFile!!.absolutePath
                                    }
                                    // Appended without a duplicate check, so the same pptUrl can
                                    // appear more than once; later lookups visit every match.
                                    list.add(bean)
                                    // The copy becomes historyList so that export, oversShared and
                                    // eve1 can find the new bean.
                                    historyList = LinkedList(list)
                                    FileUtil.savePptHistory(historyList)


                                    //获取PPt成功
                                    //去调用WebView
                                    getCustomTitle("已生成PPT")
                                    findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener(View.OnClickListener { onBackPressed() })
                                    // The loading layout is hidden here, but the result and
                                    // WebView are only shown by mWebChromeClient at progress 100.
                                    viewBinding.llPPtLoad.visibility = View.GONE
                                    viewBinding.titlebarRoot.visibility = View.VISIBLE
                                    mAgentWeb = AgentWeb.with(this@PPTResultActivity)
                                        .setAgentWebParent(viewBinding.llWebview, LinearLayout.LayoutParams(-1, -1))
                                        .useDefaultIndicator(-1, 0)
                                        .setWebChromeClient(mWebChromeClient)
                                        .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                                        .createAgentWeb()
                                        .ready()
                                        .go("https://www.xdocin.com/xdoc?_func=to&_format=html&_cache=true&_xdoc=${URLEncoder.encode(bean.pptUrl, "UTF-8")}")
                                }
                            }else{
                                if(progressResponse!=null){
                                    ToastUtils2.show(this@PPTResultActivity,"PPT生成失败 code=${progressResponse!!.code}")
                                }else{
                                    ToastUtils2.show(this@PPTResultActivity,"PPT生成失败")
                                }
                                viewBinding.share.visibility = View.GONE
                            }
                        }catch (e:Exception){
                        }
                    }
                }.sendEmptyMessage(1)

            } catch (e: Exception) {
                e.printStackTrace()
                // The catch runs on the worker thread, so the toast and view change are posted to
                // the UI thread and skipped if the screen was destroyed.
                runOnUiThread {
                    if (!mOndestory) {
                        ToastUtils2.show(this@PPTResultActivity, "PPT生成失败")
                        viewBinding.share.visibility = View.GONE
                    }
                }
            }
        })

    }

    /**
     * Registered as a property initializer so registration happens before the activity starts. The
     * result code is ignored; export runs only if all-files access is now granted.
     */
    private val mySaveActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                export()
            }
        }
    }



    /**
     * Generation mode reuses a history entry's downFilePath for the current pptUrl and shares at
     * once; otherwise it downloads into file, which the share listener created. History mode
     * reuses file when it was set in init, and otherwise creates one and downloads type.
     */
    internal fun export() {
        if (mOndestory) {
            return
        }
        if (TextUtils.isEmpty(type)) {
            historyList!!.let {
                for (bean in it) {
                    if (bean.pptUrl == progressResponse!!.data.pptUrl && !TextUtils.isEmpty(bean.downFilePath)) {
                        file = File(bean.downFilePath)
                        oversShared()
                        return
                    }
                }
            }
            //下载
            downFile(progressResponse!!.data.pptUrl, file!!.absolutePath)
            return
        } else if (file != null) {
            oversShared()
            return
        }
        file = FileUtil.createFile(this, ".ppt", "PPT__")
        //下载
        downFile(type!!, file!!.absolutePath)
    }

    /**
     * The download runs through FileDownloadTask; eve1 treats EVENTREFRESH26 as a finished
     * download and EVENTREFRESH25 as a failure, and both hide this loading dialog.
     */
    private fun downFile(url: String, path: String) {

        val task = FileDownloadTask(this)
        task.execute(url, path)

        // The dialog text follows the mode: "1" is sharing, anything else is saving.
        if (!TextUtils.isEmpty(saveMode) && saveMode == "1") {
            showLoadDialog(false, "正在分享...")
        } else {
            showLoadDialog(false, "正在保存文件...")
        }
    }



    /**
     * When saveMode is "1", the file is shared only if the FileUtil install check passes; otherwise a
     * toast is shown. Save mode only reports the file path. Generation mode prefers the recorded
     * downFilePath over file.
     */
    private fun oversShared() {

        if (saveMode == "1") {
            if (FileUtil.isWeixinInstalled(this)) {
                if(TextUtils.isEmpty(type)){
                    try {
                        historyList?.let {
                            for (bean in it){
                                // Prefers a recorded downFilePath for the current pptUrl; any
                                // exception here falls through to sharing file.
                                if(bean.pptUrl == progressResponse!!.data.pptUrl && !TextUtils.isEmpty(bean.downFilePath)){
                                    FileShareHelper.shareFile(this, File(bean.downFilePath), "application/vnd.ms-powerpoint")
                                    return
                                }
                            }
                        }
                    }catch (e:Exception){}
                    FileShareHelper.shareFile(this, file, "application/vnd.ms-powerpoint")
                }else{
                    //分享
                    FileShareHelper.shareFile(this, file, "application/vnd.ms-powerpoint")
                }
            } else {
                ToastUtils2.show(this, "未安装微信")
            }
        } else {
            // Save mode only reports where the file is, since the download already wrote it there.
            ToastUtils2.show(this, "保存成功,位置：${file!!.absolutePath}")
        }
    }


    /**
     * Handles three event paths on the main thread: download finished, download failed, and
     * generation finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve1(refresh: EventRefresh?) {
        try {
            if (mOndestory) {
                return
            }
            // Each matching history bean gets the downloaded path, and the list is saved once per
            // match, so a later export reuses the file instead of downloading again.
            if (refresh!!.path == EventRefresh.EVENTREFRESH26) {
                hideLoadDialog()
                if(TextUtils.isEmpty(type)){
                    historyList!!.let {
                        for (bean in it){
                            if(bean.pptUrl == progressResponse!!.data.pptUrl){
                                bean.downFilePath =file!!.absolutePath
                                FileUtil.savePptHistory(historyList)
                            }
                        }
                    }
                }else{
                    historyList!!.let {
                        for (bean in it){
                            if(bean.pptUrl == type){
                                bean.downFilePath =file!!.absolutePath
                                FileUtil.savePptHistory(historyList)
                            }
                        }
                    }
                }
                oversShared()
            } else if (EventRefresh.EVENTREFRESH25 == refresh.path) {
                ToastUtils2.show(this, "下载PPT失败")
                hideLoadDialog()
            } else if (refresh.path == EventRefresh.EVENTREFRESH15_FINISH2) {
                if(!flagOnResume) {
                    finish()
                }
            }
        } catch (e:Exception){
            // Any exception, such as a null event or a history list that was never loaded, still
            // clears the loading dialog.
            e.printStackTrace()
            hideLoadDialog()
        }
    }


    /**
     * History mode backs out normally. In generation mode, dialog 25 is shown while generation is
     * still running, dialog 6 while the page is loading, and single dialog 16 after the page has
     * loaded, which also posts EVENTREFRESH29FINISH.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(type)){
            if(mLoading == true){
                if (viewBinding.llPPtLoad.visibility == View.VISIBLE){
                    val dialog = PublicDialog.newInstance(25)
                    dialog.setOnConfirmListener {
                        finish()
                    }
                    dialog.show(supportFragmentManager, "PublicDialog6")
                }else{
                    val dialog = PublicDialog.newInstance(6)
                    dialog.setOnConfirmListener {
                        // mLoading is read again at confirm time, so if the page finished loading
                        // while the dialog was open, the finish event is still posted.
                        if(mLoading == false){
                            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                        }
                        finish()
                    }
                    dialog.show(supportFragmentManager, "PublicDialog8")
                }
            }else{
                val single = PublicDialogSingle.newInstance(16)
                single.setOnConfirmListener {
                    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                    finish()
                }
                single.show(supportFragmentManager, "PublicDialog8")
            }
        }else{
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        if(client!=null){
            if(client!!.call!=null){
                // Cancelling the pending call can make checkProgress throw on the worker thread;
                // its catch checks mOndestory before touching the UI.
                client!!.call.cancel()
            }
        }
        if (mAgentWeb != null) {
            if (mAgentWeb!!.webLifeCycle != null) {
                mAgentWeb!!.webLifeCycle
                    .onDestroy()
            }
        }
        // Set before super.onDestroy so that callbacks still arriving from the worker thread or
        // the WebView return early.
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
     * One client is shared by both modes; it swaps the layout to show the result once the page has
     * loaded.
     */
    internal val mWebChromeClient: WebChromeClient = object : WebChromeClient() {

        /**
         * 当前网页的标题
         *
         * @param view
         * @param title
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }


        override fun onHideCustomView() {
            // Brings the normal content back when the web page leaves full-screen video.
            viewBinding.contanier.visibility = View.VISIBLE
            super.onHideCustomView()
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Hides the normal content while the web page shows a full-screen custom view.
            viewBinding.contanier.visibility = View.GONE
            super.onShowCustomView(view, callback)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (mOndestory) {
                return
            }
            // Progress 100 can be reported more than once; the visibility changes here give the
            // same result each time.
            if (newProgress == 100) {

                if (mOndestory) {
                    return
                }
                //去掉进度条展示
                viewBinding.llWebLoading.visibility = View.GONE
                viewBinding.llResult.visibility = View.VISIBLE
                viewBinding.llWebview.visibility = View.VISIBLE
                mLoading = false
                // Only generation mode shows share and finish here, because history mode already
                // showed share in init.
                if(TextUtils.isEmpty(type)) {
                    viewBinding.share.visibility = View.VISIBLE
                    viewBinding.btnFinish.visibility = View.VISIBLE
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
