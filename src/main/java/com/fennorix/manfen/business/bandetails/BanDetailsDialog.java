/*
 * Builds a modal dialog from a layout the caller supplies, with a confirm button, a cancel button,
 * a close icon and a message text. Builder.create inflates the layout, wires the three click
 * handlers and returns the dialog. The handlers read the static callbacks only when clicked, so
 * callbacks can be set before or after create. If the layout lacks any of these views, that view
 * is left unwired. The cancel override resets all shared static state, so the next dialog starts
 * with no leftover callbacks, views or message.
 */
package com.fennorix.manfen.business.bandetails;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fennorix.manfen.R;

/**
 * Dialog whose views, callbacks and message are static fields. Every instance shares them, and the
 * last setter call wins for all of them; the message goes to the next dialog built only.
 */
public class BanDetailsDialog extends Dialog {

    private static View contentView;
    private static WebView webView;
    private static BanDetailsCallback sureCallback;
    private static BanDetailsCallback cancelCallback;
    private static BanDetailsCallback closeCallback;
    private static Button cancelButton;
    private static Button sureButton;
    private static SpannableStringBuilder message;

    public BanDetailsDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * Call this before Builder.create, which reads the message once while building the layout:
     * it is for that dialog alone.
     */
    public static void setMessage(SpannableStringBuilder m) {
        message = m;
    }

    /**
     * Returns the layout of the most recently built dialog of this class, which may not be this
     * one. It is null before the first create and after any cancel.
     */
    public View getContentView() {
        return contentView;
    }

    public void setCloseCallback(BanDetailsCallback cb) {
        closeCallback = cb;
    }

    public void setCancelCallback(BanDetailsCallback cb) {
        cancelCallback = cb;
    }

    public void setSureCallback(BanDetailsCallback cb) {
        sureCallback = cb;
    }

    /**
     * Cancels first, then destroys any WebView that is held and nulls every shared field. A
     * message set after the last create has not been read yet, so it is cleared in place, which
     * also empties the caller's own builder.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (contentView != null) {
            contentView = null;
        }
        if (sureCallback != null) {
            sureCallback = null;
        }
        if (cancelCallback != null) {
            cancelCallback = null;
        }
        if (closeCallback != null) {
            closeCallback = null;
        }
        if (cancelButton != null) {
            cancelButton = null;
        }
        if (sureButton != null) {
            sureButton = null;
        }
        if (message != null) {
            message.clear();
            message = null;
        }
    }

    public interface BanDetailsCallback {
        void onAction();
    }

    public static class Builder {
        private Context context;

        /**
         * Inflates without a parent, so the size of the root comes from the layout params passed
         * in create. Stores the layout and both buttons in the shared static fields.
         */
        private View buildContentView(LayoutInflater inflater, int resource, final BanDetailsDialog dialog) {
            View layout = inflater.inflate(resource, null);
            contentView = layout;

            sureButton = (Button) layout.findViewById(R.id.btn_active_sure);
            if (sureButton != null) {
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a callback, the dialog stays open unless the callback closes it.
                        // Without one, the click cancels, which also resets the shared state.
                        if (sureCallback != null) {
                            sureCallback.onAction();
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }

            cancelButton = (Button) layout.findViewById(R.id.btn_native_cancel);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelCallback != null) {
                            cancelCallback.onAction();
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }

            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_des);
            if (tvMsg != null && message != null) {
                tvMsg.setText(message);
            }
            // The message is reset even when there is no tv_des view, so a dialog built later
            // never picks it up.
            message = null;

            View closeView = layout.findViewById(R.id.img_close);
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeCallback != null) {
                            // Unlike cancel, dismiss does not run the override above, so the
                            // shared callbacks and views stay set while closeCallback runs and
                            // after it.
                            dialog.dismiss();
                            closeCallback.onAction();
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }
            return layout;
        }

        public BanDetailsDialog create(Context context, int resId) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            BanDetailsDialog dialog = new BanDetailsDialog(context, R.style.Dialog);
            View layout = buildContentView(inflater, resId, dialog);
            // Touches outside are ignored. A back-key cancel still goes through the cancel
            // override.
            dialog.setCanceledOnTouchOutside(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
