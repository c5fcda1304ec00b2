/*
 * Submits one wrong-answer record through AddWrongRequest and reports the outcome to the attached
 * AddWrongCountView. The view's loading indicator is shown when the request starts and hidden when
 * it finishes, and a numeric result code is delivered when data arrives. The request object is
 * created once in the constructor and reused by every addWrong call. The context is kept only so
 * ResponseHandler can use it once the request finishes with data.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.ResponseHandler;

public class AddWrongPresenter extends BasePresenter<AddWrongCountView> {

    private AddWrongRequest request;
    /**
     * Used only in onFinishWithData, where it is passed to ResponseHandler.
     */
    private Context context;

    public AddWrongPresenter(Context context) {
        this.context = context;
        request = new AddWrongRequest();
    }

    /**
     * Reports onCountResult(0) on success and -1 both for a null response and for an unsuccessful
     * one.
     */
    public void addWrong(String resId, String answerId, String subjectId) {
        if (request != null) {
            // The second argument goes out as the "answerId" field even though the request method
            // calls it answerUrl.
            request.submitAddWrong(resId, answerId, subjectId, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (getView() != null) {
                        getView().showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    // AddWrongRequest calls this both with the server response and with null after
                    // a transport failure, so the null branch covers network errors as well as an
                    // empty reply. With no view attached, the result is dropped.
                    if (getView() != null) {
                        if (response != null) {
                            if (response.isSucceed()) {
                                getView().onCountResult(0);
                            } else {
                                getView().onCountResult(-1);
                            }
                        } else {
                            getView().onCountResult(-1);
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    // Runs whether or not a view is attached, since it depends only on the stored
                    // context.
                    ResponseHandler.handleResponse(context, response);
                }
            });
        }
    }
}
