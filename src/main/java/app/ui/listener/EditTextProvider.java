/*
 * Supplies an EditText to callers through a single getter.
 */
package app.ui.listener;

import android.widget.EditText;

public interface EditTextProvider {
    EditText getEditText();
}
