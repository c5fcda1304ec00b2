/*
 * Base for each question-type page of a practice. Subclasses supply the layout, view binding,
 * question loading, reload and result handling, while this class builds the question HTML, times
 * the study session, submits answers and plays videos. A PracticePresenter created in the
 * constructor does the network work and calls back into showLoading, dismissLoading, reload,
 * playVideo and onResult. The topic row is reread from the local database whenever HTML is built,
 * so content fetched later by loadMainContent appears after reload. Timing relies on a
 * PlanExercisesTrackBean row whose start time was saved earlier; submitAnswer closes that row and
 * uploads it.
 */
package com.fennorix.manfen.business.practice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.view.dialog.ProgressDialogs;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.AnswerQuestionBean;
import com.fennorix.manfen.bean.JsonAnswerBean;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.TrackUploadTask;
import com.fennorix.net.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.Executors;

public abstract class PractiseBaseController {
    private Context context;
    private PracticeTopicBean topic;
    private String mainQusId;
    private Gson gson;
    /**
     * Static, so one loading dialog is shared by every controller instance, and showing a new one
     * first dismisses whichever is up.
     */
    private static Dialog progressDialog = null;

    public PracticePresenter presenter;

    /**
     * When the topic belongs to a main question (mainQusId not "0") whose text is not stored yet,
     * the text is fetched at once; the presenter saves it and calls reload. A null topic skips
     * this step.
     */
    public PractiseBaseController(Context context, PracticeTopicBean topic) {
        presenter = new PracticePresenter(context, this);
        this.context = context;
        this.topic = topic;

        if (topic != null) {
            mainQusId = topic.getMainQusId();
            if (!"0".equals(mainQusId) && TextUtils.isEmpty(topic.getMainContent())) {
                presenter.loadMainContent(mainQusId, topic.getChecklistId(), topic.getQuestionId());
            }
        }
    }

    /**
     * Maps an option index to its label, 0 to "A" through 12 to "M". Any other index yields null,
     * which string concatenation renders as "null".
     */
    private String getOptionLetter(int i) {
        String letter = null;
        switch (i) {
            case 0:
                letter = "A";
                break;
            case 1:
                letter = "B";
                break;
            case 2:
                letter = "C";
                break;
            case 3:
                letter = "D";
                break;
            case 4:
                letter = "E";
                break;
            case 5:
                letter = "F";
                break;
            case 6:
                letter = "G";
                break;
            case 7:
                letter = "H";
                break;
            case 8:
                letter = "I";
                break;
            case 9:
                letter = "J";
                break;
            case 10:
                letter = "K";
                break;
            case 11:
                letter = "L";
                break;
            case 12:
                letter = "M";
                break;
        }
        return letter;
    }

    /**
     * The build order is fixed: the subclass inflates its layout, binds its views, then loads the
     * question into them.
     */
    public View createView() {
        View view = createContentView();
        initViews(view);
        loadQuestion();
        return view;
    }

    protected abstract View createContentView();

