/*
 * Boolean check over a DialogHost; the result is returned to the caller.
 */
package app.ui.listener;

import dialog.DialogHost;

public interface DialogValidator {
    boolean validate(DialogHost dialog);
}
