/*
 * Shows one PPT in an activity that works in two modes, picked by the "type" extra. When type is
 * empty, it starts a generation and polls its progress on a network thread until the status is
 * "done". The main thread then records the result in the saved history and previews it. When type
 * is set, it holds the PPT URL of a saved history entry, which is previewed at once and can be
 * deleted. The preview first uses an X5 web view and switches to an AgentWeb view on its first
 * load error. Saving runs through a save dialog, a permission request, export, a download event
 * handled by eve1, and finally oversShared. The mOndestory flag is shared by all callbacks and the
 * polling loop so that they stop working after onDestroy.
 */
package com.cynemex.ai38_v2.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import app.net.api.PptApiClient
import app.net.api.RequestSigner
import appmeta.AppMetaHelper
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.rlin.chengppt.R
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.cynemex.ai38_v2.MyApplication
import com.cynemex.ai38_v2.databinding.ActivityPptResultBinding
import com.cynemex.ai38_v2.dialog.DialogPPTSave
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.dialog.PublicDialogSingle
import com.cynemex.ai38_v2.entity.EventRefresh
import com.cynemex.ai38_v2.entity.PPTBean
import com.cynemex.ai38_v2.entity.ProgressResponse
import com.cynemex.ai38_v2.ext.ensureWriteAndReadPermission
import com.cynemex.ai38_v2.net.AppExecutors
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.net.constants.SysConfigEnum
import com.cynemex.ai38_v2.net.util.HttpUtil
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.FileDownloadTask
import com.cynemex.ai38_v2.util.FileOpener
import com.cynemex.ai38_v2.util.PermissionMessages
import com.cynemex.ai38_v2.util.ToastUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.LinkedList
import kotlin.math.ceil

