/*
 * Requests play permission for a video and loads the questions attached to it, reporting every
 * outcome to a LearningTreasurePresenter. requestVideoAccess posts the video id; depending on the
 * returned system code, it either plays the video with the access token and audition time or shows
 * the server message. A 302 result code or an HTTP failure opens the activation dialog.
 * loadQuestion uses a disk-cached copy when one exists and otherwise lets the handler start
 * normally, then parses the JSON into a QuestionBean.
 */
package com.fennorix.manfen.business.learningtreasure.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.CallbackResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.manfen.bean.QuestionBean;
import com.fennorix.manfen.business.learningtreasure.presenter.LearningTreasurePresenter;
import com.fennorix.manfen.callback.CacheOnlyResponseHandler;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DiskCache;
import com.fennorix.manfen.utils.ResponseHandler;
import com.fennorix.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放权限的请求与视频题目的加载
 * */
public class VideoQuestionLoader {
    /**
     * This presenter receives results, errors and dialog requests, and is also passed to both
     * response handlers.
     */
    private LearningTreasurePresenter callback;
    private String accessToken;
    /**
     * Holds the last parsed question and keeps its previous value when parsing throws.
     */
    private QuestionBean question;
    private Context context;
    private Gson gson;

    public VideoQuestionLoader(LearningTreasurePresenter listener , Context context){
        this.callback = listener;
        this.gson = new Gson();
        this.context = context;
    }

    public void requestVideoAccess(String videoCode) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("videoId", videoCode);
        String url = ApiRequestHelper.getUrl("528010");

        HttpHelper.getInstance().post(url, params, new CallbackResponseHandler(callback){
            @Override
            public void handleResponse(Response response) {
                if (response.isSucceed()) {
                    accessToken = (String) response.getData().get("access_token");
                    // Concatenating with "" turns the value into text even when it is a number or
                    // null, so the check below compares strings.
                    String accessId = "" + response.getData().get("videoSystemCode");
                    // String.valueOf turns a missing audition time into the text "null" instead of
                    // throwing.
                    String secondLock = String.valueOf(response.getData().get("auditionTime"));
                    //只有 "3" 时播放视频，其余情况提示服务端消息
                    if ("3".equals(accessId)) {
                        callback.playVideo(accessToken,secondLock);
                    }
                    if (!"3".equals(accessId)) {
                        callback.onError(response.getResMsg());
                    }
                } else if ("302".equals(response.getResCode())) {
                    callback.showActivationDialog();
                    callback.onError(response.getResMsg());
                } else {
                    // Any other failed result goes through ResponseHandler with the context before
                    // its message is reported.
                    ResponseHandler.handleResponse(context, response);
                    callback.onError(response.getResMsg());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A transport failure also opens the activation dialog, after the base handler's
                // failure handling has run.
                callback.showActivationDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Only the first argument is used, as the video id, so callers must pass at least one.
     */
    public void loadQuestion(String... video) {
        final Map<String, String> map = new HashMap<>();
        map.put("videoId", video[0]);
        final RequestParams params = ApiRequestHelper.createCommonParams();
        HttpRequest.request(ApiRequestHelper.buildUrl("524021", map), params, new CacheOnlyResponseHandler(callback, context, ApiRequestHelper.buildUrl("524021", map), params) {

            @Override
            public void onStart() {
                //有缓存时直接使用缓存的数据
                String cachedJson = DiskCache.getInstance(context).getAsString(CommonUtils.stripUserParams(ApiRequestHelper.buildUrl("524021", map)) + String.valueOf(params));
                // On a hit, the cached question is parsed and shown and super.onStart is skipped;
                // only a miss runs the base start logic.
                if (!TextUtils.isEmpty(cachedJson)) {
                    Response response = Response.createResponse(cachedJson);
                    parseQuestion(response);
                } else {
                    super.onStart();
                }
            }

            @Override
            public void cacheResponse(Response response) {
                super.cacheResponse(response);

                if (response != null) {
                    // ResponseHandler sees every non-null response, whether or not it succeeded,
                    // before the success check.
                    ResponseHandler.handleResponse(context, response);
                }

                if (!response.isSucceed()) {
                    callback.onError(response.getResMsg());
                    return;
                }

                String questionStr = response.getJson();
                try {

                    // If parsing throws, the error is printed and nothing is shown.
                    question = gson.fromJson(questionStr, QuestionBean.class);
                    // Only the showQuestion call is timed, and the elapsed milliseconds are
                    // logged.
                    long startTime = System.currentTimeMillis();
                    callback.showQuestion(question);
                    Log.i("info","课海界面渲染时间=="+(System.currentTimeMillis()-startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // Unlike cacheResponse, this cached path calls showQuestion even when parsing throws,
            // passing whatever question held before.
            public void parseQuestion(Response response) {
                String questionStr = response.getJson();
                try {
                    question = gson.fromJson(questionStr, QuestionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.showQuestion(question);
            }
        });

    }
}
