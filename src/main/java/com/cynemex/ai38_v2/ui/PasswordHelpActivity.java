/*
 * Help screen with two tabs, each showing its own panel; tapping a tab restyles both tabs and
 * switches which panel is visible. The first tab is selected when the screen opens, and an ad is
 * loaded below.
 */
package com.cynemex.ai38_v2.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityPassWordHelpBinding;

public class PasswordHelpActivity extends BaseActivity<ActivityPassWordHelpBinding> {

    @Override
    public void init() {
        getCustomTitle("查找商户单号");
        viewBinding.tabTwo.setOnClickListener(v -> selectTab(this, 2));
        viewBinding.tabOne.setOnClickListener(v -> selectTab(this, 1));
        // Applies the first tab's state at start so exactly one panel is visible before any tap.
        updateTabs(1);

        adControl.loadAd(viewBinding.adContainer, this);


    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    public static void selectTab(PasswordHelpActivity activity, int selectedTab) {
        activity.updateTabs(selectedTab);
    }

    /**
     * Each view is set for both the selected and unselected case, so any call fully overwrites the
     * previous state; a value other than 1 or 2 hides both panels.
     */
    public final void updateTabs(int selectedTab) {

        // 激活状态的按钮

        viewBinding.tabOne.setTextColor(selectedTab == 1 ? Color.parseColor("#00A8F4") : Color.parseColor("#99031F2D"));
        viewBinding.tabTwo.setTextColor(selectedTab == 2 ? Color.parseColor("#00A8F4") : Color.parseColor("#99031F2D"));

        viewBinding.tabOne.setBackgroundResource(selectedTab == 1 ? R.mipmap.shdh_s : R.mipmap.shdh_n);
        viewBinding.tabTwo.setBackgroundResource(selectedTab == 2 ? R.mipmap.shdh_s : R.mipmap.shdh_n);

        viewBinding.panelOne.setVisibility(selectedTab == 1 ? View.VISIBLE : View.GONE);
        viewBinding.panelTwo.setVisibility(selectedTab == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {

        return R.layout.activity_pass_word_help;
    }
}
