/*
 * Runs one AI generation for a prompt handed in through startActivity and shows the reply on this
 * screen as it streams in. init reads the two extras, prepares an export file and calls initData,
 * which starts requestNet. Chunks with code 0 or 1 accumulate on screen, while any other code
 * stores the final text as a CreationRecordInfo, marks the CreationListInfo as history and posts
 * refresh events. mNum is the state shared by the callbacks, the close button and back handling: 0
 * while generating, 1 once the result is stored, 3 after an error. The share, save and copy
 * buttons act on mData and info, and onDestroy cancels the request held by AiInterface.
 */
package com.cynemex.ai38_v2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.IntentUtils
import com.rlin.chengppt.R
import com.cynemex.ai38_v2.database.DatabaseSingle
import com.cynemex.ai38_v2.database.entity.CreationListInfo
import com.cynemex.ai38_v2.database.entity.CreationRecordInfo
import com.cynemex.ai38_v2.databinding.ActivityCreationResultBinding
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.entity.EventRefresh
import com.cynemex.ai38_v2.entity.IDialogCallBack2
import com.cynemex.ai38_v2.entity.RefreshHistoryEventBus
import com.cynemex.ai38_v2.ext.ensureWriteAndReadPermission
import com.cynemex.ai38_v2.ext.toast
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.net.ai.AiInterface
import com.cynemex.ai38_v2.net.util.SharePreferenceUtils
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.DateUtils
import com.cynemex.ai38_v2.util.PermissionMessages
import com.cynemex.ai38_v2.util.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

