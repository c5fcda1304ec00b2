/*
 * Sends a user's feedback through FeedbackRequest and drives the attached FeedbackView from the
 * callback. The view shows loading when the request starts, gets onSubmitSucceed on a successful
 * response, and has loading dismissed when the request finishes. The view is re-checked inside
 * each callback because it can detach between sending and the reply. The final response also goes
 * to ResponseHandler, using the context stored at construction.
 */
package com.fennorix.manfen.business.userme;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.ResponseHandler;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    private FeedbackRequest request;
    private Context context;

    public FeedbackPresenter(Context context) {
        this.context = context;
        request = new FeedbackRequest();
    }

    public void submit(String adviceClass, String contacts, String adviceContent) {
        // With no view attached nothing is sent, so a submit from a detached screen is dropped
        // without any feedback.
        if (null != request && null != getView()) {
            RequestCallback<Response> callback = new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (null != getView()) {
                        getView().showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    // A failed response changes nothing in the view here; what happens to it is
                    // left to ResponseHandler in onFinishWithData.
                    if (response.isSucceed()) {
                        if (null != getView()) {
                            getView().onSubmitSucceed();
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (null != getView()) {
                        getView().dismissLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    ResponseHandler.handleResponse(context, response);
                }
            };
            request.submitAdvice(callback, adviceClass, contacts, adviceContent);
        }
    }
}
