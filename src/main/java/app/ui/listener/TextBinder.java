/*
 * Single-view callback that receives one TextView to configure.
 */
package app.ui.listener;

import android.widget.TextView;

public interface TextBinder {
    void bind(TextView textView);
}
