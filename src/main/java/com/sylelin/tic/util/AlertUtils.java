/*
 * Builds simple AlertDialog instances: one factory creates a cancelable dialog with a title,
 * message and a single confirm button, and a private helper enlarges the dialog's button text once
 * it is shown.
 */
package com.sylelin.tic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

    /**
     * 创建对话框
     */
    public static  AlertDialog createAlertDialog(Context context,String title,String message,DialogInterface.OnClickListener positiveButtonListener){
        // The dialog is returned unshown. setCancelable(true) lets the back key dismiss it without
        // calling the positive listener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确 认",positiveButtonListener)
                .setCancelable(true)
                .create();
    }

    private static AlertDialog changeAlertDialogButtonTextSize(final AlertDialog alertDialog,Context context){
        // Done in onShow because the dialog's buttons are set up when it is shown; each gets 18,
        // which setTextSize reads as scaled pixels (sp).
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(18);
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(18);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
            }
        });
        return alertDialog;
    }
}
