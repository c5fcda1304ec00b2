/*
 * Dialog that shows an update text with an update button and a close button; subclasses decide
 * what each button does. onCreate inflates the layout, sizes the window, looks up the views, and
 * only then binds the text and the click listeners.
 */
package com.fennorix.manfen.business.synchrointerface;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;

public abstract class UpdateDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String content;
    private TextView contentText;
    private TextView updateButton;
    private ImageView closeButton;
    private TextView versionText;

    public UpdateDialog(@NonNull Context context, String content) {
        super(context, R.style.transparentDialog);
        this.context = context;
        this.content = content;
    }

    private void bindData(){
        contentText.setText(content);
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void findViews(){
        contentText = (TextView) findViewById(R.id.tv_content);
        updateButton = (TextView) findViewById(R.id.tv_upData);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        versionText = (TextView) findViewById(R.id.tv_version);
    }

    /**
     * Stretches the dialog to the full screen width, fits its height to the content and centers it
     * vertically.
     */
    private void setupWindow(){
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER_VERTICAL);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public abstract void onUpdateClick();

    public abstract void onCloseClick();

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so each callback runs with the dialog already closed; a
        // view id that matches neither case only dismisses.
        dismiss();
        switch (v.getId()){
            case R.id.iv_close:
                onCloseClick();
                break;
            case R.id.tv_upData:
                onUpdateClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata);
        setupWindow();
        // Views must be looked up after setContentView and before bindData, which reads them; any
        // other order leaves the fields null.
        findViews();
        bindData();
    }
}
