/*
 * Presenter for the spoken homework list. It asks SpeakHomeworkDataLoader for list pages, sign-up
 * checks and class join data, and turns the replies into calls on SpeakHomeworkListView. Every
 * request shows loading on start and hides it on finish, and view calls are skipped when no view
 * is attached. A list reply is split into class courses and other courses before it reaches the
 * view. Failed sign-ups are mapped by result code to a dialog or a toast, and the dialog field
 * holds the last dialog shown so dismissDialog can close it.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.SpeakHomeworkBeanNew;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakHomeworkListPresenter extends BasePresenter<SpeakHomeworkListView> {

    private SpeakHomeworkDataLoader dataLoader;

    private Context context;

    /**
     * Rebuilt by each list reply. classCourses comes from buyPtCourse, otherCourses from list
     * minus courses already in classCourses, and mergedCourses is the full list before that
     * removal.
     */
    private ArrayList<SpeakHomeworkBeanNew> classCourses;
    private ArrayList<SpeakHomeworkBeanNew> otherCourses;
    private ArrayList<SpeakHomeworkBeanNew> mergedCourses;
    private BanDetailsDialog dialog;
    /**
     * Set from the last successful join reply.
     */
    private String accessToken;
    private final Gson gson;


    public SpeakHomeworkListPresenter(Context context) {
        this.context = context;
        dataLoader = new SpeakHomeworkDataLoader();
        gson = new Gson();
    }

    private void showNoPermissionDialog(String resMsg) {
        // Sure and close only close the dialog. The cancel callback closes it and opens the member
        // center with senduserid 25.
        dialog = new BanDetailsDialog.Builder()
                .create(context, R.layout.dd_nopri_dialog);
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

    private void parseCourseLists(Object object) {
        Response response = (Response) object;
        classCourses = new ArrayList<>();
        otherCourses = new ArrayList<>();
        mergedCourses = new ArrayList<>();
        // The response maps become beans by writing them to JSON and reading that JSON back with
        // Gson.
        List<Map<String, String>> classesList = response.getListData("buyPtCourse");
        List<Map<String, String>> otherCoursesList = response.getListData("list");
        String classString = gson.toJson(classesList);
        classCourses.clear();
        otherCourses.clear();

        // An empty list keeps the empty ArrayList created above, so the later loops see zero
        // items.
        if (classesList.size() >= 1) {
            classCourses = gson.fromJson(classString, new TypeToken<List<SpeakHomeworkBeanNew>>(){}.getType());
            for (int i = 0; i < classCourses.size(); i++) {
                classCourses.get(i).setIsClass(true);
            }
        }
        String otherString = gson.toJson(otherCoursesList);
        if (otherCoursesList.size() >= 1) {
            otherCourses = gson.fromJson(otherString, new TypeToken<List<SpeakHomeworkBeanNew>>(){}.getType());
            for(int i = 0; i < otherCourses.size(); i++){
                otherCourses.get(i).setIsClass(false);
            }
        }
        // mergedCourses copies otherCourses before duplicates are removed, so it still holds
        // courses that are also in classCourses.
        for (int i = 0; i < otherCourses.size(); i++) {
            mergedCourses.add(otherCourses.get(i));
        }
        // For each class course, the first other course with the same id is removed and the search
        // stops. Example: class ids [A] and other ids [A, B] give mergedCourses [A, B] and
        // otherCourses [B].
        for (int i = 0; i < classCourses.size(); i++) {
            for (int j = 0; j < otherCourses.size(); j++) {
                if (classCourses.get(i).getCourseId().equals(otherCourses.get(j).getCourseId())) {
                    otherCourses.remove(j);
                    break;
                }
            }
        }
    }

    private void showSignupFailDialog(String content) {
        // The message has to contain '#'. The text before the first '#' becomes the title and the
        // text after it, up to any next '#', becomes the body, so A#B#C gives title A and body B.
        String title = content.split("#")[0];
        content = content.split("#")[1];
        //定义一个富文本格式
        BanDetailsDialog.setMessage(new SpannableStringBuilder("" + content));
        dialog = new BanDetailsDialog.Builder()
                .create(context, R.layout.signup_faile_dialog_108);
        TextView titleDes = (TextView) dialog.getContentView().findViewById(R.id.tv_title_des);
        titleDes.setText(title);
        dialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        // Unlike the no-permission dialog, this one opens the member center with senduserid 24.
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

    /**
     * Does nothing when no dialog is open. Clearing the field keeps a second call from cancelling
     * the same dialog again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Sign-up is checked through the course detail request for the item's course id. On success
     * the view is told. On failure, code 107 opens the no-permission dialog, 108 opens the sign-up
     * failure dialog built from resMsg, 102 and 500 show a toast, and any other code shows
     * nothing.
     */
    public void signUp(SpeakHomeworkBeanNew item) {
        dataLoader.requestCourseDetail(new RequestCallback<Response>() {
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
                        getView().onSignUpSuccess(item);
                    } else {
                        if ("107".equals(response.getResCode())) {
                            showNoPermissionDialog(response.getResMsg());
                        }else if("108".equals(response.getResCode())){
                            showSignupFailDialog(response.getResMsg());
                        }else if("102".equals(response.getResCode())){
                            getView().showToast("该课程已下架");
                        }else if("500".equals(response.getResCode())){
                            getView().showToast("报名失败");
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
                // Every request also hands its final response to ResponseHandler.handleResponse.
                ResponseHandler.handleResponse(context, response);
            }
        }, item);
    }
    public void loadAccessToken(String classId,String nickName) {
        dataLoader.requestJoinClass(new RequestCallback<Response>() {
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
                        // The token is read from the nested path videoSystemInfo, then data, then
                        // access_token. A failed reply shows its resMsg as a toast.
                        Map map=response.getMap("videoSystemInfo");
                        Map map1 = (Map)map.get("data");
                        accessToken  = (String)map1.get("access_token");
                        getView().showAccessToken(accessToken);
                    } else {
                        getView().showToast(response.getResMsg());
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
        }, classId,nickName);
    }
    /**
     * currPage arrives as text and is parsed to an int before the request, so it has to be a
     * decimal number.
     */
    public void loadHomeworkPage(final String courseType,String grade,String subject,String day, String time,String currPage,String isFirst) {
        dataLoader.loadHomeworkList(new RequestCallback<Response>() {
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
                        parseCourseLists(response);
                        // Whether this is the first page is read from the reply's currPage, not
                        // from the argument. Page 1 also sends the class courses, while any other
                        // page sends only the remaining other courses and the merged list. Failed
                        // list replies reach no view method here.
                        if ("1".equals(response.getData().get("currPage"))) {
                            getView().showFirstPage(classCourses,otherCourses, mergedCourses);
                        }else{
                            getView().showNextPage(otherCourses, mergedCourses);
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
        }, courseType,grade,subject, day, time,Integer.parseInt(currPage),isFirst);
    }
}
