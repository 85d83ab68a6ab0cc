/*
 * BaseActivity binds the layout that initContentView returns and then calls init, which sets the
 * title bar and fills the three text views of that layout.
 */
package com.cynemex.ai38_v2.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityAboutMeBinding;

import appmeta.AppMetaHelper;

/**
 * About page: app name, version and the company from the "COMPANY_NAME" meta value.
 */
public class AboutMeActivity extends BaseActivity<ActivityAboutMeBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    @Override
    public void init() {
        getCustomTitle("关于我们");

        viewBinding.tvAppName.setText(AppMetaHelper.getAppName(this));
        // A failed package lookup only prints the stack trace: the version view keeps its layout
        // text, and the company line below is still set because it sits outside the try.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            viewBinding.tvVersion.setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewBinding.tvCompany.setText(AppMetaHelper.getMetaString(this, "COMPANY_NAME"));
    }
}
