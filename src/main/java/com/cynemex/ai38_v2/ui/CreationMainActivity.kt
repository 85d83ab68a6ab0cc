/*
 * Runs the screen where the user picks one of four input modes (topic, text, document, outline),
 * chooses a template theme from a grid loaded over the network, and starts PPT generation. init
 * reads the "type" extra, and setTag turns it into mode flags on the application object, which the
 * commit handler and toLineOut read later. The commit path goes through debounce, login and input
 * checks, then the usage and pay checks (getAiUseCount, ensureUsePay), then toLineOut, which opens
 * either the outline editor or a signed create request on a network thread whose result is handled
 * on the main looper. State is shared through MyApplication.getContext() fields, and
 * mFlagTagOndestory stops late callbacks from touching a destroyed activity.
 */
package com.cynemex.ai38_v2.ui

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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.rlin.chengppt.R
import com.cynemex.ai38_v2.MyApplication
import com.cynemex.ai38_v2.databinding.ActivityCreationMainBinding
import com.cynemex.ai38_v2.dialog.DialogNetAffirm
import com.cynemex.ai38_v2.dialog.PPTLoadingCreateDialog
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.entity.CreateResponse
import com.cynemex.ai38_v2.entity.EventRefresh
import com.cynemex.ai38_v2.ext.ensureUsePay
import com.cynemex.ai38_v2.ext.getAiUseCount
import com.cynemex.ai38_v2.net.AppExecutors
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.net.ai.AiInterface
import com.cynemex.ai38_v2.net.common.dto.ThemeDto
import com.cynemex.ai38_v2.net.constants.SysConfigEnum
import com.cynemex.ai38_v2.ui.adapter.DataListResetAdapter
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.ClickUtil
import com.cynemex.ai38_v2.util.KeyboardUtils
import com.cynemex.ai38_v2.util.PermissionMessages
import com.cynemex.ai38_v2.util.StyleNetUtils
import com.cynemex.ai38_v2.util.ToastUtils2
import com.cynemex.ai38_v2.util.pickvideo.beans.NormalFile
import app.net.api.PptApiClient
import app.net.api.RequestSigner
import appmeta.AppMetaHelper
import login.OneKeyLoginHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException

class CreationMainActivity : BaseActivity<ActivityCreationMainBinding>() {

