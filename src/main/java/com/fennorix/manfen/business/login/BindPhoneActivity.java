/*
 * Lets the user bind a phone number by entering the number, a password and an SMS code, and then
 * registers them through LoginPresenter. Every text change refreshes the three field icons and
 * enables submit only when all three fields are non-empty; submit then checks formats before
 * calling register. Requesting a code first validates the phone, then creates the shared 60-second
 * countdown timer and opens a picture-code dialog whose answer goes to verifyCode. onCodeSent
 * starts that timer. On success the account is saved, a local broadcast goes out, and a hint
 * dialog finishes the screen. onDestroy cancels the timer and dismisses the dialog.
 */
package com.fennorix.manfen.business.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;

/**
 * 绑定手机界面界面
 */

public class BindPhoneActivity extends MVPNewBaseActivity implements TextWatcher, LoginView {
    private static final String TAG = BindPhoneActivity.class.getSimpleName();

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passedEdit;

    private TextView submitButton;
    private ImageView phoneIcon, passedIcon, codeIcon;
    private TextView codeButton;
    private Toolbar toolbar;
    /**
     * Created lazily in requestCode and reused across later requests; it is null until the first
     * code request and again after onDestroy.
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Success dialog, built once and then reused; its hint-finished callback closes this activity.
     */
    private HintDialog dialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passedEdit = (EditText) findViewById(R.id.et_passed);
        codeEdit = (EditText) findViewById(R.id.et_code);

        phoneIcon = (ImageView) findViewById(R.id.iv_phoneIcon);
        passedIcon = (ImageView) findViewById(R.id.iv_passedIcon);
        codeIcon = (ImageView) findViewById(R.id.iv_codeIcon);

        submitButton = (TextView) findViewById(R.id.tv_submit);
        codeButton = (TextView) findViewById(R.id.tv_code);
        toolbar = (Toolbar) findViewById(R.id.tl_title);
        // Submit starts disabled because all fields start empty; afterTextChanged turns it on
        // later.
        submitButton.setEnabled(false);
    }


    @Override
    public void setListeners() {
        // The activity is the watcher for all three fields, so a change in any one of them
        // re-evaluates every icon and the submit state.
        phoneEdit.addTextChangedListener(this);
        passedEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable argument is ignored, and each field is read directly, because the same
        // callback serves all three fields.
        String phone = phoneEdit.getText().toString();
        if (phone.length() > 0) {
            phoneIcon.setImageResource(R.drawable.ic_bind_phone_num_select);
        } else {
            phoneIcon.setImageResource(R.drawable.ic_bind_phone_num_unselect);
        }

        String passed = passedEdit.getText().toString();
        if (passed.length() > 0) {
            passedIcon.setImageResource(R.drawable.ic_bind_phone_passed_num_select);
        } else {
            passedIcon.setImageResource(R.drawable.ic_bind_phone_passed_num_unselect);
        }

        String code = codeEdit.getText().toString();
        if (code.length() > 0) {
            codeIcon.setImageResource(R.drawable.ic_bind_phone_code_num_select);
        } else {
            codeIcon.setImageResource(R.drawable.ic_bind_phone_code_num_unselect);
        }

        // Only emptiness is checked here; the length and prefix rules are applied in submit.
        boolean isEnable = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passed) && !TextUtils.isEmpty(code);
        if (isEnable) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

    }

    protected LoginPresenter createPresenter() {
        return new LoginPresenter(context);
    }


    @Override
    public void onCodeSent() {
        // countDownTimer is set in requestCode before the picture-code dialog opens, so it already
        // exists by the time a code can have been sent.
        countDownTimer.start();
    }

    /**
     * 注册成功
     */
    @Override
    public void onRegisterSuccess(String message) {
        // The trimmed phone number becomes the session account before the broadcast is sent.
        UserSession.setAccount(phoneEdit.getText().toString().trim());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_bind_phone_action"));
        showSuccessDialog(message);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                requestCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void showSuccessDialog(String message) {
        if (dialog == null) {
            dialog = new HintDialog(context, message) {
                @Override
                public void onHintFinished() {
                    BindPhoneActivity.this.finish();
                }
            };
        }
        dialog.show();
    }

    /**
     * 请求验证码,弹出图片验证码界面
     */
    private void requestCode() {

        final String phone = phoneEdit.getText().toString();
        // Accepted numbers are non-empty, start with 1 and have at least 11 characters. For
        // example, 13800 is refused for its length and 23800000000 for its first digit.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() < 11) {
            Toast.makeText(context, "请正确输入手机号码!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (countDownTimer == null) {
            // 60000 ms in total with a 1000 ms tick gives a 60-step countdown, with the code
            // button handed to the timer.
            countDownTimer = new SmsCountDownTimer(60000, 1000, codeButton);
        }

        PictureCodeDialog dialog = new PictureCodeDialog(context) {
            @Override
            public void onCodeSubmitted(String code) {
                ((LoginPresenter) presenter).verifyCode(phone, code);
            }
        };
        dialog.show();
    }

    /**
     * 注册
     */
    private void submit() {

        String phone = phoneEdit.getText().toString();
        // The phone rule is the same as in requestCode. After it, the password and the SMS code
        // each need at least 6 characters, so 12345 fails either check.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() < 11) {
            Toast.makeText(context, "请正确输入手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }
        String passed = passedEdit.getText().toString();
        if (TextUtils.isEmpty(passed) || passed.length() < 6) {
            Toast.makeText(context, "密码不得小于6位！", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            Toast.makeText(context, "请输入手机验证码!", Toast.LENGTH_SHORT).show();
            return;
        }
        ((LoginPresenter) presenter).register(phone, passed, code);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Dismissing keeps the hint dialog from staying attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
