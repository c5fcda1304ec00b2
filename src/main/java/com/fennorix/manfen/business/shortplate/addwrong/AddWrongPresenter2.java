/*
 * Presenter behind viewing and deleting wrong-book topics and loading week-pass privileges; each
 * public method starts one request. The three ErrorTopicDetailRequest calls share one callback
 * shape: loading shown at start, the result routed to an AddWrongView method on data, loading
 * hidden at finish, and the raw response passed to ResponseHandler. The week-pass call goes
 * through HomepagePlanRequest with a dialog handler and stores privileges in UserSession instead
 * of updating the view. The view and context given to the constructor are held for the presenter's
 * life.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.ErrorTopicDetailBean;
import com.fennorix.manfen.bean.WeekPassPrivilegeBean;
import com.fennorix.manfen.business.homepage.HomepagePlanRequest;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.Map;

/**
 * 错题本添加时的逻辑类
 */
public class AddWrongPresenter2 extends BasePresenter<AddWrongView> {
    /**
     * Source of the topic-detail, audition-token and delete requests; the constructor always
     * creates it.
     */
    private ErrorTopicDetailRequest repository;
    /**
     * Held directly and null-checked in the loading and data callbacks, separately from
     * BasePresenter's getView().
     */
    private AddWrongView view;
    private Context context;

    private HomepagePlanRequest weekPassService;

    public AddWrongPresenter2(Context context, AddWrongView view) {
        this.view = view;
        this.context = context;
        this.repository = new ErrorTopicDetailRequest();
        weekPassService = new HomepagePlanRequest();
    }

    /**
     * Fetches the plan list and stores it as the user's week-pass privileges; the JSON is parsed
     * into WeekPassPrivilegeBean and serialized again, so only fields that bean maps reach
     * UserSession.
     */
    public void loadWeekPassPrivilege() {
        weekPassService.loadPlanList(new DialogResponseHandler(context) {

            @Override
            public void onSuccessResponse(Response result) {
                // Storage is skipped when BasePresenter reports no attached view.
                if (AddWrongPresenter2.this.getView() != null) {
                    WeekPassPrivilegeBean weekPassPrivilegeBean = new Gson().fromJson(result.getJson(), WeekPassPrivilegeBean.class);
                    UserSession.setPrivilege(new Gson().toJson(weekPassPrivilegeBean));
                }
            }

            @Override
            public void onErrorMessage(String resMsg) {
                // A failure only shows a short toast on the held context.
                Toast.makeText(AddWrongPresenter2.this.context, resMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载试听的token信息
     */
    public void requestAuditionToken(String topicId, final String sourceId) {
        // Only topicId is sent, after the callback; sourceId is not sent and is just handed back
        // to the view with the token.
        repository.getVideoDetail(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (view != null) {
                    view.showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response result) {
                if (view != null) {
                    if (result.isSucceed()) {
                        Map<String, Object> json = result.getData();
                        // A success with a blank or missing access_token shows nothing and reports
                        // no error.
                        if (!DataUtils.isAnyBlank((String) json.get("access_token"))) {
                            // A missing auditionTime becomes an empty string; any other value is
                            // turned into text by string concatenation.
                            String auditionTime = json.get("auditionTime") == null ? "" : json.get("auditionTime") + "";
                            view.showAuditionToken((String) json.get("access_token"), sourceId, auditionTime);
                        }
                    } else {
                        view.showErrorMessage(result.getResMsg());
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFinishWithData(Response result) {
                ResponseHandler.handleResponse(context, result);
            }
        }, topicId);
    }

    /**
     * 加载错题详情（服务器返回的错题基本信息）
     *
     * @param topicId  错题ID
     * @param sourceId 来源ID
     */
    public void loadErrorTopicDetail(String topicId, String sourceId, String topicSource) {
        // Sends topicId, sourceId and topicSource, in that order, after the callback.
        repository.getTopicAnswer(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (view != null) {
                    view.showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response result) {
                if (view != null) {
                    if (result.isSucceed()) {
                        ErrorTopicDetailBean errorTopicDetailBean = new Gson().fromJson(result.getJson(), ErrorTopicDetailBean.class);
                        view.showTopicDetail(errorTopicDetailBean);
                    } else {
                        // A failed request still calls showTopicDetail, with null, so the view
                        // must treat null as the no-detail case.
                        view.showTopicDetail(null);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFinishWithData(Response result) {
                ResponseHandler.handleResponse(context, result);
            }
        }, topicId, sourceId, topicSource);
    }

    /**
     * 从错题本删除错题。
     */
    public void deleteWrongTopic(String sourceId, String topicId) {
        // Unlike the other two requests, the ids come first and the callback last.
        repository.deleteWrongTopic(sourceId, topicId, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (view != null) {
                    view.showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response result) {
                if (view != null) {
                    if (result.isSucceed()) {
                        // Deletion reuses the add-result callback: 1 means the server reported
                        // success, -1 any failure.
                        view.onAddResult(1);
                    } else {
                        view.onAddResult(-1);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFinishWithData(Response result) {
                ResponseHandler.handleResponse(context, result);
            }
        });
    }
}
