/*
 * Reads the template passed in the intent and shows its title and content. On submit it checks, in
 * order, that a user is logged in, that the request is not blank, and that the usage quota allows
 * another use, then opens CreationResultActivity. A user who is not logged in gets PublicDialog
 * type 7, whose confirm starts one-key sign-in or LoginActivity, as AppSettings chooses. The
 * screen subscribes to EventBus so that the loading dialog shown before the quota check can be
 * hidden from outside, and a finished creation elsewhere can close the screen.
 */
package com.cynemex.ai38_v2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.rlin.chengppt.R
import com.cynemex.ai38_v2.database.entity.CreationListInfo
import com.cynemex.ai38_v2.databinding.ActivityCreationBinding
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.entity.EventRefresh
import com.cynemex.ai38_v2.ext.ensureUsePay
import com.cynemex.ai38_v2.ext.getAiUseCount
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.ToastUtils2

import login.OneKeyLoginHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * AI writing with one of the "+" panel's templates: the user writes a request, which is sent with
 * the template's title to CreationResultActivity.
 */
class CreationActivity : BaseActivity<ActivityCreationBinding>() {
    private lateinit var mBean: CreationListInfo

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_creation
    }

    override fun isUserEvent(): Boolean {
        return true
    }

    override fun init() {
        // The !! throws when the screen is started without EXTRA_DATA; the companion's
        // startActivity always puts it.
        mBean = intent.getParcelableExtra(EXTRA_DATA)!!
        getCustomTitle(mBean.title)
        viewBinding.tvContent.text = mBean.content
        viewBinding.tvCommit.setOnClickListener {
            //检查是否登录
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().userName)) {
                PublicDialog.newInstance(7).apply {
                    setOnConfirmListener {
                        if (AppSettings.isOneKeyLogin()) {
                            // The helper is created on first use and kept in the BaseActivity
                            // field, so later taps reuse the same instance.
                            if (oneKeyLoginUtils == null) {
                                oneKeyLoginUtils = OneKeyLoginHelper()
                            }
                            oneKeyLoginUtils!!.startLogin(this@CreationActivity)
                        } else {
                            this@CreationActivity.startActivity(Intent(this@CreationActivity, LoginActivity::class.java))
                        }
                    }
                    show(supportFragmentManager, "PublicDialog")
                }
                // Returning here leaves the typed request in place, so the user can submit again
                // after signing in.
                return@setOnClickListener
            }
            // Trimming makes a request of only spaces count as empty. A template titled "周报" with
            // the request "总结本周" reaches the result screen as "周报：总结本周".
            val request = viewBinding.etInput.text.toString().trim()
            if (TextUtils.isEmpty(request)) {
                ToastUtils2.show(this, "请输入您的写作要求")
                return@setOnClickListener
            }
            // Hidden in the ensureUsePay callback, or by EVENTREFRESH1 when the usage check fails.
            showLoadDialog(false)
            getAiUseCount {
                ensureUsePay {
                    hideLoadDialog()
                    CreationResultActivity.startActivity(this, mBean.title + "：" + request, mBean)
                }
            }
        }
    }

    /**
     * EventFinishCreation (a stored result was left) closes this screen too; EVENTREFRESH1 only
     * hides the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: EventRefresh) {
        if (EventRefresh.EventFinishCreation == event.path) {
            finish()
        } else if (EventRefresh.EVENTREFRESH1 == event.path) {
            hideLoadDialog()
        }
    }

    companion object {
        private const val EXTRA_DATA = "EXTRA_DATA"

        fun startActivity(context: Context, info: CreationListInfo) {
            val intent = Intent(context, CreationActivity::class.java)
            intent.putExtra(EXTRA_DATA, info)
            context.startActivity(intent)
        }
    }
}
