/*
 * Shows a protocol page bundled in the app's assets inside a WebView with JavaScript enabled, and
 * closes when the close label is tapped. Everything is set up in the constructor, so the page
 * starts loading as soon as the dialog is created.
 */
package com.fennorix.manfen.business.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennorix.manfen.R;

public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context, R.style.transparentDialog);
        setContentView(R.layout.dialog_protocol);
        WebView webView = (WebView) findViewById(R.id.web_protocol);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/protocol.html");
        TextView closeView = (TextView) findViewById(R.id.tv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
