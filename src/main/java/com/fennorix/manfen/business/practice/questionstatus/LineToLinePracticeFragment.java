/*
 * Shows a line-matching practice question in a WebView loaded from a bundled HTML page, then
 * grades, stores and submits the user's links. initViews registers a local broadcast receiver
 * whose action is built from the checklist and question ids. Each broadcast carries the user's
 * links as JSON; saveAnswers grades them against the topic's answer key and writes the answer and
 * its correctness to the PracticeTopicBean and ExercisesBean tables. On commit, the topic is
 * re-read from the database, checked for completeness and submitted. A 200 result marks it
 * finished, moves to the next page and redraws it in result mode. loadQuestion creates the Gson
 * instance that the receiver and click handlers use, so it must run after initViews and before any
 * broadcast or click.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.bean.AnswerQuestionBean;
import com.fennorix.manfen.bean.ExercisesBean;
import com.fennorix.manfen.bean.JsonAnswerBean;
import com.fennorix.manfen.bean.LineResultBean;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.practice.OptionalWebAppInterface;
import com.fennorix.manfen.business.practice.PractiseBaseController;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Fills the base controller's hooks: createContentView and initViews build the views, loadQuestion
 * and reload draw the question, and onResult handles the submission reply.
 */
public class LineToLinePracticeFragment extends PractiseBaseController implements View.OnClickListener{
    private WebView lineWebView;
    private OptionalWebAppInterface jsInterface;
    private TextView currentQuestionView;
    private TextView totalQuestionView;
    private TextView answerTabView;
    private Gson gson;
    private PracticeTopicBean topic;
    private LocalBroadcastManager broadcastManager;
    private RelativeLayout commitLayout;
    private RelativeLayout resultLayout;
    private TextView commitView;
    private TextView resultView;
    private Context context;
    /**
     * Checklist id and question id joined as text, for example "12" + "345" gives "12345"; the
     * receiver and the JavaScript interface object share it.
     */
    private String broadcastAction;
    private int currentIndex = -1;
    /**
     * Shown as the current question number; after a successful submit the page jumps to
     * questionIndex + 1.
     */
    private int questionIndex;
    /**
     * submitKey and submitToken are passed unchanged to submitAnswer.
     */
    private String submitKey;
    private String submitToken;
    public LineToLinePracticeFragment(Context context,PracticeTopicBean topic, int questionIndex, String submitKey, String submitToken) {
        super(context,topic);
        this.context = context;
        this.topic = topic;
        this.questionIndex = questionIndex;
        this.submitKey = submitKey;
        this.submitToken = submitToken;
    }


    /**
     * Handles only intents whose action equals broadcastAction and reads the link JSON from the
     * "practice_line_result" extra.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(broadcastAction)){
                String userAnswerStr = intent.getStringExtra("practice_line_result");
                saveAnswers(userAnswerStr);
            }
        }
    };

    /**
     * Turns the page's link list into UserAnswerBeans. Each link's id is parsed as an index into
     * the answer key's left list, and its result is compared with that entry's aw. For example, id
     * "2" with result "B" against left[2].aw "B" gives cor "3"; any other result gives "1". An id
     * that is not numeric or falls outside the left list throws out of this method, and nothing is
     * saved.
     */
    private void saveAnswers(String userAnswerStr){
        List <AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswers=new ArrayList<AnswerQuestionBean.AnswersBean.UserAnswerBean>();
        List <LineResultBean> lineResultBeens=gson.fromJson(userAnswerStr,new TypeToken<List<LineResultBean>>(){}.getType());
        JsonAnswerBean.JsonAnswerEntity jsonAnswerEntity = gson.fromJson(topic.getJsonAnswer(), JsonAnswerBean.JsonAnswerEntity.class);
        if(lineResultBeens!=null){
            for(int i=0;i<lineResultBeens.size();i++){
                AnswerQuestionBean.AnswersBean.UserAnswerBean bean= new AnswerQuestionBean.AnswersBean.UserAnswerBean();
                LineResultBean temp=lineResultBeens.get(i);
                bean.setId(temp.getId());
                // "3" marks a correct link and "1" a wrong one; the loop below treats only "1" as
                // a failure.
                bean.setCor(temp.getResult().equals(jsonAnswerEntity.getLeft().get(Integer.parseInt (temp.getId())).getAw()) ?
                        "3" : "1");
                bean.setRet(temp.getResult());
                userAnswers.add(bean);
            }
        }
        // The question counts as right only when there are at least as many links as left items
        // and none is marked "1". With 3 left items and 3 links all "3", isRight becomes "1". With
        // only 2 links, or with no links at all, it becomes "0".
        boolean isCorrect=false;
        if (userAnswers.size()>0) {
            if (userAnswers.size() >= jsonAnswerEntity.getLeft ().size ()) {
                for (int i = 0; i < userAnswers.size(); i++) {
                    if ("1".equals(userAnswers.get(i).getCor())) {
                        isCorrect = false;
                        break;
                    }
                    isCorrect = true;
                }
            }
        }
        if (isCorrect)
            topic.setIsRight("1");
        else
            topic.setIsRight("0");
        ContentValues values = new ContentValues();
        // This stored string is later parsed with Gson as a list of UserAnswerBean by
        // isAnswerComplete and by the page redraws, so those reads depend on its format.
        values.put("userAnswer", userAnswers.toString());
        values.put("isRight", topic.getIsRight());
        //更新
        if ("4".equals(UserSession.getPracticeType())) {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
        } else {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
        }

        DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
    }

