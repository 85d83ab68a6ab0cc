/*
 * Single-method callback that receives a DialogHost to act on.
 */
package app.ui.listener;

import dialog.DialogHost;

public interface DialogConsumer {
    void apply(DialogHost dialog);
}
