/*
 * Presenter for CourseDetailsView that makes the detail page's HTTP calls. Most methods build
 * common params with ApiRequestHelper, add their ids, and post to a URL selected by a code string.
 * A DialogResponseHandler then parses the reply and calls a view method only while getView() is
 * non-null, so replies arriving after the view detaches are dropped. Error replies with data code
 * 201 or 202 go to showError with the server message; other errors are toasted, passed to
 * showMessage(null, resCode), or ignored, depending on the method. signUp checks login before
 * posting, and confirmSignup goes through ClassHomeworkRequest instead of HttpHelper.
 */
package com.fennorix.manfen.business.bandetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.TokenBean;
import com.fennorix.manfen.business.homework.ClassHomeworkRequest;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.ResponseHandler;
import com.fennorix.net.HttpHelper;

/**
 * Presenter for the course details view.
 */
public class CourseDetailsPresenter  extends BasePresenter<CourseDetailsView> {

    /** Data sources */
    private Context context;
    /**
     * Created in the constructor and used only by confirmSignup.
     */
    private ClassHomeworkRequest homeworkModel;

    /**
     * Constructor which shares context with attached activity.
     */
    CourseDetailsPresenter(Context context) {
        // Used for toasts and for the response handlers. signUp casts it to Activity, so it must
        // be an Activity for that path, or a ClassCastException follows.
        this.context = context;
        homeworkModel = new ClassHomeworkRequest();
    }


