/*
 * Holds the password login form and the phone registration form on one screen. It switches between
 * them with a two-stage flip of the root layout, and isRegisterMode tracks which form is meant to
 * be active. Clicks and typing go through onClick and a shared TextWatcher, are checked by
 * validateInput, and are handed to LoginPresenter2. Results come back through the LoginView2
 * callbacks, such as onLoginSucceeded, onUserIdReceived and onRetryRequested. Local broadcasts
 * close the screen on request and deliver WeChat authorization results, and onDestroy unregisters
 * both receivers. A global-layout listener scrolls the root view so the current focus view stays
 * above the soft keyboard.
 */
package com.fennorix.manfen.business.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.CommonUtil;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.forgetpassword.ForgetPasswordActivity;
import com.fennorix.manfen.main.MainActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.FlipAnimation;
import com.fennorix.manfen.utils.StatusBarTint;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends MVPBaseActivity implements LoginView2 {
    /**
     * 登录名
     */
    private EditText usernameEdit;
    /**
     * 登录密码
     */
    private EditText passwordEdit;
    /**
     * 登录按钮
     */
    private Button loginButton;
	/**
	 * 页面跳转来源
	 */
	private static String fromSource;
	/**
	 * 注册或者登录为空的时候显示的×;
	 */
	private ImageView usernameClearButton, passwordClearButton;
	/**
	 * 获取验证码按钮
	 */
	private TextView sendCodeButton;
    /**
     * 手机号
     */
    private EditText registerPhoneEdit;
    /**
     * 注册密码
     */
    private EditText registerPasswordEdit;
    /**
     * 验证码
     */
    private EditText registerCodeEdit;
	/**
	 * 注册提交按钮
	 */
	private Button registerButton;
	/**
	 * 是否阅读协议按钮
	 */
	private ImageView protocolCheck;

	private ImageCodeDialog phoneDialog;
	/** "注册"或者"忘记密码"布局 **/
	private LinearLayout registerLayout;
	/** "登录"布局 **/
	private LinearLayout loginLayout;
	/**
	 * Set in initViews from the intent's tokenErrorCode extra.
	 */
	private boolean isTokenError;
	/**
	 * Reused by the keyboard listener to hold the visible window area; it is created on the first
	 * layout pass.
	 */
	private Rect visibleFrame;
	/**
	 * Decides which branch validateInput checks, what onRetryRequested repeats and whether the
	 * back key flips to login or closes the screen.
	 */
	private boolean isRegisterMode = false;
	/** 协议阅读记录 **/
	private boolean agreementAccepted = false;
	/** 用户协议 **/
	private ProtocolDialog protocolDialog;

	private RelativeLayout rootLayout;
	/**
	 * 获取验证码倒计时实体
	 */
	private SendCodeTimer countDownTimer;
	/**
	 * The same object that createPresenter hands to the base class, kept with its own type so
	 * LoginPresenter2 methods can be called directly.
	 */
	private LoginPresenter2 presenter;
	private LocalBroadcastManager broadcastManager;
	/**
	 * The keyboard listener keeps the bottom edge of this view just above the keyboard; it is
	 * switched between the login and register buttons.
	 */
	private View focusView;
	/**
	 * Makes sure only one layout listener is ever added; later calls to addKeyboardScrollListener
	 * change nothing, so mode switches only need to move focusView.
	 */
	private boolean keyboardListenerAdded = false;

	/** 登录应该获取焦点的布局 **/
	private void setFocusView(View view) {
		focusView = view;
	}
	/**
	 * The listener reads focusView without checking it, so setFocusView must be called before the
	 * first layout pass after registration, as initViews does.
	 */
	private void addKeyboardScrollListener(final View view) {
		if (keyboardListenerAdded) {
			return;
		}
		keyboardListenerAdded = true;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (visibleFrame == null) {
					visibleFrame = new Rect();
				}
				view.getWindowVisibleDisplayFrame(visibleFrame);
				// The root view's height minus the visible bottom gives the part of the screen the
				// keyboard covers; more than 100 pixels counts as the keyboard being shown.
				int screenHeight = view.getRootView().getHeight();
				// 输入法的高度
				int heightDifference = screenHeight - visibleFrame.bottom;
				// 当输入法的高度大于100的时候，可以判定为显示了输入法
				if (heightDifference > 100) {
					// 布局的左上角坐标
					int[] location = new int[2];
					// 关键点坐标,获取布局控件左上角坐标点
					focusView.getLocationInWindow(location);
					// 控件底边纵坐标-可见区域底边，得出了布局的平移数
					int offsetY = location[1] + focusView.getHeight() - visibleFrame.bottom;
					// 平移数不为0时平移布局
					if (offsetY != 0) {
						// scrollTo sets an absolute offset rather than adding to the current one.
						// For example, a button with its top at 1500 and a height of 120, with the
						// visible area ending at 1400, gives 1500 + 120 - 1400 = 220, so the
						// content shifts up by 220 pixels.
						view.scrollTo(0, offsetY);
					}
				} else {
					// 弹出框还原到原本值
					view.scrollTo(0, 0);
				}
			}
		});
	}

	@Override
    public void initLayout() {
        // requestWindowFeature must come before setContentView, so the window flags and status bar
        // tint are set first and the layout is inflated last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			WindowManager.LayoutParams winParams = window.getAttributes();
			// From KitKat on, the status bar is made translucent so the layout draws beneath it;
			// older versions keep the default bar.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		StatusBarTint tint = new StatusBarTint(this);
		tint.setDarkText(true);
		tint.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_newlogin);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Also stores the presenter in the field, so every later use of presenter depends on
     * createPresenter having run first.
     */
    protected LoginPresenter2 newPresenter() {
        presenter = new LoginPresenter2(mContext);
        return presenter;
    }

    @Override
    public void onLoginSucceeded(Response response) {
        // The session's extension JSON and sign-in date are cleared for any non-null response.
        // Navigation and the two refresh broadcasts also need a non-empty data map.
        if(response != null) {
            UserSession.setExtensionJson("");
            UserSession.setSignInDate("");
            Map<String, Object> resultMap = response.getData();
            if (resultMap != null && resultMap.size() != 0) {
                handleLoginResponse(response);
                // These refresh intents go through the global Context broadcast, not the local
                // manager used elsewhere in this class.
                sendBroadcast(new Intent("refresh_shortboard_action"));
                sendBroadcast(new Intent("refresh_report_action"));
            }
        }
	}

    private void handleLoginResponse(Response response) {
        Map<String, Object> resultMap = response.getData();
        // The user id comes from UserSession, not from the response. Only a non-blank id opens
        // MainActivity, closes this screen and shows the welcome toast.
        String userId = UserSession.getUserIdentity();
        // The value is cast to String, so a non-string entry throws ClassCastException; a missing
        // entry gives null, which is still passed to PreferenceUtils below.
        String applyExperienceMsg = (String) resultMap.get("applyExperienceMsg");
        if (!DataUtils.isAnyBlank(userId) && userId != null) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

            String trueName = UserSession.getTrueName();
            String userName = UserSession.getNickname();
            // The greeting uses the nickname first, then the real name, and an empty string when
            // both are empty, in which case the toast shows only the success text.
            if (TextUtils.isEmpty(userName)) {
                trueName = TextUtils.isEmpty(trueName) ? "" : trueName;
                userName = trueName;
            }
            Toast.makeText(getApplicationContext(), userName + getResources().getString(R.string.success_sign_in), Toast.LENGTH_SHORT).show();
            broadcastManager.sendBroadcast(new Intent("com.fennorix.nep.student.home.refresh"));
        }
        // Saved even when no user id was found and the screen stays open.
        PreferenceUtils.saveString(mContext,"applyExperienceMsg",applyExperienceMsg);
    }

	@Override
    public void back(View view) {
		// When the screen was opened with the isintent extra, a local broadcast asks for tab page
		// 0 before the base class handles back.
		if (true == this.getIntent().getBooleanExtra("isintent", false)) {
			Intent intent = new Intent("android.intent.action_TAB_SELECT");
			intent.putExtra("page", 0);
			broadcastManager.sendBroadcast(intent);
		}
		super.back(view);
	}

	@Override
    public void initViews() {
		// Created first because back, onKeyUp and handleLoginResponse send through it, and
		// onDestroy unregisters from it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
        // 注册广播
        broadcastManager.registerReceiver(logoutReceiver, new IntentFilter("LGOIN_FORGETPSD_FINISH"));

        usernameClearButton = (ImageView) findViewById(R.id.iv_username_delete);
        usernameClearButton.setOnClickListener(this);
        passwordClearButton = (ImageView) findViewById(R.id.iv_psd_delete);
        passwordClearButton.setOnClickListener(this);
        // 用户名
        usernameEdit = (EditText) findViewById(R.id.et_login_username);
		// Both login fields share one watcher, which reads both fields on every change.
		usernameEdit.addTextChangedListener(inputWatcher);
        // 登录界面
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // 密码
        passwordEdit = (EditText) findViewById(R.id.et_login_psd);
		passwordEdit.addTextChangedListener(inputWatcher);
        // 登录按钮
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        // 忘记密码
        ((TextView) findViewById(R.id.tv_forget_psw)).setOnClickListener(this);
        // 注册

        ((TextView) findViewById(R.id.tv_register)).setOnClickListener(this);

        loginLayout = (LinearLayout) findViewById(R.id.lay_login);
        registerLayout = (LinearLayout) findViewById(R.id.lay_register);
        //获取验证码
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
        sendCodeButton.setOnClickListener(this);

        TextView protocolText = (TextView) findViewById(R.id.tv_protocol);
        protocolText.setText(Html.fromHtml("<font><u>" + getResources().getString(R.string.consent_class_sea_user_registration_protocol) + "</u></font>"));
        protocolText.setOnClickListener(this);

        registerPhoneEdit = (EditText) findViewById(R.id.et_register_username);
        registerPasswordEdit = (EditText) findViewById(R.id.et_lregister_psd);
        registerCodeEdit = (EditText) findViewById(R.id.et_register_code);

        protocolCheck = (ImageView) findViewById(R.id.iv_read_protocol);
		protocolCheck.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
		findViewById(R.id.tv_gotologin).setOnClickListener(this);

		// 页面跳转来源
		fromSource = getIntent().getStringExtra("FROM");
		// 来自忘记密码时显示注册布局
		if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("FORGET_PSD"))) {
			// A FROM extra of FORGET_PSD opens straight on the registration form with no
			// animation, and because fromSource is then non-empty, the back key simply finishes.
			registerLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			isRegisterMode = true;
		}
		// 是否是因token过期返回的登录结果
		isTokenError = "200".equals(getIntent().getStringExtra("tokenErrorCode"));
		// 检查缓存是否有用户名
		if (!TextUtils.isEmpty(UserSession.getAccount())){
			// Filling in the saved account fires inputWatcher, which shows the username clear
			// button.
			usernameEdit.setText(UserSession.getAccount());
		}

		// The login button starts as the view kept above the keyboard.
		addKeyboardScrollListener(rootLayout);
		setFocusView(loginButton);

		// 微信登录
		((LinearLayout)findViewById(R.id.iv_Wechat)).setOnClickListener(this);
		// Registered here and removed in onDestroy, so it receives WeChat results only while this
		// activity exists.
		registerWxReceiver();
	}

	@Override
    public void onErrorResponse(Response response) {
        showMessage(response.getResMsg());
    }

	@Override
	public void onUserIdReceived(String userId) {
		// Reached once registration yields a user id: the register fields are emptied and the
		// screen flips back to login, with the login button again kept above the keyboard.
		registerPhoneEdit.setText("");
		registerPasswordEdit.setText("");
		registerCodeEdit.setText("");
		isRegisterMode = false;
		flipToLoginPage();
		addKeyboardScrollListener(rootLayout);
		setFocusView(loginButton);
	}

	@Override
	public void onRetryRequested() {
		// In register mode a retry reopens the image-code dialog for the stored phone. Otherwise
		// it repeats the password login with the untrimmed field text.
		if (isRegisterMode) {
			showPhoneDialog();
		} else {
			presenter.loginWithPassword(getPhone(), getPassword());
		}
	}

	@Override
	public void onVersionChecked(AppVersion newVersion, Response response) {

	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadEnd() {

	}

	@Override
	public void onEmpty() {

	}

	@Override
	public void onRequestFailed() {
		showMessage("请求失败请重试");
	}

	@Override
	public void onRequestError() {
		showMessage("请求失败，请重试");
	}

	/**
	 * Second stage of the flip to registration. The forms are swapped while the layout is edge-on
	 * at 90 degrees, then a 270-to-360 turn brings the registration form into view.
	 */
	class FlipToRegisterListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			float centerX = rootLayout.getWidth() / 2.0f;
			float centerY = rootLayout.getHeight() / 2.0f;
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			registerLayout.requestFocus();
			FlipAnimation flipAnimation = new FlipAnimation(270, 360, centerX, centerY, 310.0f, false);
			flipAnimation.setDuration(500);
			flipAnimation.setFillAfter(true);
			flipAnimation.setInterpolator(new AccelerateInterpolator());
			rootLayout.startAnimation(flipAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Mirror of the register flip: after the 360-to-270 stage, the login form replaces the
	 * registration form and a 90-to-0 turn completes the flip.
	 */
	class FlipToLoginListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			float centerX = rootLayout.getWidth() / 2.0f;
			float centerY = rootLayout.getHeight() / 2.0f;
			registerLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.requestFocus();
			FlipAnimation flipAnimation = new FlipAnimation(90, 0, centerX, centerY, 310.0f, false);
			flipAnimation.setDuration(500);
			flipAnimation.setFillAfter(true);
			flipAnimation.setInterpolator(new AccelerateInterpolator());
			rootLayout.startAnimation(flipAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * In register mode this also stores the trimmed phone, password and code in fields that the
	 * register click then sends, so it must run first. Checks stop at the first failure and show
	 * one message: valid phone, non-empty password of at least 6 characters (so 12345 fails),
	 * non-empty code, then a ticked agreement. Login mode only needs both trimmed fields to be
	 * non-empty.
	 */
	public boolean validateInput(boolean isRegisterMode) {
		if (isRegisterMode) {
			phone = registerPhoneEdit.getText().toString().trim();
			registerPassword = registerPasswordEdit.getText().toString().trim();
			verifyCode = registerCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone) || !CommonUtils.isValidPhoneNumber(phone)) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.write_phonenum), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (TextUtils.isEmpty(registerPassword)) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.psd_putin), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (registerPassword.length() < 6) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.psd_greater_than_or_equal_six), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				showMessage(getResources().getString(R.string.sorry_verification_code_no_null));
				return false;
			}
			if (!agreementAccepted) {
				showMessage(getResources().getString(R.string.please_read_agreement));
				return false;
			}
		} else {
			String name = usernameEdit.getText().toString().trim();
			String psd = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showMessage(getResources().getString(R.string.edit_ok_phone_number));
				return false;
			}
			if (TextUtils.isEmpty(psd)) {
				showMessage(getResources().getString(R.string.psd_no_null));
				return false;
			}
		}
		return true;
	}

	/**
	 * Each tick disables the send-code button and shows the whole seconds left. onFinish restores
	 * the label and colour and enables the button again.
	 */
	public class SendCodeTimer extends CountDownTimer {
		private SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			sendCodeButton.setTextColor(Color.parseColor("#fcb314"));
			sendCodeButton.setText(getResources().getString(R.string.get_auth_code));
			sendCodeButton.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setEnabled(false);
			// Integer division drops the fraction, so 59400 ms left shows 59.
			String str = "(" + millisUntilFinished / 1000 + getResources().getString(R.string.repeat_send);
			sendCodeButton.setText(str);
			sendCodeButton.setTextColor(Color.parseColor("#ffd900"));
		}
	}

	/** 微信授权登录 **/
	private void loginWithWechat() {
		String APP_ID = "YOUR_WECHAT_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Without the WeChat app installed, no auth request is sent and a hint toast appears
		// instead. A successful request answers later through wxLoginReceiver.
		if (api.isWXAppInstalled()) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			api.sendReq(req);
		} else {
			ToastUtils.showToast(getApplicationContext(),getResources().getString(R.string.weixinHint));
		}
	}
	/** 微信登录广播接收器 **/
	private LocalBroadcastManager wxBroadcastManager;
	/**
	 * A loginStatus of wxLoginSuccess passes the loginTicket extra to the presenter's
	 * loginWithPictureCode. Any other status, including a missing one, shows a failure toast.
	 */
	private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wxLoginSuccess".equals(intent.getStringExtra("loginStatus"))){
				String loginTicket = intent.getStringExtra("loginTicket");
				((LoginPresenter2) mPresenter).loginWithPictureCode(loginTicket);

			}else{
				ToastUtils.showToast(getApplicationContext(),"授权失败");
			}
		}
	};

	private void registerWxReceiver()
	{
		wxBroadcastManager = LocalBroadcastManager.getInstance(this);
		//创建广播接收器的接收器意图
		IntentFilter filter = new IntentFilter("authorizationLogin");
		wxBroadcastManager.registerReceiver(wxLoginReceiver, filter);
	}

	/** 弹出验证码对话框 **/
	private void showPhoneDialog() {
		// Both branches build a new dialog, and any earlier one is cancelled, so the dialog always
		// carries the latest phone set by validateInput or checkPhoneValid.
		if (null == phoneDialog) {
			phoneDialog = new ImageCodeDialog(this, this, phone);
			phoneDialog.show();
		} else {
			phoneDialog.cancel();
			phoneDialog = new ImageCodeDialog(this, this,phone);
			phoneDialog.show();
		}
	}

	/** 实现登录，注册界面切换的翻转动画 */
	private void flipToLoginPage() {
		float centerX = rootLayout.getWidth() / 2.0f;
		float centerY = rootLayout.getHeight() / 2.0f;
		// First stage of the flip back, from 360 to 270 degrees about the layout centre measured
		// at call time; FlipToLoginListener swaps the forms and runs the second stage.
		FlipAnimation flipAnimation = new FlipAnimation(360, 270, centerX, centerY, 310.0f, true);
		flipAnimation.setDuration(500);
		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
		flipAnimation.setAnimationListener(new FlipToLoginListener());
		rootLayout.startAnimation(flipAnimation);
	}

	public String getPhone() {
		// Returns the login username untrimmed, whereas validateInput checks the trimmed value.
		return usernameEdit.getText().toString();
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}
	private String phone;
	private String registerPassword;
	private String verifyCode;
	public Boolean checkPhoneValid()
	{
		Boolean canValid=true;
		// Stores the trimmed register phone in phone, which showPhoneDialog passes to the
		// image-code dialog.
		phone = registerPhoneEdit.getText().toString().trim();
		if (!CommonUtils.isValidPhoneNumber(phone)) {
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.write_phonenum), Toast.LENGTH_SHORT).show();
			canValid=false;
		}
		return canValid;
	}

	public void startCountDown()
	{
		// countDownTimer is assigned only in onCodeSubmitted, so that must happen before this is
		// called.
		countDownTimer.start();
	}

	@Override
	public void onCodeSubmitted(String code) {
        // A fresh 60-second timer with one-second ticks is built on each submission, before the
        // request, so startCountDown has one ready.
        countDownTimer = new SendCodeTimer(60000, 1000);
        presenter.submitAccountCode(registerPhoneEdit.getText().toString().trim(), code);
	}

	/*********************************
	 *       按键监听器
	 ******************************/
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
		// 清空用户名
		case R.id.iv_username_delete:
			usernameEdit.setText("");
			passwordEdit.setText("");
			usernameClearButton.setVisibility(View.GONE);
			passwordClearButton.setVisibility(View.GONE);
			break;
		// 清空密码
		case R.id.iv_psd_delete:
			passwordEdit.setText("");
			passwordClearButton.setVisibility(View.GONE);
			break;
        case R.id.btn_login: //登录按钮事件
			// Login sends the raw field text, and the tracking event below is recorded even when
			// validation fails.
			if (validateInput(isRegisterMode)){
				CommonUtil.closeKeyboard(this);
				presenter.loginWithPassword(getPhone(), getPassword());
			}
            //记录登录按钮的点击
            recordEvent("460023:点击登录");
			break;
		case R.id.tv_forget_psw: // 忘记密码按钮事件
			Intent forgetPwdIntent= new Intent(mContext, ForgetPasswordActivity.class);
			forgetPwdIntent.putExtra("ischenge","0");
			startActivity(forgetPwdIntent);
            //记录修登录密码的点击事件
            recordEvent("460018:点击修改登录密码");
			break;
		case R.id.tv_register: // 注册按钮事件
			// The register button becomes the view kept above the keyboard before the flip. The
			// first stage turns from 0 to 90 degrees, and FlipToRegisterListener finishes it.
			addKeyboardScrollListener(rootLayout);
			setFocusView(registerButton);
			isRegisterMode = true;
			float centerX = rootLayout.getWidth() / 2.0f;
			float centerY = rootLayout.getHeight() / 2.0f;
			FlipAnimation flipAnimation = new FlipAnimation(0, 90, centerX, centerY, 310.0f, true);
			flipAnimation.setDuration(500);
			flipAnimation.setFillAfter(true);
			flipAnimation.setInterpolator(new AccelerateInterpolator());
			flipAnimation.setAnimationListener(new FlipToRegisterListener());
			rootLayout.startAnimation(flipAnimation);
			break;
		case R.id.iv_Wechat: // 微信登录
			loginWithWechat();
			break;
        case R.id.tv_send_code: //获取验证码
			if (checkPhoneValid()) {
				// The image-code dialog opens only when ApiRequestHelper has a URL for that key
				// that is neither empty nor the text null; otherwise only register mode is set.
				if(!TextUtils.isEmpty(ApiRequestHelper.getUrl("590036"))&&!"null".equals(ApiRequestHelper.getUrl("590036"))){
					showPhoneDialog();
				}else{
					isRegisterMode = true;
				}
				CommonUtil.closeKeyboard(this);
			}
        //记录获取手机验证码的点击
        recordEvent("460022:点击获取验证码");
			break;
		case R.id.iv_read_protocol: // 点击协议
			// Each tap flips the flag that validateInput requires and swaps the circle drawable to
			// match.
			agreementAccepted = !agreementAccepted;
			if(agreementAccepted){
				protocolCheck.setBackgroundResource(R.drawable.register_circle_pressed);
			}else{
				protocolCheck.setBackgroundResource(R.drawable.register_circle_normal);
			}
			break;
		case R.id.tv_protocol: // 用户协议
			// The protocol dialog is built once and reused on later taps.
			if (null == protocolDialog) {
				protocolDialog = new ProtocolDialog(mContext);
				protocolDialog.show();
			} else {
				protocolDialog.show();
			}
			break;
		case R.id.btn_register:	//注册
			if (validateInput(isRegisterMode)) { //是否通过校验
				// phone, registerPassword and verifyCode were just filled in by validateInput.
				presenter.registerAccount(phone, registerPassword, verifyCode);
			}
            //记录注册按钮的点击
            recordEvent("460021:点击注册");
			break;
		case R.id.tv_gotologin: // 注册界面已有用户名，去登陆界面
			// Only the flag and the animation change here; the keyboard focus view stays on the
			// register button.
			isRegisterMode = false;
			flipToLoginPage();
			break;
		default:
			break;
        }
    }
	// 广播接收者处理“忘记密码” 或者 “手机注册”的finish事件
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 用户名有输入就显示×
			if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
				usernameClearButton.setVisibility(View.VISIBLE);
			}
			// 密码有输入就显示×
			if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				passwordClearButton.setVisibility(View.VISIBLE);
			}
			// usernameEdit获取焦点且编辑框内容为空时，×都隐藏
			if (usernameEdit.isFocused() && TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
				usernameClearButton.setVisibility(View.GONE);
				passwordClearButton.setVisibility(View.GONE);
			}
			// passwordEdit获取焦点且编辑框内容为空时,×隐藏
			if (passwordEdit.isFocused() && TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				passwordClearButton.setVisibility(View.GONE);
			}
			if( !TextUtils.isEmpty(usernameEdit.getText().toString().trim()) && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())){
				loginButton.setEnabled(true);
			}else {
				loginButton.setEnabled(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both receivers registered in initViews are removed, and a running countdown is cancelled
		// so its callbacks stop updating sendCodeButton.
		super.onDestroy();
		broadcastManager.unregisterReceiver(logoutReceiver);
		wxBroadcastManager.unregisterReceiver(wxLoginReceiver);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TextUtils.isEmpty(fromSource)) {
				if (isRegisterMode) {
					isRegisterMode = false;
					flipToLoginPage();
					addKeyboardScrollListener(rootLayout);
					setFocusView(loginButton);
				} else {
					// 是否是意图进登录
					boolean isInent = this.getIntent().getBooleanExtra("isintent", false);
					boolean isIntent1 = this.getIntent().getBooleanExtra("isintent1", false);
					if (true == isInent) {
						//跳转到app首页
						Intent intent = new Intent("android.intent.action_TAB_SELECT");
						intent.putExtra("page", 0);
						broadcastManager.sendBroadcast(intent);
						finish();
					} else if (isIntent1) {
						finish();
					} else {
						finish();
					}
				}
			} else {
				finish();
			}
		}
		return true;
	}

}
