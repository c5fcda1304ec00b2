/*
 * Loads home-page study data for a StudentPlanView. Each public method starts one request through
 * StudyPlanApi or HomepagePlanRequest, using a DialogResponseHandler built on the same Context.
 * The response JSON is parsed with Gson into a bean and handed to one view method. Success
 * callbacks skip the view when getView() returns null, so a late response is dropped. Most
 * failures show the server message in a Toast.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.bean.StudentPlanLoadBean;
import com.fennorix.manfen.bean.StudentPlanWeekBean;
import com.fennorix.manfen.bean.TokenBean;
import com.fennorix.manfen.bean.WeekPassPrivilegeBean;
import com.fennorix.manfen.callback.DialogResponseHandler;

public class HomePresenter extends BasePresenter<StudentPlanView> {

    /**
     * Both request helpers are created once per presenter and reused by every load call.
     */
    private StudyPlanApi studyPlanApi;
    private Context context;
    private HomepagePlanRequest weekPassApi;

    public HomePresenter(Context context) {
        this.context = context;
        studyPlanApi = new StudyPlanApi();
        weekPassApi = new HomepagePlanRequest();
    }

    /**
     * On success the whole response JSON becomes a StudentPlanBean for showPlan.
     */
    public void loadStudyPlan() {
        studyPlanApi.loadStudyPlan(new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (HomePresenter.this.getView() != null) {
                    Gson gson = new Gson();
                    StudentPlanBean loadStudentPlan = gson.fromJson(response.getJson(), StudentPlanBean.class);
                    HomePresenter.this.getView().showPlan(loadStudentPlan);
                }
            }

            @Override
            public void onErrorMessage(String erroeMessage) {
                // Any failure shows the same fixed notice instead of the server message, then asks
                // the view to hide its loading state.
                Toast.makeText(context, "暂无学习计划", Toast.LENGTH_SHORT).show();
                if (HomePresenter.this.getView() != null) {
                    HomePresenter.this.getView().hideLoading();
                }
            }
        });
    }


    /**
     * The to argument is not sent with the request. The callback keeps it and passes it back to
     * showSingleMessage after the privilege has been saved.
     */
    public void loadWeekPassPrivilege(final String to) {
        weekPassApi.loadPlanList(new DialogResponseHandler(context) {
                                     @Override
                                     public void onSuccessResponse(Response response) {
                                         if (HomePresenter.this.getView() != null) {
                                             WeekPassPrivilegeBean weekPassPrivilege = new Gson().fromJson(response.getJson(), WeekPassPrivilegeBean.class);
                                             // The parsed privilege is serialized back to JSON and
                                             // stored in UserSession before the view is called, so
                                             // the stored value is already updated when
                                             // showSingleMessage runs.
                                             UserSession.setPrivilege(new Gson().toJson(weekPassPrivilege));
                                             HomePresenter.this.getView().showSingleMessage(to);
                                         }
                                     }

                                     @Override
                                     public void onErrorMessage(String erroeMessage) {
                                         Toast.makeText(context, erroeMessage, Toast.LENGTH_SHORT).show();
                                     }
                                 }
        );
    }


    /**
     * Requests one cycle of a plan. The plan id and cycle number are passed through unchanged as
     * request fields.
     */
    public void loadStudyPlanWeek(String studyPlanId, String cycleNumber) {
        studyPlanApi.loadWeekPlan(studyPlanId, cycleNumber, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (HomePresenter.this.getView() != null) {
                    StudentPlanWeekBean weekPlan = new Gson().fromJson(response.getJson(), StudentPlanWeekBean.class);
                    HomePresenter.this.getView().showPlanWeek(weekPlan);
                }
            }

            @Override
            public void onErrorMessage(String erroeMessage) {
                Toast.makeText(context, erroeMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts through reportTaskComplete with the task and source ids, and reads the returned body
     * as a CourseExplanationBean.
     */
    public void loadCourseExplanation(String taskId, String sourceId, String sourceCode) {
        studyPlanApi.reportTaskComplete(taskId, sourceId, sourceCode, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // Unlike the other success callbacks, the body here is parsed before the view
                // check.
                CourseExplanationBean courseExplanation = new Gson().fromJson(response.getJson(), CourseExplanationBean.class);
                if (HomePresenter.this.getView() != null) {
                    HomePresenter.this.getView().showCourseExplanation(courseExplanation);
                }
            }

            @Override
            public void onErrorMessage(String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadVideoToken(String courseId) {
        weekPassApi.loadClassPlanList(courseId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (HomePresenter.this.getView() != null) {
                    TokenBean tokenBean = new Gson().fromJson(response.getJson(), TokenBean.class);
                    // The token is reached through four nested getters, so the response must
                    // contain the data, videoSystemInfo and tokenData objects for this line to
                    // succeed.
                    String token = tokenBean.getData().getVideoSystemInfo().getTokenData().getAccess_token();
                    HomePresenter.this.getView().showError(token);
                }
            }

            @Override
            public void onErrorMessage(String errorMsg) {
                // Failures go to the view's showNotice rather than a Toast, and only when a view
                // is present.
                if (HomePresenter.this.getView() != null) {
                    HomePresenter.this.getView().showNotice(errorMsg);
                }
            }
        });
    }

    public void loadVideoPlayInfo(final String videoId) {
        studyPlanApi.loadVideoInfo(videoId, new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                // Both values come from the response's data map. Concatenating with an empty
                // string and String.valueOf both turn a missing key into the text "null" rather
                // than a null reference.
                String access_token = response.getData().get("access_token") + "";
                String videoId1 = String.valueOf(response.getData().get("videoId"));
                if (HomePresenter.this.getView() != null) {
                    // The view receives the token, the video id that was requested and the id the
                    // server returned, in that order.
                    HomePresenter.this.getView().showTriple(access_token, videoId, videoId1);
                }
            }

            @Override
            public void onErrorMessage(String erroeMessage) {
                Toast.makeText(context, erroeMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends only the common parameters and passes the parsed StudentPlanLoadBean to showPlanLoad.
     */
    public void loadPlanLoadInfo() {
        studyPlanApi.loadPlanStatus(new DialogResponseHandler(context) {
            @Override
            public void onSuccessResponse(Response response) {
                if (HomePresenter.this.getView() != null) {
                    StudentPlanLoadBean studentPlanLoad = new Gson().fromJson(response.getJson(), StudentPlanLoadBean.class);
                    HomePresenter.this.getView().showPlanLoad(studentPlanLoad);
                }
            }

            @Override
            public void onErrorMessage(String erroeMessage) {
                Toast.makeText(context, erroeMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
