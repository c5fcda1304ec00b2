/*
 * Shows a fixed alert layout. Its confirm button calls this instance's callback and its close icon
 * cancels the dialog. The builder wires both handlers to the dialog it returns, so the callback
 * can be set after create.
 */
package com.fennorix.manfen.business.bandetails;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennorix.manfen.R;

/**
 * Alert with one confirm button and a close icon. Each instance holds its own confirm callback.
 */
public class SimpleAlertDialog extends Dialog {

    private AlertCallback sureCallback;

    public SimpleAlertDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public void setSureCallback(AlertCallback cb) {
        sureCallback = cb;
    }

    public interface AlertCallback {
        void onConfirm();
    }

    public static class Builder {
        private Context context;

        public SimpleAlertDialog create(Context context) {
            this.context = context;
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SimpleAlertDialog dialog = new SimpleAlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_alert_layout, null);

            // dialog_alert_layout must contain btn_active_sure and img_close, because neither
            // lookup is null-checked.
            Button sureButton = (Button) layout.findViewById(R.id.btn_active_sure);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback the click does nothing and the dialog stays open. A
                    // callback that should close the dialog must dismiss or cancel it itself.
                    if (dialog.sureCallback != null) {
                        dialog.sureCallback.onConfirm();
                    }
                }
            });

            View closeView = layout.findViewById(R.id.img_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Touches outside do not close the dialog; only the close icon or the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
