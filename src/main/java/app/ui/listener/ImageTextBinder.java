/*
 * Callback receiving one ImageView and two TextViews to fill in together.
 */
package app.ui.listener;

import android.widget.ImageView;
import android.widget.TextView;

public interface ImageTextBinder {
    void bind(ImageView imageView, TextView textView1, TextView textView2);
}
