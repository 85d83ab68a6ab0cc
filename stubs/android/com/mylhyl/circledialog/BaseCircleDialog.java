// Stand-in for com.mylhyl.circledialog.BaseCircleDialog of the circleDialog library, which is not
// served: a small dialog fragment with a progress bar and a line of text, built by
// dialog.CircleDialogBuilder.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class BaseCircleDialog extends DialogFragment {

    /** Progress style: a horizontal bar. */
    public static final int STYLE_HORIZONTAL = 0;
    /** Progress style: a spinner. */
    public static final int STYLE_SPINNER = 1;

    private static final String WIDTH = "width";
    private static final String CANCELABLE = "cancelable";
    private static final String CANCELED_ON_TOUCH_OUTSIDE = "canceledOnTouchOutside";
    private static final String PROGRESS_TEXT = "progressText";
    private static final String PROGRESS_STYLE = "progressStyle";

    /**
     * width is the share of the screen width (0 to 1) that the dialog takes.
     */
    public static BaseCircleDialog newInstance(float width, boolean cancelable, boolean canceledOnTouchOutside,
                                               String progressText, int progressStyle) {
        Bundle args = new Bundle();
        args.putFloat(WIDTH, width);
        args.putBoolean(CANCELABLE, cancelable);
        args.putBoolean(CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
        args.putString(PROGRESS_TEXT, progressText);
        args.putInt(PROGRESS_STYLE, progressStyle);
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(requireArguments().getBoolean(CANCELABLE, true));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(requireContext(), null,
                args.getInt(PROGRESS_STYLE) == STYLE_HORIZONTAL ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText(args.getString(PROGRESS_TEXT));
        content.addView(text);
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(args.getBoolean(CANCELED_ON_TOUCH_OUTSIDE, true));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        float width = requireArguments().getFloat(WIDTH);
        if (dialog != null && dialog.getWindow() != null && width > 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout((int) (screenWidth * width), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
