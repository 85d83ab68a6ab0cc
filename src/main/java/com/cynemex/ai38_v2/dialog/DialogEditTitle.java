package com.cynemex.ai38_v2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynemex.ai38_v2.entity.IDialogCallBack;
import com.rlin.chengppt.R;

/**
 * One line of text to enter or change. Confirm closes the dialog and hands the entered text,
 * trimmed, to the callback.
 */
public class DialogEditTitle extends DialogFragment {

    private IDialogCallBack callBack;
    private EditText input;
    /** Text set before the view exists; filled in once it does. */
    private String pendingText;

    public static DialogEditTitle newInstance() {
        return new DialogEditTitle();
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Fills the field with the text, cursor at its end.
     */
    public void setText(String text) {
        if (input == null) {
            pendingText = text;
            return;
        }
        input.setText(text);
        input.setSelection(input.getText().length());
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
        View view = inflater.inflate(R.layout.dialog_edit_title, container, false);
        input = view.findViewById(R.id.dialog_input);
        if (pendingText != null) {
            setText(pendingText);
            pendingText = null;
        }
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            dismiss();
            if (callBack != null) {
                callBack.ok(text);
            }
        });
        return view;
    }
}
