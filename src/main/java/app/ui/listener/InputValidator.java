/*
 * Checks text content with access to its EditText and returns a boolean result.
 */
package app.ui.listener;

import android.widget.EditText;

public interface InputValidator {
    boolean check(String content, EditText editText);
}