    /**
     * Puts a backslash before each double quote; the result is used only for the log line in
     * loadQuestionPage.
     */
    private String escapeQuotes(String clozeTopic){
        clozeTopic=clozeTopic.replace("\"","\\\"");
        AppLog.info("连线题标题=="+clozeTopic);
        return clozeTopic;
    }

    /**
     * Parses the stored answer key and serializes it again, so it can be embedded in the
     * JavaScript call as a literal object. A null or unparsable key becomes the literal null
     * instead of breaking the script.
     */
    private String toJsonLiteral(String json) {
        if (json == null) {
            return "null";
        }
        try {
            return gson.toJson(new JsonParser().parse(json));
        } catch (JsonParseException e) {
            return "null";
        }
    }

    /**
     * Re-reads the topic first, because saveAnswers writes userAnswer and isRight to the database
     * but not to the in-memory topic's userAnswer.
     */
    private void submitAnswers() {
        //重新赋值topic
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }

        List<AnswerQuestionBean.AnswersBean> answersBean=new ArrayList< AnswerQuestionBean.AnswersBean >();
        AnswerQuestionBean.AnswersBean answersBean1=new AnswerQuestionBean.AnswersBean ();
        answersBean1.setIsRight(topic.getIsRight());
        answersBean1.setMainId(topic.getMainQusId());
        answersBean1.setShowType(topic.getShowType());
        answersBean1.setTopicId(topic.getQuestionId());
        answersBean1.setUserAnswer(topic.getUserAnswer());
        // Elapsed whole seconds since the tracked start time, read as epoch milliseconds; for
        // example, a start 65,400 ms ago gives "65".
        answersBean1.setAnswerDuration((System.currentTimeMillis()-Long.parseLong(studyTrack(topic).getStartTime()))/1000+"");
        answersBean.add(answersBean1);
        AnswerQuestionBean answerQuestionBean=new AnswerQuestionBean();
        // "0" is sent for isFinished; the local finished flag is set only in onResult after a 200
        // reply.
        answerQuestionBean.setIsFinished("0");
        answerQuestionBean.setAnswers(answersBean);
        submitAnswer(answerQuestionBean,submitKey,submitToken);
    }

    /**
     * Re-reads the topic and counts the saved links. The answer is complete when there are at
     * least as many links as left items in the key. For example, 3 saved links against 4 left
     * items returns false, and no saved answer at all (null after parsing) also returns false.
     */
    private boolean isAnswerComplete() {
        // Practice type "4" looks up by section as well as checklist and question.
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String userAnswer = topic.getUserAnswer();
        //存储用户答案
        List <AnswerQuestionBean.AnswersBean.UserAnswerBean> jsonUserAnswers = gson.fromJson(userAnswer,new TypeToken<List<AnswerQuestionBean.AnswersBean.UserAnswerBean>>(){}.getType());
        //存储答案
        JsonAnswerBean.JsonAnswerEntity jsonAnswers= gson.fromJson(topic.getJsonAnswer(), JsonAnswerBean.JsonAnswerEntity.class);
        if(jsonUserAnswers==null){
            return false;
        }else if(jsonUserAnswers.size()<jsonAnswers.getLeft ().size ())
        {
            return false;
        }else{
            return true;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void loadQuestionPage() {
        String content = topic.getContent();
        String questionContent = "<style> html{font-size:16px;}*{max-width:100%!important;white-space:nowrap!import!} " +
                ".handle tr{display:block;margin:1rem 0}\n" +
                "\t\t  .handle p {padding:0; margin:0} \n" +
                "\t\t  .handle img{vertical-align:middle;} " +
                ".roundSelect{border-radius:1.2rem;border:1px solid #25a7fe;height:1.2rem;line-height:1.2rem;width:1.2rem;text-align:center;font-size:12px;color:#25a7fe;margin-right:0.3rem} \n" +
                "\t\t  span[style*='text-decoration:underline'] \n" +
                "\t\t  {border-bottom: 1px solid currentColor!important;text-decoration: none!important;}\n" +
                "\t\t  </style>" + content;
        // The bridge is registered under "appInterface" and JavaScript is enabled before the page
        // loads, so the page's script can reach the Java object.
        lineWebView.addJavascriptInterface(jsInterface, "appInterface");
        lineWebView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        lineWebView.loadUrl("file:///android_asset/line/line.html");

        // Once the page has loaded, the stored answers are converted back to LineResultBeans and
        // passed to showQuestion. The answer key and the content are passed with it; the content
        // is JSON-encoded by Gson so its quotes and line breaks form a valid string literal.
        lineWebView.setWebViewClient(new WebViewClient(){
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String userAnswerStr = topic.getUserAnswer();
                List <AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswers=gson.fromJson(userAnswerStr,new TypeToken <List <AnswerQuestionBean.AnswersBean.UserAnswerBean>>(){}.getType());
                List <LineResultBean> lineResults=new ArrayList<LineResultBean>();
                if(userAnswers!=null){
                    for (int i=0;i<userAnswers.size();i++){
                        AnswerQuestionBean.AnswersBean.UserAnswerBean bean=userAnswers.get(i);
                        LineResultBean temp=new LineResultBean();
                        temp.setId(bean.getId());
                        temp.setResult(bean.getRet());
                        temp.setCorrect(bean.getCor());
                        lineResults.add(temp);
                    }
                }
                String str=gson.toJson(lineResults);
                if(str==null){
                    str="[]";
                }
                lineWebView.loadUrl("JavaScript:showQuestion(" + str +","+toJsonLiteral(topic.getJsonAnswer())+","+
                        "{\"c\" : "+gson.toJson(topic.getContent())+"\n" +
                        "            })");
                AppLog.info("连线题题目=="+str+","+topic.getJsonAnswer()+","+
                        "{\"c\" : \""+escapeQuotes(topic.getContent())+"\"\n" +
                        "            }");
            }

        });

    }

    @Override
    protected void initViews(View rootView) {
        // This must be set before the receiver is registered, because the filter uses the same
        // action.
        broadcastAction=topic.getChecklistId ()+topic.getQuestionId ();
        jsInterface = new OptionalWebAppInterface(context,broadcastAction);
        currentQuestionView = (TextView) rootView.findViewById(R.id.tv_currentQuestion);
        totalQuestionView = (TextView) rootView.findViewById(R.id.tv_totalQuestion);
        lineWebView = (WebView) rootView.findViewById(R.id.wv_line);
        commitView = (TextView) rootView.findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        broadcastManager.registerReceiver(resultReceiver, filter);
        commitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commit);
        answerTabView= (TextView) rootView.findViewById(R.id.tv_answer_tab);
        // Types other than "1" and "4" relabel the tab; onClick likewise sends those types to the
        // video request instead of the answer analysis.
        if(!UserSession.getPracticeType().equals("1")&&!UserSession.getPracticeType().equals("4")){
            answerTabView.setText("看讲解");
        }
        answerTabView.setOnClickListener(this);
        resultLayout= (RelativeLayout) rootView.findViewById(R.id.rl_result);
        resultView= (TextView) rootView.findViewById(R.id.tv_result);
    }

    /**
     * 200 marks the question finished in both tables, advances to the next page and redraws this
     * one in result mode. 404 only shows a failure toast, and any other code is ignored.
     */
    @Override
    public void onResult(Object resultMsg, int resultCode) {
        switch (resultCode) {
            case 200:
                ContentValues values = new ContentValues();
                values.put("isFinished", "1");
                if ("4".equals(UserSession.getPracticeType())) {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
                } else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }

                DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());

                jumpToPage(context, questionIndex + 1);
                showResult();
                break;
            case 404:
                ToastUtils.showToast(context, "答题失败！");
                ;
                break;
        }
    }

    @Override
    protected View createContentView() {
        // The view is inflated without a parent; the base controller decides where it goes.
        View convertView= LayoutInflater.from(context).inflate(R.layout.question_linetoline_items, null);
        return convertView;
    }

    @Override
    public void loadQuestion() {

        // The topic is always refreshed from the database, so reload shows answers saved since the
        // fragment was built.
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }

        // saveAnswers and isAnswerComplete use gson, so loadQuestion must run before any result
        // broadcast or commit click.
        gson = new Gson();
        String questionIndexStr = String.valueOf(questionIndex);
        currentQuestionView.setText(TextUtils.isEmpty(questionIndexStr) ? "" : questionIndexStr);
        String totalQuestionIndex = "";
        if ("4".equals(UserSession.getPracticeType())) {
            // The total is counted per checklist, and also per section when the practice type is
            // "4".
            totalQuestionIndex = String.valueOf(PracticeTopicBean.getTopicsCount(topic.getChecklistId(), topic.getSection()));
            totalQuestionView.setText("/" + totalQuestionIndex);
        } else {
            totalQuestionIndex = String.valueOf(PracticeTopicBean.getTopicsCount(topic.getChecklistId()));
            totalQuestionView.setText("/" + totalQuestionIndex);
        }
        loadQuestionPage();
        // A finished question shows its result right away and hides the commit bar, so it cannot
        // be submitted again.
        if("1".equals(topic.getIsFinished())){
            commitLayout.setVisibility(View.GONE);
            showResult();
        }else{
            commitLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void reload() {
        loadQuestion();
    }

    @Override public void onDestroy() {
        // broadcastManager is null when initViews never ran; in that case no receiver was
        // registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Reloads the page and draws it in result mode through the page's showResult function, with
     * "</p>" added to the content. It then hides the commit bar and shows the right or wrong
     * banner from the stored isRight.
     */
    public void showResult(){
        lineWebView.loadUrl("file:///android_asset/line/line.html");
        lineWebView.setWebViewClient(new WebViewClient(){
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String userAnswerStr = topic.getUserAnswer();
                List <AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswers=gson.fromJson(userAnswerStr,new TypeToken <List <AnswerQuestionBean.AnswersBean.UserAnswerBean>>(){}.getType());
                List <LineResultBean> lineResults=new ArrayList<LineResultBean>();
                if(userAnswers!=null){
                    for (int i=0;i<userAnswers.size();i++){
                        AnswerQuestionBean.AnswersBean.UserAnswerBean bean=userAnswers.get(i);
                        LineResultBean temp=new LineResultBean();
                        temp.setId(bean.getId());
                        temp.setResult(bean.getRet());
                        temp.setCorrect(bean.getCor());
                        lineResults.add(temp);
                    }
                }
                lineWebView.loadUrl("JavaScript:showResult("+gson.toJson(lineResults)+","+toJsonLiteral(topic.getJsonAnswer())+","+
                        "{\"c\" : "+gson.toJson(topic.getContent()+"</p>")+"\n" +
                        "            })");


            }

        });
        commitLayout.setVisibility(View.GONE);
        String isRight = topic.getIsRight();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if ("1".equals(isRight)) {
            resultLayout.setVisibility(View.VISIBLE);
            resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_right);
            spannableStringBuilder.append("恭喜你,答对了！");
            // Indices 4 to 8 cover the text after the comma in the seven-character message, so
            // that part is enlarged and bold.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX)), 4, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),4,8,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableStringBuilder.append("抱歉,答错了！");
            // This message has one character fewer before the comma, so the styled range shifts to
            // 3 to 7.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX)), 3, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),3,7,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            resultLayout.setVisibility(View.VISIBLE);
            resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_wrong);
        }
        resultView.setText(spannableStringBuilder);
    }

    /**
     * Both buttons skip their action and show a toast when CommonUtils reports a rapid repeat
     * click. Commit submits only a complete answer. The answer tab shows the analysis for types
     * "1" and "4" and requests a video token for the topic's video id otherwise.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(), "亲，点慢点吧！");
                } else {
                    if (isAnswerComplete()) {
                        submitAnswers();
                    } else {
                        Toast.makeText(context, "请完善答案！", Toast.LENGTH_LONG)
                                .show();
                    }
                }

                break;
            case R.id.tv_answer_tab:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(), "亲，点慢点吧！");
                } else {
                    if (UserSession.getPracticeType().equals("1")) {
                        showAnswerAnalysis();
                    } else if(UserSession.getPracticeType().equals("4")) {
                        showAnswerAnalysis();
                    } else {
                        requestVideoToken(topic.getVideoId());
                    }
                }
                break;
        }
    }
}
