/*
 * Screen callbacks the presenter adds on top of BaseView's general ones.
 */
package com.fennorix.manfen.business.forgetpassword;

import com.fennorix.view.BaseView;

public interface ForgetPasswordView extends BaseView{
    void showLoginResult(String name, String passWord);

    void showCodeSent(String phoneNumber);
}
