/*
 * Drives the login screen's network actions. Each public method hands its inputs to a LoginRequest
 * and reacts through a RequestCallback whose start and finish hooks toggle the view's loading
 * state. On a successful login the results are written to UserSession and preferences before the
 * view is told, so listeners see the stored data; on failure the server's message is shown as a
 * tip. Every view call is guarded by getView() != null, because a response can arrive after the
 * view has detached. onFinishWithData passes each response to ResponseHandler along with the
 * context given at construction.
 */
package com.fennorix.manfen.business.login;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.Md5Util;
import com.fennorix.manfen.utils.ResponseHandler;

public class LoginPresenter2 extends BasePresenter<LoginView2> {
    private Context context;
    private LoginRequest loginRequest;

    public LoginPresenter2(Context context) {
        this.context = context;
        loginRequest = new LoginRequest();
    }

    /**
     * Sends the picture code. A null response counts as neither failure nor success here, so
     * nothing is saved and the view is not notified.
     */
    public void loginWithPictureCode(final String code) {
        loginRequest.verifyPictureCode(code, new RequestCallback<Response>() {

            @Override
            public void onRequestStart() {
                showLoading("");
            }

            @Override
            public void onDataReceived(Response data) {
                // Because of the check order, only a non-null, non-succeeded response counts as
                // failure; a null falls into the else branch and is then skipped by the inner null
                // check.
                if (data != null && !data.isSucceed()) {
                    if (getView() != null) {
                        getView().showTip(data.getResMsg());
                    }
                } else {
                    if (data != null) {
                        UserSession.saveUserData(GlobalApplication.getAppContext2(), data.getData());
                        // Stores the uppercased MD5 of the picture code, not the code itself,
                        // together with the login flag "1".
                        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), "code", Md5Util.md5(code).toUpperCase());
                        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), "islogin", "1");
                        if (getView() != null) {
                            getView().onLoginSucceeded(data);
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response data) {
                ResponseHandler.handleResponse(context, data);
            }
        });
    }

    /**
     * Follows the same flow as the picture-code login but calls the view's loading methods
     * directly rather than through the private helpers. On success the account is saved as typed
     * and the password as its uppercased MD5, the same hash LoginRequest sends.
     */
    public void loginWithPassword(final String account, final String password) {
        this.loginRequest.login(account, password, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoadingView("");
                }
            }

            @Override
            public void onDataReceived(Response data) {
                if (data != null && !data.isSucceed()) {
                    if (getView() != null) {
                        getView().showTip(data.getResMsg());
                    }
                } else {
                    if (data != null) {
                        UserSession.saveUserData(GlobalApplication.getAppContext2(), data.getData());
                        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), "account", account);
                        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), "password", Md5Util.md5(password).toUpperCase());
                        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), "islogin", "1");
                        if (getView() != null) {
                            getView().onLoginSucceeded(data);
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (getView() != null) {
                    getView().hideLoadingView();
                }
            }

            @Override
            public void onFinishWithData(Response data) {
                ResponseHandler.handleResponse(context, data);
            }
        });
    }

    /**
     * On success, reads userId from the response data, hands it to the view and shows a success
     * message. This relies on data.getData() being non-null in a succeeded response.
     */
    public void registerAccount(final String account, final String pwd, final String checkCode) {
        loginRequest.register(account, pwd, checkCode, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showLoading("");
            }

            @Override
            public void onDataReceived(Response data) {
                if (data != null && !data.isSucceed()) {
                    showMessage(data.getResMsg());
                } else {
                    if (data != null) {
                        String uid = (String) data.getData().get("userId");
                        notifyUserId(uid);
                        showMessage("注册成功！");
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response data) {
                ResponseHandler.handleResponse(context, data);
            }
        });
    }

    public void submitAccountCode(String account, String code) {
        loginRequest.verifyAccountCode(account, code, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showLoading("");
            }

            @Override
            public void onDataReceived(Response data) {
                if (data != null && !data.isSucceed()) {
                    showMessage(data.getResMsg());
                } else {
                    // Casts the view to LoginActivity to start the resend countdown, so the
                    // attached view must be that activity or the cast throws ClassCastException.
                    if (getView() != null) {
                        ((LoginActivity) getView()).startCountDown();
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response data) {
                ResponseHandler.handleResponse(context, data);
            }
        });
    }

    /**
     * These private helpers wrap view calls in the same null check, so callbacks that arrive after
     * the view detaches do nothing.
     */
    private void hideLoading() {
        if (getView() != null) {
            getView().hideLoadingView();
        }
    }

    private void showLoading(String message) {
        if (getView() != null) {
            getView().showLoadingView(message);
        }
    }

    private void showMessage(String message) {
        if (getView() != null) {
            getView().showTip(message);
        }
    }

    private void notifyUserId(String uid) {
        if (getView() != null) {
            getView().onUserIdReceived(uid);
        }
    }
}
