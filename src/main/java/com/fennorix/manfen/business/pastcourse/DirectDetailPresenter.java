/*
 * Connects a ContentView to DirectCourseRepository. Each load method passes its varargs through,
 * together with an anonymous RequestCallback. That callback shows the loading indicator on start,
 * hides it on finish, and turns each result into a view call. Every view call checks getView()
 * first, so results that arrive after the view has detached are dropped. Course detail results
 * become showContent or a toast. Video access results become showMessage with the result code, or
 * showLoadError with the token string.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.DirectDetailBean;
import com.fennorix.manfen.utils.ResponseHandler;

public class DirectDetailPresenter extends BasePresenter<ContentView> {
    private DirectCourseRepository repository;
    /**
     * Used only to hand finished responses to ResponseHandler.handleResponse.
     */
    private Context context;

    public DirectDetailPresenter(Context c) {
        repository = new DirectCourseRepository();
        this.context = c;
    }

    public void hideLoading() {
        if (getView() != null) {
            getView().dismissLoading();
        }
    }

    public void showDetail(DirectDetailBean bean) {
        // A null bean is ignored with no message shown.
        if (bean == null) return;
        if (getView() != null) {
            getView().showContent(bean);
        }
    }

    /**
     * Forwards the string to the view's showLoadError. loadVideoAccess sends the access token
     * here.
     */
    public void setPageCount(String response) {

        if (getView() != null) {
            getView().showLoadError(response);
        }
    }

    public void loadCourseDetail(final String... args) {
        repository.loadCourseDetail(new RequestCallback() {

            @Override
            public void onRequestStart() {
                showMessage("");
            }

            @Override
            public void onDataReceived(Object data) {
                // The repository delivers a Response for failures and a DirectDetailBean for
                // success. null gets the generic failure toast.
                if (data != null) {
                    if (data instanceof Response) {
                        showError(((Response) data).getResMsg());
                    } else {
                        showDetail((DirectDetailBean) data);
                    }
                } else {
                    showError("获取数据失败");
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Object response) {
                if (response != null) {
                    // The cast assumes a Response; any other non-null type throws
                    // ClassCastException.
                    ResponseHandler.handleResponse(context, (Response) response);
                }
            }

        }, args);
    }

    public void showMessage(String message) {
        if (getView() != null) {
            getView().showLoading(message);
        }
    }

    public void loadVideoAccess(final String... args) {
        repository.loadVideoAccess(new RequestCallback() {

            @Override
            public void onRequestStart() {
                showMessage("");
            }

            @Override
            public void onDataReceived(Object data) {
                if (data != null) {
                    if (data instanceof Response) {
                        if (getView() != null) {
                            // A Response here shows its result code, not its message. This also
                            // covers successful calls whose token was empty or whose video system
                            // type was not "3".
                            getView().showMessage(((Response) data).getResCode());
                        }
                    } else {
                        // Any other data is the token value, and the cast requires it to be a
                        // String.
                        setPageCount((String) data);
                    }
                } else {
                    showError("获取数据失败");
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Object response) {
                // The cast assumes the finished data is a Response.
                ResponseHandler.handleResponse(context, (Response) response);
            }

        }, args);
    }

    public void showError(String content) {
        if (getView() != null) {
            getView().showToastMessage(content);
        }
    }


}
