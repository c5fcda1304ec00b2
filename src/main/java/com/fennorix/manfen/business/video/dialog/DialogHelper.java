/*
 * Creates an AlertDialogFragment, sets its callback before showing it under a fixed tag, and
 * offers a shorter overload that passes null labels, which gives the default confirm label and no
 * cancel button.
 */
package com.fennorix.manfen.business.video.dialog;

import android.support.v4.app.FragmentManager;

/**
 * 提示框助手
 */
public class DialogHelper {

    /**
     * Tag the dialog fragment is added under in the FragmentManager.
     */
    private static final String TAG = "AlertDialogFragment";

    public static void show(FragmentManager fragmentManager, String title, String message, String confirm,
                            String cancel, AlertDialogFragment.DialogCallback callback) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message, confirm, cancel);
        dialog.setCallback(callback);
        dialog.show(fragmentManager, TAG);
    }

    /**
     * A notice with a confirm button only.
     */
    public static void show(FragmentManager fragmentManager, String title, String message,
                            AlertDialogFragment.DialogCallback callback) {
        show(fragmentManager, title, message, null, null, callback);
    }
}
