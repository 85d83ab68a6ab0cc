/*
 * Shows the AI risk notice as a blocking dialog whose single button only dismisses it; nothing is
 * reported back to the caller.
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
 * The AI risk tip: generated content may be inaccurate and the user answers for its use. Only its
 * button closes it.
 */
public class DialogTipAiFirst extends DialogFragment {

    public static DialogTipAiFirst newInstance() {
        return new DialogTipAiFirst();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // setCancelable(false) keeps the back key and outside touches from closing it, which
        // leaves the button as the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip_ai_first, container, false);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}
