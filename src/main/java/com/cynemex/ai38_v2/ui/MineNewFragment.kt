/*
 * Builds the account screen. initData attaches the click handlers once, and updateData redraws the
 * views that depend on login state from CacheUtils. That redraw runs on every resume and when a
 * payment, auto-login or account-deletion event arrives on the main thread. Login state is judged
 * everywhere by whether the cached user name is empty, and every path that needs a login goes
 * through startLogins. Account cancellation passes through two dialogs and then shows a loading
 * dialog, which the DeleteUserEvent handler hides before it reports the result and refreshes the
 * views.
 */
package com.cynemex.ai38_v2.ui

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import com.rlin.chengppt.R
import com.cynemex.ai38_v2.database.entity.CreationListInfo
import com.cynemex.ai38_v2.databinding.ActivityMineMainBinding
import com.cynemex.ai38_v2.dialog.DialogCancel
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet
import com.cynemex.ai38_v2.net.constants.FeatureEnum
import com.cynemex.ai38_v2.net.event.AutoLoginEvent
import com.cynemex.ai38_v2.net.event.DeleteUserEvent
import com.cynemex.ai38_v2.net.event.PayEvent
import com.cynemex.ai38_v2.net.event.PayResultEvent
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.ToastUtils2
import config.AppConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import login.OneKeyLoginHelper

class MineNewFragment:BaseFragment<ActivityMineMainBinding>() {
    var list: MutableList<CreationListInfo> = ArrayList()

    override fun initData() {
        initdats()
    }

