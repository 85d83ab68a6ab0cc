/*
 * Asks how to store the finished PPT and reports the pick as a mode string through save, which
 * dismisses the dialog before it calls the listener. Cancel, back or an outside touch close it
 * without calling the listener, so in those cases the caller gets no answer.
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
 * How to save the PPT: "0" save only, "1" save and open. A choice closes the dialog and is
 * reported to the save listener; cancel only closes it.
 */
public class DialogPPTSave extends DialogFragment {

    public interface OnSaveListener {
        void onSave(String mode);
    }

    private OnSaveListener onSaveListener;

    public static DialogPPTSave newInstance() {
        return new DialogPPTSave();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        onSaveListener = listener;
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
        View view = inflater.inflate(R.layout.dialog_ppt_save, container, false);
        view.findViewById(R.id.dialog_save_only).setOnClickListener(v -> save("0"));
        view.findViewById(R.id.dialog_save_open).setOnClickListener(v -> save("1"));
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void save(String mode) {
        // Dismissing before the callback lets the listener open another screen or dialog while
        // this one closes; with no listener set, the choice is lost.
        dismiss();
        if (onSaveListener != null) {
            onSaveListener.onSave(mode);
        }
    }
}
