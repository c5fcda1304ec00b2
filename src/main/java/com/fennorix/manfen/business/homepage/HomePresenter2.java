/*
 * Presenter behind the home screen. Each public method starts one request through one of its
 * request objects and turns the reply into a call on the attached HomeView, or on the DataView or
 * StudentPlanDataView interfaces that the view may also implement. Replies arrive either through a
 * RequestCallback, with start, data, finish and finish-with-data hooks, or through a
 * DialogResponseHandler, with success and error hooks. Every view call is guarded by a getView()
 * null check, because a reply can arrive when no view is attached. Gson maps the raw response JSON
 * onto bean classes.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.DDHomeEntity;
import com.fennorix.manfen.bean.HomeAdvertismentBean;
import com.fennorix.manfen.bean.StudentPlanHomeBean;
import com.fennorix.manfen.bean.TokenBean;
import com.fennorix.manfen.bean.WeekPassPrivilegeBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.ResponseHandler;

public class HomePresenter2 extends BasePresenter<HomeView> {
    /**
     * All request objects are created once in the constructor and reused for every later call.
     */
    private HomeRequest homeRequest;
    private HomepageFilterRequest lessonRequest;
    /**
     * Needed for toasts, for ResponseHandler and for each DialogResponseHandler.
     */
    private Context context;
    private HomeApi planRequest;
    private ProductRequest productRequest;
    private StudyPlanApi studentPlanRequest;
    private HomepagePlanRequest videoRequest;

    public HomePresenter2(Context context) {
        this.context = context;
        homeRequest = new HomeRequest();
        lessonRequest = new HomepageFilterRequest();
        planRequest = new HomeApi();
        productRequest = new ProductRequest();
        studentPlanRequest = new StudyPlanApi();
        videoRequest = new HomepagePlanRequest();
    }

    /**
     * Hides the loading indicator and then asks the view to show an error message with empty text.
     */
    private void showError() {
        hideLoading();
        if (getView() != null) {
            getView().showErrorMessage("");
        }
    }

    /**
     * Null-safe, so callbacks can call it after the view is gone.
     */
    private void hideLoading() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    /**
     * Reads the content and title entries from the response's data map and passes them to
     * showToken. A failed or null response passes two nulls instead. A successful response without
     * content calls no view method. Because String.valueOf is used, a missing title reaches the
     * view as the text "null".
     */
    public void loadHomeContent() {
        homeRequest.fetchHomeData(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showError();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        if (response.getData() != null && response.getData().get("content") != null) {
                            String content = String.valueOf(response.getData().get("content"));
                            String title = String.valueOf(response.getData().get("title"));
                            if (getView() != null) {
                                getView().showToken(content, title);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().showToken(null, null);
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showToken(null, null);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                // For every non-null response, whether it succeeded or not, the response is handed
                // to ResponseHandler.
                if (response != null) {
                    ResponseHandler.handleResponse(context, response);
                }
            }
        });
    }

    /**
     * On success, the whole response JSON, not just its data map, is parsed into DDHomeEntity. A
     * failed or null response sends null to showHomeEntity, so the view must handle null.
     */
    public void loadHomeEntity(String gradeId) {
        homeRequest.fetchByGrade(gradeId, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showError();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        Log.e("done", "processData: " + response.getJson());
                        DDHomeEntity entity = new Gson().fromJson(response.getJson(), DDHomeEntity.class);
                        if (getView() != null) {
                            getView().showHomeEntity(entity);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showHomeEntity((DDHomeEntity) null);
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showHomeEntity((DDHomeEntity) null);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                if (response != null) {
                    ResponseHandler.handleResponse(context, response);
                }
            }
        });
    }

    /**
     * Forwards the three arguments in the same order to submitTask. Errors are shown as a short
     * toast, not through the view.
     */
    public void loadCourseExplanation(String advId, String conOrPk, String taskId) {
        homeRequest.submitTask(advId, conOrPk, taskId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                CourseExplanationBean explanationBean = new Gson().fromJson(response.getJson(), CourseExplanationBean.class);
                if (getView() != null) {
                    getView().showCourseExplanation(explanationBean);
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only the course id; the other five filter arguments are null. The view is told only
     * about success, through onCourseJoined with the same id; on failure this method calls no view
     * method.
     */
    public void confirmCourse(final String courseId) {
        lessonRequest.requestHomepageFilter(courseId, null, null, null, null, null, new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showError();
            }

            @Override
            public void onDataReceived(Response response) {
                if (getView() != null && response != null && response.isSucceed()) {
                    getView().onCourseJoined(courseId);
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        });
    }

    /**
     * Reports 1 through showActivateResult on success and -1 on failure. On a failure whose data
     * map holds a code, codes 201 and 202 show the server message through the view, and any other
     * code shows it as a toast. For example, code 500 with message M results in a toast reading M.
     * A null response calls nothing.
     */
    public void activateCode(final String code) {
        planRequest.fetchCourseInfo(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showError();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        if (getView() != null) {
                            getView().showActivateResult(1);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showActivateResult(-1);
                        }
                        if (getView() != null && response.getData() != null && response.getData().get("code") != null) {
                            // Prefixing an empty string turns the map value into its text before
                            // parsing. The value must read as a plain integer, or parseInt throws
                            // NumberFormatException.
                            switch (Integer.parseInt("" + response.getData().get("code"))) {
                                case 201:
                                case 202:
                                    getView().showMessage("" + response.getData().get("message"));
                                    break;
                                default:
                                    Toast.makeText(context, "" + response.getData().get("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        }, code);
    }

    /**
     * On success, takes the access token from the nested TokenBean and calls showContent(token,
     * null). On failure, calls showContent(null, resCode) so the view can tell failures apart by
     * result code, then shows the server message for codes 201 and 202 only. A null response gives
     * showContent(null, null).
     */
    public void loadVideoToken(final String classId) {
        planRequest.fetchClassInfo(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                showError();
            }

            @Override
            public void onDataReceived(Response response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        TokenBean tokenBean = new Gson().fromJson(response.getJson(), TokenBean.class);
                        String accessToken = tokenBean.getData().getVideoSystemInfo().getTokenData().getAccess_token();
                        if (getView() != null) {
                            getView().showContent(accessToken, null);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showContent(null, response.getResCode());
                            if ("107".equals(response.getResCode())) {
                            }
                            if (response.getData() != null && response.getData().get("code") != null) {
                                switch (Integer.parseInt("" + response.getData().get("code"))) {
                                    case 201:
                                    case 202:
                                        getView().showMessage("" + response.getData().get("message"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showContent(null, null);
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onFinishWithData(Response response) {
                ResponseHandler.handleResponse(context, response);
            }
        }, classId);

    }

    /**
     * Parses the reply into WeekPassPrivilegeBean and stores it again as JSON in UserSession
     * before telling the view. Re-serialising through Gson keeps only the fields the bean
     * declares. Nothing is stored when no view is attached.
     */
    public void loadWeekPass() {
        videoRequest.loadPlanList(new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (getView() != null) {
                    WeekPassPrivilegeBean privilegeBean = new Gson().fromJson(response.getJson(), WeekPassPrivilegeBean.class);
                    UserSession.setPrivilege(new Gson().toJson(privilegeBean));
                    getView().onWeekPassLoaded();
                }
            }

            @Override
            public void onErrorMessage(String httpMessage) {
                Toast.makeText(context, httpMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends no loading or finish signals. On success the view is cast to DataView of
     * HomeAdvertismentBean, so the attached view must implement DataView or the cast throws
     * ClassCastException.
     */
    public void loadAdvertisement(String productType) {
        if (productRequest != null) {
            productRequest.fetchProducts(new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onDataReceived(Response response) {
                    if (response != null && response.isSucceed() && getView() != null) {
                        ((DataView<HomeAdvertismentBean>) getView()).showData(new Gson().fromJson(response.getJson(), HomeAdvertismentBean.class));
                    }
                }

                @Override
                public void onRequestFinish() {

                }

                @Override
                public void onFinishWithData(Response response) {

                }
            }, productType);
        }
    }

    /**
     * If the view implements StudentPlanDataView, it gets the parsed StudentPlanHomeBean on
     * success and null on a failed reply or an error message. A view that does not implement
     * StudentPlanDataView receives nothing.
     */
    public void loadStudentPlan(String classId) {
        studentPlanRequest.loadPlanByGrade(new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (response != null && response.isSucceed()) {
                    if (getView() != null && getView() instanceof StudentPlanDataView) {
                        StudentPlanHomeBean homeBean = new Gson().fromJson(response.getJson(), StudentPlanHomeBean.class);
                        ((StudentPlanDataView<StudentPlanHomeBean>) getView()).showStudentPlan(homeBean);
                    }
                } else {
                    if (getView() != null && getView() instanceof StudentPlanDataView) {
                        ((StudentPlanDataView<StudentPlanHomeBean>) getView()).showStudentPlan(null);
                    }
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                if (getView() != null && getView() instanceof StudentPlanDataView) {
                    ((StudentPlanDataView<StudentPlanHomeBean>) getView()).showStudentPlan(null);
                }
            }
        }, classId);
    }

    /**
     * Reports 1 through showPlanResult when the reply succeeds, and -1 when it fails or an error
     * message arrives.
     */
    public void joinPlan(String gradeId) {
        studentPlanRequest.loadGradePlans(gradeId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (response != null && response.isSucceed()) {
                    if (getView() != null) {
                        getView().showPlanResult(1);
                    }
                } else {
                    if (getView() != null) {
                        getView().showPlanResult(-1);
                    }
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                if (getView() != null) {
                    getView().showPlanResult(-1);
                }
            }
        });
    }
}
