package com.cynemex.ai38_v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rlin.chengppt.R;

import org.greenrobot.eventbus.EventBus;

import ads.AdControl;
import login.OneKeyLoginHelper;

/**
 * Base of every screen: binds the layout that initContentView names, registers with EventBus when
 * isUserEvent() is true, creates the ad control when isUserADControl() is true, wires the title bar
 * (layout_title_bar: back, title, right text) and then calls init().
 */
public abstract class BaseActivity<VB extends ViewDataBinding> extends AppCompatActivity {

    /**
     * Reports the actions of an adapter's items: a type code, the item position and the position
     * of its parent group.
     */
    public interface OnItemActionListener {
        void onItemAction(int position, int parentPosition, int type);

        void onItemClick(int position);
    }

    public VB viewBinding;
    public AdControl adControl;
    public OneKeyLoginHelper oneKeyLoginUtils;
    public Dialog loadDialog;

    public abstract int initContentView(Bundle savedInstanceState);

    public void init() {
    }

    public boolean isUserEvent() {
        return false;
    }

    public boolean isUserADControl() {
        return false;
    }

    /**
     * 0 lets the screen draw under a transparent status bar (the home screen); other screens keep
     * the status bar in the title colour.
     */
    public int getImmersionTag() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getImmersionTag() == 0) {
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        viewBinding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        if (isUserEvent()) {
            EventBus.getDefault().register(this);
        }
        if (isUserADControl()) {
            adControl = new AdControl();
        }
        View back = findViewById(R.id.imgClickFinish);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        init();
    }

    /**
     * Shows the title in the title bar; a null title leaves it empty.
     */
    public void getCustomTitle(String title) {
        TextView titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets the text and action of the title bar's right button and returns it. It stays hidden until
     * the screen shows it.
     */
    public TextView setRightImgAddChatZNT(Runnable action, String text) {
        TextView right = findViewById(R.id.tvRight);
        right.setText(text);
        right.setOnClickListener(v -> action.run());
        return right;
    }

    public void showLoadDialog(boolean cancelable) {
        showLoadDialog(cancelable, "加载中...");
    }

    public void showLoadDialog(boolean cancelable, String text) {
        hideLoadDialog();
        loadDialog = createLoadDialog(this, cancelable, text);
        loadDialog.show();
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        loadDialog = null;
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        if (isUserEvent()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The loading dialog of screens and tab pages: a spinner and a line of text.
     */
    static Dialog createLoadDialog(Context context, boolean cancelable, String text) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        content.addView(label);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
