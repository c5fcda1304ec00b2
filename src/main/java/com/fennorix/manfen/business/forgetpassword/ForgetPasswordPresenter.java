/*
 * Connects the activity to ForgetPasswordApi and turns callback events into view calls. Each
 * request shows loading on start and hides it on finish. On success the result goes to
 * showCodeSent or showLoginResult; on failure the server's resMsg is shown as a toast; the
 * finished response also goes to ResponseHandler with the stored context. View calls are skipped
 * whenever getView returns null, so a screen that has been detached is not touched.
 */
package com.fennorix.manfen.business.forgetpassword;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.ResponseHandler;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {
    private ForgetPasswordApi api;
    private Context context;

    /**
     * The context is kept only for ResponseHandler.
     */
    public ForgetPasswordPresenter(Context context) {
        this.context = context;
        this.api = new ForgetPasswordApi();
    }

    public void sendAuthCode(String phone) {
        this.api.requestAuthCode(phone, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (ForgetPasswordPresenter.this.getView() != null) {
                    ForgetPasswordPresenter.this.getView().showLoading("");
                }

            }

            @Override
            public void onDataReceived(Response response) {
                if (response.isSucceed()) {
                    if (ForgetPasswordPresenter.this.getView() != null)
                        ForgetPasswordPresenter.this.getView().showCodeSent((String)response.getData().get("phoneNumber"));
                } else {
                    ForgetPasswordPresenter.this.showError(response.getResMsg());
                }

            }

            @Override
            public void onRequestFinish() {
                if (ForgetPasswordPresenter.this.getView() != null) {
                    ForgetPasswordPresenter.this.getView().hideLoading();
                }

            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(ForgetPasswordPresenter.this.context, response);
            }
        });
    }

    public void showLoginResult(String name, String psd) {
        if (this.getView() != null) {
            this.getView().showLoginResult(name,psd);
        }

    }

    /**
     * name and password are final so the success callback can pass the plain password, not the
     * hash sent by the api, on to the login screen.
     */
    public void resetPassword(final String name, String authCode, final String password) {
        this.api.resetPassword(name, authCode, password, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (ForgetPasswordPresenter.this.getView() != null) {
                    ForgetPasswordPresenter.this.getView().showLoading("");
                }

            }

            @Override
            public void onDataReceived(Response response) {
                if (response.isSucceed()) {
                    ForgetPasswordPresenter.this.showLoginResult(name, password);
                } else {
                    ForgetPasswordPresenter.this.showError(response.getResMsg());
                }

            }

            @Override
            public void onRequestFinish() {
                if (ForgetPasswordPresenter.this.getView() != null) {
                    ForgetPasswordPresenter.this.getView().hideLoading();
                }

            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(ForgetPasswordPresenter.this.context, response);
            }
        });
    }

    /**
     * Shows the server's message as a toast; it does nothing when no view is attached.
     */
    public void showError(String error) {
        if (this.getView() != null) {
            this.getView().showToast(error);
        }

    }
}
