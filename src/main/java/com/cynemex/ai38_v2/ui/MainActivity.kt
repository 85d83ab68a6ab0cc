/*
 * Hosts a two-page home screen whose pager changes only through the tab buttons, plus an overlay
 * of shortcuts that open creation screens. init() builds the pager, wires every listener, shows a
 * one-time risk tip and warns when there is no network, then calls loads() last. The last four
 * shortcuts read listcreationListInfo, which loads() replaces asynchronously. opens() shows the
 * overlay; its close button, any shortcut and the back key hide it, and each of these also resets
 * flagOpen. TokenDto events delivered on the main thread are passed to NetManager.
 */
package com.cynemex.ai38_v2.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.rlin.chengppt.R
import com.cynemex.ai38_v2.database.DatabaseSingle
import com.cynemex.ai38_v2.database.entity.CreationListInfo
import com.cynemex.ai38_v2.databinding.ActivityMainBinding
import com.cynemex.ai38_v2.dialog.DialogTipAiFirst
import com.cynemex.ai38_v2.dialog.PublicDialog
import com.cynemex.ai38_v2.net.NetManager
import com.cynemex.ai38_v2.net.common.dto.TokenDto
import com.cynemex.ai38_v2.util.AppSettings
import com.cynemex.ai38_v2.util.ClickUtil
import com.cynemex.ai38_v2.util.PrefsUtil
import com.cynemex.ai38_v2.util.ToastUtils2

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//主页
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Filled once by viewPagerSet(): index 0 is MainFragment and index 1 is MineNewFragment, the
     * same positions setIon() selects.
     */
    private val mFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Replaced as a whole when the database query finishes; if the query throws, the error is
     * swallowed and the list stays empty.
     */
    var listcreationListInfo: MutableList<CreationListInfo> = mutableListOf()//数据库数据

    override fun isUserEvent(): Boolean {
        return true
    }

    //风险提示
    private fun initTip() {
        // The flag is written before the dialog is shown, so any later call sees true and skips
        // the tip.
        if (!(PrefsUtil["RiskTip", false] as Boolean)) {
            PrefsUtil["RiskTip"] = true
            DialogTipAiFirst
                .newInstance()
                .show(supportFragmentManager, "DialogTipAiFirst")
        }
    }


    //加载数据库模版
    private fun loads() {
        // Runs in lifecycleScope, so the work is cancelled along with the activity; any exception
        // leaves the previous list in place.
        lifecycleScope.launch {
            try {
                    val creationListInfoDao = DatabaseSingle.getInstance().db.creationListInfoDao()
                    val result = creationListInfoDao.getAll()
                    listcreationListInfo = result.toMutableList()
            } catch (e: Exception) {

            }
        }
    }

    //Tab栏切换
    private fun setIon(position: Int) {
        // When ClickUtil.check(100) returns false the tap is dropped, and icons, labels and page
        // all stay unchanged.
        if (!ClickUtil.check(100)) {
            return
        }
        // Position 0 highlights the first icon and label and 1 highlights the second; the
        // unselected one gets the translucent colour.
        viewBinding.a.setImageResource(if (position == 0) R.mipmap.maintab_1_s else R.mipmap.maintab_1_n)
        viewBinding.b.setImageResource(if (position == 1) R.mipmap.maintab_3_s else R.mipmap.maintab_3_n)
        viewBinding.q.setTextColor(if (position == 0) Color.parseColor("#0BBDFF") else Color.parseColor("#66031F2D"))
        viewBinding.r.setTextColor(if (position == 1) Color.parseColor("#0BBDFF") else Color.parseColor("#66031F2D"))
        viewBinding.s.offscreenPageLimit = 2
        // Passing false switches the page without the scroll animation.
        viewBinding.s.setCurrentItem(position, false)
    }

    /**
     * Tracks whether overlay o is open; opens() sets it and every path that hides the overlay
     * clears it.
     */
    private var flagOpen = false

    //打开模板预览
    private fun startActivitys(creation: CreationListInfo) {
        CreationActivity.startActivity(this, creation)

    }

    override
    fun getImmersionTag(): Int = 0

    //tab设置
    private fun tabClick() {
        viewBinding.e.setOnClickListener { setIon(0) }
        viewBinding.i.setOnClickListener { setIon(1) }
        // Button c opens the shortcut overlay instead of switching pages.
        viewBinding.c.setOnClickListener { opens() }
    }

    //切换页面
    private fun viewPagerSet() {
        mFragments.add(MainFragment.newFragments())
        mFragments.add(MineNewFragment.newFragments())

        val pagerAdapter = MyPagerAdapter(this)
        pagerAdapter.fragmentList = mFragments
        //绑定
        viewBinding.s.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not rebuild
        // them.
        viewBinding.s.offscreenPageLimit = 2
        //设置能否左右滑动，true能滑动(默认)，false不能滑动
        viewBinding.s.isUserInputEnabled = false
    }


    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main

    }


    /**
     * FragmentStateAdapter已经做过了缓存，不需要我们在手动缓存
     */
    class MyPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * Shortcut for use from an activity; MainFragment calls the primary constructor with its
         * own child fragment manager and lifecycle.
         */
        constructor(fragmentActivity: FragmentActivity) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle)

        /**
         * Must be set before the pager asks for pages: getItemCount() reports 0 while this is
         * null, but createFragment() would throw at the !!.
         */
        var fragmentList: List<Fragment>? = null

        override fun createFragment(position: Int): Fragment {
            return fragmentList!![position]
        }

        override fun getItemCount(): Int {
            return fragmentList?.size ?: 0
        }

    }

    override fun init() {
        // Runs before tabClick(), so the pager already has its adapter by the time setIon() can
        // first run.
        viewPagerSet()
        tabClick()
        initTip()
        //关闭模板弹框
        viewBinding.d.setOnClickListener {
            flagOpen = false
            viewBinding.o.visibility = View.GONE
        }
        //弹框内容区点击不做处理
        viewBinding.p.setOnClickListener {
        }
        //判断网络
        if (!AppSettings.isNetworkAvailable(this)) {
            ToastUtils2.show(this, "无网络连接，请检查网络设置")
        }
        //打开页面集合
        //--------------------------------------------------------------------

        viewBinding.g.setOnClickListener {
            // The values passed are 0, 1, 3 and 2 for buttons g, h, j and k, in that order; every
            // shortcut also closes the overlay.
            CreationMainActivity.startIntent(this, 0)
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.h.setOnClickListener {
            CreationMainActivity.startIntent(this, 1)
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.j.setOnClickListener {
            CreationMainActivity.startIntent(this, 3)
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.k.setOnClickListener {
            CreationMainActivity.startIntent(this, 2)
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        //--------------------------------------------------------------------
        viewBinding.l.setOnClickListener {
            // Items 0 to 3 come from the list that loads() fills once its query finishes; a
            // shortcut whose item isn't there yet does nothing.
            listcreationListInfo.getOrNull(0)?.let { startActivitys(it) }
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.m.setOnClickListener {
            listcreationListInfo.getOrNull(1)?.let { startActivitys(it) }
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.n.setOnClickListener {
            listcreationListInfo.getOrNull(2)?.let { startActivitys(it) }
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        viewBinding.f.setOnClickListener {
            listcreationListInfo.getOrNull(3)?.let { startActivitys(it) }
            flagOpen = false
            viewBinding.o.visibility = View.GONE

        }
        loads()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eve1(event: TokenDto?) {
        try {
        NetManager.logNetSingle(event!!.token, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        try {
            // While the overlay is open, a back press only closes it and does nothing else.
            if (viewBinding.o.visibility == View.VISIBLE) {
                flagOpen = false
                viewBinding.o.visibility = View.GONE
                return
            }

            // finish() runs only from the confirm listener, so dismissing the dialog any other way
            // keeps the activity open.
            val dialog = PublicDialog.newInstance(2)
            dialog.setOnConfirmListener { finish() }
            dialog.show(supportFragmentManager, "MainDIAlog")

        } catch (e: Exception) {
        }
    }

    /**
     * Called by button c; shows overlay o and marks it as open.
     */
    fun opens() {
        flagOpen = true
        viewBinding.o.visibility = View.VISIBLE
    }
}
