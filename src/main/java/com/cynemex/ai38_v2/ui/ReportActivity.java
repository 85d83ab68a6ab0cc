/*
 * Collects a complaint and a contact, limits the text to 200 characters, and sends both as
 * feedback. Submission checks the contact, then the content, then the login; when no user is
 * logged in it starts a login flow and stops. On the server reply, an empty message counts as
 * success and closes the screen, and any other text is shown as it is.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityReportBinding;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.HttpManager;
import com.cynemex.ai38_v2.net.common.dto.FeedbackDto;
import com.cynemex.ai38_v2.util.AppSettings;

import login.OneKeyLoginHelper;

public class ReportActivity extends BaseActivity<ActivityReportBinding> {


    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts the text in place; the delete fires this watcher again, and the second pass
            // finds exactly 200 and only updates the counter. For example, pasting 250 characters
            // leaves 200 and shows "200/200".
            int charMaxNum = 200;
            if (s.length() > charMaxNum)
                s.delete(charMaxNum, s.length());
            viewBinding.tvCount.setText(s.length() + "/" + charMaxNum);
        }
    };

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_report;
    }

    @Override
    public void init() {
        getCustomTitle("举报投诉");
        viewBinding.etContent.addTextChangedListener(textWatcher);
        initCommitButton();

        adControl.showAd(viewBinding.adContainer, this);
    }
    public final void initCommitButton() {
        TextView commitNet = findViewById(R.id.tvCommitNet);
        commitNet.setText("提交");
        commitNet.setOnClickListener(this::submitReport);
    }

    private void submitReport(View view) {
        // The contact is not trimmed here, so spaces alone pass, while the content below must have
        // non-blank text.
        if (TextUtils.isEmpty(viewBinding.etContact.getText().toString())) {
            Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(viewBinding.etContent.getText().toString().trim())) {
            Toast.makeText(this, "请输入举报内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty stored user name counts as logged out; after the login screen starts, the
        // method returns, so the user must press submit again.
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
            if(AppSettings.isOneKeyLoginEnabled()){
                // The helper is created on first need and kept in the field for later presses.
                if(oneKeyLoginUtils==null)
                    oneKeyLoginUtils =new OneKeyLoginHelper();
                oneKeyLoginUtils.startLogin(this);

            }else
                startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The request carries a fixed title, the trimmed content and the raw contact; the reply
        // arrives off the UI thread, so the toast and finish are posted to it, and an empty
        // message means success.
        HttpManager.sendCallback(new HttpManager.ISendCode() {
            @Override
            public void callback(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                if (TextUtils.isEmpty(msg)) {
                                    Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ReportActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new FeedbackDto("ai5举报投诉",viewBinding.etContent.getText().toString().trim(), viewBinding.etContact.getText().toString()));
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

}
