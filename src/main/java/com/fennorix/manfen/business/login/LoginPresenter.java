/*
 * Sends verification-code checks and registrations through LoginApi and reports the results to the
 * attached LoginView. Success reaches the view only while getView returns non-null. Errors are not
 * sent to the view but shown as a toast using the stored context, which also builds each
 * DialogResponseHandler.
 */
package com.fennorix.manfen.business.login;

import android.content.Context;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.callback.DialogResponseHandler;

public class LoginPresenter extends BasePresenter<LoginView> {

    private Context context;
    private final LoginApi api = new LoginApi();
    public LoginPresenter(Context context) {
        super();
        this.context = context;
    }

    public void verifyCode(String phoneNumber,String code){
        api.checkVerifyCode(phoneNumber, code, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // onCodeSent is signalled only after the server accepts the code check, not when a
                // code is requested.
                if (LoginPresenter.this.getView() != null)LoginPresenter.this.getView().onCodeSent();
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                Toast.makeText(LoginPresenter.this.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void register(String username, String password, String verifyCode){
        api.register(username,password,verifyCode,new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // The view gets only the response's message text, not its data map.
                if (LoginPresenter.this.getView() != null)LoginPresenter.this.getView().onRegisterSuccess(response.getResMsg());
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                Toast.makeText(LoginPresenter.this.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
