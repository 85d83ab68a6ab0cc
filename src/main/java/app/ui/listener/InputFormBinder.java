/*
 * Callback handed a RelativeLayout, an EditText and a TextView to set up together.
 */
package app.ui.listener;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface InputFormBinder {
    void bind(RelativeLayout layout, EditText editText, TextView textView);
}
