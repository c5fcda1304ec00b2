package com.fennorix.android.base;

/**
 * What a presenter or a request handler may ask of a screen. The screens' callers use several
 * names for the same four jobs (show loading, hide loading, say something, show progress); each
 * name hands on to the next one down to the one the base screens implement, so a screen may
 * override any of them.
 */
public interface BaseView {

    default void onStateChanged(int state, int resId) {
    }

    default void showStatus(int state, int resId) {
        onStateChanged(state, resId);
    }

    default void showToast(String message) {
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void showError(String message) {
        showMessage(message);
    }

    default void showErrorMessage(String message) {
        showError(message);
    }

    default void showToastMessage(String message) {
        showErrorMessage(message);
    }

    default void displayMessage(String message) {
        showToastMessage(message);
    }

    default void toast(String message) {
        displayMessage(message);
    }

    default void showLoading(String message) {
    }

    default void showProgress(String message) {
        showLoading(message);
    }

    default void showLoading() {
        showProgress((String) null);
    }

    default void displayLoading() {
        showLoading();
    }

    default void showSyncing() {
        showLoading();
    }

    default void dismissLoading() {
    }

    default void onLoadComplete() {
        dismissLoading();
    }

    default void dismissProgress() {
        onLoadComplete();
    }

    default void hideLoading() {
        dismissProgress();
    }

    default void hideLoading(int code, int message) {
        hideLoading();
    }

    default void updateProgress(int current, int total) {
    }

    default void showProgress(int current, int total) {
        updateProgress(current, total);
    }

    default void showLoadProgress(int current, int total) {
        showProgress(current, total);
    }

    default void displayProgress(int current, int total) {
        showLoadProgress(current, total);
    }
}