    /**
     * Caps etText at 5000 characters by deleting the excess in afterTextChanged, then updates the
     * counter and the clear icon. For example, pasting 5200 characters deletes the range
     * 5000..5200, and the counter shows "5000/5000". Editing the Editable here makes the watcher
     * run again, but that second pass finds the length at the limit and deletes nothing.
     */
    var watcher = object:TextWatcher{
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val maxLength = 5000
            if (s.length > maxLength) {
                s.delete(maxLength, s.length)
            }
            viewBinding.tvTextCount.text = "${s.length}/$maxLength"

            // 更新清除按钮图标
            if (s.length > 0) {
                viewBinding.ivClearText.setImageResource(R.mipmap.qcicons_ss)
            } else {
                viewBinding.ivClearText.setImageResource(R.mipmap.qcicons)
            }
        }
    }

    /**
     * Set true in onDestroy. Every async theme callback, network block and main-looper handler
     * here checks it before touching views or starting screens, because those callbacks can arrive
     * after the activity is gone.
     */
    var mFlagTagOndestory = false

    /**
     * Mode index from the intent's "type" extra: 0 topic, 1 text, 2 document, 3 outline, as setTag
     * maps it.
     */
    private var type = 0


    private var imagePath: String? = null

    /**
     * Handles the return from the all-files-access settings screen. The result code is not read,
     * and only a fresh isExternalStorageManager check decides whether the picker opens. The picker
     * uses request code 0x200 so onActivityResult treats it the same as the direct path.
     */
    private val mySaveActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 已获取全部文件的管理权限，进入文件选择
                val saveIntent = Intent(this@CreationMainActivity, PictureAllActivity::class.java)
                startActivityForResult(saveIntent, 0x200)
            }
        }
    }

    /**
     * The selection callback marks the tapped item, stores its ThemeDto as the app-wide
     * selectedTheme used for generation, and hides the keyboard. The cast to SimpleItemAnimator
     * runs before the animator is set to null, so it relies on the RecyclerView's default animator
     * still being in place at that point.
     */
    private fun adapterTheme() {
        dataListAdapter = DataListResetAdapter { templateId, position, themeDto ->
            dataListAdapter!!.setSelected(templateId, position)
            MyApplication.getContext().selectedTheme = themeDto
            KeyboardUtils.hideKeyboard(this@CreationMainActivity)
        }
        dataListAdapter!!.setHasStableIds(true)
        (viewBinding.recyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        viewBinding.recyclerView.setItemAnimator(null)
        viewBinding.recyclerView.setAdapter(dataListAdapter)
        viewBinding.recyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                2
            )
        )
    }

    /**
     * True while a theme request is in flight, so netTheme returns early instead of starting an
     * overlapping request from onResume or the refresh button. The callback clears it only if the
     * activity is still alive.
     */
    var sFlagTheme = false

    private var dataListAdapter: DataListResetAdapter? = null
    private var styleNetUtils: StyleNetUtils? = null


    /**
     * 网络请求
     */
    private fun netTheme() {
        if (sFlagTheme) return
        // StyleNetUtils is created once and reused. Its callback calls netTheme2 directly, which
        // bypasses the sFlagTheme guard in this method.
        if (styleNetUtils == null) styleNetUtils =
            StyleNetUtils(
                viewBinding.recyclerView1,
                viewBinding.recyclerView2,
                viewBinding.recyclerView3,
                supportFragmentManager,
                object : StyleNetUtils.IStyleNetUtilsCallBack {
                    override fun callback() {
                        if (mFlagTagOndestory) {
                            return
                        }
                        netTheme2()
                    }
                })

        netTheme2()
    }

    /**
     * Sets the in-flight flag and shows only the loading view, hiding the grid, the empty view and
     * the commit button until the result arrives. The result is applied on the UI thread through
     * runOnUiThread, and any exception thrown while updating the views is caught and printed.
     */
    private fun netTheme2() {
        sFlagTheme = true
        viewBinding.loadingLayout.visibility = View.VISIBLE
        viewBinding.recyclerView.visibility = View.GONE
        viewBinding.emptyLayout.visibility = View.GONE
        findViewById<RelativeLayout>(com.cynemex.ai38_v2.R.id.tvCommitNet2)!!.visibility =
            View.GONE
        styleNetUtils!!.net(object : StyleNetUtils.ISTYLEUTILS {
            override fun callBack(themeDtos: List<ThemeDto>?) {
                runOnUiThread(Runnable {
                    try {
                        if (mFlagTagOndestory) {
                            return@Runnable
                        }
                        sFlagTheme = false
                        // A null list and an empty list both lead to the empty state.
                        if (themeDtos == null || themeDtos.isEmpty()) {
                            //没有请求到数据
                            viewBinding.loadingLayout.visibility = View.GONE
                            viewBinding.recyclerView.visibility = View.GONE
                            viewBinding.emptyLayout.visibility = View.VISIBLE
                            // This exact label is compared in the commit click handler to choose
                            // between refresh and generate, so the two strings must stay
                            // identical.
                            findViewById<TextView>(com.cynemex.ai38_v2.R.id.textView)!!.text =
                                "暂无模板数据，点击刷新"
                            findViewById<RelativeLayout>(com.cynemex.ai38_v2.R.id.tvCommitNet2)!!.visibility =
                                View.VISIBLE
                        } else {
                            // Item 0 is preselected, and selectedTheme is set to the same item, so
                            // generation has a theme even if the user never taps one.
                            dataListAdapter!!.setData(themeDtos, 0)
                            MyApplication.getContext().selectedTheme = themeDtos[0]
                            viewBinding.loadingLayout.visibility = View.GONE
                            viewBinding.recyclerView.visibility = View.VISIBLE
                            viewBinding.emptyLayout.visibility = View.GONE
                            findViewById<TextView>(com.cynemex.ai38_v2.R.id.textView)!!.text = "一键生成PPT"
                            findViewById<RelativeLayout>(com.cynemex.ai38_v2.R.id.tvCommitNet2)!!.visibility =
                                View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        })
    }

    /**
     * Stores the mode as tabType, sets the title, shows only the input layout for that mode, and
     * shows the how-to-use link only for outline mode. The second when sets queryType and the
     * outline and document flags that the commit handler and toLineOut read. Type 2 leaves
     * queryType unchanged. Any value outside 0..3 hides all four layouts and clears both flags.
     */
    private fun setTag(type: Int) {
        MyApplication.getContext().tabType = type
        when (type) {
            0 -> getCustomTitle("输入主题创建PPT")
            1 -> getCustomTitle("输入文本创建PPT")
            2 -> getCustomTitle("导入文档创建PPT")
            3 -> getCustomTitle("根据大纲创建PPT")
            else -> {

            }
        }
        viewBinding.layoutTopic.visibility = if (type == 0) View.VISIBLE else View.GONE
        viewBinding.layoutText.visibility = if (type == 1) View.VISIBLE else View.GONE
        viewBinding.layoutDocument.visibility = if (type == 2) View.VISIBLE else View.GONE
        viewBinding.layoutOutline.visibility = if (type == 3) View.VISIBLE else View.GONE
        viewBinding.tvHowToUse.visibility = if (type==3) View.VISIBLE else View.GONE
        when (type) {
            0 -> {
                MyApplication.getContext().queryType = "topic"
                MyApplication.getContext().isOutlineMode = false
                MyApplication.getContext().isDocumentMode = false
            }

            1 -> {
                MyApplication.getContext().queryType = "text"
                MyApplication.getContext().isOutlineMode = false
                MyApplication.getContext().isDocumentMode = false
            }

            2 -> {
                MyApplication.getContext().isOutlineMode = false
                MyApplication.getContext().isDocumentMode = true
            }

            3 -> {
                MyApplication.getContext().queryType = "text"
                MyApplication.getContext().isOutlineMode = true
                MyApplication.getContext().isDocumentMode = false
            }

            else -> {
                MyApplication.getContext().isOutlineMode = false
                MyApplication.getContext().isDocumentMode = false
            }
        }
    }

    /**
     * The adapter must exist before netTheme runs, because the theme callback dereferences
     * dataListAdapter with !!.
     */
    private fun themeInit() {
        adapterTheme()
        netTheme()//网络请求
    }

    /**
     * Shown when direct generation starts, and dismissed by both the success and failure handlers
     * in toLineOut.
     */
    var pptLoadingCreateDialog: PPTLoadingCreateDialog? = null
    private var mList: ArrayList<NormalFile> = ArrayList()
    private var client: PptApiClient? = null

    /**
     * Shows the choice dialog. Choice "1" sets createMode 0 and opens the outline editor. Any
     * other choice sets createMode 1, shows the loading dialog and sends the create request on a
     * network thread.
     */
    internal fun toLineOut() {
        //1、大纲编辑     2 一件生成
        DialogNetAffirm.newInstance().apply {
            setOnChoiceListener {
                if (it == "1") {
                    MyApplication.getContext().createMode = 0
                    EditOutlineActivity.start(this@CreationMainActivity)
                } else {
                    pptLoadingCreateDialog = PPTLoadingCreateDialog.newInstance().apply {
                        show(supportFragmentManager, "PPTLoadingCreateDialog")
                    }
                    MyApplication.getContext().createMode =  1

                    AppExecutors.runNetworkIO {
                        // Epoch seconds. The same value is signed and sent as ts, so the request
                        // and its signature always agree.
                        val timestamp = System.currentTimeMillis() / 1000
                        val ts: String = timestamp.toString()
                        val sign: String = RequestSigner().sign(
                            CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""),
                            CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.keyName, ""),
                            timestamp
                        )
                        // The client is rebuilt on every run, with its host read from the app
                        // meta-data key "PPT_API_HOST".
                        client = PptApiClient(AppMetaHelper.getMetaString(MyApplication.getContext(), "PPT_API_HOST"))
                        val result: String?
                        // A failed request (no connection, an error status) gives no result.
                        result = try {
                            // Document mode also sends sourceFile; the commit handler has set
                            // inputText to an empty string in that case. Every other mode passes
                            // null for the file.
                            if (MyApplication.getContext().isDocumentMode) {
                                client!!.createPpt(
                                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""), ts,
                                    sign,
                                    MyApplication.getContext().inputText,
                                    MyApplication.getContext().sourceFile
                                )
                            } else {
                                client!!.createPpt(
                                    CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.keyName, ""), ts, sign,
                                    MyApplication.getContext().inputText,
                                    null
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }

                        // After destroy, the block returns before storing a response or posting
                        // anything to the main thread.
                        if (mFlagTagOndestory) {
                            return@runNetworkIO
                        }
                        // No result clears the response of an earlier run, so it can't pass as
                        // this one's.
                        MyApplication.getContext().createResponse =
                            if (result != null) JSON.parseObject(result, CreateResponse::class.java) else null

                        //主线程执行
                        if (MyApplication.getContext().createResponse != null
                            && MyApplication.getContext().createResponse.data != null
                            && MyApplication.getContext().createResponse.code == 0
                        ) {
                            AiInterface.sendCounts("CHAT_CONSTANTUIL")
                            // An anonymous Handler bound to the main looper; sendEmptyMessage(1)
                            // only moves handleMessage onto the UI thread, and the message value
                            // is not read.
                            object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    if (mFlagTagOndestory) return
                                    // dismissAllowingStateLoss lets the dismiss go through even if
                                    // the activity has already saved its state by the time the
                                    // message runs.
                                    pptLoadingCreateDialog!!.dismissAllowingStateLoss()
                                    //通过directCreateFlag 传参给 结果页
                                    MyApplication.getContext().directCreateFlag = "1"
                                    PPTResultActivity.startIntent(
                                        this@CreationMainActivity,
                                        ""
                                    )
                                }
                            }.sendEmptyMessage(1)
                        } else {
                            object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    if (mFlagTagOndestory) return
                                    // Shows the server's desc when one exists, otherwise a generic
                                    // retry toast. A null response from a failed request also gets
                                    // the generic toast.
                                    if (MyApplication.getContext().createResponse == null || TextUtils.isEmpty(
                                            MyApplication.getContext().createResponse.desc
                                        )
                                    ) {
                                        ToastUtils2.show(this@CreationMainActivity, "生成失败，请重试")
                                    } else {
                                        ToastUtils2.show(
                                            this@CreationMainActivity,
                                            MyApplication.getContext().createResponse.desc
                                        )
                                    }
                                    pptLoadingCreateDialog!!.dismissAllowingStateLoss()
                                }
                            }.sendEmptyMessage(1)
                        }
                    }
                }
            }
            show(supportFragmentManager, "DialogNetAffirm")
        }
    }

    override fun init() {
        Glide.with(this)
            .asGif()
            .load(R.drawable.load_ai_message)
            .into(viewBinding.ivLoading)

        // A missing extra gives 0, which is topic mode.
        intent?.let { 
            type = it.getIntExtra("type", 0)
        }
        // This first call makes the right layout visible. Its flags are reset further down and
        // then set again by a second call.
        setTag(type)
        viewBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            KeyboardUtils.hideKeyboard(this)
        })
        // Clearing the file brings the upload prompt back. ivUpload's visibility is what the
        // layoutDocument click checks before it opens the picker.
        viewBinding.ivClearFile.setOnClickListener {
            MyApplication.getContext().sourceFile = null
            viewBinding.ivUpload.visibility = View.VISIBLE
            viewBinding.tvUploadHint.visibility = View.VISIBLE
            viewBinding.ivFileIcon.visibility = View.GONE
            viewBinding.ivClearFile.setImageResource(R.mipmap.qcicons)
            viewBinding.tvFileName.visibility = View.GONE
        }
        // The checks run in this order: debounce, refresh when no themes are loaded, login,
        // non-empty input for topic and text, then the loading dialog with the usage and pay
        // checks, and finally the mode-specific inputText and toLineOut.
        viewBinding.tvCommitNet2.setOnClickListener {
            if (!ClickUtil.canClick()) {
                // 防止重复点击
                return@setOnClickListener
            }

            // Reads the button label, not a flag, to tell that the last theme load came back
            // empty.
            if (viewBinding.textView.text == "暂无模板数据，点击刷新") {
                netTheme()
                return@setOnClickListener
            }
            //检查是否登录
            //去登录
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                PublicDialog.newInstance(7).apply {
                    setOnConfirmListener {
                        if (AppSettings.isOneKeyLogin()) {
                            if (oneKeyLoginUtils == null) {
                                oneKeyLoginUtils = OneKeyLoginHelper()
                            }
                            oneKeyLoginUtils!!.startLogin(this@CreationMainActivity)
                        } else {
                            this@CreationMainActivity.startActivity(Intent(this@CreationMainActivity, LoginActivity::class.java))
                        }
                    }
                    show(supportFragmentManager, "PublicDialog")
                }
                return@setOnClickListener
            }

            // Topic and text input are checked here, before any usage check. Outline and document
            // input are checked inside the ensureUsePay block.
            if (MyApplication.getContext().tabType == 0) {
                if (TextUtils.isEmpty(
                        viewBinding.etTopic.text.toString().trim())
                ) {
                    ToastUtils2.show(this, "请输入正确的文本")
                    return@setOnClickListener
                }
            } else if (MyApplication.getContext().tabType == 1) {
                if (TextUtils.isEmpty(
                        viewBinding.etText.text.toString().trim())
                ) {
                    ToastUtils2.show(this, "请输入正确的文本")
                    return@setOnClickListener
                }
            }
            // The loading dialog is hidden inside the ensureUsePay block. onRefreshData also hides
            // it when an EVENTREFRESH1 event arrives.
            showLoadDialog(false)
            getAiUseCount {
                ensureUsePay {
                    hideLoadDialog()
                    if (MyApplication.getContext().tabType == 0) {
                        MyApplication.getContext().inputText = viewBinding.etTopic.text.toString()
                        //跳大纲或者直接生成
                        toLineOut()
                    } else {
                        // In outline mode the outline text becomes inputText.
                        if (MyApplication.getContext().isOutlineMode) {// 根据大纲创建
                            if (TextUtils.isEmpty(viewBinding.etOutline.text.toString().trim())) {
                                ToastUtils2.show(this, "请输入正确的文本")
                                return@ensureUsePay
                            }
                            MyApplication.getContext().inputText = viewBinding.etOutline.text.toString()
                            //跳大纲或者直接生成
                            toLineOut()
                        } else {
                            //上传文件没有文件  提示
                            if (MyApplication.getContext().isDocumentMode) {
                                if (MyApplication.getContext().sourceFile == null) {
                                    ToastUtils2.show(
                                        this,
                                        "请上传文档"
                                    )
                                    return@ensureUsePay
                                }
                                // In document mode the content comes from the file, so the query
                                // is sent empty.
                                MyApplication.getContext().inputText = ""
                                toLineOut()
                                return@ensureUsePay
                            }

                            //走输入文本
                            MyApplication.getContext().inputText =
                                if (MyApplication.getContext().tabType == 1) viewBinding.etText.text.toString() else ""
                            toLineOut()
                        }
                    }
                }
            }
        }


        // etOutline gets its own watcher below, with the same 5000 limit.
        viewBinding.etText.addTextChangedListener(watcher)
        viewBinding.ivClearText.setOnClickListener { v: View? ->
            viewBinding.etText.setText("")
            viewBinding.ivClearText.setImageResource(R.mipmap.qcicons)
        }
        viewBinding.ivClearOutline.setOnClickListener { v: View? -> viewBinding.etOutline.setText("") }

        viewBinding.tvHowToUse.setOnClickListener { v: View? ->
            HowToUseActivity.launch(this)
        }

        //生成的大纲示例
        viewBinding.tvOutlineSample.setOnClickListener { v: View? ->
            viewBinding.etOutline.setText(
                getString(R.string.dgsl)
            )
            KeyboardUtils.hideKeyboard(this@CreationMainActivity)
        }
        // The icon is updated in onTextChanged and the length is trimmed in afterTextChanged. The
        // icon therefore reflects the length before trimming, which only matters for text that was
        // empty.
        viewBinding.etOutline.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 0) {
                    viewBinding.ivClearOutline.setImageResource(R.mipmap.qcicons_ss)
                } else {
                    viewBinding.ivClearOutline.setImageResource(R.mipmap.qcicons)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val maxLength = 5000
                if (s!!.length > maxLength) {
                    s.delete(maxLength, s.length)
                }
                viewBinding.tvOutlineCount.text = "${s.length}/$maxLength"
            }

        })
        // While the finger is down or moving, the parent is told not to intercept, so the
        // multi-line field scrolls inside the NestedScrollView. ACTION_UP gives control back.
        // Returning false leaves normal EditText handling in place.
        viewBinding.etOutline.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        viewBinding.etText.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Acts only while the upload prompt is visible, that is, when no file is chosen. On R and
        // above the picker needs all-files access: if it is granted the picker opens at once,
        // otherwise a dialog leads to this app's settings page through mySaveActivityLauncher. If
        // showing that dialog throws, the general all-files settings screen opens instead. Below R
        // the runtime storage permissions are requested, and only consent opens the picker.
        viewBinding.layoutDocument.setOnClickListener {
            if(viewBinding.ivUpload.visibility==View.VISIBLE){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已获取全部文件的管理权限，进入文件选择
                        val saveIntent = Intent(this@CreationMainActivity, PictureAllActivity::class.java)
                        startActivityForResult(saveIntent, 0x200)
                    } else {
                        // 未获取，则执行以下代码进行跳转，获取权限
                        try {
                            PublicDialog.newInstance(24).apply {
                                setOnConfirmListener {
                                    val intent =
                                        Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                    // The package: URI opens the access page for this app rather
                                    // than the list of all apps.
                                    intent.data = Uri.parse("package:$packageName")
                                    // 这里是解析应用的包名，获取对应应用的权限授予界面
                                    mySaveActivityLauncher.launch(intent)
                                }
                                show(supportFragmentManager, "dialog13")
                            }
                        } catch (e: Exception) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                            startActivity(intent)
                        }
                    }

                } else {
                    PermissionMessages.request(
                        this@CreationMainActivity,
                        "存储权限，用于浏览本地图片",
                        PermissionMessages.STORAGE_PERMISSIONS,
                        object : PermissionMessages.PermissionCallback {
                            override fun onConsent() {
                                val intentPictureAllActivity =
                                    Intent(this@CreationMainActivity, PictureAllActivity::class.java)
                                startActivityForResult(intentPictureAllActivity, 0x200)

                            }

                            override fun onReject() {
                            }
                        }
                    )
                }
            }
        }

        //清缓存
        MyApplication.getContext().createResponse = null
        // Resets state left by an earlier session: the old response, the mode flags, the chosen
        // file and the theme filter selections.
        MyApplication.getContext().isOutlineMode =  false
        MyApplication.getContext().isDocumentMode = false
        MyApplication.getContext().sourceFile = null
        //主题tab
        MyApplication.getContext().tabType = 0
        MyApplication.getContext().filterTab = 0
        MyApplication.getContext().styleIndex = 0
        MyApplication.getContext().colorIndex = 0
        MyApplication.getContext().industryIndex = 0
        MyApplication.getContext().selectedStyle = "全部风格"
        MyApplication.getContext().selectedColor = "全部颜色"
        MyApplication.getContext().selectedIndustry = "全部行业"
        // Called again because the reset above forced tabType to 0 and cleared the flags. For
        // example, with type 3 the reset leaves tabType 0 and isOutlineMode false, and setTag(3)
        // restores tabType 3 and isOutlineMode true.
        setTag(type)
        themeInit() // 网络请求
    }

    /**
     * The picker returns a list under "ResultPickVideo", and only the first entry is used. It
     * becomes sourceFile, and the upload area switches to showing the file name and an icon. If
     * getFileIconRes returns 0, the current icon is kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x200 && resultCode == RESULT_OK) {
            mList = data!!.getParcelableArrayListExtra("ResultPickVideo")!!
            imagePath = mList[0].path
            MyApplication.getContext().sourceFile = File(imagePath)
            viewBinding.ivUpload.visibility = View.GONE
            viewBinding.tvUploadHint.visibility = View.GONE
            viewBinding.ivFileIcon.visibility = View.VISIBLE
            viewBinding.ivClearFile.setImageResource(R.mipmap.qcicons_ss)
            viewBinding.tvFileName.visibility = View.VISIBLE

            viewBinding.tvFileName.text = MyApplication.getContext().sourceFile!!.name
            val resIcon = AppSettings.getFileIconRes(MyApplication.getContext().sourceFile!!.name)
            if (resIcon != 0) {
                viewBinding.ivFileIcon.setImageResource(resIcon)
            }
            Log.e(
                "url", "filename= " + MyApplication.getContext().sourceFile!!.absolutePath +
                        "    " + MyApplication.getContext().sourceFile!!.name
            )
        }
    }

    override fun onDestroy() {
        // Set before super.onDestroy so that late callbacks already see the activity as gone.
        mFlagTagOndestory = true
        super.onDestroy()
    }

    /**
     * Runs on the main thread. EVENTREFRESH29FINISH closes this screen, and EVENTREFRESH1 hides
     * the loading dialog that the commit handler showed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh) {
        if (EventRefresh.EVENTREFRESH29FINISH == event.path) {
            finish()
        } else if (EventRefresh.EVENTREFRESH1 == event.path) {
            hideLoadDialog()
        }
    }


    override fun onResume() {
        super.onResume()
        try {
            // Runs on every resume. On first start, init has already called netTheme, so this call
            // returns early while that request is still in flight. Any exception thrown here is
            // swallowed.
            netTheme()
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, CreationMainActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation_main
    }

    override fun isUserEvent(): Boolean {
        return true
    }
}
