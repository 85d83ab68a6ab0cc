package com.cynemex.ai38_v2.entity;

/**
 * Called when a dialog is confirmed, with the dialog's text (the entered text, or the text it was
 * opened with; "" when it has none).
 */
public interface IDialogCallBack {
    void ok(String s);
}
