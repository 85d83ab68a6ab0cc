/*
 * Resets an account password using a merchant order number. Submission checks the order number,
 * then the password length, then the forbidden characters, then the confirmation match, stopping
 * with a toast at the first failure. It then shows a blocking spinner and calls the server, and
 * both the success and the error reply dismiss the spinner on the UI thread. A help link opens a
 * separate help screen.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityResetPassWordBinding;
import com.cynemex.ai38_v2.net.HttpManager;
import com.cynemex.ai38_v2.net.common.vo.FindUserPasswordByOrderVO;
import com.cynemex.ai38_v2.util.ToastUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialog.CircleDialogBuilder;

public class ResetPassWordActivity extends BaseActivity<ActivityResetPassWordBinding> {
    /**
     * Created on each submit that passes validation; both reply handlers dismiss it, so it must
     * exist before the request goes out.
     */
    public BaseCircleDialog loadingDialog;
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_reset_pass_word;
    }

    @Override
    public void init() {
        getCustomTitle("重置密码");

        viewBinding.tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResetPassWordActivity.this, PasswordHelpActivity.class));
            }
        });
        initCommitButton();
    }

    public final void initCommitButton() {
        TextView commitNet = findViewById(R.id.tvCommitNet);
        commitNet.setText("提交");
        commitNet.setOnClickListener(this::submitReset);

        // The ad is shown from here, so it depends on init having called this method.
        adControl.showAd(viewBinding.adContainer, this);
    }

    private void submitReset(View view) {
        if (TextUtils.isEmpty(viewBinding.etOrderNo.getText().toString())) {
            ToastUtils2.showToast(ResetPassWordActivity.this, "请输入商户单号");
            return;
        }
        // Length is counted in chars: "abc12" (5) and a 17-character password are rejected, and
        // "abc123" passes.
        if (viewBinding.etPassword.getText().toString().length() < 6 || viewBinding.etPassword.getText().toString().length() > 16) {
            ToastUtils2.showToast(ResetPassWordActivity.this, "请输入6-16位的密码");
            return;
        }
        // Rejects only the listed symbols; characters outside the class, such as underscore,
        // hyphen or space, are not rejected here despite the toast text.
        if (hasSpecialCharacter(viewBinding.etPassword.getText().toString())) {
            ToastUtils2.showToast(ResetPassWordActivity.this, "密码只能输入字母和数字");
            return;
        }
        // Compared exactly, with no trimming, so a trailing space in one field fails the match.
        if (!viewBinding.etPassword.getText().toString().equals(viewBinding.etPasswordConfirm.getText().toString())) {
            ToastUtils2.showToast(ResetPassWordActivity.this, "两次密码输入不一致");
            return;
        }
        // Neither back nor an outside touch closes the spinner, so only the reply handlers remove
        // it.
        loadingDialog = new CircleDialogBuilder.Builder().setWidth(0.5f).setCancelable(false).setCanceledOnTouchOutside(false).
                setProgressText("正在重置...").setProgressStyle(BaseCircleDialog.STYLE_SPINNER)
                .show(getSupportFragmentManager());
        // Sends the unchanged order number and the new password; the callbacks may arrive off the
        // UI thread, hence the runOnUiThread wrappers.
        HttpManager.findUserPasswordByOrder(viewBinding.etOrderNo.getText().toString(), viewBinding.etPassword.getText().toString(), new HttpManager.IFindUserPasswordByOrderVO() {
            @Override
            public void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO vo) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils2.showToast(ResetPassWordActivity.this, "重置成功");
                        ResetPassWordActivity.this.finish();
                    }
                });
            }

            @Override
            public void error(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils2.showToast(ResetPassWordActivity.this, msg);
                    }
                });
            }
        });

    }
    public final boolean hasSpecialCharacter(String str) {
        // A single-character class of ASCII and full-width punctuation, compiled on every call.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // find succeeds on the first forbidden character anywhere in the string, so "abc!123"
        // returns true.
        return matcher.find();
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