class PPTResultActivity : BaseActivity<ActivityPptResultBinding>() {
    override fun isUserEvent(): Boolean {
        return true
    }
    override fun isUserADControl(): Boolean {
        return true
    }
    /**
     * Null until the X5 view reports its first load error. Once set, it also stops a second
     * fallback view from being created.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * A new client is built on each call to net(), on the network thread.
     */
    private var client: PptApiClient? = null
    /**
     * The local PPT file to download into or to open. In history mode, init sets it when the
     * entry's download still exists, so export can skip the download.
     */
    var file:File?=null
    var saveMode: String? = null
    /**
     * The last pptStatus from a poll. The loop in net() ends when it is "done", and the UI block
     * only updates the percentage while it is "building".
     */
    private var progress: String? = null
    var pptGenerator: PptGenerator? = null
    var type: String? = null
    /**
     * The last parsed poll response. In generation mode, export, eve1 and oversShared use its
     * data.pptUrl to find the matching history entry.
     */
    var progressResponse: ProgressResponse?= null
    /**
     * Set first in onDestroy. Web callbacks, event handlers, the generator callback and the
     * polling loop check it and return early once it is true.
     */
    @JvmField
    var mOndestory = false
    /**
     * True while the preview is hidden. The first progress callback that reveals the content sets
     * it to false. onBackPressed uses it to choose which confirm dialog to show.
     */
    @JvmField
    var mLoading: Boolean? = true
    var mNumFLag = false
    /**
     * Attached only to the AgentWeb fallback view built in loadAgentWebView.
     */
    private val mWebClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            mNumFLag=true
        }

        // Each new page start hides the content again and shows the loading layout until progress
        // reaches 100, which reveals it again.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mNumFLag=false
            mLoading = true
            viewBinding!!.webContainer.setVisibility(View.GONE)
            viewBinding!!.layoutLoading.setVisibility(View.VISIBLE)
        }
    }
    /**
     * Progress handler for the AgentWeb fallback view. It reveals the container once per page
     * load.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (mOndestory) {
                return
            }
            // This view waits for exactly 100. The X5 handler accepts 99 or more, but also needs
            // mNumCount to be zero.
            if (newProgress == 100) {
                // The mLoading guard makes the reveal happen once until the next onPageStarted
                // sets it back to true.
                if (mLoading == true) {
                    if (mOndestory) {
                        return
                    }
                    viewBinding!!.webContainer.setVisibility(View.VISIBLE)
                    loadVisible()
                    mLoading = false
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
        }

        override fun onShowCustomView(view: View, callback: android.webkit.WebChromeClient.CustomViewCallback) {
            super.onShowCustomView(view, callback)
        }
    }
    /**
     * Starts the download in the background and shows a blocking loading dialog. eve1 hides that
     * dialog when a success or failure event arrives.
     */
    private fun downFile(url: String, path: String) {
        FileDownloadTask(this).execute(url, path)
        // saveMode is the mode picked in the save dialog. "1" opens the file afterwards, any other value
        // only saves, and the loading message follows that.
        if(!TextUtils.isEmpty(saveMode)&&saveMode=="1") {
            showLoadDialog(false, "加载中...")
        }else{
            showLoadDialog(false, "正在保存文件...")
        }
    }

    /**
     * Export document
     */
    fun export() {
        if (mOndestory) {
            return
        }
        if (TextUtils.isEmpty(type)) {
            for (bean in historyList!!) {
                if (bean.pptUrl == progressResponse!!.data.pptUrl) {
                    if (!TextUtils.isEmpty(bean.downFilePath) && File(bean.downFilePath).exists()) {
                        file = File(bean.downFilePath)
                        oversShared()
                        return
                    }
                }
            }
            // file was created by the save listener before export was called, so the download
            // writes into that new path.
            downFile(progressResponse!!.data.pptUrl, file!!.absolutePath)
        } else {
            // It is non-null when init found an earlier download, or when an earlier save in this
            // activity created it.
            if (file != null) {
                oversShared()
            } else {
                file = AppSettings.createFile(
                    this,
                    ".ppt",
                    "PPT__"
                )
                downFile(type!!, file!!.absolutePath)
            }
        }
    }

    /**
     * Hides the loading layout and shows the result. The save and finish buttons appear here only
     * in generation mode, because history mode shows its save button in init.
     */
    private fun loadVisible() {
        Log.e("url", "加载ppt成功 显示view")
        viewBinding!!.layoutLoading.setVisibility(View.GONE)
        viewBinding!!.layoutContent.setVisibility(View.VISIBLE)
        if (TextUtils.isEmpty(type)) {
            viewBinding!!.btnSave.setVisibility(View.VISIBLE)
            viewBinding!!.btnFinish.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Stores the URL for the fallback and hides the container. It initializes X5 if needed,
     * configures the web view settings, loads the page, and then attaches the X5 client and
     * progress handler.
     */
    fun loadWebView(pageUrl: String) {
        this.mPageUrl=pageUrl
        viewBinding!!.webContainer.setVisibility(View.GONE)
        // X5 initialization starts only when the environment is not ready yet. Both callbacks are
        // empty, so the page load below does not wait for it to finish.
        if (!QbSdk.getIsInitX5Environment()) {
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.initX5Environment(
                MyApplication.getContext(),
                object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(initialized: Boolean) {}
                    override fun onCoreInitFinished() {}
                })
        }
        viewBinding!!.webView.getSettings().setBuiltInZoomControls(false)
        viewBinding!!.webView.getSettings().setDisplayZoomControls(true)
        viewBinding!!.webView.getSettings().setBlockNetworkImage(false)
        viewBinding!!.webView.getSettings().setLoadsImagesAutomatically(true)
        viewBinding!!.webView.getSettings().setDefaultTextEncodingName("utf-8")
        viewBinding!!.webView.getSettings().setDomStorageEnabled(true)
        // The app cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache
        // directory.
        viewBinding!!.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        val cacheDirPath: String = MyApplication.getContext().getCacheDir().getAbsolutePath()
        viewBinding!!.webView.getSettings().setAppCachePath(cacheDirPath)
        viewBinding!!.webView.getSettings().setAllowFileAccess(true)
        viewBinding!!.webView.getSettings().setAppCacheEnabled(true)
        viewBinding!!.webView.getSettings().setJavaScriptEnabled(true)
        viewBinding!!.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        viewBinding!!.webView.loadUrl(pageUrl)
        viewBinding!!.webView.setWebViewClient(object : com.tencent.smtt.sdk.WebViewClient() {
            // Takes android.webkit types, so X5 never calls it
            fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                return false
            }

            override fun onPageStarted(
                view: com.tencent.smtt.sdk.WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // Each new page start clears the error count, so an error from an earlier load
                // does not keep this load hidden.
                mNumCount=0
            }

            // Takes android.webkit types, so X5 never calls it
            fun onPageFinished(view: WebView?, url: String?) {}

            // Takes android.webkit types, so X5 never calls it
            fun onReceivedSslError(
                view: WebView?,
                sslErrorHandler: SslErrorHandler,
                error: SslError?
            ) {
                sslErrorHandler.cancel()
                return
            }

            override fun onReceivedHttpError(
                view: com.tencent.smtt.sdk.WebView?,
                request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
                response: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, response)
                Log.e("url", "onReceivedHttpError  " + response!!.statusCode+"   ")
            }

            override fun onReceivedError(
                view: com.tencent.smtt.sdk.WebView?,
                request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
                error: com.tencent.smtt.export.external.interfaces.WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // The first X5 load error switches to the AgentWeb view, which loads the same URL
                // kept in mPageUrl.
                mNumCount++
                if (mAgentWeb == null) loadAgentWebView(this@PPTResultActivity.mPageUrl)
            }
        })
        viewBinding!!.webView.setWebChromeClient(object : com.tencent.smtt.sdk.WebChromeClient() {

            // Reveals the X5 view when progress reaches 99 or more, but only if no load error has
            // come in since the page started. After an error, the AgentWeb progress handler does
            // the reveal instead.
            override fun onProgressChanged(view: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (mOndestory) {
                    return
                }
                if (newProgress >= 99) {
                    if (mOndestory) {
                        return
                    }
                    if (mNumCount ==0) {
                        if (mLoading == true) {
                            viewBinding!!.webView.setVisibility(View.VISIBLE)
                            loadVisible()
                            mLoading = false
                        }
                    }
                }
            }

            override fun getVideoLoadingProgressView(): View {
                return super.getVideoLoadingProgressView()
            }
        })
    }
    /**
     * The last URL passed to loadWebView. The X5 error callback reads it to load the same page in
     * the fallback view.
     */
    var mPageUrl: String="";
    /**
     * The number of X5 load errors since the last page start. Any value above zero keeps the X5
     * reveal from running.
     */
    var mNumCount: Int=0;
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Handles events on the main thread. EVENTREFRESH26 means the download succeeded: it records
     * the file path on the matching history entries and then opens or reports the file.
     * EVENTREFRESH25 means the download failed. EVENTREFRESH15_FINISH2 is posted by net() when
     * polling ends, and it finishes this activity only while it is not resumed.
     */
    public fun eve1(refresh: EventRefresh?) {
        try {
            if (mOndestory) {
                return
            }
        if (refresh!!.path == EventRefresh.EVENTREFRESH26) {
            hideLoadDialog()
            if (TextUtils.isEmpty(type)) {
                // Every entry with the same pptUrl gets the new path, and the list is saved after
                // each match.
                for (bean in historyList!!) {
                    if (bean.pptUrl == progressResponse!!.data.pptUrl) {
                        bean.downFilePath = file!!.absolutePath
                        AppSettings.savePptHistory(historyList)
                    }
                }
            } else {
                // In history mode, entries are matched by type, which holds the PPT URL.
                for (bean in historyList!!) {
                    if (bean.pptUrl == type) {
                        bean.downFilePath = file!!.absolutePath
                        AppSettings.savePptHistory(historyList)
                    }
                }
            }
            oversShared()
        } else if (EventRefresh.EVENTREFRESH25 == refresh.path) {
            ToastUtils2.show(
                this@PPTResultActivity,
                "下载PPT失败"
            )
            hideLoadDialog()
        } else if (refresh.path == EventRefresh.EVENTREFRESH15_FINISH2) {
            // flagOnResume is false between onPause and onResume, so this only finishes an
            // activity that is in the background.
            if (!flagOnResume) {
                finish()
            }
        }
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoadDialog()
        }
    }

    /**
     * Falls back to AgentWeb after the X5 web view failed to load.
     */
    private fun loadAgentWebView(url: String) {
        Log.e("url", "webview1加载失败 开始加载webivew2  ")
        viewBinding!!.webView.setVisibility(View.GONE)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                viewBinding!!.webContainer,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator(-1, 0)
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebClient)
            .setMainFrameErrorView(R.layout.layout_error_webs, -1)
            .createAgentWeb()
            .ready()
            .go(url)
        val webSettings = mAgentWeb!!.webCreator.webView
            .settings
        webSettings.setAppCacheEnabled(false)
        webSettings.setDatabaseEnabled(false)
        webSettings.setDomStorageEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    /**
     * The saved PPT history as loaded from AppSettings. History mode loads it in init. Generation
     * mode assigns it only when the result handler appends a new entry.
     */
    var historyList: LinkedList<PPTBean>? = null
    /**
     * Runs on the network IO executor. It signs once with the configured app id, the secret and
     * the timestamp in seconds, then polls with that same time and signature until the status is
     * "done" or the activity is destroyed. The result is then handled on the main looper.
     */
    private fun net() {
        AppExecutors.runNetworkIO {
            // Milliseconds are turned into whole seconds, for example 12345678 ms becomes 12345.
            val timestamp = System.currentTimeMillis() / 1000
            val time = timestamp.toString()
            val sign = RequestSigner().sign(
                CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.keyName, ""),
                timestamp
            )
            client = PptApiClient(AppMetaHelper.getMetaString(MyApplication.getContext(), "PPT_API_HOST"))
            try {
                progress = ""
                while (progress != "done" && !mOndestory) {
                    var result: String
                    // A failed request turns into an empty result. If that fails to parse, the
                    // catch below swallows it and the loop polls again.
                    result = try {
                        client!!.getProgress(
                            CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                            time,
                            sign,
                            MyApplication.getContext().createResponse.data.sid
                        )
                    } catch (ignored: Exception) {
                        ""
                    }
                    // Checked after each request, so a poll that returns after onDestroy makes no
                    // further updates.
                    if (mOndestory) {
                        return@runNetworkIO
                    }
                    try {
                        progressResponse = JSON.parseObject(result, ProgressResponse::class.java)
                        progress = progressResponse!!.data.pptStatus
                        Log.e("url", "progress=$progress")
                        // This poll's data, which the next poll may replace before the UI runs.
                        val data = progressResponse!!.data
                        runOnUiThread {
                            if (progress == "building") {
                                if (data != null) {
                                    // Example: 3 of 8 pages done gives 37.5, and ceil turns it
                                    // into "38 %". With totalPages 0, the Double division gives
                                    // Infinity or NaN, and toInt turns these into Int.MAX_VALUE or
                                    // 0 instead of throwing.
                                    val currentProgress =
                                        (data.donePages.toDouble()
                                                / data.totalPages.toDouble() * 100)
                                    try {
                                        val realProcess =
                                            ceil(currentProgress).toInt()

                                        viewBinding!!.tvProgress.setText("$realProcess %")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (mOndestory) {
                    return@runNetworkIO
                }
                // Posted only when the loop ends without the activity being destroyed.
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH15_FINISH2))
                // This handler on the main looper moves the result handling onto the UI thread.
                // The single sendEmptyMessage below runs it exactly once.
                val handler: Handler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        // Success means code 0 and a non-empty pptUrl. Code 0 with an empty URL
                        // returns without a message. Any other code, or no response, shows a
                        // failure toast and hides the save button.
                        if ((progressResponse != null) && (progressResponse!!.code == 0)) {
                            if (!TextUtils.isEmpty(progressResponse!!.data.pptUrl)) {
                                // Starts from the saved history, or from an empty list when
                                // nothing is saved yet.
                                var list: LinkedList<PPTBean>? = AppSettings.loadPptHistory()
                                if (list == null) {
                                    list = LinkedList()
                                }
                                val bean = PPTBean()
                                bean.pptUrl = progressResponse!!.data.pptUrl
                                if(MyApplication.getContext().createResponse != null &&
                                    MyApplication.getContext().createResponse.data != null &&
                                    !TextUtils.isEmpty(MyApplication.getContext().createResponse.data.coverImgSrc)){
                                    bean.coverUrl = MyApplication.getContext().createResponse.data.coverImgSrc
                                }else
                                if(MyApplication.getContext().createResponse != null &&
                                    MyApplication.getContext().createResponse.data != null &&
                                    !TextUtils.isEmpty(MyApplication.getContext().createResponse.data.coverImgSrc)){
                                    bean.coverUrl = MyApplication.getContext().createResponse.data.coverImgSrc
                                }
                                // The entry stores the session id, the user's input text as title,
                                // and either the outline title or the response title as title2.
                                bean.sid = MyApplication.getContext().createResponse.data.sid
                                bean.title=MyApplication.getContext().inputText;
                                if(MyApplication.getContext().createResponse.data.outlineFormat != null &&
                                    !TextUtils.isEmpty(MyApplication.getContext().createResponse.data.outlineFormat.title)) {
                                    bean.title2 = MyApplication.getContext().createResponse.data.outlineFormat.title
                                }else{
                                    bean.title2 = MyApplication.getContext().createResponse.data.title
                                }
                                bean.time = System.currentTimeMillis()
                                if (mOndestory) {
                                    return
                                }
                                if (MyApplication.getContext().sourceFile != null) {
                                    bean.localPath = MyApplication.getContext().sourceFile.getAbsolutePath()
                                }
                                // An entry counts as already present only when pptUrl, title and
                                // title2 all match. Only a new entry is appended, copied into
                                // historyList and saved.
                                var isHas = false
                                for (item in list!!) {
                                    if (item.pptUrl == bean.pptUrl
                                        && item.title == bean.title && item.title2 == bean.title2 ) {
                                        isHas = true
                                    }
                                }
                                if (!isHas) {
                                    list.add(bean)
                                    historyList = LinkedList(list)
                                    AppSettings.savePptHistory(
                                        historyList
                                    )
                                }
                                // Sets mLoading back to true so that the preview's progress
                                // handlers reveal the content again. It also switches from the
                                // generating layout to the result layout.
                                mLoading =true
                                viewBinding!!.layoutGenerating.setVisibility(View.GONE)
                                viewBinding!!.layoutResult.setVisibility(View.VISIBLE)
                                Log.e("url", "加载ppt=${bean.pptUrl}")
                                // The PPT URL goes through HttpUtil.toUtf8 before it is added as
                                // the viewer's src parameter.
                                loadWebView("https://view.xdocin.com/view?src=" + HttpUtil.toUtf8(bean.pptUrl))
                            }
                            return
                        }
                        if (progressResponse != null) {
                            ToastUtils2.show(
                                this@PPTResultActivity,
                                "PPT生成失败 code=" + progressResponse!!.code
                            )
                        } else {
                            ToastUtils2.show(
                                this@PPTResultActivity,
                                "PPT生成失败"
                            )
                        }
                        // After a failed generation there is nothing to save, so the button is
                        // hidden.
                        viewBinding!!.btnSave.setVisibility(View.GONE)
                    }
                }
                handler.sendEmptyMessage(1)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * shared files
     */
    private fun oversShared() {
        if (saveMode == "1") {
            if (TextUtils.isEmpty(type)) {
                try {
                    for (bean in historyList!!) {
                        if (bean.pptUrl == progressResponse!!.data.pptUrl) {
                            if (!TextUtils.isEmpty(bean.downFilePath) && File(bean.downFilePath).exists()) {
                                FileOpener.openFile(
                                    this@PPTResultActivity,
                                    File(bean.downFilePath), "application/vnd.ms-powerpoint"
                                )
                                return
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached when no matching entry has a file on disk, or when the lookup threw.
                FileOpener.openFile(this@PPTResultActivity, file, "application/vnd.ms-powerpoint")
            } else {
                FileOpener.openFile(
                    this@PPTResultActivity,
                    file,
                    "application/vnd.ms-powerpoint"
                )
            }
        } else {
            ToastUtils2.show(
                this@PPTResultActivity,
                "保存成功,位置：" + file!!.absolutePath
            )
        }
    }

    /**
     * True between onResume and onPause. eve1 reads it to decide whether a finish event should
     * close this activity.
     */
    private var flagOnResume: Boolean = false
    override fun onPause() {
        super.onPause()
        flagOnResume = false
    }

    override fun onResume() {
        super.onResume()
        flagOnResume = true
    }
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_ppt_result
    }

    /**
     * Reads type first, because everything below branches on whether it is empty. It wires the
     * finish, save and close buttons, starts the loading GIFs, and then either starts generation
     * or sets up the history preview and delete.
     */
    override fun init() {
        if (intent != null) {
            type = getIntent().getStringExtra("type")
        }
        viewBinding!!.btnFinish.setOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })
        viewBinding!!.btnSave.setOnClickListener(View.OnClickListener { v: View? ->
            val dialogSave =
                DialogPPTSave.newInstance()
            // The chosen mode is stored in saveMode before the permission prompt, since export and
            // oversShared read it later. In the new flow a fresh file is created on each save
            // before export runs.
            dialogSave.setOnSaveListener { mode ->
                saveMode = mode
                // The permission tip stays visible while the request is pending. It is hidden when
                // permission is granted or refused.
                viewBinding!!.layoutPermissionTip.setVisibility(View.VISIBLE)
                ensureWriteAndReadPermission({
                    if (TextUtils.isEmpty(type)) {
                        // Generation mode creates a new target file on every save. History mode
                        // keeps file, so export can reuse an existing download.
                        file = AppSettings.createFile(this, ".ppt", "PPT__")
                    }
                    export()
                    viewBinding!!.layoutPermissionTip.setVisibility(View.GONE)
                }, {
                    viewBinding!!.layoutPermissionTip.setVisibility(View.GONE)
                }, PermissionMessages.writeReadPermissionDescribe3)
            }
            dialogSave.show(
                supportFragmentManager,
                "DialogPPTSave"
            )
        })
        // The same animated GIF is loaded into both the generating view and the preview loading
        // view.
        Glide.with(this).asGif().load(R.drawable.load_ai_message)
            .into(viewBinding!!.imgGenerating)
        Glide.with(this).asGif().load(R.drawable.load_ai_message)
            .into(viewBinding!!.imgLoading)
        if (TextUtils.isEmpty(type)) {
            getCustomTitle("生成PPT")
            viewBinding!!.layoutGenerating.setVisibility(View.VISIBLE)
            // Without the direct-create flag PptGenerator runs first; its callback finishes on -1
            // and starts polling otherwise. With the flag polling starts at once.
            if (TextUtils.isEmpty(MyApplication.getContext().directCreateFlag)) {
                if (pptGenerator == null) {
                    pptGenerator = PptGenerator()
                }
                pptGenerator!!.generate(
                    {
                        if (mOndestory) {
                            return@generate
                        }
                        // A callback value of -1 ends the activity; any other value starts
                        // polling.
                        if (it == -1) {
                            finish()
                        } else {
                            net()
                        }
                    }, this)
            }else{
                net()
            }
        } else {
            viewBinding!!.btnDelete.setVisibility(View.VISIBLE)
            viewBinding!!.layoutResult.setVisibility(View.VISIBLE)
            getCustomTitle(
                getIntent().getStringExtra("title")
            )
            // Finds the entry for type to set a better title: title2 first, then title, then the
            // name of an existing local source file. It also picks up an existing download as
            // file.
            historyList = AppSettings.loadPptHistory()
            if (historyList != null) {
                for (bean in historyList!!) {
                    if (bean.pptUrl == type) {
                        if (!TextUtils.isEmpty(bean.title2)) {
                            getCustomTitle(bean.title2)
                        } else if (!TextUtils.isEmpty(bean.title)) {
                            getCustomTitle(bean.title)
                        } else if (!TextUtils.isEmpty(bean.localPath) && File(bean.localPath).exists()) {
                            getCustomTitle(
                                File(bean.localPath).name
                            )
                        }
                        if (!TextUtils.isEmpty(bean.downFilePath) && File(bean.downFilePath).exists()) {
                            file = File(bean.downFilePath)
                        }
                    }
                }
            }
            // Delete asks for confirmation first. It then reloads the history and removes every
            // entry whose pptUrl equals type. After each removal it saves the list and goes back.
            viewBinding!!.btnDelete.setOnClickListener { v: View? ->
                val publicDialog =
                    PublicDialog.newInstance(9)
                publicDialog.setOnConfirmListener {
                    try {
                        val list = AppSettings.loadPptHistory()
                        // It iterates over a copy, so removing from list does not disturb the
                        // loop.
                        for (bean in LinkedList(list)) {
                            if (bean.pptUrl == type) {
                                list.remove(bean)
                                AppSettings.savePptHistory(list)
                                onBackPressed()
                            }
                        }
                    } catch (ignored: java.lang.Exception) {
                    }
                }
                publicDialog.show(
                    supportFragmentManager,
                    "publicDialog9"
                )
            }
            viewBinding!!.btnSave.setVisibility(View.VISIBLE)
            // History mode previews the stored PPT URL right away, with no polling.
            loadWebView("https://view.xdocin.com/view?src=" + HttpUtil.toUtf8(type))
        }
        findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Generation mode always asks before leaving. While generating, dialog 25 confirms. While the
     * preview is still loading, dialog 6 confirms, and it posts EVENTREFRESH29FINISH only if
     * loading has finished by then. After loading, dialog 16 posts it and finishes. History mode
     * simply goes back.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(type)) {
            if (mLoading == true) {
                if (viewBinding!!.layoutGenerating.getVisibility() == View.VISIBLE) {
                    val publicDialog =
                        PublicDialog.newInstance(25)
                    publicDialog.setOnConfirmListener {
                        finish()
                    }
                    publicDialog.show(
                        supportFragmentManager,
                        "PublicDialog6"
                    )
                    return
                }
                val publicDialog = PublicDialog.newInstance(6)
                publicDialog.setOnConfirmListener {
                    if (mLoading == false) {
                        EventBus.getDefault()
                            .post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                    }
                    finish()
                }
                publicDialog.show(
                    supportFragmentManager,
                    "PublicDialog8"
                )
            } else {
                val publicDialogSingle =
                    PublicDialogSingle.newInstance(16)
                publicDialogSingle.setOnConfirmListener {
                    EventBus.getDefault()
                        .post(EventRefresh(EventRefresh.EVENTREFRESH29FINISH))
                    finish()
                }
                publicDialogSingle.show(
                    supportFragmentManager,
                    "PublicDialog8"
                )
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sets mOndestory before anything else, so pending callbacks and the polling loop stop. It
     * cancels the generator, destroys the X5 view and tells AgentWeb's lifecycle. Any exception is
     * ignored, so super.onDestroy always runs.
     */
    override fun onDestroy() {
        mOndestory = true
        try {
            pptGenerator?.cancel()
            viewBinding!!.webView.destroy()
            if (mAgentWeb != null) {
                if (mAgentWeb!!.webLifeCycle != null) {
                    mAgentWeb!!.webLifeCycle.onDestroy()
                }
            }
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startIntent(context: Context, type: String) {
            val data = Intent(context, PPTResultActivity::class.java)
            data.putExtra("type", type)
            context.startActivity(data)
        }@JvmStatic
        /**
         * Same as above, and also passes a title that init shows until a matching history entry
         * gives a better one.
         */
        fun startIntent(context: Context, type: String, title: String) {
            val data = Intent(context, PPTResultActivity::class.java)
            data.putExtra("type", type)
            data.putExtra("title", title)

            context.startActivity(data)
        }
    }
}
