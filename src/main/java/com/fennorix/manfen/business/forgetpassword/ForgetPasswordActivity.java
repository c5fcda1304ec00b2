/*
 * Runs the screen for resetting a forgotten password or, when the "ischenge" extra is "1",
 * changing the password of the account held in UserSession, shown masked in a locked phone field.
 * The send-code button runs isAccountValid, which also captures the phone field into phoneNumber,
 * and then asks the presenter for a code. A successful request comes back through showCodeSent,
 * which starts a 60-second countdown that keeps the button disabled. Confirm runs
 * isResetInputValid and then presenter.resetPassword, and success returns through showLoginResult.
 * Focus changes on the four inputs restyle the rows through highlightField.
 */
package com.fennorix.manfen.business.forgetpassword;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.CommonUtil;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.util.ValidateUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.login.LoginActivity;

public class ForgetPasswordActivity extends MVPBaseActivity implements View.OnFocusChangeListener,ForgetPasswordView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText passwordCheckEdit;
    private LinearLayout[] inputLayouts;
    private Button sendCodeButton;
    private TextView phoneHint;

    /**
     * Set from the phone field each time isAccountValid runs; onClick and retryRequest read it
     * right after.
     */
    private String phoneNumber;
    private String account;
    /**
     * Value of the "ischenge" extra; "1" selects change mode, "0" turns on the phone checks in
     * validation, and null (no extra) matches neither.
     */
    private String changeFlag;
    private CodeCountDownTimer codeTimer;
    private ForgetPasswordPresenter presenter;
    private ImageView[] inputIcons;
    /**
     * Indexed in parallel with inputIcons and inputLayouts (phone, password, password check), so
     * all three arrays must keep the same order and length.
     */
    private int[] focusedIcons = new int[]{R.drawable.login_yellow_phone, R.drawable.login_yellow_lock, R.drawable.login_yellow_lock};
    private int[] unfocusedIcons = new int[]{R.drawable.gray_phone, R.drawable.gray_lock, R.drawable.gray_lock};
    private String maskedAccount;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver closeReceiver;
    private BroadcastReceiver finishReceiver;


    /**
     * Drives the send-code button; each instance counts once, so callers create a new one before
     * each start.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's enabled look and label once the countdown ends.
         */
        @Override
        public void onFinish() {
            sendCodeButton.setBackgroundResource(R.drawable.btn_yellow_login_selector);
            sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
            sendCodeButton.setText(getResources().getString(R.string.get_auth_code));
            sendCodeButton.setEnabled(true);
        }

        /**
         * Seconds use integer division, so 45,300 ms left shows 45; the button stays disabled on
         * every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            //在该方法显示剩余时间
            String remainingTime = "(" + millisUntilFinished / 1000 + getResources().getString(R.string.repeat_send);
            sendCodeButton.setText(remainingTime);
            sendCodeButton.setBackgroundColor(Color.parseColor("#dddddd"));
            sendCodeButton.setTextColor(Color.parseColor("#444444"));
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_authcode);
    }

    /**
     * Must run before initTitle and registerReceivers, since both use the views and the account
     * read here.
     */
    @TargetApi(23)
    @Override
    public void initViews() {

        LinearLayout linePhoneNumis = (LinearLayout) findViewById(R.id.lay_phone_num);
        LinearLayout linePsd = (LinearLayout) findViewById(R.id.lay_psd);
        LinearLayout linePswCheckis = (LinearLayout) findViewById(R.id.lay_psw_check);

        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_psd);
        passwordCheckEdit = (EditText) findViewById(R.id.et_psd_check);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
        ImageView ivPhone = (ImageView) findViewById(R.id.iv_psd_phone);
        ImageView ivPsd = (ImageView) findViewById(R.id.iv_psd_lock);
        phoneHint = (TextView) findViewById(R.id.tv_phone);
        ImageView ivPsdCheck = (ImageView) findViewById(R.id.iv_psd_check_lock);

        inputLayouts = new LinearLayout[]{linePhoneNumis, linePsd, linePswCheckis};
        inputIcons = new ImageView[]{ivPhone, ivPsd, ivPsdCheck};
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordCheckEdit.setOnFocusChangeListener(this);
        // Logged-in account; when blank, confirm falls back to the typed phone number.
        account = UserSession.getAccount();

        ((Button) findViewById(R.id.btn_new_back)).setOnClickListener(this);
        changeFlag = getIntent().getStringExtra("ischenge");
        initTitle();
        registerReceivers();
    }




    /**
     * Change mode locks the phone field and fills it with the masked account; otherwise the user
     * types the number.
     */
    private void initTitle() {
        if (changeFlag != null && "1".equals(changeFlag)) {
            TitleBarHelper.attachToActivity(this).setAvatarTitle(getResources().getString(R.string.update_psd));
            phoneEdit.setEnabled(false);
            String resultAccount = maskPhone();
            phoneEdit.setText(resultAccount);
        } else {
            TitleBarHelper.attachToActivity(this).setAvatarTitle(getResources().getString(R.string.retrieve_password));
            phoneEdit.setEnabled(true);
        }
    }


    /**
     * Letter-led accounts are shown unchanged; otherwise the digits are masked, e.g. 13812345678
     * becomes 138****5678 as the regex keeps the first three and last four. Without exactly 11
     * digits maskedAccount is left as it was, null if never set.
     */
    private String maskPhone() {
        String resultAccount = "";
        if (TextUtils.isEmpty(account)) {
            resultAccount = "";
        } else if (ValidateUtils.isLetterStart(account)) {
            maskedAccount = account;
            resultAccount = maskedAccount;
        } else if (!ValidateUtils.isPhoneNumber(account)) {
            String phone = "";
            char[] arr = account.toCharArray();
            // 只保留账号中的数字
            for (char a : arr) {
                if (a >= 48 && a <= 57) {
                    phone += String.valueOf(a);
                }
            }
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                maskedAccount = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            resultAccount = maskedAccount;
        } else {
            if (!TextUtils.isEmpty(account) && account.length() == 11) {
                maskedAccount = account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            resultAccount = maskedAccount;
        }
        return resultAccount;
    }

    /**
     * In change mode only a toast is shown; in reset mode the login screen is opened with the
     * account and plain new password as "name" and "psd" extras.
     */
    @Override
    public void showLoginResult(String name, String psd) {
        if ("1".equals(changeFlag)) {
            Toast.makeText(context, getResources().getString(R.string.update_psd_ok), Toast.LENGTH_SHORT).show();
        } else {
            // closes this screen and the login screen below it before the new login screen opens
            broadcastManager.sendBroadcast(new Intent("LGOIN_FORGETPSD_FINISH"));
            Intent i = new Intent(context, LoginActivity.class);
            i.putExtra("name", name);
            i.putExtra("psd", psd);
            startActivity(i);
        }
    }

    @Override
    public void onResponse(Response response) {

    }

    /**
     * data is the number the server reports, shown after the send_out text.
     */
    @Override
    public void showCodeSent(String data) {
        codeTimer = new CodeCountDownTimer(60000, 1000);
        codeTimer.start();
        // 显示正在发送的号码
        phoneHint.setVisibility(View.VISIBLE);
        String phoneNumbers = getResources().getString(R.string.send_out) + data;
        phoneHint.setText(phoneNumbers);
    }

    @Override
    public void onVersionChecked(AppVersion appVersion, Response response) {

    }

    /**
     * Sends to phoneNumber when it passes the phone check, otherwise to the session account.
     */
    @Override
    public void retryRequest() {
        codeTimer = new CodeCountDownTimer(60000, 1000);
        if (ValidateUtils.isPhoneNumber(phoneNumber)) {
            presenter.sendAuthCode(phoneNumber);
        } else if (!ValidateUtils.isPhoneNumber(phoneNumber)) {
            presenter.sendAuthCode(account);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showServerError() {

    }

    @Override
    public void onLoginExpired() {

    }

    @Override
    public void onRequestFailed() {
        showToast("请求失败");
    }

    /**
     * Kept in the presenter field because onClick and retryRequest call it directly.
     */
    @Override
    protected ForgetPasswordPresenter createPresenter() {
        presenter = new ForgetPasswordPresenter(this);
        return presenter;
    }



    /**
     * Checks run in order and only the first failure shows a toast, returning false. The phone is
     * required only when changeFlag is exactly "0".
     */
    public boolean isResetInputValid() {
        boolean isValid = false;
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordCheck = passwordCheckEdit.getText().toString().trim();
        if ("0".equals(changeFlag) && DataUtils.isAnyBlank(phone)) {
            showToast(getResources().getString(R.string.edit_ok_phone_number));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getResources().getString(R.string.sorry_verification_code_no_null));
        } else if (password.length() < 6 && password.length() > 0) {
            Toast.makeText(this, getResources().getString(R.string.psd_greater_than_or_equal_six), Toast.LENGTH_SHORT).show();
        } else if (passwordCheck.length() < 6 && passwordCheck.length() > 0) {
            Toast.makeText(this, getResources().getString(R.string.psd_greater_than_or_equal_six), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordCheck)) {
            showToast(getResources().getString(R.string.sorry_ok_psd_no_null));
        } else if (!password.equals(passwordCheck)) {
            showToast(getResources().getString(R.string.sorry_twopsd_no_same));
            passwordEdit.setText("");
            passwordCheckEdit.setText("");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns true when changeFlag is "0", the session account is blank and a phone is typed, or
     * when changeFlag is "1", an account exists and the phone field still holds masked text with
     * "****". Every other case returns false, most of them after a toast.
     */
    public Boolean isAccountValid() {
        boolean isValid = false;
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!"0".equals(changeFlag) && DataUtils.isAnyBlank(account)) {
            Toast.makeText(context, getResources().getString(R.string.username_putin), Toast.LENGTH_SHORT).show();
        } else if ("0".equals(changeFlag) && DataUtils.isAnyBlank(account) && !DataUtils.isAnyBlank(phoneNumber)) {
            isValid = true;
        } else if ("0".equals(changeFlag) && DataUtils.isAnyBlank(phoneNumber)) {
            Toast.makeText(context, getResources().getString(R.string.edit_ok_phone_number), Toast.LENGTH_SHORT).show();
        } else if ("0".equals(changeFlag) && !DataUtils.isAnyBlank(phoneNumber)) {
            Toast.makeText(context, getResources().getString(R.string.username_putin), Toast.LENGTH_SHORT).show();
        } else if (!"1".equals(changeFlag) || !phoneNumber.contains("****")) {
            return false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Send-code, confirm and back all share this listener through the ids set in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                CommonUtil.hideKeyboard(this);
                if (isAccountValid()) {
                    codeTimer = new CodeCountDownTimer(60000, 1000);
                    // Guards against an unset code URL, whether empty or the text "null"; then
                    // only the loading indicator is shown.
                    if (!TextUtils.isEmpty(ApiRequestHelper.getUrl("590002")) && !"null".equals(ApiRequestHelper.getUrl("590002"))) {
                        // Masked text cannot be sent, so the real account replaces it.
                        if (phoneNumber.contains("****")) {
                            presenter.sendAuthCode(account);
                        } else
                            presenter.sendAuthCode(phoneNumber);

                    } else {
                        showLoading("");
                    }
                }
                break;
            case R.id.btn_confirm:
                CommonUtil.hideKeyboard(this);
                if (isResetInputValid()) {
                    String phone = phoneEdit.getText().toString().trim();
                    String checkCode = codeEdit.getText().toString().trim();
                    String newPassword = passwordEdit.getText().toString().trim();
                    // With no session account the typed phone is the account to reset; otherwise
                    // the session account is used.
                    if (DataUtils.isAnyBlank(account)) {
                        presenter.resetPassword(phone, checkCode, newPassword);

                    } else if (!DataUtils.isAnyBlank(account)) {
                        presenter.resetPassword(account.trim(), checkCode, newPassword);
                    }
                }
                break;
            case R.id.btn_new_back:
                finish();
                break;
        }

    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching this screen's views after it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (closeReceiver != null) {
            closeReceiver = null;
        }
        broadcastManager.unregisterReceiver(finishReceiver);
    }

    /**
     * Only finishReceiver is registered, listening for "LGOIN_FORGETPSD_FINISH". Because
     * showLoginResult sends that broadcast, this screen also finishes itself on a successful
     * reset.
     */
    private void registerReceivers() {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                finish();
            }
        };

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                finish();
            }
        };

        // Paired with the unregister in onDestroy.
        broadcastManager.registerReceiver(finishReceiver, new IntentFilter("LGOIN_FORGETPSD_FINISH"));
    }

    /**
     * Index 0 to 2 selects a row in the parallel arrays; -1 means the code field, which has no
     * icon or row entry, so every row is reset and codeEdit alone is highlighted.
     */
    public void highlightField(int focusedindex) {
        if (focusedindex == -1) {
            for (int i = 0; i < inputLayouts.length; i++) {
                inputIcons[i].setBackgroundResource(unfocusedIcons[i]);
                inputLayouts[i].setBackgroundColor(getResources().getColor(R.color.white));
            }
            codeEdit.setBackgroundResource(R.drawable.login_yellow_pressed);
        } else {
            for (int i = 0; i < inputLayouts.length; i++) {
                if (i == focusedindex) {
                    inputIcons[i].setBackgroundResource(focusedIcons[i]);
                    inputLayouts[i].setBackgroundResource(R.drawable.login_yellow_pressed);
                } else {
                    inputIcons[i].setBackgroundResource(unfocusedIcons[i]);
                    inputLayouts[i].setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            codeEdit.setBackgroundColor(getResources().getColor(R.color.white));
        }


    }

    /**
     * The focus flag is not checked, so a field losing focus also triggers its own highlight.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.et_phone_num:
                highlightField(0);
                break;
            case R.id.et_code:
                highlightField(-1);
                break;
            case R.id.et_psd:
                highlightField(1);
                break;
            case R.id.et_psd_check:
                highlightField(2);
                break;
        }
    }
}
