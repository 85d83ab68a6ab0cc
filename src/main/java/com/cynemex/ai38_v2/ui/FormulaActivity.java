/*
 * Shows the algorithm-filing record number read from the "REMARKNUM" metadata key, makes two links
 * that open the public filing site in WebActivity, and loads an ad at the bottom.
 */
package com.cynemex.ai38_v2.ui;

import android.os.Bundle;
import android.view.View;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityFormulaBinding;
import appmeta.AppMetaHelper;

public class FormulaActivity extends BaseActivity<ActivityFormulaBinding> {
    @Override
    public void init() {
        getCustomTitle("算法备案公示");

        viewBinding.recordNumberText.setText(AppMetaHelper.getMetaString(this, "REMARKNUM"));

        // Both link views open the same page with the same title, so either can be tapped.
        viewBinding.recordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startIntent(FormulaActivity.this, "app备案", "https://beian.miit.gov.cn");
            }
        });

        viewBinding.recordLinkAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startIntent(FormulaActivity.this, "app备案", "https://beian.miit.gov.cn");
            }
        });
        adControl.loadAd(viewBinding.adContainer, this);

    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_formula;
    }
}