    /**
     * Asks whatever receives the local "jumptopage" broadcast to move to page_index; this class
     * only sends the request.
     */
    public void jumpToPage(Context context, int targetPage) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(context);
        Intent intent = new Intent();
        intent.putExtra("page_index", targetPage);
        intent.setAction("jumptopage");
        localBroadcastManager.sendBroadcast(intent);
    }

    protected abstract void initViews(View v);

    /**
     * 加载习题
     */
    public abstract void loadQuestion();

    /**
     * 重新加载页面
     */
    public abstract void reload();

    /**
     * The timing track of a topic; practice type "4" keeps one per section.
     */
    protected static PlanExercisesTrackBean studyTrack(PracticeTopicBean topic) {
        return "4".equals(UserSession.getPracticeType())
                ? PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(topic.getChecklistId(), topic.getQuestionId(), topic.getSection())
                : PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(topic.getChecklistId(), topic.getQuestionId());
    }

    /**
     * 提交答案
     */
    public void submitAnswer(AnswerQuestionBean answerQuestionBean, String hobbyParcticeLessionId, String studyMode) {
        // Closes the study timing before sending. Duration is whole seconds since the stored start
        // time; for example, a start of 1,000,000 ms and a current time of 1,065,500 ms give "65".
        // The row's content, endTime and duration are updated, then the row is reread, wrapped in
        // [ ] as a one-item JSON array and uploaded by a TrackUploadTask. Any failure here is only
        // printed, so the answer is still submitted.
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String studyTime = "" + ((currentTimeMillis - Long.parseLong(studyTrack(topic).getStartTime())) / 1000);
            String content = CommonUtils.buildTopicActionJson(topic, studyTrack(topic).getStartTime(), System.currentTimeMillis() + "", studyTime);
            ContentValues contentValues = new ContentValues();
            contentValues.put("content", content);
            contentValues.put("endTime", "" + currentTimeMillis);
            contentValues.put("duration", "" + studyTime);
            if ("4".equals(UserSession.getPracticeType())) {
                // Type "4" rows are matched by section as well, in the same way studyTrack looks
                // them up.
                PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                        "topicId = ? and checlistId = ? and userId = ? and sectionId = ?", topic.getQuestionId()
                        , topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
            } else {
                PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                        "topicId = ? and checlistId = ? and userId = ?"
                        , topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
            }
            PlanExercisesTrackBean planExercisesTrackBean = studyTrack(topic);
            String answerTrack = "[" + planExercisesTrackBean.getContent() + "]";
            new TrackUploadTask(answerTrack).executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        String answerJson = gson.toJson(answerQuestionBean);

        String sectionId = null;
        if("4".equals(UserSession.getPracticeType()) && !TextUtils.isEmpty(topic.getSection()) ){
            sectionId = topic.getSection();
        }
        // Without a lesson id, the section fills both the section and plan-id slots and the study
        // mode is set to "4". With one, the given lesson id and study mode are sent.
        if (TextUtils.isEmpty(hobbyParcticeLessionId)) {
            presenter.submitExercise(answerJson, topic.getChecklistId(), sectionId, sectionId, "4");
        } else {
            presenter.submitExercise(answerJson, topic.getChecklistId(), sectionId, hobbyParcticeLessionId, studyMode);
        }
    }

    /**
     * 提交结果
     */
    public abstract void onResult(Object obj, int code);


    /**
     * Delegates to the presenter, which calls playVideo back on success.
     */
    public void requestVideoToken(String videoToken) {
        presenter.requestVideoToken(videoToken);
    }

    /**
     * 播放视频
     *
     * @param videoToken
     */
    public void playVideo(String videoToken, String videoSystemCode) {
        //判断是否在WIFI网络的情况下播放视频
        if (NetworkUtils.isWifiConnected(context)) {
            // On Wi-Fi, playback starts at once; on any other connection the user must confirm
            // first.
            startPlayback(videoToken);
        } else {
            showMobileDataDialog(videoToken);
        }

    }

    /**
     * 移动网络视频播放提醒
     */
    public void showMobileDataDialog(final String videoToken) {

        // The dialog is not cancelable, so the user must choose: the positive button stops, and
        // the negative one continues to startPlayback with the same token.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.connect_not_wifi);
        builder.setPositiveButton(R.string.stop_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayback(videoToken);
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCancelable(false);
        dlg.show();
    }

    private void startPlayback(String videoToken) {

    }

    /**
     * 看解析: shows the topic's written analysis, or its answer when it has none.
     */
    public void showAnswerAnalysis() {
        // Null text becomes an empty string before Html.fromHtml; the OK button has no listener
        // and only closes the dialog.
        String text = TextUtils.isEmpty(topic.getAnalytical()) ? topic.getAnswer() : topic.getAnalytical();
        new AlertDialog.Builder(context).setMessage(Html.fromHtml(text == null ? "" : text))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 页面结束
     */
    public void onDestroy() {

    }

    /**
     * 构建小题
     *
     * @return
     */
    public String buildQuestionHtml() {

        // Rereads the topic row so that fields stored since construction, such as mainContent from
        // loadMainContent, are used; the field is replaced by the fresh copy.
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(),
                    topic.getQuestionId(), topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String jsonAnswer = topic.getJsonAnswer();
        gson = new Gson();
        // jsonAnswer holds the options: left entries, plus right entries for matching questions,
        // each with its text in c.
        JsonAnswerBean.JsonAnswerEntity jsonEntity = gson.fromJson(jsonAnswer,
                JsonAnswerBean.JsonAnswerEntity.class);
        //选项表格，每个非空选项前加字母序号
        String mLeftTable = "<table  class=\"handle\" cellspacing=\"0\" >";
        // Empty options are skipped but later ones keep their index letter, so options "", "x"
        // render only "x", labelled B.
        if (!TextUtils.isEmpty(jsonAnswer)) {
            for (int i = 0; i < jsonEntity.getLeft().size(); i++) {
                String c = jsonEntity.getLeft().get(i).getC();
                if (TextUtils.isEmpty(c)) {
                    continue;
                }
                mLeftTable = mLeftTable + "<tr ><td valign=\"top\"> <div class='roundSelect'>" + getOptionLetter(i) + "</div></td><td valign=\"center\">" + jsonEntity.getLeft().get(i).getC() + "</td></tr>";
            }
        }
        mLeftTable += "</table>";

        // 标题部分 : 题目
        String sHeader1 = "";

        // Questions under a main question show the shared text first, then their own.
        if (!"0".equals(topic.getMainQusId())) {
            sHeader1 = topic.getMainContent() + "\n" + topic.getContent();
        } else {
            sHeader1 = topic.getContent();
        }
        // Show type "10" marks blanks with (#______#), and each one is displayed as (空).
        if (topic.getShowType().equals("10")) {
            AppLog.info("填空题题目==" + sHeader1);
            sHeader1 = sHeader1.replace("(#______#)", "(空)");
        }
        // 内容部分
        String sQuestion = "<style> html{" +
                "word-break:break-all;" +
                "color:#666;" +
                "}" +
                "*{" +
                "max-width:100%!important;" +
                "white-space:nowrap !important!;" +
                "font-size:14px !important;" +
                "}" +
                " .handle tr{" +
                "display:block;" +
                "margin:1rem 0" +
                "}\n" +
                "\t\t  .handle p {" +
                "padding:0; margin:0" +
                "} \n" +
                "\t\t  .handle img{" +
                "vertical-align:middle;} .roundSelect{" +
                "border-radius:1.2rem;" +
                "border:1px solid #25a7fe;" +
                "height:1.2rem;line-height:1.2rem;" +
                "width:1.2rem;" +
                "text-align:center;" +
                "font-size:12px;" +
                "color:#25a7fe;margin-right:0.3rem} \n" +
                "\t\t  span[style*='text-decoration:underline'] \n" +
                "\t\t  {border-bottom: 1px solid currentColor!important;text-decoration: none!important;}\n" +
                "\t\t  </style>\n" +
                "<div id=div123 class=\"content\">" +
                sHeader1 + "</div> ";

        // Only types "1" and "2" append the lettered option table and "12" a two-column table;
        // every other type shows the heading alone.
        switch (topic.getShowType()) {
            case "1"://单选
            case "2"://多选
                sQuestion = sQuestion + mLeftTable;
                break;
            case "12":
                List<JsonAnswerBean.JsonAnswerEntity.LeftEntity> leftList = jsonEntity == null ? null : jsonEntity.getLeft();
                List<JsonAnswerBean.JsonAnswerEntity.RightEntity> rightList = jsonEntity == null ? null : jsonEntity.getRight();
                String itemLaft = "<table  cellpadding='0' cellspacing='0' style='table-layout:fixed;' width='100%'>";
                if (!TextUtils.isEmpty(jsonAnswer)) {
                    // Pairs left i with right i row by row, sized by the left list, so the right
                    // list needs at least as many entries.
                    for (int i = 0; i < jsonEntity.getLeft().size(); i++) {
                        JsonAnswerBean.JsonAnswerEntity.LeftEntity leftEntity = leftList.get(i);
                        JsonAnswerBean.JsonAnswerEntity.RightEntity rightEntity = rightList.get(i);
                        itemLaft = itemLaft + "<tr>" +
                                "<td width='50%'> " +
                                "<div style='max-height:100px;overflow:auto;padding:5px'>" +
                                leftEntity.getC() +
                                "</div></td>" +
                                "<td width='50%'>" +
                                "<div style='max-height:100px;overflow:auto;padding:5px'>" +
                                rightEntity.getC() +
                                "</div></td> </tr>";
                    }
                } else {
                    // With no answer JSON, the matching table is left empty.
                    itemLaft = "<table  cellpadding='0' cellspacing='0' style='table-layout:fixed;' width='100%'>";
                }
                String rightTable = itemLaft + "</table>";
                sQuestion = sQuestion + rightTable;
                AppLog.info("sQuestion==" + sQuestion);
                break;
            default://默认是简答题
                break;
        }
        //清除内容中元素的width属性和内联的字号样式
        sQuestion = sQuestion + "<br><br>" +
                "<script type=\"text/javascript\">\n" +
                "\t\tvar ele =document.getElementById('div123').getElementsByTagName('*');\n" +
                "\t\tfor(var i=0;i<ele.length;i++){\n" +
                "\t\t ele[i].setAttribute('width','')\n" +
                "\t\t\tif (typeof ele[i].getAttribute('style') == \"string\") {\n" +
                "\t                        var str = ele[i].getAttribute('style');\n" +
                "\t                        var box = /font-size:.{2,5}p[xt];{0,1}/;" +
                "\t                        ele[i].setAttribute(\"style\", str.replace(box, \"\"));\n" +
                "\t                    }\n" +
                "\t\t}\n\n\n\t</script>";

        return sQuestion;
    }

    /**
     * 跳转到下一页
     */
    public void jumpToNextPage() {
        // Targets the page after the last topic: with 10 topics in the checklist, it broadcasts
        // page 11.
        jumpToPage(context, 1 + PracticeTopicBean.getTopicsCount(topic.getChecklistId()));
    }

    public void showLoading() {
        // dismissLoading nulls the shared field, so each call builds a fresh dialog on this
        // controller's context; a failing show is only printed.
        dismissLoading();
        if (progressDialog == null) {
            progressDialog = ProgressDialogs.createProgressDialog(context);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
