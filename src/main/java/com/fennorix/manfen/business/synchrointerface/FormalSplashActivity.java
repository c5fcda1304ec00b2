/*
 * Splash screen that waits until its window is laid out, asks the presenter for an update check,
 * and then routes the user to the login screen or the main screen. The presenter is built with
 * this activity as its context, callback and view, and it drives the screen through the
 * UpdateCallback and UpdateView methods. showUpdate opens a non-cancelable update dialog, and
 * onProgress mirrors the APK download. showUpToDate, showNetworkError, showNoNetwork and
 * showResponse each start the next activity and finish this one. onDestroy releases the Handler
 * and the dialog so that queued work and the dialog window do not outlive the activity.
 */
package com.fennorix.manfen.business.synchrointerface;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.main.MainActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.numberprogressbar.NumberProgressBar;
import com.fennorix.net.util.NetworkUtils;
import com.fennorix.update.UpdateCallback;
import com.fennorix.update.UpdateView;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * Explain: 欢迎界面
 */
public class FormalSplashActivity extends MVPBaseActivity implements UpdateCallback, UpdateView {
    private SplashPresenter presenter;

    private TextView syncText;

    private ProgressBar horizontalProgressBar;

    private NumberProgressBar progressBar;
    private ImageView welcomeBg;
    private UpdateDialog updateDialog;

    private Handler handler = new Handler();

    @Override
    protected BasePresenter createPresenter() {
        // The same instance is kept in presenter so the deferred task and the dialog can call
        // requestUpdate and checkUpdate on it directly.
        presenter = new SplashPresenter(this, this, this);
        return presenter;
    }

    @Override
    public void onProgress(long transfer, long max) {
        // Hides the bar once the transfer reaches max, including the forced 100 of 100 reported
        // when a download fails.
        if (transfer >= max ) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The percentage is computed from a float ratio: 2048 of 4096 bytes gives 0.5 × 100 = 50.
        progressBar.setProgress((int) (transfer / ((float) max)*100));
    }

    @Override
    public void showUpdate(AppVersion version, Response response) {
        // A Wi-Fi connection selects the text without the wifi_remind line; any other network
        // state shows the text that starts with it.
        if (NetworkUtils.isWifiConnected(this)) {
            showUpdateDialogNoWifi(version);
        } else {
            showUpdateDialogWifi(version);
        }
    }

