/*
 * Keeps the type and an optional text in its arguments, picks the wording in onCreateView and
 * wires both buttons. Confirm dismisses, then calls up to three receivers in a fixed order: the
 * confirm listener, IDialogCallBack.ok, then IDialogCallBack2.ok, each only when set. Cancel
 * dismisses and calls only IDialogCallBack2.cancel; back or an outside touch close it without
 * calling anything.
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

import com.cynemex.ai38_v2.entity.IDialogCallBack;
import com.cynemex.ai38_v2.entity.IDialogCallBack2;
import com.rlin.chengppt.R;

/**
 * The app's two-button question. The type picks title, message and confirm word. Confirm calls
 * the confirm listener and the callbacks' ok with the dialog's text; cancel calls
 * IDialogCallBack2.cancel. Both close the dialog.
 */
public class PublicDialog extends DialogFragment {

    /**
     * Told when the dialog is confirmed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_TEXT = "text";

    private OnConfirmListener onConfirmListener;
    private IDialogCallBack callBack;
    private IDialogCallBack2 callBack2;

    /**
     * Passes a null text, which onCreateView turns into an empty string, so ok receives an empty
     * string for these dialogs.
     */
    public static PublicDialog newInstance(int type) {
        return newInstanceWithText(type, null);
    }

    /**
     * The text is shown in the message (type 4) and handed to the callbacks' ok.
     */
    public static PublicDialog newInstanceWithText(int type, String text) {
        PublicDialog dialog = new PublicDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    /**
     * A lambda can only match this overload, because IDialogCallBack2 has two methods; an object
     * that implements both interfaces makes the call ambiguous and needs a cast. Each setter fills
     * only its own slot, so both callbacks can be set.
     */
    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBack(IDialogCallBack2 callBack2) {
        this.callBack2 = callBack2;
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
        View view = inflater.inflate(R.layout.dialog_public, container, false);
        int type = requireArguments().getInt(KEY_TYPE);
        String text = requireArguments().getString(KEY_TEXT);
        // A null text becomes an empty string, so neither the type-4 message nor ok ever sees
        // null.
        if (text == null) {
            text = "";
        }
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        // Each listed type sets all three texts. Any other type, 0 included, shows the passed text
        // as the message under "提示" and keeps the layout's own confirm word:
        // newInstanceWithText(3, "x") shows x, and newInstance(3) shows an empty message.
        switch (type) {
            case 2:
                title.setText("退出应用");
                message.setText("确定要退出应用吗？");
                confirm.setText("退出");
                break;
            case 4:
                title.setText("注销账号");
                // Only type 4 shows the passed text inside its wording, so the user sees what they
                // typed before confirming; the other listed types still hand the text to ok.
                message.setText("注销后账号的全部数据将被清除且无法恢复，确定注销吗？\n您输入的内容：" + text);
                confirm.setText("确定注销");
                break;
            case 6:
                title.setText("提示");
                message.setText("确定要离开当前页面吗？");
                confirm.setText("离开");
                break;
            case 7:
                title.setText("请先登录");
                message.setText("该功能需要登录后使用，是否前往登录？");
                confirm.setText("去登录");
                break;
            case 9:
                title.setText("删除");
                message.setText("确定从历史记录中删除这个PPT吗？");
                confirm.setText("删除");
                break;
            case 12:
                title.setText("退出登录");
                message.setText("确定要退出登录吗？");
                confirm.setText("退出登录");
                break;
            case 24:
                title.setText("需要文件访问权限");
                message.setText("选择本地文档需要开启“所有文件访问权限”，是否前往设置开启？");
                confirm.setText("去设置");
                break;
            case 25:
                title.setText("提示");
                message.setText("内容正在生成中，离开后本次生成的内容将会丢失，确定离开吗？");
                confirm.setText("离开");
                break;
            case 91:
                title.setText("删除");
                message.setText("确定删除这条大纲内容吗？");
                confirm.setText("删除");
                break;
            case 92:
                title.setText("删除章节");
                message.setText("确定删除这个章节及其全部内容吗？");
                confirm.setText("删除");
                break;
            default:
                title.setText("提示");
                message.setText(text);
                break;
        }
        // The lambda needs an effectively final copy because text was reassigned above; result
        // holds the empty-string substitute, not the raw argument.
        String result = text;
        confirm.setOnClickListener(v -> {
            // Dismiss runs before the receivers, so each of them sees the dialog already closing,
            // and callBack and callBack2 get the same text.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
            if (callBack != null) {
                callBack.ok(result);
            }
            if (callBack2 != null) {
                callBack2.ok(result);
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (callBack2 != null) {
                callBack2.cancel();
            }
        });
        return view;
    }
}
