/*
 * Collects the options of a progress dialog in a Builder and turns them into a BaseCircleDialog
 * when show is called; until then nothing is created.
 */
package dialog;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.BaseCircleDialog;

/**
 * Builds the progress dialog (a BaseCircleDialog) that screens show while a request runs.
 */
public class CircleDialogBuilder {

    public static class Builder {
        /**
         * Stays 0 unless setWidth is called; the value is passed on as it is.
         */
        private float width;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String progressText;
        /**
         * Horizontal unless changed through setProgressStyle.
         */
        private int progressStyle = BaseCircleDialog.STYLE_HORIZONTAL;

        /**
         * Share of the screen width, 0 to 1.
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }

        /**
         * BaseCircleDialog.STYLE_HORIZONTAL (0) or STYLE_SPINNER (1).
         */
        public Builder setProgressStyle(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            // Each call makes a new dialog from the current values, so one builder can show
            // several.
            BaseCircleDialog dialog = BaseCircleDialog.newInstance(width, cancelable, canceledOnTouchOutside, progressText, progressStyle);
            // Every dialog is added under the same tag, "circleDialog".
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
