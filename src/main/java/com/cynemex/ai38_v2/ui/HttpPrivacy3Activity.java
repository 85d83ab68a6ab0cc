/*
 * Shows one of five agreement or policy pages in a WebView, chosen by the "type" extra. init sets
 * up the WebView with a progress bar driven by the page's load progress, registers a bridge that
 * hands the app name, company and QQ contact to page scripts, then loads a bundled asset or a
 * remote page built from those values. An ad is loaded each time the screen resumes.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityPrivacyBinding;
import com.cynemex.ai38_v2.util.AppSettings;
import com.cynemex.ai38_v2.view.LollipopFixedWebView;
import appmeta.AppMetaHelper;

public class HttpPrivacy3Activity extends BaseActivity<ActivityPrivacyBinding> {

    public static class JsBridge {

        public String appName;

        public String kefuQQ;
        public String company;

        public JsBridge(Context context, String appName, String company, String kefuQQ) {
            this.appName = appName;
            this.kefuQQ = kefuQQ;
            this.company = company;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompany() {
            return company;
        }

        @JavascriptInterface
        public String getKefuQQ() {
            return kefuQQ;
        }
    }

    /**
     * Recognised values are 1, 2, 3, 1001 and 123123; any other value loads no page and sets no
     * title.
     */
    public int pageType = 1;
    public ProgressBar progressBar;

    /**
     * Each template has three %s slots, filled by String.format in the order app name, company
     * name, QQ contact.
     */
    public String vipAgreementUrl = "http://privacy-vip.vendor.example/vip_agreement.html?n=%s&gs=%s&qq=%s";
    public String personalInfoUrl = "http://privacy.vendor.example/aitool_personal.html?n=%s&gs=%s&qq=%s";
    public String thirdPartySdkUrl = "http://privacy.vendor.example/aitool_other_sdk.html?n=%s&gs=%s&qq=%s";

    public static void startIntent(final Context context, int type) {
        Intent intent = new Intent(context, HttpPrivacy3Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void init() {

        if (getIntent() != null) {
            pageType = getIntent().getIntExtra("type", 1);
        }

        progressBar = this.findViewById(R.id.webProgress);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be passed
        // straight through.
        progressBar.setMax(100);

        LollipopFixedWebView webView = this.findViewById(R.id.webView);
        // WebView.setBackgroundColor leaves the view's background as it was; the layout gives it
        // one, so getBackground() is non-null on the next line.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.addJavascriptInterface(new JsBridge(this, AppMetaHelper.getAppName(this), AppMetaHelper.getMetaString(this, "COMPANY_NAME"), AppMetaHelper.getMetaString(this, "KEFU_QQ")), "DuanZiObject");
        WebSettings webSetting = webView.getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // These names are removed so that only the bridge added above is exposed to page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // The bar is shown when a page starts and hidden when it finishes, so it also reappears
        // for pages reached by following links.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            // Defers to the default, which returns false, so links open inside this WebView
            // instead of leaving the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载过程progress加载值是不断变化的，我们只需要在此刷新进度条就可以了
                progressBar.setProgress(newProgress);
            }
        });

        if (pageType == 1) {
            getCustomTitle("用户协议");

            webView.loadUrl("file:///android_asset/user_agreement.html");

        } else if (pageType == 2) {
            getCustomTitle("隐私政策");

            // Unlike the other remote pages, this URL is built by concatenation from AppSettings,
            // and "QQ" and "@qq.com" are cut from the contact; "QQ12345" becomes "12345".
            webView.loadUrl("http://privacy.vendor.example/aitool.html?n=" + AppSettings.getAppName() + "&gs=" + AppSettings.getString("COMPANY_NAME") + "&qq=" + AppSettings.getString("KEFU_QQ").replace("QQ", "").replace("@qq.com", ""));

        } else if (pageType == 123123) {
            getCustomTitle("会员服务协议");

            webView.loadUrl(String.format(vipAgreementUrl, AppMetaHelper.getAppName(this), AppMetaHelper.getMetaString(this, "COMPANY_NAME"), AppMetaHelper.getMetaString(this, "KEFU_QQ")));
        } else if (pageType == 3) {
            getCustomTitle("个人信息收集清单");

            webView.loadUrl(String.format(personalInfoUrl, AppMetaHelper.getAppName(this), AppMetaHelper.getMetaString(this, "COMPANY_NAME"), AppMetaHelper.getMetaString(this, "KEFU_QQ")));
        } else if (pageType == 1001) {
            getCustomTitle("第三方SDK共享清单");

            webView.loadUrl(String.format(thirdPartySdkUrl, AppMetaHelper.getAppName(this), AppMetaHelper.getMetaString(this, "COMPANY_NAME"), AppMetaHelper.getMetaString(this, "KEFU_QQ")));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        adControl.loadAd(viewBinding.adContainer, this);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {

        return R.layout.activity_privacy;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
