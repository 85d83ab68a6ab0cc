/*
 * Screen where the user writes a report or feedback, adds a contact string and sends both, with
 * the app name, through HttpManager. init reads the "type" extra, attaches the content watcher,
 * wires the tabs and submit button through initTabs and loads an ad. The watcher caps the content
 * at 200 characters and keeps the counter and clear icon in step with it. Submit checks content,
 * then contact, then a stored user name, and opens a login flow instead of sending when the name
 * is empty.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityFeedBackBinding;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.HttpManager;
import com.cynemex.ai38_v2.net.common.dto.FeedbackDto;
import com.cynemex.ai38_v2.util.AppSettings;
import com.cynemex.ai38_v2.util.ToastUtils2;
import appmeta.AppMetaHelper;
import login.OneKeyLoginHelper;

public class FeekCommitActivity extends BaseActivity<ActivityFeedBackBinding> {

    /**
     * Starting tab from the "type" extra, default 1; updateTabs treats 1 as the report tab and 2
     * as the feedback tab, and any other value leaves both tabs unselected with the feedback hint.
     */
    public int feedbackType = 1;

    public static void selectTab(FeekCommitActivity activity, int tab) {
        activity.updateTabs(tab);
    }

    /**
     * Each failed check shows a toast and returns before anything is sent, so at most one prompt
     * appears per tap.
     */
    private void submitFeedback(View view) {

        String content = viewBinding.contentInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show(this, "请输入内容");
            return;
        }

        // Unlike the content, the contact is not trimmed, so a value of only spaces passes this
        // check.
        String contact = viewBinding.contactInput.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            ToastUtils2.show(this, "请输入您的联系方式");
            return;
        }

        // 提交至后台
        String name = CacheUtils.getUserPassword().getUserName();
        // An empty stored user name sends the user to login rather than submitting; the one-key
        // helper is created once and reused on later taps.
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(this, "请登录");
            if (AppSettings.isOneKeyLoginEnabled()) {
                if (oneKeyLoginUtils == null) {
                    oneKeyLoginUtils = new OneKeyLoginHelper();
                }
                oneKeyLoginUtils.startLogin(this);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            return;
        }

        // An empty or null message from the server counts as success and closes the screen; any
        // other text is shown as the error and the typed input stays. Both cases are posted to the
        // UI thread because they touch views and call finish().
        HttpManager.sendCallback(new HttpManager.ISendCode() {
            @Override
            public void callback(final String message) {
                FeekCommitActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(message)) {
                                ToastUtils2.show(FeekCommitActivity.this, "提交成功");
                                finish();
                            } else {
                                ToastUtils2.show(FeekCommitActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, new FeedbackDto(AppMetaHelper.getAppName(FeekCommitActivity.this), viewBinding.contentInput.getText().toString().trim(), viewBinding.contactInput.getText().toString()));
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public void init() {
        getCustomTitle("使用反馈");
        if (getIntent() != null) {
            feedbackType = getIntent().getIntExtra("type", 1);
        }
        viewBinding.contentInput.addTextChangedListener(contentWatcher);

        initTabs();

        adControl.loadAd(viewBinding.adContainer, this);

        // Clearing the text also fires the watcher, which sets the same empty-state icon.
        viewBinding.clearIcon.setOnClickListener(v -> {
            viewBinding.contentInput.setText("");
            viewBinding.clearIcon.setImageResource(R.mipmap.qcicons);
        });
    }

    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting here fires afterTextChanged again, but the second pass sees exactly 200
            // characters and stops; pasting 230 characters leaves 200 and shows "200/200".
            if (s.length() > 200) {
                s.delete(200, s.length());
            }

            // Only the digits are painted black: for 57 characters the text is "57/200" and the
            // span covers the first 2 characters.
            String count = s.length() + "/200";
            SpannableString spannableString = new SpannableString(count);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            String count2 = "" + s.length();
            spannableString.setSpan(colorSpan, 0, count2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewBinding.wordCount.setText(spannableString);
            try {
                if (!s.toString().isEmpty()) {
                    viewBinding.clearIcon.setImageResource(R.mipmap.qcicons_ss);
                } else {
                    viewBinding.clearIcon.setImageResource(R.mipmap.qcicons);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs viewBinding to be ready, so it runs from init; it also applies the starting tab from
     * feedbackType.
     */
    public final void initTabs() {
        viewBinding.reportTab.setOnClickListener(v -> selectTab(this, 1));
        viewBinding.feedbackTab.setOnClickListener(v -> selectTab(this, 2));
        viewBinding.submitButton.setOnClickListener(this::submitFeedback);
        updateTabs(feedbackType);
    }

    /**
     * Only the styling and hint change here; the request built in submitFeedback carries no tab
     * value.
     */
    public final void updateTabs(int selectedTab) {
        viewBinding.reportTab.setBackgroundResource(selectedTab == 1 ? R.mipmap.shdh_s : R.mipmap.shdh_n);
        viewBinding.reportTab.setTextColor(selectedTab == 1 ? Color.parseColor("#00A8F4") : Color.parseColor("#66031F2D"));
        viewBinding.feedbackTab.setBackgroundResource(selectedTab == 2 ? R.mipmap.shdh_s : R.mipmap.shdh_n);
        viewBinding.feedbackTab.setTextColor(selectedTab == 2 ? Color.parseColor("#00A8F4") : Color.parseColor("#66031F2D"));
        viewBinding.contentInput.setHint(selectedTab == 1 ? "请输入你要举报的内容" : "请输入你要反馈的内容");
    }

    /**
     * Passes the tab to open as the "type" extra that init reads.
     */
    public static void startIntent(Context context, int feedbackType) {
        Intent intent = new Intent(context, FeekCommitActivity.class);
        intent.putExtra("type", feedbackType);
        context.startActivity(intent);
    }
}
