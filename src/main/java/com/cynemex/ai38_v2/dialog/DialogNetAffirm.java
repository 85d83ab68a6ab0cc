/*
 * Offers two ways to start generating and reports the pick as a string code through choose, which
 * closes the dialog before it calls the listener. With no listener set, the pick is dropped. There
 * is no cancel button, and back or an outside touch close it without any report.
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
 * How to generate: "1" edit the outline first, "2" generate at once. A choice closes the dialog
 * and is reported to the choice listener.
 */
public class DialogNetAffirm extends DialogFragment {

    public interface OnChoiceListener {
        void onChoice(String choice);
    }

    private OnChoiceListener onChoiceListener;

    public static DialogNetAffirm newInstance() {
        return new DialogNetAffirm();
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        onChoiceListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_net_affirm, container, false);
        // The codes are strings, "1" for outline editing and "2" for direct generation, so
        // listeners compare against these literals.
        view.findViewById(R.id.dialog_choice_outline).setOnClickListener(v -> choose("1"));
        view.findViewById(R.id.dialog_choice_direct).setOnClickListener(v -> choose("2"));
        return view;
    }

    private void choose(String choice) {
        dismiss();
        if (onChoiceListener != null) {
            onChoiceListener.onChoice(choice);
        }
    }
}
