/*
 * Fetches topic content from the server again, writes it into the local PracticeTopicBean rows,
 * then tells the attached LoadCallback view that data is ready. refreshAnswers sends the request
 * through TopicHomeworkRequest. On a successful response, saveAnswers stores each returned content
 * as mainContent on the rows matched by question, checklist and current user.
 */
package com.fennorix.manfen.business.homework;

import android.content.ContentValues;
import android.content.Context;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class HomeworkAnswerPresenter extends BasePresenter<LoadCallback> {
    private Context context;
    private TopicHomeworkRequest model;

    public HomeworkAnswerPresenter(Context context) {
        this.context = context;
        model = new TopicHomeworkRequest();
    }

    /**
     * Every list entry updates the same rows, because the filter does not depend on the entry;
     * with several entries, the last entry's content remains. topicId is matched against
     * questionId.
     */
    private void saveAnswers(Response response,String checkId,String topicId){
        List<Map<String, String>> data = response.getListData("list");
        for (int i = 0;i<data.size();i++){
            Map<String, String> topic = data.get(i);
            ContentValues cv = new ContentValues();
            cv.put("mainContent",topic.get("content"));
            DataSupport.updateAll(PracticeTopicBean.class, cv,
                    "questionId = ? and checklistId = ? and userId = ?", topicId,checkId, UserSession.getUserId());
        }
    }

    public void refreshAnswers(String topicIds,final String checklistId,final String questionId){
        model.requestHomeworkByTopics(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response data) {
                if (data != null && data.isSucceed()){
                    // checklistId is passed in as checkId and questionId as topicId.
                    saveAnswers(data,checklistId,questionId);
                    if (getView() != null){
                        // Called only after the database write, so the view reads the updated
                        // rows.
                        getView().onDataReady();
                    }
                }
            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response data) {
                // Any non-null final response goes to ResponseHandler, whether it succeeded or
                // not.
                if (data != null){
                    ResponseHandler.handleResponse(context,data);
                }
            }
        }, topicIds);
    }


}
