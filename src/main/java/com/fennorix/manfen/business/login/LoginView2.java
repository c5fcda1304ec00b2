/*
 * Callbacks that the login presenter and the code dialog use to report results back to the screen.
 */
package com.fennorix.manfen.business.login;

import com.fennorix.android.bean.Response;
import com.fennorix.view.BaseView;

public interface LoginView2 extends BaseView {
    void onLoginSucceeded(Response response);
    void onUserIdReceived(String userId);
    void onCodeSubmitted(String code);
}
