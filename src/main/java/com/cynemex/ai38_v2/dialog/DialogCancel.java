/*
 * Builds the prompt from the type argument, then sends either button through report, which closes
 * the dialog before it tells the listener. The type is kept in the arguments bundle and read back
 * in onCreateView. With no listener set, the answer is dropped.
 */
package com.cynemex.ai38_v2.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rlin.chengppt.R;

/**
 * Account cancellation, first step. Type 0 (password account) asks for the password; type 1
 * (one-key account, no password) asks the user to type a confirmation instead. Confirm reports the
 * entered text, cancel reports "-1!@"; both close the dialog.
 */
public class DialogCancel extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String txt);
    }

    private static final String KEY_TYPE = "type";

    private OnConfirmListener onConfirmListener;

    /**
     * The type goes into the arguments rather than a field, so the framework keeps it when it
     * recreates the fragment.
     */
    public static DialogCancel newInstance(int type) {
        DialogCancel dialog = new DialogCancel();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog window's title bar, and theme 0 keeps the default
        // dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel, container, false);
        TextView message = view.findViewById(R.id.dialog_message);
        EditText input = view.findViewById(R.id.dialog_input);
        // Any type other than 1 takes the password branch, so 0 and unknown values both ask for a
        // password and mask what is typed.
        if (requireArguments().getInt(KEY_TYPE) == 1) {
            message.setText("注销后账号的全部数据将被清除且无法恢复。请输入“确认注销”以继续");
            input.setHint("请输入“确认注销”");
        } else {
            message.setText("注销后账号的全部数据将被清除且无法恢复。请输入登录密码以继续");
            input.setHint("请输入登录密码");
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The input is trimmed, so leading and trailing spaces never reach the listener, and a
        // blank field arrives as an empty string.
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> report(input.getText().toString().trim()));
        // Cancel reports the fixed marker "-1!@" instead of null, so the listener tells cancel
        // from input by comparing with this literal.
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> report("-1!@"));
        return view;
    }

    private void report(String txt) {
        // Dismiss runs first, so the dialog is already closing when the listener acts, and the
        // listener may open the next dialog.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(txt);
        }
    }
}