class CreationResultActivity : BaseActivity<ActivityCreationResultBinding>() {
    /**
     * List item passed in as the EXTRA_DATA_CHAT_STR extra; on the final result it is updated in
     * the database with the prompt and history time.
     */
    private lateinit var mBean:CreationListInfo
    /**
     * Screen state: 0 while generating, so back opens a confirmation dialog; 1 once the result is
     * saved; 3 after an error, so back closes without asking.
     */
    private var mNum = 0
    /**
     * Prompt text from the EXTRA_DATA extra; it is sent to AiInterface, shown in view k and stored
     * in the record.
     */
    var mSendDate = ""
    var file: File? = null
    /**
     * Running concatenation of every streamed chunk, so view j always shows the whole text
     * received so far.
     */
    private var resultData = ""
    /**
     * While streaming this holds only the latest chunk, for example "lo" after chunks "Hel" and
     * "lo"; only after the final callback does it hold the full result used by share and copy.
     */
    private var mData = ""
    var mCall: Call? = null
    /**
     * Set when the user confirms leaving, so a later onError neither toasts nor calls
     * onBackPressed again.
     */
    var leaveConfirmed = false
    /**
     * Assigned only in the final-result branch; save reads its title and result.
     */
    private lateinit var info: CreationRecordInfo
    private fun initData() {
        requestNet()
        // The request is only started above; this shows the prompt at once, before any reply.
        viewBinding.k.text = mSendDate
        try {
            val date =
                DateUtils.toDate(System.currentTimeMillis())
            val stringDate = DateUtils.format(date, "yyyy-MM-dd")
            val currentTimeMillis = System.currentTimeMillis()
            // Both sides are built from the current time, formatted as yyyy-MM-dd; the true branch
            // shows a today-style HH:mm label, the other shows MM-dd HH:mm.
            if (DateUtils.isSameDay(
                    DateUtils.format(
                        DateUtils.toDate(currentTimeMillis),
                        "yyyy-MM-dd"
                    ), stringDate
                )
            ) {
                viewBinding.l.text =
                    AppSettings.formatTodayTime(currentTimeMillis, DateUtils.format(Date(currentTimeMillis), "HH:mm"))

            } else {
                val oldDate =
                    DateUtils.format(DateUtils.toDate(currentTimeMillis), "MM-dd HH:mm")
                viewBinding.l.text = oldDate
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestNet() {
        AiInterface.requestResponse3(this@CreationResultActivity, mSendDate,
            "",
            object : AiInterface.Listener4 {
                override fun onError(code: Int, data: String) {
                    if (!leaveConfirmed) {
                        // Errors whose text contains "connection" get a network message; any other
                        // error text is shown to the user as is.
                        if (data.contains("connection")) {
                            ToastUtils2.showToast(
                                this@CreationResultActivity,
                                "网络中断，请检查网络后稍后重试!"
                            )
                        } else {
                            ToastUtils2.showToast(
                                this@CreationResultActivity,
                                "生成失败：$data"
                            )
                        }
                        // Setting 3 before onBackPressed skips the confirmation dialog, so the
                        // screen closes straight away.
                        mNum = 3

                        onBackPressed()
                    }
                }

                override fun onSucceed(code: Int, data: String) {
                    // Callbacks can still arrive after the screen starts finishing; this return
                    // skips all view updates and database writes in that case.
                    if (this@CreationResultActivity.isFinishing) {
                        return
                    }
                    viewBinding.i.text = "（AI生成）"
                    // codes 0 and 1 append partial text; any other code stores the result
                    if (code == 0 || code == 1) {
                        viewBinding.g.visibility = View.GONE
                        viewBinding.h.visibility = View.VISIBLE
                        resultData += data
                        mData = data
                        viewBinding.j.text = resultData
                        // Posting defers the scroll until j has been laid out with the new text,
                        // so the view ends at the newest line.
                        viewBinding.h.post {
                            viewBinding.h.fullScroll(View.FOCUS_DOWN)
                        }
                    } else {
                        mData = data
                        viewBinding.j.text = mData
                        viewBinding.c.visibility = View.VISIBLE
                        viewBinding.h.visibility = View.VISIBLE
                        viewBinding.g.visibility = View.GONE
                        lifecycleScope.launch {
                            // Builds the history record from the list item, the prompt, the final
                            // text, the current time and the user name from CacheUtils.
                            info = CreationRecordInfo(
                                mBean.id,
                                mBean.title,
                                mSendDate,
                                data,
                                System.currentTimeMillis(),
                                CacheUtils.getUserPassword().userName,
                                mBean.image
                            )
                            val dao =
                                DatabaseSingle.getInstance().db
                                    .creationRecordInfoDao()
                            // The record is inserted first; the list item update, the event and
                            // the flag below follow only after it.
                            dao.insert(info)
                            mBean.history = true
                            mBean.messageContent = mSendDate
                            mBean.historyTime = System.currentTimeMillis()
                            val dao2 =
                                DatabaseSingle.getInstance().db
                                    .creationListInfoDao()
                            dao2.update(mBean)
                            EventBus.getDefault().post(RefreshHistoryEventBus())
                            SharePreferenceUtils.put("SHOW_CREATION3", true)
                            // From here on, back closes without the dialog, and the close button
                            // and onDestroy post EventFinishCreation.
                            mNum = 1
                            runOnUiThread {
                                viewBinding.k.text = info.sendData
                            }
                        }

                    }

                }

                override fun onComplete() {

                }
                 override fun onToLongError(){

            }
            }

            )
    }

    private fun resultBtn() {
        // Share: overlay m stays visible while the permission check runs and is hidden on both
        // grant and denial.
        viewBinding.e.setOnClickListener {
            viewBinding.m.visibility = View.VISIBLE
            this@CreationResultActivity.ensureWriteAndReadPermission({
                    this@CreationResultActivity.startActivity(
                        IntentUtils.getShareTextIntent(
                            mData
                        )
                    )
                    viewBinding.m.visibility = View.GONE
                },
                {
                    viewBinding.m.visibility = View.GONE
                }, PermissionMessages.writeReadPermissionDescribe4
            )
        }
        // Save: the toast depends on whether save returned an empty path.
        viewBinding.f.setOnClickListener {
            viewBinding.m.visibility = View.VISIBLE
            this@CreationResultActivity.ensureWriteAndReadPermission(
                {
                    this@CreationResultActivity.toast(
                        if (save().isEmpty()) "保存失败" else "保存成功"
                    )
                    viewBinding.m.visibility = View.GONE
                },
                {
                    viewBinding.m.visibility = View.GONE
                }, PermissionMessages.writeReadPermissionDescribe4
            )
        }

        // Copies mData, which is the full text only after the final result and otherwise just the
        // latest chunk.
        viewBinding.d.setOnClickListener {
            AppSettings.copyToClipboard(this@CreationResultActivity, mData)
            this@CreationResultActivity.toast("复制成功")
        }
    }

    /**
     * Writes info.result as UTF-8 text to the export file and returns its absolute path, or ""
     * when writing fails.
     */
    fun save(): String {
        // file comes from init; when that path no longer exists, a new export file named after
        // info.title is created before writing.
        if (!file!!.exists()) {
            file = AppSettings.createExportFile(
                this@CreationResultActivity,
                ".txt",
                info.title
            )
        }
        try {
            val parent = file!!.parentFile
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs() && parent.exists()) {
                    parent.delete()
                }
            }
            // Overwrites any earlier export at this path; after an IOException no path is
            // returned.
            FileOutputStream(file).use { fo ->
                fo.write(info.result.toByteArray(Charsets.UTF_8))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        return file!!.absolutePath
    }
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation_result
    }

    override fun init() {
        // Both extras are read with !!, so this screen must be opened through startActivity below,
        // which puts both of them.
        mBean = intent.getParcelableExtra("EXTRA_DATA_CHAT_STR")!!
        getCustomTitle(mBean.title)
        Glide.with(this).asGif()
            .load(R.drawable.load_ai_message).into(viewBinding.b)
        findViewById<ImageView>(R.id.imgClickFinish)
            .setOnClickListener {
                // Only a stored result (mNum 1) tells other screens that the creation finished;
                // onBackPressed then decides whether to confirm.
                if(mNum==1){
                    EventBus.getDefault().post( EventRefresh(EventRefresh.EventFinishCreation))
                }
                onBackPressed()
            }
        mSendDate = intent.getStringExtra("EXTRA_DATA")!!
        // Prepared before generation starts, so save already has a target path when the user taps
        // it.
        file = AppSettings.createExportFile(
            this@CreationResultActivity,
            ".txt",
            mBean.title
        )
        initData()
        adControl.loadAd(viewBinding.a, this)
        resultBtn()
    }
    override fun onBackPressed() {
        // While generating, leaving needs confirmation, since finishing drops the reply that is
        // still streaming.
        if (mNum == 0) {
            val dialog = PublicDialog.newInstance(6)
            dialog.setCallBack(object : IDialogCallBack2{
                override fun ok(txt: String) {
                    // mNum can change to 1 while the dialog is open, so the result may already be
                    // saved by the time the user confirms.
                    if(mNum==1){
                        EventBus.getDefault().post( EventRefresh(EventRefresh.EventFinishCreation))
                    }
                    leaveConfirmed = true

                    finish()
                }

                override fun cancel() {

                }
            })

            dialog.show(getSupportFragmentManager(), "PublicDialog6")
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if(mNum==1){
            EventBus.getDefault().post( EventRefresh(EventRefresh.EventFinishCreation))
        }
        mCall?.cancel()
        super.onDestroy()
        // The request is held in AiInterface, so it is cancelled and cleared here so that no
        // further callbacks reach this finished screen.
        AiInterface.mCall?.cancel()
        AiInterface.mCall=null
    }


    override fun isUserADControl(): Boolean {
        return true
    }

    companion object {
        /**
         * Packs the prompt and the list item under the keys that init reads back.
         */
        fun startActivity(context: Context, str: String, info: CreationListInfo) {
            val intent = Intent(context, CreationResultActivity::class.java)
            intent.putExtra("EXTRA_DATA", str)
            intent.putExtra("EXTRA_DATA_CHAT_STR", info)
            context.startActivity(intent)
        }
    }
}
