package com.fennorix.android.base;

/**
 * What a model reports to its presenter while it loads: start, finish, failure, messages and
 * progress. Its own names hand on to the BaseView ones, and the BaseView ends hand on to the
 * names some presenters implement instead, so each presenter hears the calls under its names.
 */
public interface LoadListener extends BaseView, RequestListener {

    default void onLoadStart(String message) {
        showLoading(message);
    }

    @Override
    default void showLoading(String message) {
        onLoadStart();
    }

    default void onLoadStart() {
        showLoading();
    }

    @Override
    default void showLoading() {
        showSyncing();
    }

    @Override
    default void showSyncing() {
    }

    default void onLoadFinish() {
        hideLoading();
    }

    default void onLoadFinish(int code, int message) {
    }

    @Override
    default void dismissLoading() {
        onComplete();
    }

    default void onComplete() {
    }

    default void onLoadFail(String message) {
        showError(message);
    }

    @Override
    default void showToast(String message) {
        onError(message);
    }

    default void onError(String message) {
        onToast(message);
    }

    default void onToast(String message) {
        onLoadMessage(message);
    }

    default void onLoadMessage(String message) {
    }

    @Override
    default void updateProgress(int current, int total) {
        onMessage(current, total);
    }

    default void onMessage(int current, int total) {
    }
}
