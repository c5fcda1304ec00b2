package com.fennorix.view;

import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;

/**
 * The account screens' view (login, forgotten password): the common BaseView plus the request
 * outcomes those screens may show. The tip and loading-view names hand on to the common ones.
 */
public interface BaseView extends com.fennorix.android.base.BaseView {

    default void showTip(String message) {
        showMessage(message);
    }

    default void showLoadingView(String message) {
        showLoading(message);
    }

    default void hideLoadingView() {
        hideLoading();
    }

    default void onVersionChecked(AppVersion version, Response response) {
    }

    default void onResponse(Response response) {
    }

    default void onErrorResponse(Response response) {
        onResponse(response);
    }

    default void retryRequest() {
    }

    default void onRetryRequested() {
        retryRequest();
    }

    default void onLoadStart() {
    }

    default void onLoadEnd() {
    }

    default void showEmpty() {
    }

    default void onEmpty() {
        showEmpty();
    }

    default void showNoNetwork() {
    }

    default void onRequestFailed() {
    }

    default void showServerError() {
    }

    default void onRequestError() {
        showServerError();
    }

    default void onLoginExpired() {
    }
}
