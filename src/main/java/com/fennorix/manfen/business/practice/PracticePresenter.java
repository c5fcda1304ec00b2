/*
 * Sends a practice page's network requests and routes each result back to the
 * PractiseBaseController that created it. Three requesters are built once in the constructor. One
 * fetches a topic's shared main text, writes it into the local PracticeTopicBean rows and asks the
 * view to reload. One exchanges a video token for playback credentials, and one uploads answers
 * and turns the reply into an ExercisesReward. Each request shows the controller's loading dialog
 * when it starts and dismisses it when it finishes, and the final response goes to ResponseHandler
 * with the stored context.
 */
package com.fennorix.manfen.business.practice;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.ExercisesReward;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.homework.TopicHomeworkRequest;
import com.fennorix.manfen.utils.ResponseHandler;
import com.fennorix.manfen.widget.webview.VideoTokenRequester;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PracticePresenter extends BasePresenter {
    private PractiseBaseController view;
    private PracticeApi rewardRequester;
    private VideoTokenRequester videoRequester;
    private TopicHomeworkRequest homeworkRequester;
    private Context context;

    /**
     * The context is kept for toasts and ResponseHandler; the controller passed in is the only
     * view this presenter reports to.
     */
    public PracticePresenter(Context context, PractiseBaseController view) {
        homeworkRequester = new TopicHomeworkRequest();
        this.view = view;
        rewardRequester = new PracticeApi();
        videoRequester = new VideoTokenRequester();
        this.context = context;
    }

    /**
     * Copies the "content" of each item in the response's "list" into mainContent of every stored
     * topic matching this question, checklist and current user. Each item overwrites the same
     * rows, so with two items the second one's content is what stays, and an empty list changes
     * nothing.
     */
    private void updateMainContent(Response response, String checklistId, String questionId) {

        List<Map<String, String>> list = response.getListData("list");
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringStringMap = list.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("mainContent", stringStringMap.get("content"));
            DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", questionId, checklistId, UserSession.getUserId());
        }

    }

    /**
     * Exchanges a video token for playback data: on success the view gets the access token and
     * video system code, otherwise the server's message is toasted.
     */
    public void requestVideoToken(String videoToken) {
        VideoTokenRequester.VideoTokenQuery videoQuery = new VideoTokenRequester.VideoTokenQuery(videoToken);
        if (videoRequester != null) {
            videoRequester.requestVideoToken(videoQuery, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (isActive()) {
                        view.showLoading();
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    if (view != null) {
                        if (response.isSucceed()) {
                            // String.valueOf turns a missing key into the text "null" rather than
                            // a null reference, so playVideo receives non-null strings.
                            Object access_token = response.getData().get("access_token");
                            String videoToken = String.valueOf(access_token);
                            Object videoSystemCode = response.getData().get("videoSystemCode");
                            String sysCode = String.valueOf(videoSystemCode);
                            view.playVideo(videoToken, sysCode);
                        } else {
                            ToastUtils.showToast(context, response.getResMsg());
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (view != null) {
                        view.dismissLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    ResponseHandler.handleResponse(context, response);
                }
            });
        }
    }

    /**
     * Fetches the text shared by a group of questions (topicId is the main question id) and stores
     * it locally. It then calls reload so the page rebuilds its HTML from the updated row. Nothing
     * is stored or reloaded when the response is null or unsuccessful.
     */
    public void loadMainContent(final String topicId, final String checklistId, final String questionId) {
        homeworkRequester.requestHomeworkByTopics(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                view.showLoading();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        updateMainContent(response, checklistId, questionId);
                        if (view != null) {
                            view.reload();
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                view.dismissLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                if (response != null) {
                    ResponseHandler.handleResponse(context, response);
                }
            }
        }, topicId);
    }

    /**
     * Uploads the answer JSON with the checklist, section, plan id and study mode. The view learns
     * the outcome through onResult with fixed codes rather than the server status: 200 with the
     * reply parsed as an ExercisesReward, or 404 with null when the server reports failure.
     */
    public void submitExercise(String json1, String checkListId, String section, String hobbyPracticePlanId, String studyModel) {
        if (rewardRequester != null) {
            rewardRequester.uploadAnswers(json1, checkListId, section, hobbyPracticePlanId, studyModel, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    if (response.isSucceed()) {

                        Gson gson = new Gson();
                        ExercisesReward exercisesReward = gson.fromJson(response.getJson(), ExercisesReward.class);
                        view.onResult(exercisesReward, 200);
                    } else {
                        view.onResult((Object) null, 404);
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (view != null) {
                        view.dismissLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    if (response != null) {
                        ResponseHandler.handleResponse(context, response);
                    }
                }
            });
        }
    }
}
