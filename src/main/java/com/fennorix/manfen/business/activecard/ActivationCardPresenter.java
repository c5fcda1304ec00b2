/*
 * Sits between the activation screen and ListenCardRequest. It creates the request object with
 * itself as the callback, forwards the password to it, and passes each loading, progress, message,
 * toast and result call straight on to the view.
 */
package com.fennorix.manfen.business.activecard;

import android.content.Context;

import com.fennorix.android.base.BasePresenter;
import com.fennorix.android.base.LoadListener;
import com.fennorix.manfen.bean.ListenCardBean;

public class ActivationCardPresenter extends BasePresenter implements LoadListener {
    private ActivationCardView view;
    private ListenCardRequest model;

    public ActivationCardPresenter(Context context, ActivationCardView view) {
        super(context, view);
        this.view = view;
        model = new ListenCardRequest(context,this);
    }

    @Override
    public void showLoading() {
        view.displayLoading();
    }

    @Override
    public void showProgress(int alreadyDownloadedLength, int totalLength) {
        view.displayProgress(alreadyDownloadedLength, totalLength);
    }


    public void showListenCard(ListenCardBean user) {
        view.showActivationResult(user);
    }

    @Override
    public void showMessage(String message) {
        view.displayMessage(message);
    }

    /**
     * fetchListenCard sends only input[0], so calling this with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void requestListenCard(String... input) {
        model.fetchListenCard(input);
    }

    @Override
    public void showToast(String message) {
        view.toast(message);
    }
}
