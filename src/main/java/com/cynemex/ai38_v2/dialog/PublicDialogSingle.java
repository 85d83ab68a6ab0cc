/*
 * Reads its type from the arguments and fills the layout. Only type 16 sets all three texts; every
 * other type sets just the title and leaves the message and confirm word as the layout defines
 * them. The button dismisses first, then calls the listener if one is set. The listener type is
 * PublicDialog.OnConfirmListener, so one listener object can serve both dialogs.
 */
package com.cynemex.ai38_v2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rlin.chengppt.R;

/**
 * The one-button notice. The type picks title and message; the button calls the confirm listener
 * and closes the dialog.
 */
public class PublicDialogSingle extends DialogFragment {

    private static final String KEY_TYPE = "type";

    private PublicDialog.OnConfirmListener onConfirmListener;

    public static PublicDialogSingle newInstance(int type) {
        // The type goes into the arguments so the framework keeps it when it recreates the
        // fragment.
        PublicDialogSingle dialog = new PublicDialogSingle();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(PublicDialog.OnConfirmListener listener) {
        onConfirmListener = listener;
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
        View view = inflater.inflate(R.layout.dialog_public_single, container, false);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        // For example, newInstance(16) shows the finished-PPT notice, while newInstance(5) shows
        // "提示" above whatever message the layout holds.
        if (requireArguments().getInt(KEY_TYPE) == 16) {
            title.setText("PPT已生成");
            message.setText("PPT已生成并保存在历史记录中，可随时在首页查看");
            confirm.setText("我知道了");
        } else {
            title.setText("提示");
        }
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        return view;
    }
}
