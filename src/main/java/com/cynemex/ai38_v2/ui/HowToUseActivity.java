/*
 * Static help screen that only sets its title and loads an ad into its container.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityHowToUseBinding;

public class HowToUseActivity extends BaseActivity<ActivityHowToUseBinding> {

    /**
     * Starts the screen with a plain intent; no extras are needed.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, HowToUseActivity.class));
    }

    @Override
    public void init() {
        getCustomTitle("如何使用");

        adControl.loadAd(viewBinding.adContainer, this);

    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_how_to_use;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
