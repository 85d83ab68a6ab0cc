package com.cynemex.ai38_v2.entity;

/**
 * Like IDialogCallBack, and also told when the dialog is cancelled.
 */
public interface IDialogCallBack2 {
    void ok(String txt);

    void cancel();
}
