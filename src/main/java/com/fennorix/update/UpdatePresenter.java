/*
 * Creates an UpdateModel bound to itself and to a caller-supplied UpdateCallback, and starts
 * version checks through requestUpdate. It relays each model callback to that view.
 */
package com.fennorix.update;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;

/**
 * Forwards every model result unchanged to the UpdateCallback passed in.
 */
public class UpdatePresenter extends BasePresenter {

    private UpdateModel model;
    private UpdateCallback view = null;

    public UpdatePresenter(Context context,UpdateCallback view) {
        this.view = view;
        // The model keeps this presenter for reporting back, so every result of checkVersion
        // arrives through the methods below.
        model = new UpdateModel(this, context);
    }

    public void requestUpdate(String acCode) {
        // acCode goes straight to checkVersion, and results come back later through the callbacks.
        model.checkVersion(acCode);
    }

    /**
     * Called from syncHandler after the background sync, and showUpToDate follows it.
     */
    public void onSyncFinished() {
        this.view.onSyncFinished();
    }

    public void showUpToDate() {
        this.view.showUpToDate();
    }

    public void showNetworkError() {
        this.view.showNetworkError();
    }

    public void showNoNetwork() {
        this.view.showNoNetwork();
    }

    public void showLoading() {
        this.view.showLoading();
    }

    public void showUpdate(AppVersion v, Response response){
        this.view.showUpdate(v,response);
    }

    public void onRequestFailed() {
        this.view.onRequestFailed();
    }

    public void showResponse(Response response){
        this.view.showResponse(response);
    }
}
