/*
 * Shows a dialog in the transparentDialog style, centred and sized to its content, with the given
 * message in its text view. One second after onCreate it dismisses itself and then calls the
 * subclass's onHintFinished, which is the only method a subclass must supply. The delay runs on a
 * main-looper Handler, so both the dismissal and the callback happen on the UI thread.
 */
package com.fennorix.manfen.business.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennorix.manfen.R;

public abstract class HintDialog extends Dialog {
    private String message;
    private TextView hintView;
    /**
     * Bound to the main looper, so the delayed task runs on the UI thread even if the dialog was
     * built on another thread.
     */
    private Handler handler;

    public HintDialog(@NonNull Context context, String message) {
        super(context, R.style.transparentDialog);
        this.message = message;
        handler = new Handler(Looper.getMainLooper());
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    private void bindViews() {
        hintView = (TextView) findViewById(R.id.tv_hint);

        // A null or empty message keeps whatever text the layout gives the tv_hint view.
        if (!TextUtils.isEmpty(message))
            hintView.setText(message);
    }

    // 一秒后自动关闭并回调
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the callback, so onHintFinished always runs with
                // the dialog already closed.
                HintDialog.this.dismiss();
                onHintFinished();
            }
        }, 1000);
    }

    public abstract void onHintFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone_success);

        applyWindowLayout();
        bindViews();

        // Each onCreate posts its own one-second task, and nothing here removes it.
        scheduleDismiss();
    }
}
