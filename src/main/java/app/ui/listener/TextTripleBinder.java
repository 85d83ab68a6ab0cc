/*
 * Callback receiving three TextViews to configure in one call.
 */
package app.ui.listener;

import android.widget.TextView;

public interface TextTripleBinder {
    void bind(TextView tv1, TextView tv2, TextView tv3);
}
