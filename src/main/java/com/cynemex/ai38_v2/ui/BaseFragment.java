/*
 * Gives each tab page a data-bound root view and ties its EventBus registration and loading dialog
 * to that view's life. onCreateView inflates the layout id from initContentView. onViewCreated
 * registers with EventBus and runs initData. onDestroyView dismisses the dialog and unregisters.
 * The dialog comes from BaseActivity.createLoadDialog, so tab pages and screens show the same
 * spinner.
 */
package com.cynemex.ai38_v2.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import login.OneKeyLoginHelper;

/**
 * Base of the tab pages: binds the layout that initContentView names, registers with EventBus
 * while useEventBus() is true, and calls initData() once the view exists.
 */
public abstract class BaseFragment<VB extends ViewDataBinding> extends Fragment {

    public VB viewBinding;
    public OneKeyLoginHelper oneKeyLoginUtils;
    public Dialog loadDialog;

    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initData() {
    }

    public boolean useEventBus() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        viewBinding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check keeps a second registration from happening, which EventBus
        // rejects with an exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    public void showLoadDialog(boolean cancelable) {
        // Any dialog still showing is dismissed first, so loadDialog tracks only one.
        // requireActivity throws if the fragment is no longer attached.
        hideLoadDialog();
        loadDialog = BaseActivity.createLoadDialog(requireActivity(), cancelable, "加载中...");
        loadDialog.show();
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        loadDialog = null;
    }

    @Override
    public void onDestroyView() {
        hideLoadDialog();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
