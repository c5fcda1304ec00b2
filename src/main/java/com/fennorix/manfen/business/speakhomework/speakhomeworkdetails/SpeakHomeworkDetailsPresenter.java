/*
 * Sits between the detail activity and SpeakHomeworkDetailsApi. Each public method starts one
 * request whose callback shows loading at start and hides it at finish. If a view is still
 * attached, a successful reply becomes a view call. loadHomework flattens the course map and
 * question list into one list with the course first. signUp also maps result codes to one of two
 * membership dialogs or a toast, and fetchVideoToken extracts the access token for onEnterLive.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakHomeworkDetailsPresenter extends BasePresenter<SpeakHomeworkDetailsView> {
    private SpeakHomeworkDetailsApi api;
    /**
     * Holds the latest dialog so its callbacks can cancel it. Each new dialog overwrites the
     * field.
     */
    private BanDetailsDialog dialog;
    //将联网请求的参数传入并构建课程页面的集合
    private final List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();

    private Context context;
    private String accessToken;

    /**
     * The context is used to build dialogs, to start the membership activity and to pass to
     * ResponseHandler. The activity passes itself.
     */
    public SpeakHomeworkDetailsPresenter(Context context) {
        this.context = context;
        api = new SpeakHomeworkDetailsApi();
    }

    private void showSignupFailDialog(String paramContent1) {
        // The message is expected as two parts joined by '#': the text before it goes into
        // tv_title_des, and the text after it becomes the dialog message. For example, "A#B" shows
        // A as the title and B as the message.
        String paramContent = paramContent1.split("#")[0];
        String paramContent2 = paramContent1.split("#")[1];
        SpannableStringBuilder content = new SpannableStringBuilder(paramContent2);
        // The message is set before the dialog is created.
        BanDetailsDialog.setMessage(content);
        dialog = new BanDetailsDialog.Builder().create(context, R.layout.signup_faile_dialog_108);
        TextView contentTextView = (TextView) dialog.getContentView().findViewById(
                R.id.tv_title_des);
        contentTextView.setText(paramContent);
        // Sure and close only cancel. The cancel button also opens the membership center with
        // senduserid 24.
        dialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
                Intent intent = new Intent(context, MemberCenterActivity.class);
                intent.putExtra("senduserid", 24);
                context.startActivity(intent);
            }
        });
        dialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showNoPrivilegeDialog(String message) {
        // Uses the same three callbacks as the signup failure dialog, but with a fixed layout, and
        // cancel opens the membership center with senduserid 25.
        dialog = new BanDetailsDialog.Builder().create(context, R.layout.dd_nopri_dialog);
        dialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });

        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
                Intent intent = new Intent(context, MemberCenterActivity.class);
                intent.putExtra("senduserid", 25);
                context.startActivity(intent);
            }
        });
        dialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    public void loadHomework(String ptId) {
        api.queryHomework(new RequestCallback<Response>() {
            //联网请求数据之前展示初始的加载动画
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            //联网请求数据完成之后填充相应的数据
            @Override
            public void onDataReceived(Response response) {
                if (getView() != null) {
                    if (response.isSucceed()) {
                        // Clearing first stops the list from growing across repeated loads, since
                        // each resume starts one.
                        contentList.clear();
                        Map<String,Object> courseMap = (Map<String, Object>) response.getData().get("ptCourse");
                        List<Map<String,Object>> questionList = (List<Map<String, Object>>) response.getData().get("questions");

                        if (!DataUtils.isMapEmpty(courseMap)) {
                            // Putting the course map at index 0 matters because the activity reads
                            // index 0 as the course info and skips it when building the questions.
                            // Without a course map, the first question takes index 0.
                            contentList.add(0, courseMap);
                        }
                        if (!DataUtils.isListEmpty(questionList)) {
                            for (int i = 0; i < questionList.size(); i++) {
                                Map<String, Object> map = questionList.get(i);
                                contentList.add(map);
                            }
                        }
                        // isBuy is passed as the signup state string. A reply that is not
                        // successful makes no view call.
                        getView().onHomeworkLoaded(contentList, (String) response.getData().get("isBuy"));
                    }
                }
            }

            //请求数据完成结束动画
            @Override
            public void onRequestFinish() {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFinishWithData(Response response) {
                // Every response is also handed to ResponseHandler together with the context.
                ResponseHandler.handleResponse(context, response);
            }
        }, ptId);
    }

    /**
     * @param classId
     */
    public void signUp(String classId) {
        api.signUpClass(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response response) {
                if (getView() != null) {
                    if (response.isSucceed()) {
                        getView().onSignupSuccess();
                    }
                    // The code check runs after the success check rather than instead of it.
                    String paramResCode = response.getResCode();
                    String paramResMsg = response.getResMsg();
                    if (!TextUtils.isEmpty(paramResCode) && !TextUtils.isEmpty(paramResMsg)) {
                        // 107 shows the no-privilege dialog, 108 shows the failure dialog with the
                        // '#'-split message, and 103 shows a toast. Any other code, or an empty
                        // code or message, does nothing here.
                        if ("107".equals(paramResCode)) {
                            showNoPrivilegeDialog(paramResMsg);
                        } else if ("108".equals(response.getResCode())) {
                            showSignupFailDialog(response.getResMsg());
                        } else if ("103".equals(paramResCode)) {
                            getView().showToast(paramResMsg);
                        }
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
                ResponseHandler.handleResponse(context, response);
            }
        }, classId);
    }

    /**
     * 获取视频token
     */
    public void fetchVideoToken(String classId) {
        api.getVideoInfo(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void onDataReceived(Response response) {
                if (getView() != null) {
                    if (response.isSucceed()) {
                        // The token is read from videoSystemInfo.data.access_token, so both nested
                        // maps must be present.
                        Map<String, Object> videoSystemInfo = response.getMap("videoSystemInfo");
                        Map<String, String> data = (Map<String, String>) videoSystemInfo.get("data");
                        // The token is also kept in accessToken after it is handed to the view.
                        accessToken = data.get("access_token");
                        getView().onEnterLive(accessToken);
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
                ResponseHandler.handleResponse(context, response);
            }
        }, classId);
    }
}
