/*
 * Shows two child pages, a HistoryFragment and a HistoryRecordFragment, which only the tab buttons
 * c and d can switch. initData() creates both pages, attaches them to pager g and selects page 0
 * through setTag(). A page-change callback records the current page in posit. onResume() reads
 * posit and refreshes only the page that is showing, calling the fragments held in fields.
 */
package com.cynemex.ai38_v2.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Px
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.rlin.chengppt.R
import com.cynemex.ai38_v2.databinding.FragmentMainBinding
import com.cynemex.ai38_v2.entity.RefreshHistoryEventBus

/**
 * 首页
 */
class MainFragment : BaseFragment<FragmentMainBinding>() {
    companion object {
        @JvmStatic
        fun newFragments(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * Assigned in initData(); onResume() uses both with !!, and any exception raised there is
     * swallowed.
     */
    var fragment: HistoryFragment? = null
    var fragment2: HistoryRecordFragment? = null
    /**
     * Kept in step with pager g by onPageSelected; 0 means the HistoryFragment page.
     */
    var posit: Int = 0
    private val mFragments: MutableList<Fragment> = mutableListOf()

    //Tab栏切换
    private fun setTag(position: Int) {
        // The selected label gets the solid colour at 20sp and the other the translucent colour at
        // 16sp. Indicators a and b use INVISIBLE, so their space in the layout is kept.
        viewBinding.e.setTextColor(if (position == 0) Color.parseColor("#031F2D") else Color.parseColor("#66031F2D"))
        viewBinding.f.setTextColor(if (position == 1) Color.parseColor("#031F2D") else Color.parseColor("#66031F2D"))
        viewBinding.a.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        viewBinding.b.visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
        viewBinding.e.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (position == 0)20f else 16f)
        viewBinding.f.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (position == 1)20f else 16f)
        // Switches without animation; when the position actually changes, onPageSelected updates
        // posit.
        viewBinding.g.setCurrentItem(position, false)

    }

    override fun initData() {
        super.initData()
        fragment = HistoryFragment.newFragments()
        mFragments.add(fragment!!)
        fragment2 = HistoryRecordFragment()
        mFragments.add(fragment2!!)
        // Built on this fragment, so these pages are managed by its child fragment manager and
        // lifecycle.
        val pagerAdapter = MainActivity.MyPagerAdapter(childFragmentManager, lifecycle)
        pagerAdapter.fragmentList = mFragments
        //绑定
        viewBinding.g.adapter = pagerAdapter
        viewBinding.g.offscreenPageLimit = 2
        //设置能否左右滑动，true能滑动(默认)，false不能滑动
        viewBinding.g.isUserInputEnabled = false
        viewBinding.c.setOnClickListener { setTag(0) }
        viewBinding.d.setOnClickListener { setTag(1) }
        setTag(0)

        // Registered after the first setTag(0), which sends no callback; posit already starts at
        // 0, so it still matches the pager.
        viewBinding.g.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                posit = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                @Px positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override
    fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = R.layout.fragment_main

    override fun onResume() {
        super.onResume()
        try {
            // Refreshes the last selected page: the history page through date(), or the record
            // page by calling onRefreshData directly with a new RefreshHistoryEventBus.
            if (posit == 0) {
                fragment!!.date()
            } else {
                fragment2!!.onRefreshData(RefreshHistoryEventBus())
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
