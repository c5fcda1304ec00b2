/*
 * Shows at most one BanDetailsDialog at a time and routes its buttons to an optional
 * DialogListener. Each showDialog cancels any dialog still showing and builds a new one. The sure
 * and cancel actions call onConfirm and onCancel and then cancel the dialog, while the close
 * action only cancels it. The listener can be set before or after showing, because each callback
 * reads the field when it is pressed.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.content.Context;

import com.fennorix.manfen.business.bandetails.BanDetailsDialog;

public class DialogController {

    private BanDetailsDialog dialog;
    private DialogListener listener;

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void showDialog(Context context, int content) {
        // Cancels a dialog that is still on screen before the field is replaced, so no earlier
        // dialog is left showing without a reference.
        dismissDialog();
        dialog = new BanDetailsDialog.Builder().create(context, content);
        dialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                // The listener is optional; with none set, the button still closes the dialog.
                if (null != listener) {
                    listener.onConfirm();
                }
                dialog.cancel();
            }
        });
        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                if (null != listener) {
                    listener.onCancel();
                }
                dialog.cancel();
            }
        });
        dialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public  void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        public void onConfirm();
        public void onCancel();
    }

}
