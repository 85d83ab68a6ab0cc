/*
 * Inflates a fixed layout with no buttons and no callbacks, so it closes only when code outside
 * calls dismiss on the instance.
 */
package com.cynemex.ai38_v2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rlin.chengppt.R;

/**
 * "PPT生成中" while the PPT task is created. The user can't close it; its screen dismisses it.
 */
public class PPTLoadingCreateDialog extends DialogFragment {

    public static PPTLoadingCreateDialog newInstance() {
        return new PPTLoadingCreateDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Without this, back or an outside touch would close the loading dialog while the task
        // creation it stands for is still running.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ppt_loading_create, container, false);
    }
}
