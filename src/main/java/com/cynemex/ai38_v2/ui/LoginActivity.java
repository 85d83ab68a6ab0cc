/*
 * Checks the typed account and password, then calls LoginNet.login and shows a load dialog while
 * it waits for the callback. On success the screen sets RESULT_OK and finishes. On failure it
 * shows the server's message, or a default one, and stays open.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityLoginBinding;
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;
import com.cynemex.ai38_v2.util.ToastUtils2;

/**
 * Account and password login; a new account name is registered by its first login. On success the
 * screen closes, back to the one that opened it.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        getCustomTitle("登录");
        // The reset screen opens on top of this one, which stays underneath.
        viewBinding.tvLogin.setOnClickListener(v -> login());
        viewBinding.tvForgetPassword.setOnClickListener(v ->
                startActivity(new Intent(this, ResetPassWordActivity.class)));
    }

    private void login() {
        // The account is trimmed but the password is taken as typed, so any spaces in it count.
        String account = viewBinding.etAccount.getText().toString().trim();
        String password = viewBinding.etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils2.show(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(this, "请输入密码");
            return;
        }
        showLoadDialog(false);
        LoginNet.login(account, password, (success, msg) -> {
            // The callback may arrive after the screen is gone; then the dialog and the toasts are
            // skipped.
            if (isDestroyed()) {
                return;
            }
            hideLoadDialog();
            if (success) {
                ToastUtils2.show(this, "登录成功");
                // RESULT_OK lets a caller that started this screen for a result tell a login apart
                // from a back press.
                setResult(RESULT_OK);
                finish();
            } else {
                // An empty or null message falls back to the generic failure text.
                ToastUtils2.show(this, TextUtils.isEmpty(msg) ? "登录失败，请重试" : msg);
            }
        });
    }
}
