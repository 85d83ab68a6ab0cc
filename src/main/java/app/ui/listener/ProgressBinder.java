/*
 * Callback given a ProgressBar and a TextView to update as a pair.
 */
package app.ui.listener;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface ProgressBinder {
    void bind(ProgressBar progressBar, TextView textView);
}
