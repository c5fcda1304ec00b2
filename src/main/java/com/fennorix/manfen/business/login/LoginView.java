/*
 * Callbacks LoginPresenter uses to report a finished registration and an accepted verification
 * code.
 */
package com.fennorix.manfen.business.login;

public interface LoginView {
    void onRegisterSuccess(String message);

    void onCodeSent();
}
