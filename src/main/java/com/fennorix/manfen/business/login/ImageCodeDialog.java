/*
 * Shows a picture verification code loaded from a server URL, lets the user reload the image or
 * close the dialog, and on confirm checks the typed code and passes it to the LoginView2 given at
 * construction. The constructor builds the whole layout and starts the first image load right
 * away, so the dialog is ready before show is called. The image URL carries a userId taken from
 * UserSession, or the session's fallback id when no user id is stored. The refresh click repeats
 * the same URL build, so each tap asks for the image again.
 */
package com.fennorix.manfen.business.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public class ImageCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText etCodeInput;
    private ImageView ivCompanyPhonePic;
    private ImageView ivFreshCode;
    private ImageView ivDialogDismiss;
    /**
     * Holds the last trimmed input read by checkInputData; the confirm branch of onClick reads it
     * right after a passing check, so the check must run first.
     */
    private String code;
    private ImageEngine imageCache;
    private int refreshCount = 0;
    private Button btnConfirm;
    private LoginView2 view;

    public ImageCodeDialog(Context context, LoginView2 view, String code) {
        super(context, R.style.transparentDialog);
        this.context = context;
        this.view = view;
        imageCache = ImageManager.getInstance();
        setContentView(R.layout.dialog_code);
        etCodeInput = (EditText) findViewById(R.id.et_code_intput);
        ivCompanyPhonePic = (ImageView) findViewById(R.id.iv_code);
        Map<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty treats both null and "" as missing, so a session with no user id still
        // sends a userId parameter.
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            params.put("userId", UserSession.getFallbackUserId());
        } else {
            params.put("userId", UserSession.getUserId());
        }
        AppLog.info("验证码图片地址==" + ApiRequestHelper.buildUrl("590036", params));
        ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("590036", params), ivCompanyPhonePic);
        ivFreshCode = (ImageView) findViewById(R.id.iv_fresh_code);
        ivFreshCode.setOnClickListener(this);
        ivDialogDismiss = (ImageView) findViewById(R.id.iv_dialog_dismiss);
        ivDialogDismiss.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Returns true only for non-empty input of exactly four characters after trimming. For
     * example, " 12ab " passes as "12ab", while "123" or "" show a toast and return false. It also
     * stores the trimmed text in code as a side effect.
     */
    private boolean checkInputData() {
        boolean isInputDataLegal = true;
        code = etCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, context.getResources().getString(R.string.sorry_verification_code_no_null), Toast.LENGTH_SHORT).show();
            isInputDataLegal = false;
        } else if (code.length() != 4) {
            Toast.makeText(context, context.getResources().getString(R.string.edit_correct_format), Toast.LENGTH_SHORT).show();
            isInputDataLegal = false;
        }
        return isInputDataLegal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fresh_code:
                refreshCount++;
                HashMap<String, String> mips = new HashMap<>(16);
                if (TextUtils.isEmpty(UserSession.getUserId())) {
                    mips.put("userId", UserSession.getFallbackUserId());
                } else {
                    mips.put("userId", UserSession.getUserId());
                }
                ImageLoader.getInstance().displayImage(ApiRequestHelper.buildUrl("590036", mips), ivCompanyPhonePic);
                break;
            case R.id.iv_dialog_dismiss:
                dismiss();
                // Clearing the field after dismiss leaves it empty if the same dialog instance is
                // shown again.
                etCodeInput.setText("");
                break;
            case R.id.btn_confirm:
                if (checkInputData()) {
                    // The field is cleared before the callback, but code still holds the checked
                    // value, so the view receives it intact.
                    etCodeInput.setText("");
                    view.onCodeSubmitted(code);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