    /**
     * Call API to get course details.
     *
     * @param courseId the course id
     */
    public void loadCourseDetail(String courseId) {
        // A null or empty courseId sends no request and the view is never called.
        if (!TextUtils.isEmpty(courseId)) {
            RequestParams requestParams = ApiRequestHelper.createCommonParams();
            requestParams.put("courseId", courseId);
            HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521614"),
                    requestParams,
                    new DialogResponseHandler(context) {
                        @Override
                        public void onSuccessResponse(Response response) {
                            // An empty JSON body is skipped; otherwise Gson parses it into
                            // BanCourseDetailsBean for the view.
                            if (!TextUtils.isEmpty(response.getJson())) {
                                BanCourseDetailsBean bean = new Gson().fromJson(response.getJson(), BanCourseDetailsBean.class);
                                if (getView() != null) {
                                    getView().showCourseDetails(bean);
                                }
                            }
                        }

                        @Override
                        public void onErrorMessage(String msg) {
                            // Errors here are only toasted; the view is not told.
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Call API to get course detailed message.
     */
    public void loadExplanation(String classId, String homeworkId) {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("classId", classId);
        requestParams.put("homeworkId", homeworkId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521619"),
                requestParams,
                new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        // Logs the raw JSON at error level on every successful reply.
                        Log.e("done", "onResultSuccess: " + response.getJson());
                        if (!TextUtils.isEmpty(response.getJson())) {
                            CourseExplanationBean bean = new Gson().fromJson(response.getJson(), CourseExplanationBean.class);
                            if (getView() != null) {
                                getView().showCourseExplanation(bean);
                            }
                        }
                    }

                    // onErrorMessage is left empty; error handling happens in onResponseError
                    // after the superclass runs.
                    @Override
                    public void onErrorMessage(String msg) {

                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        // Both the data map and its code are null-checked. The code is turned into
                        // a string and parsed, only 201 and 202 reach the view, and other codes
                        // are dropped silently.
                        if (response.getData() != null && response.getData().get("code") != null) {
                            String message;
                            switch (Integer.parseInt("" + response.getData().get("code"))) {
                                case 201:
                                case 202:
                                    message = response.getData().get("message") + "";
                                    if (getView() != null) {
                                        getView().showError(message);
                                    }
                                    break;
                                    default:
                                        break;
                            }
                        }
                    }
                });
    }



    /**
     * Call API to sign up matched course.
     */
    void signUp(String courseId) {
            String userIdentity = UserSession.getUserIdentity();
            // Identity "-1" starts LoginActivity for result with request code 1 and loginFrom 101,
            // and no sign-up request is sent.
            if (("-1").equals(userIdentity)) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("loginFrom", 101);
                ((Activity) context).startActivityForResult(intent,1);
            } else {
                RequestParams requestParams = ApiRequestHelper.createCommonParams();

                requestParams.put("courseId", courseId);

                HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521612"),
                        requestParams,
                        new DialogResponseHandler(context) {
                            @Override
                            public void onSuccessResponse(Response response) {
                                if (!TextUtils.isEmpty(response.getJson())) {
                                    if (getView() != null) {
                                        // Success with a non-empty body is reported through
                                        // showLoading rather than a separate success method.
                                        getView().showLoading();
                                    }
                                }
                            }

                            @Override
                            public void onErrorMessage(String msg) {

                            }

                            @Override
                            public void onResponseError(Response response) {
                                super.onResponseError(response);
                                if (getView() != null) {
                                    // Whenever the view is attached, showMessage(null, resCode)
                                    // runs first, before the code is examined.
                                    getView().showMessage(null, response.getResCode());
                                    String message = "";
                                    // Codes 201 and 202 go to showError, and any other code is
                                    // toasted with the server message. With no code, a result code
                                    // other than "107" toasts resMsg, and "107" stays silent.
                                    if (response.getData().get("code") != null && !TextUtils.isEmpty("" + response.getData().get("code"))) {
                                        switch (Integer.parseInt("" + response.getData().get("code"))) {
                                            case 201:
                                            case 202:
                                                message = response.getData().get("message")+"";
                                               getView().showError(message);
                                                break;
                                                 default:
                                                      Toast.makeText(context, response.getData().get("message")+"", Toast.LENGTH_SHORT).show();
                                                      break;
                                             }
                                    } else if (!"107".equals(response.getResCode())) {
                                        Toast.makeText(context, response.getResMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        }



    /**
     * Call API to get video play info which will be used to initialize player.
     */
    void loadVideoPlayInfo(String classId) {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("classId", classId);
        requestParams.put("userId", UserSession.getUserId());
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521616"),
                requestParams,
                new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        Log.e("done", "onResultSuccess");
                        if (!TextUtils.isEmpty(response.getJson())) {
                            // The token is read from the data map's access_token entry;
                            // concatenating with "" and String.valueOf both turn a missing entry
                            // into the text "null".
                            String videoCode = response.getData().get("access_token") + "";
                            String videoId = String.valueOf(response.getData().get("videoId"));
                            if (getView() != null) {
                                // classId comes from the method argument captured by the handler,
                                // not from the response.
                                getView().showDetailedMessage(videoCode, classId, videoId);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {

                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        if (getView() != null) {
                            getView().showMessage(null, response.getResCode());
                            // This toast runs before the code check, so a 201 or 202 error with
                            // another result code produces both a toast and showError.
                            if (!"107".equals(response.getResCode())) {
                                Toast.makeText(context, response.getResMsg(), Toast.LENGTH_SHORT).show();
                            }
                            if (response.getData() != null && response.getData().get("code") != null) {
                                String message = "";
                                if (!TextUtils.isEmpty("" + response.getData().get("code"))) {
                                    switch (Integer.parseInt("" + response.getData().get("code"))) {
                                        case 201:
                                        case 202:
                                            message = response.getData().get("message")+"";
                                          getView().showError(message);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                        }
                    }
                });

    }

    /**
     * Call API to get video token which will be used to initialize player.
     */
    void loadVideoToken(String classId) {
        RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("classId", classId);
        requestParams.put("userId", UserSession.getUserId());
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521615"),
                requestParams,
                new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        if (!TextUtils.isEmpty(response.getJson())) {
                            // The token is reached through nested TokenBean getters. Success calls
                            // showMessage(videoCode, classId), and the error path calls the same
                            // method with a null token and the result code.
                            TokenBean bean = new Gson().fromJson(response.getJson(), TokenBean.class);
                            String videoCode = bean.getData().getVideoSystemInfo().getTokenData().getAccess_token();
                            if (getView() != null) {
                                getView().showMessage(videoCode, classId);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {

                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        if (getView() != null) {
                            getView().showMessage(null, response.getResCode());
                            if (response.getData() != null && response.getData().get("code") != null) {
                                String message = "";
                                switch (Integer.parseInt("" + response.getData().get("code"))) {
                                    case 201:
                                    case 202:
                                        message =response.getData().get("message")+"";
                                        getView().showError(message);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Request the class homework and notify the view on success.
     */
    public void confirmSignup(String courseId) {
        // The callback is passed first and courseId second; the response arrives through
        // onDataReceived and onFinishWithData.
        homeworkModel.requestHomeworkByClass(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response data) {
                // A successful response calls hideLoading; otherwise only codes 201 and 202 reach
                // the view.
                if (data.isSucceed()) {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                } else if (data.getData() != null && data.getData().get("code") != null) {
                    String message = "";
                    switch (Integer.parseInt("" + data.getData().get("code"))) {
                        case 201:
                        case 202:
                            message = data.getData().get("message")+"";
                            if (getView() != null) {
                                getView().showError(message);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response data) {
                // Every finished response is also passed to ResponseHandler.handleResponse,
                // whatever onDataReceived did with it.
                ResponseHandler.handleResponse(context, data);
            }
        }, courseId);
    }

}
