/*
 * Sends two POST requests for a course screen and reports the results to an attached
 * CourseItemView: one enrolls in a course and one loads a page of courses. Both build common
 * parameters through ApiRequestHelper and send them with HttpHelper. Replies are handled in
 * DialogResponseHandler callbacks that check the view is still present before touching it, because
 * responses arrive after the call has returned.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.net.HttpHelper;

public class BanCoursePresenter extends BasePresenter<CourseItemView> {
    /**
     * Used to build the response handlers and to show toasts.
     */
    private Context context;
    public BanCoursePresenter(Context c) {
        this.context = c;
    }
    public void enrollCourse(String courseId) {
        String identity = UserSession.getUserIdentity();
        // When the session identity is "-1", no request is sent and the view is not notified.
        if ("-1".equals(identity)) {
            return;
        }
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("courseId", courseId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521612"),
                params, new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        // An empty JSON body leaves the view untouched; a non-empty one calls
                        // showLoading.
                        if (!TextUtils.isEmpty(response.getJson())) {
                            if (getView()!=null){
                                getView().showLoading();
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {

                    }
                    @Override
                    public void onResponseError(Response response) {
                        // The base handling runs first. A missing view, data map or code then ends
                        // the method; codes 201 and 202 go to the view's showError, and any other
                        // code is shown as a toast. The code value is turned into text and parsed
                        // as an int.
                        super.onResponseError(response);
                        if (getView() == null) {
                            return;
                        }
                        if (response.getData() == null || response.getData().get("code") == null) {
                            return;
                        }
                        String code = response.getData().get("code") + "";
                        int i = Integer.parseInt(code);
                        switch (i) {
                            case 201:
                            case 202:
                                getView().showError(response.getData().get("message") + "");
                                break;
                            default:
                                Toast.makeText(context, response.getData().get("message") + "", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    public void loadCourseList(String subjectId, String contentCode, String currentPage) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        // The grade always comes from CommonUtils. Subject and page are added only when non-empty,
        // and contentCode is always added.
        params.put("gradeId", CommonUtils.getGradeCode());
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId", subjectId);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            params.put("currentPage", currentPage);
        }

        params.put("contentCode", contentCode);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("521613"),
                params, new DialogResponseHandler(context) {
                    @Override
                    public void onSuccessResponse(Response response) {
                        if (!TextUtils.isEmpty(response.getJson())) {
                            // The whole body is parsed with Gson into CourseItemBean before the
                            // view check, so parsing runs even when no view is attached.
                            CourseItemBean itemBean = new Gson().fromJson(response.getJson(), CourseItemBean.class);
                            if (getView() != null) {
                                getView().showCourseItem(itemBean);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        // Errors are shown as toasts with the constructor's context, whether or
                        // not a view is attached.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
