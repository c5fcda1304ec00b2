/*
 * Callbacks from the version check to the screen: sync finished, up to date, an update offer with
 * its response, network and request failures, a raw response, and the move to the main screen.
 */
package com.fennorix.update;

import com.fennorix.android.base.BaseView;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;

/**
 * What the version check (UpdatePresenter, UpdateModel) tells the start screen.
 */
public interface UpdateCallback extends BaseView {

    void onSyncFinished();

    void showUpToDate();

    void showNetworkError();

    void showNoNetwork();

    void showUpdate(AppVersion version, Response response);

    void onRequestFailed();

    void showResponse(Response response);

    void navigateToMain();
}
