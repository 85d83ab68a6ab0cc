/*
 * Callback receiving the platform DialogInterface together with a DialogHost.
 */
package app.ui.listener;

import android.content.DialogInterface;

import dialog.DialogHost;

public interface DialogActionListener {
    void handle(DialogInterface dialogInterface, DialogHost dialogHost);
}
