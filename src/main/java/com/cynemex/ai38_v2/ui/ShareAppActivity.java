/*
 * Shows a QR code for the download address and offers a share button. The QR falls back to the
 * metadata default URL when no address is configured, but the share button then shares the app
 * package instead of a link.
 */
package com.cynemex.ai38_v2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityShareAppBinding;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.util.FileOpener;
import com.cynemex.ai38_v2.util.ImageUrlUtils;
import com.cynemex.ai38_v2.util.QrCodeTransform;

import appmeta.AppMetaHelper;
import display.DpUtils;

public class ShareAppActivity extends BaseActivity<ActivityShareAppBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_share_app;
    }

    @Override
    public void init() {
        getCustomTitle("分享应用");

        // A configured "app_download_url" wins; otherwise the default from the app metadata is
        // encoded.
        String url = CacheUtils.getLoginData().getConfig("app_download_url", AppMetaHelper.getDefaultDownloadUrl(this));

        // The code is generated at 280dp converted to pixels, so its size stays the same across
        // screen densities.
        String qrCodeUrl = ImageUrlUtils.createQrCode(url, DpUtils.dp2px(280.0F), DpUtils.dp2px(280.0F), null);

        Glide.with(this)
                .load(qrCodeUrl)
                .transform(new QrCodeTransform(this, 12))
                .into(viewBinding.ivQrCode);

        viewBinding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        adControl.showAd(viewBinding.adContainer, this);
    }

    public final void shareApp() {
        // Checks the config with an empty default, so it ignores the metadata fallback that the QR
        // code uses.
        if(TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("app_download_url", ""))){
            FileOpener.shareAppPackage(this);
        }else{
            FileOpener.shareDownloadLink(this);
        }
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