    @Override
    public void showResponse(Response response) {
        // Treats this response as an ended login: the islogin preference is set to "0" and the
        // session is cleared before the login screen opens with tokenErrorCode "200".
        Intent intentToLogin = new Intent(FormalSplashActivity.this, LoginActivity.class);
        intentToLogin.putExtra("tokenErrorCode", "200");
        PreferenceUtils.saveString(this, "islogin","0");
        UserSession.clearSession(this);
        startActivity(intentToLogin);
        finish();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_splash);
        StatConfig.setDebugEnable(true);
        StatService.trackCustomEvent(this, "onCreate", "");
    }

    @Override
    public void initView() {
        progressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal_color);
        welcomeBg = (ImageView) findViewById(R.id.imag_wellcom_bg);
        syncText = (TextView) findViewById(R.id.tv_showsynchronousdata);
        // Posting to the decor view delays the update request until the window is attached. The
        // handler is re-created here because onDestroy sets it to null.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.post(showPresenterTask);
            }
        });
    }

    /**
     * Skips the request when no presenter has been created.
     */
    private Runnable showPresenterTask = new Runnable() {
        @Override
        public void run() {
            if (null != presenter) {
                presenter.requestUpdate(UserSession.getUserId());
            }
        }
    };

    @Override
    public void navigateToMain() {
        // Sets the first-launch flag to "1" when it is still "-1", or when no splash resource id
        // is stored (the id is empty or "0").
        if ("-1".equals(UserSession.getAppIsFirst()) || "0".equals(UserSession.getAppSplashResId()) || TextUtils.isEmpty(UserSession.getAppSplashResId())) {
            UserSession.setAppIsFirst("1");
        }
        // 直接进入主页面
        startActivity(new Intent(this, MainActivity.class));
        finishSplash();
    }

    @Override
    public void onRequestFailed() {
        // Hides the progress bar and shows the sync text in its place; onSyncFinished and
        // showUpToDate do the same and differ only in the text color.
        horizontalProgressBar.setVisibility(View.GONE);
        horizontalProgressBar.setIndeterminate(true);
        syncText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSyncFinished() {
        horizontalProgressBar.setVisibility(View.GONE);
        horizontalProgressBar.setIndeterminate(true);
        syncText.setVisibility(View.VISIBLE);
        syncText.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void showUpToDate() {
        horizontalProgressBar.setVisibility(View.GONE);
        horizontalProgressBar.setIndeterminate(true);
        syncText.setVisibility(View.VISIBLE);
        syncText.setTextColor(Color.RED);
        // A user who is not signed in goes to the login screen; otherwise navigateToMain sets the
        // first-launch flag and opens the main screen.
        if (CommonUtils.isNotSignedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            navigateToMain();
        }
    }

    @Override
    public void showNetworkError() {
        // 直接进入主页面
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showNoNetwork() {
        Intent intentToLogin = new Intent(FormalSplashActivity.this, LoginActivity.class);
        intentToLogin.putExtra("tokenErrorCode", "200");
        intentToLogin.putExtra("loginFrom",1002);
        startActivity(intentToLogin);
        PreferenceUtils.saveString(FormalSplashActivity.this,"isFirstEnterApp","1");
        PreferenceUtils.saveString(FormalSplashActivity.this,"isNetworkAvailable","0");
        ToastUtils.showToast(FormalSplashActivity.this,getString(R.string.network_available));
        finish();
    }


    public void finishSplash() {
        finish();
    }

    private void showUpdateDialogWifi(final AppVersion version) {
        // Builds the same text as the other variant, with the wifi_remind string and a line break
        // added at the front.
        String content = getString(R.string.wifi_remind) + "\n"
                + getResources().getString(R.string.newversion_name)
                + version.getVersionName() + "\n"
                + getResources().getString(R.string.newversion_characteristic) +"\n"
                + version.getVersionDes();
        showUpdateDialog(version, content);
    }

    private void showUpdateDialogNoWifi(final AppVersion version) {
        String content = getResources().getString(R.string.newversion_name)
                + version.getVersionName() + "\n"
                + getResources().getString(R.string.newversion_characteristic) + "\n"
                + version.getVersionDes();
        showUpdateDialog(version, content);
    }

    private void showUpdateDialog(final AppVersion version, String content) {
        updateDialog = new UpdateDialog(context, content) {
            @Override
            public void onCloseClick() {
                // When syc is "1", closing the dialog only finishes the splash and the app is not
                // entered; any other value, including null, continues to the main screen.
                if(null!=version.getSyc()&&"1".equals(version.getSyc())){
                    finish();
                }else{
                    navigateToMain();
                }
            }

            @Override
            public void onUpdateClick() {
                // A blank URL cannot be downloaded, so the user sees a toast and is sent on to the
                // main screen instead.
                if (!DataUtils.isAnyBlank(version.getUrl())) {
                    horizontalProgressBar.setVisibility(View.GONE);
                    syncText.setVisibility(View.GONE);
                    // Starts the APK download; progress then comes back to this screen through
                    // onProgress.
                    presenter.checkUpdate(version);
                } else {
                    ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.get_more_url_fail));
                    navigateToMain();
                }
            }
        };
        updateDialog.show();
        // Because the dialog is not cancelable, the back key and touches outside it leave it open,
        // and only its two buttons move the flow on.
        updateDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued callbacks stops showPresenterTask from running after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (updateDialog != null) {
            // Cancels an update dialog that is still open so its window is not left attached to
            // the destroyed activity.
            updateDialog.cancel();
            updateDialog = null;
        }
    }


}
