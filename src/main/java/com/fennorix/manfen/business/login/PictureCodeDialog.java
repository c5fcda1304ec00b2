/*
 * Abstract picture-code dialog whose subclass decides, through onCodeSubmitted, what to do with a
 * four-character code. Unlike ImageCodeDialog, it builds its layout in onCreate, so the view
 * fields stay null and no image loads until the dialog is first shown. onCreate runs
 * setContentView, then window sizing, then view lookup with the first image load, then listener
 * binding. Binding must come after initViews because it uses the views found there. The image URL
 * carries the session user id or, when that is empty, the fallback id.
 */
package com.fennorix.manfen.business.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;

import java.util.HashMap;
import java.util.Map;

public abstract class PictureCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText codeInput;
    private ImageView codeImage;
    private ImageView refreshButton;
    private ImageView dismissButton;
    private TextView confirmView;

    public PictureCodeDialog(@NonNull Context context) {
        super(context, R.style.transparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_code);
        configureWindow();
        initViews();
        bindListeners();
    }

    /**
     * Sizes the window to wrap its content and centers it, writing the attributes back with
     * setAttributes so the changes take effect. getWindow can return null, hence the guard.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    private void initViews() {
        codeImage = (ImageView) findViewById(R.id.iv_code);
        dismissButton = (ImageView) findViewById(R.id.iv_dismiss);
        refreshButton = (ImageView) findViewById(R.id.iv_fresh_code);
        codeInput = (EditText) findViewById(R.id.et_code);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            params.put("userId", UserSession.getFallbackUserId());
        } else {
            params.put("userId", UserSession.getUserId());
        }
        ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("590036", params), codeImage);
    }

    private void bindListeners() {
        refreshButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fresh_code:
                HashMap<String, String> mips = new HashMap<>(16);
                if (TextUtils.isEmpty(UserSession.getUserId())) {
                    mips.put("userId", UserSession.getFallbackUserId());
                } else {
                    mips.put("userId", UserSession.getUserId());
                }
                // The URL is rebuilt from the current session on each click, so a user id stored
                // after the dialog opened is used on the next reload.
                ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("590036", mips), codeImage);
                break;
            case R.id.iv_dismiss:
                dismiss();
                codeInput.setText("");
                break;
            case R.id.tv_confirm:
                submitCode();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike ImageCodeDialog, this does not trim the input, so " 123" counts as four characters
     * and passes. The subclass is called before dismiss.
     */
    private void submitCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            Toast.makeText(context, "请正确输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            onCodeSubmitted(code);
            dismiss();
        }
    }

    /**
     * Called with the untrimmed four-character input; the dialog dismisses itself right after this
     * returns.
     */
    public abstract void onCodeSubmitted(String code);
}
