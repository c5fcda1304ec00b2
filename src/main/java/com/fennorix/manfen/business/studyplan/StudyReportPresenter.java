/*
 * Runs the three network requests behind the study report screen and hands the results back
 * through StudyReportView. fetchAccessToken shows a loading indicator while it runs and returns
 * either the token or the server's message; the other two use DialogResponseHandler and show
 * errors as toasts. Each one checks that a view is still attached before calling it, so an answer
 * that arrives after the screen has gone is dropped. The context given to the constructor is used
 * for the handlers, the toasts and ResponseHandler.
 */
package com.fennorix.manfen.business.studyplan;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.business.homepage.HomeRequest;
import com.fennorix.manfen.business.homepage.StudyPlanApi;
import com.fennorix.manfen.business.learnknowhowlist.VideoInfoRequest;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.ResponseHandler;

public class StudyReportPresenter extends BasePresenter<StudyReportView> {
    private HomeRequest courseRepository;
    private VideoInfoRequest tokenRepository;
    private StudyPlanApi videoRepository;
    private Context context;

    public StudyReportPresenter(Context ctx) {
        this.context = ctx;
        // 初始化请求接口
        this.courseRepository = new HomeRequest();
        this.tokenRepository = new VideoInfoRequest();
        this.videoRepository = new StudyPlanApi();
    }

    // 获取播放凭证
    public void fetchAccessToken(String videoId) {
        VideoInfoRequest.VideoIdParam params =
                new VideoInfoRequest.VideoIdParam(videoId);
        // A null repository skips the request, so no callback runs and no loading indicator
        // appears.
        if (tokenRepository != null) {
            tokenRepository.fetchVideoInfo(params, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    // 请求开始时显示加载指示器
                    if (isViewAttached()) {
                        getView().showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response result) {
                    // A success with no attached view, or a failure with none, is dropped.
                    if (result.isSucceed() && isViewAttached()) {
                        // String.valueOf turns the map value into the token text handed to the
                        // view.
                        String token = String.valueOf(result.getData().get("access_token"));
                        getView().onPlayTokenReady(token);
                    } else if (isViewAttached()) {
                        getView().showMessage(result.getResMsg());
                    }
                }

                @Override
                public void onRequestFinish() {
                    // 请求完成时隐藏加载指示器
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response result) {
                    // The whole response is also passed to ResponseHandler with the presenter's
                    // context.
                    ResponseHandler.handleResponse(context, result);
                }
            });
        }
    }

    public void loadCourseExplanation(String taskId, String taskContentId, String mode) {
        this.courseRepository.submitTask(taskId, taskContentId, mode, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response jsonResult) {
                Gson gson = new Gson();
                // The full JSON is parsed into the bean; the view checks it and its nested data
                // for null.
                CourseExplanationBean courseExplanationBean = gson.fromJson(jsonResult.getJson(), CourseExplanationBean.class);
                if (getView() != null) {
                    getView().onCourseExplanationLoaded(courseExplanationBean);
                }
            }

            @Override
            public void onErrorMessage(String message) {
                // The error toast uses the presenter's own context, not the handler's.
                Toast.makeText(StudyReportPresenter.this.context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadVideoPlayInfo(final String videoId) {
        this.videoRepository.loadVideoInfo(videoId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response jsonResult) {
                String accessToken = "" + jsonResult.getData().get("access_token");
                String responseVideoId = String.valueOf(jsonResult.getData().get("videoId"));
                if (getView() != null) {
                    // The requested videoId goes out as videoName and the response's videoId as
                    // videoCode; the fragment plays videoName.
                    getView().onVideoReady(accessToken, videoId, responseVideoId);
                }
            }

            @Override
            public void onErrorMessage(String message) {
                Toast.makeText(StudyReportPresenter.this.context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
