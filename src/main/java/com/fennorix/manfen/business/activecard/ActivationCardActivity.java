/*
 * Screen where a user types or scans a membership card password and submits it for activation. The
 * int extra "key" picks the mode, which sets the hint, title and description text. A text watcher
 * keeps the password at most 20 characters and enables the activate button only while the field
 * has text. Scanning opens CaptureActivity with request code 100 and puts its "code" result into
 * the field. Activating strips whitespace and hands the text to ActivationCardPresenter, and the
 * result returns through showActivationResult.
 */
package com.fennorix.manfen.business.activecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.zxing.CaptureActivity;

public class ActivationCardActivity extends BaseActivity implements
        ActivationCardView {
    // 要激活的会员卡类型
    private int mode = -1;
    /**
     * Filled either by typing or by the scan result in onActivityResult; in both cases the text
     * watcher below applies the 20-character limit.
     */
    private EditText passwordEdit;
    /**
     * Shows R.drawable.bar_code while the field has text and R.drawable.bar_code_icon while it is
     * empty.
     */
    private ImageView codeIcon;
    private Button activateButton;
    private ActivationCardPresenter presenter;// 业务逻辑层
    private TextView scanText;
    private ImageView scanIcon;
    private TextView otherDesText;
    /**
     * Assigned in registerFinishReceiver, so it stays null until initViews has run;
     * showActivationResult and onDestroy both use it.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void initPresenter() {
        // The activity is passed both as the Context and as the ActivationCardView the presenter
        // reports to.
        presenter = new ActivationCardPresenter(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns early here, leaving whatever the field already held.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // Setting the scanned text fires the text watcher, so a result longer than 20
            // characters is cut to its first 20 and the button is enabled.
            String resultStr = data.getStringExtra("code");
            if (!TextUtils.isEmpty(resultStr)) {
                passwordEdit.setText(resultStr);
            }
        }
    }

    /**
     * Any local broadcast with action "com.fennorix.com.finishActivationCard" closes this screen. It
     * is registered in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivationCardActivity.this.finish();
        }
    };

    /**
     * 注册关闭本页面广播接收器
     */
    private void registerFinishReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennorix.com.finishActivationCard");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_activation_layout);
    }

    @Override
    public void initViews() {
        // A missing extra gives -1. For -1 or any value other than 1, 2 or 4, none of the branches
        // below runs, so the hint, title and description are not set here.
        mode = getIntent().getIntExtra("key", -1);
        passwordEdit = (EditText) findViewById(R.id.my_videoCard_psd);
        codeIcon = (ImageView) findViewById(R.id.imge_code_icon);
        scanIcon = (ImageView) findViewById(R.id.img_scan);
        scanIcon.setOnClickListener(this);
        scanText = (TextView) findViewById(R.id.tv_scan);
        otherDesText = (TextView) findViewById(R.id.tv_other_des_three);
        scanText.setOnClickListener(this);
        /**
         * 2：激活满分会员
         * 4：用周周通会员卡续费
         * 1：激活周周通会员
         */
        if (mode == 2) {
            passwordEdit.setHint(getResources().getString(
                    R.string.input_videocard_psd));
            TitleBarHelper.attachToActivity(this).setAvatarTitle("激活满分会员");
            passwordEdit.setHint("请输入满分会员卡密码");
            otherDesText.setText("3、条形码为满分唯一标识码，激活识别仅一次机会。");
        } else if (mode == 4) {
            passwordEdit.setHint("请输入周周通会员卡密码");
            TitleBarHelper.attachToActivity(this).setAvatarTitle("用会员卡续费");
            otherDesText.setText("3、条形码为周周通唯一标识码，激活识别仅一次机会。");
        } else if (mode == 1) {
            passwordEdit.setHint("请输入周周通会员卡密码");
            TitleBarHelper.attachToActivity(this).setAvatarTitle("激活周周通会员");
            otherDesText.setText("3、条形码为周周通唯一标识码，激活识别仅一次机会。");
        }
        activateButton = (Button) findViewById(R.id.btn_activation_sure);
        activateButton.setOnClickListener(this);
        /**
         * 当输入框内容发生变化的时候候会被调用
         */
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The length is read from the field itself, so every keystroke or paste re-checks
                // the whole text.
                Editable editable = passwordEdit.getText();
                int len = editable.length();
                if (len > 0) {
                    codeIcon.setImageResource(R.drawable.bar_code);
                    activateButton.setEnabled(true);
                } else {
                    activateButton.setEnabled(false);
                    codeIcon.setImageResource(R.drawable.bar_code_icon);
                }
                // Example: pasting 25 characters with the cursor at 25 cuts the text to its first
                // 20 and clamps the cursor to 20. The setText call re-enters this method with
                // length 20, which only refreshes the icon and the button.
                if (len > 20) {
                    ActivationCardActivity.this.toast("亲，输入密码长度超标了哦~");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 20);
                    passwordEdit.setText(newStr);
                    editable = passwordEdit.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The receiver is registered last, so it exists only once the views are set up; onDestroy
        // removes it.
        registerFinishReceiver();
    }

    @Override
    public void onClick(View v) {
        // The repeat-click guard covers scan and activate alike, so a quick second tap shows a
        // toast instead of acting.
        if (CommonUtils.isRapidRepeat()) {// 防止快速点击
            toast(getResources().getString(R.string.click_sllowly));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_scan:
            case R.id.img_scan:// 扫一扫
                Intent intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, 100);
                trackEvent("460025:激活-点击扫一扫按钮");
                break;
            case R.id.btn_activation_sure:// 点击激活按钮
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    toast("激活码不能为空！");
                    return;
                }

                trackEvent("460024:激活-点击激活按钮");
                if (!TextUtils.isEmpty(passwordEdit.getText())) {
                    // Text made only of line breaks, such as a single newline, becomes empty here
                    // and falls through to the psds_no_null toast instead of being sent.
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString()
                            .replaceAll("\r|\n", ""))) {
                        String input = CommonUtils.removeWhitespace(passwordEdit
                                .getText().toString());
                        presenter.requestListenCard(input);
                        return;
                    }
                }
                toast(getString(R.string.psds_no_null));
                break;
            default:
                break;
        }
    }

    // 激活返回信息
    @Override
    public void showActivationResult(Object obj) {
        // The presenter passes null for each failure and the parsed card on success, so any
        // non-null object counts as activated.
        if (obj != null) {
            toast(getString(R.string.activation_success));
            // The home refresh broadcast goes out before finish, so listeners are told to update
            // as this screen closes.
            localBroadcastManager.sendBroadcast(new Intent("com.fennorix.nep.student.home.refresh"));
            finish();
            AppLog.info("发送广播成功");
        } else {
            toast(getString(R.string.activation_faile));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initViews.
        localBroadcastManager.unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