    /**
     * Only attaches listeners and sets no visible state. A handler that changes login state must
     * call updateData itself or wait for one of the event handlers below.
     */
    private fun initdats(){
        viewBinding.formulaView.setOnClickListener {
            startActivity(Intent(requireActivity(),FormulaActivity::class.java))
        }
        viewBinding.headImage.setOnClickListener {
            // An empty cached user name means logged out, so a tap opens login. A tap from a
            // logged-in user does nothing here.
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())){
                startLogins()
            }
        }
        viewBinding.loginView.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())){
                startLogins()
            }
        }
        // Logged-out users are sent to login first; logged-in users go straight to PayActivity.
        viewBinding.memberView.setOnClickListener {
            //会员
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())){
                startLogins()
            } else {
                // 跳转购买
                startActivity(Intent(requireActivity(), PayActivity::class.java))
            }

        }
        viewBinding.shareView.setOnClickListener {
            //分享有好礼
            startActivity(Intent(requireActivity(), ShareAppActivity::class.java))
        }

        // These three entries and privacyEntry further down differ only in the type number passed
        // to HttpPrivacy3Activity.
        viewBinding.privacyEntryType2.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(),2)
        }
        viewBinding.privacyEntryType1001.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(),1001)
        }
        viewBinding.privacyEntryType3.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(),3)
        }
        viewBinding.cancelAccountView.setOnClickListener {
            //注销账号
            val cancel = DialogCancel.newInstance(if (AppSettings.isOneKeyLogin()) 1 else 0)
            // The dialog mode is 1 when one-key login is on and 0 otherwise, and the same flag
            // later picks which logout call runs.
            cancel.setOnConfirmListener { txt ->
                if (txt == "-1!@") {
                    // A text equal to this fixed marker ends the callback with no toast and no
                    // confirmation dialog.
                    return@setOnConfirmListener
                }
                // Empty text only shows a toast; no request is sent.
                if (TextUtils.isEmpty(txt)) {
                    ToastUtils2.show(requireActivity(), "请输入内容")
                } else {
                    // The second confirmation shows the entered text. Confirming it starts the
                    // loading dialog, which stays up until eve4 receives the DeleteUserEvent.
                    val dialog = PublicDialog.newInstanceWithText(4, txt)
                    dialog.setOnConfirmListener {
                        showLoadDialog(false)
                        // One-key accounts call logoutAccount2 with no text, while the others pass
                        // the typed text to logoutAccount.
                        if (AppSettings.isOneKeyLogin()) {
                            LoginNet.logoutAccount2()
                        } else {
                            LoginNet.logoutAccount(txt)
                        }
                    }
                    dialog.show(
                        childFragmentManager,
                        "PublicDialog"
                    )
                }
            }
            cancel.show(
                requireActivity()
                    .supportFragmentManager,
                "DialogCancel"
            )
        }

        viewBinding.feedbackView.setOnClickListener {
            //反馈
            FeekCommitActivity.startIntent(requireActivity(),1)
        }
        viewBinding.aboutView.setOnClickListener {
            //关于
            startActivity(Intent(requireActivity(), AboutMeActivity::class.java))
        }
        viewBinding.privacyEntry.setOnClickListener {
            HttpPrivacy3Activity.startIntent(requireActivity(),1)
        }
        viewBinding.userNameText.setOnClickListener {
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())){
                startLogins()
            }

        }
        // Logged-in users go to PayActivity. Logged-out users first get a prompt dialog whose
        // confirm button starts login.
        viewBinding.openVipView.setOnClickListener {
            if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())){
                // 跳转购买
                startActivity(Intent(requireActivity(), PayActivity::class.java))
            } else {
                // 登录
                val dialog = PublicDialog.newInstance(7)
                dialog.setOnConfirmListener {
                    startLogins()
                }
                dialog.show(
                    requireActivity()
                        .supportFragmentManager,
                    "PublicDialog"
                )
            }
        }
        viewBinding.exitLoginView.setOnClickListener {
            //退出登录
            val dialog = PublicDialog.newInstance(12)
            dialog.setOnConfirmListener {
                // Clears the cached login and redraws at once, because no event is awaited for a
                // local logout.
                CacheUtils.exitLogin()
                updateData()
            }
            dialog.show(
                childFragmentManager,
                "PublicDialog"
            )
        }
    }

    /**
     * Chooses one-key login when AppSettings enables it and LoginActivity otherwise. The helper is
     * created on the first one-key login and reused after that, so the !! holds because a null
     * value was replaced just above.
     */
    private fun startLogins() {
        if (AppSettings.isOneKeyLogin()) {
            // 一键登录
            if (oneKeyLoginUtils == null) {
                oneKeyLoginUtils = OneKeyLoginHelper()
            }
            oneKeyLoginUtils!!.login(requireActivity())
        } else {
            startActivity(Intent(requireActivity(), LoginActivity::class.java))
        }
    }

    override fun initContentView(
        layoutInflater: LayoutInflater?,
        group: ViewGroup?,
        bundled: Bundle?
    ): Int {
        return R.layout.activity_mine_main
    }

    companion object{
        fun newFragments(): MineNewFragment {
            return MineNewFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any exception from updateData is printed and swallowed, so the resume still completes.
        try {
            updateData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Each branch sets the visibility of the same views, so no state left over from the other
     * login state survives. For example, a logged-in user with pay shown (isPayEnabled or
     * isNeedPay true) and canUse true gets openVipView GONE and vipView VISIBLE; with canUse false
     * the two swap.
     */
    private fun updateData() {
        // canUse only has an effect in the logged-in branch while pay is shown.
        val canUse = CacheUtils.canUse(FeatureEnum.AI_TOOL)

        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            viewBinding.userNameText.setText(CacheUtils.getUserPassword().getUserName())

            if (AppConfig.isPayEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.openVipView.visibility = if (canUse) View.GONE else View.VISIBLE
                viewBinding.vipView.visibility = if (canUse) View.VISIBLE else View.GONE
            } else {
                viewBinding.openVipView.visibility = View.GONE
                viewBinding.vipView.visibility = View.GONE
            }
            viewBinding.userNameText.visibility = View.VISIBLE
            viewBinding.headImage.setImageResource(R.mipmap.imglogin)
            viewBinding.exitLoginView.visibility = View.VISIBLE
            viewBinding.cancelAccountView.visibility = View.VISIBLE
            viewBinding.loginOnlyView.visibility = View.VISIBLE
            viewBinding.sloganText.setText("无限脑洞，无限创作")
            viewBinding.loggedOutView.visibility=View.GONE
        } else {
            viewBinding.loggedOutView.visibility=View.VISIBLE
            viewBinding.sloganText.setText("登录享受更多精彩操作")
            viewBinding.exitLoginView.visibility = View.GONE
            viewBinding.vipView.visibility = View.GONE
            viewBinding.userNameText.visibility = View.GONE
            viewBinding.headImage.setImageResource(R.mipmap.loginheader)
            // When logged out, openVipView appears whenever pay is shown, and its click leads to
            // the login prompt.
            if (AppConfig.isPayEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.openVipView.visibility = View.VISIBLE
            } else {
                viewBinding.openVipView.visibility = View.GONE
            }
            viewBinding.cancelAccountView.visibility = View.GONE
            viewBinding.loginOnlyView.visibility = View.GONE
        }
    }

    /**
     * Only a non-null PayResultEvent with isSuccess true triggers a redraw, and any exception is
     * printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve1(event: PayResultEvent?) {
        try {
            if (event != null && event.isSuccess) {
                updateData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same refresh as eve1, keyed on PayEvent.isSucceed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve2(payEvent: PayEvent) {
        try {
            if (payEvent.isSucceed) {
                updateData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A successful auto-login redraws the screen so it switches to the logged-in layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve3(event: AutoLoginEvent?) {
        if (event != null && event.isSuccess) {
            try {
                updateData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve4(event: DeleteUserEvent?) {
        // Hides the loading dialog first, so it closes even for a null event or a failure.
        hideLoadDialog()
        if (event != null) {
            if (!event.isSuccess) {
                // On failure, shows the event's msg when present and otherwise a fixed retry
                // message; the views are not redrawn.
                if (!TextUtils.isEmpty(event.msg)) {
                    Toast.makeText(requireActivity(), event.msg+"", Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(requireActivity(), "注销失败，请重试！", Toast.LENGTH_SHORT)
                        .show()
            } else {
                Toast.makeText(requireActivity(), "注销成功", Toast.LENGTH_SHORT)
                    .show()
                // A successful deletion redraws the views from the current cached login state.
                updateData()
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
