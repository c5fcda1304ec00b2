/*
 * Callback for the stages of a network request and its parsed result.
 */
package com.fennorix.manfen.base;

public interface RequestCallback<T> {
    void onRequestStart();

    void onDataReceived(T data);

    void onRequestFinish();

    void onFinishWithData(T lastResponse);
}
