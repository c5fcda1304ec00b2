/*
 * Builds a modal alert from four strings that newInstance stores in the fragment's argument Bundle
 * and that onCreateDialog reads back when the dialog is created. The confirm callback is held only
 * in a field set by setCallback, not in the arguments. The positive button falls back to
 * R.string.confirm when no label is given, and the negative button appears only when a cancel
 * label is passed.
 */
package com.fennorix.manfen.business.video.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fennorix.manfen.R;

/**
 * 播放页提示框: title, message, a confirm button and an optional cancel button. Confirm calls the
 * callback; cancel only closes.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * 确认回调
     */
    public interface DialogCallback {
        void onConfirm();
    }

    /**
     * Null by default; the confirm click checks for null, so a dialog without a callback just
     * closes.
     */
    private DialogCallback callback;

    /**
     * The four keys must match the ones onCreateDialog reads; a null confirm or cancel is stored
     * as null and selects the default label or the missing button there.
     */
    public static AlertDialogFragment newInstance(String title, String message, String confirm, String cancel) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Read once, so the same value drives both the null check and the label.
        String confirm = args.getString("confirm");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(confirm != null ? confirm : getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                            }
                        });
        if (args.getString("cancel") != null) {
            // A null listener gives a button that only closes the dialog, with no callback.
            builder.setNegativeButton(args.getString("cancel"), null);
        }
        return builder.create();
    }
}
