/*
 * Shows one multi-blank choice question and records the user's answers. loadQuestion reads the
 * topic from the local LitePal database, draws the question stem in one WebView and fills a
 * 4-column grid with one entry per blank, taken from the question JSON's left list. Tapping a
 * blank opens an option page in a second WebView. The chosen option comes back as a local
 * broadcast whose action is checklistId+questionId; the receiver marks the blank and saves the
 * answer list at once. Submitting needs every blank answered, and result code 200 marks the topic
 * finished and moves to the next index. loadQuestion depends on the views and action key that
 * initViews sets.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.bean.AnswerQuestionBean;
import com.fennorix.manfen.bean.ExercisesBean;
import com.fennorix.manfen.bean.JsonAnswerBean;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.practice.OptionalItems;
import com.fennorix.manfen.business.practice.OptionalWebAppInterface;
import com.fennorix.manfen.business.practice.PageChangeListener;
import com.fennorix.manfen.business.practice.PractiseBaseController;
import com.fennorix.manfen.bean.UserAnswerBean;
import com.fennorix.manfen.business.practice.adapter.OptionalQuestionAdapter;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 选择题答题模块
 */
public class OptionalQuestionPage extends PractiseBaseController implements View.OnClickListener {

    /**
     * Banner shown only in result mode, with a right or wrong background and the formatted result
     * text.
     */
    private RelativeLayout resultLayout;
    private TextView resultView;
    private RecyclerView resultList;
    /**
     * Grid adapter over optionItems; the blank listener sets its selected position together with
     * selectedIndex.
     */
    private OptionalQuestionAdapter optionAdapter;
    private TextView totalQuestionView;
    private TextView currentQuestionView;
    /**
     * One item per blank. isRight is -1 for unanswered, 0 for wrong and 1 for right, and rec holds
     * the chosen option index as a string.
     */
    private List<OptionalItems> optionItems;
    private ImageView showImage;
    /**
     * Whether the option panel (webviewLayout) is open; the iv_show click, the blank listener and
     * the receiver keep it in step with the panel's visibility.
     */
    private boolean panelShown;
    private WebView optionWebView;
    private TextView commitView;
    private TextView answerTabView;
    private WebView questionWebView;
    private LocalBroadcastManager broadcastManager;
    /**
     * Broadcast action shared by the JavaScript interface and the receiver: checklistId "12" and
     * questionId "345" give "12345".
     */
    private String actionKey;
    private LinearLayout webviewLayout;
    private OptionalWebAppInterface webAppInterface;
    /**
     * Index of the tapped blank, or -1 before any tap; the receiver ignores results while it is
     * -1.
     */
    private int selectedIndex = -1;
    private RelativeLayout commitLayout;
    /**
     * Posts the delayed second showQuestion call; a Handler built with no Looper binds to the
     * constructing thread's Looper.
     */
    private Handler handler=new Handler(){
    };
    private Context context;
    /**
     * Replaced by a fresh database read in loadQuestion, refreshStatusView and on commit, so it
     * tracks stored values.
     */
    private PracticeTopicBean currentTopic;
    private String reportUserId;
    private String reportSource;
    private int questionIndex;
    /**
     * Only stores arguments; views are looked up later in initViews. userId and source are passed
     * on unchanged to submitAnswer.
     */
    public OptionalQuestionPage(Context mContext, final PracticeTopicBean topic, int index, String userId, String source) {
        super(mContext, topic);
        this.context = mContext;
        this.reportUserId = userId;
        this.reportSource = source;
        this.questionIndex = index;
        currentTopic = topic;
    }

    /**
     * Maps an option index to its lettered checked icon: 0 to 5 give icons a to f (2 gives
     * ic_radio_checked_c), and any other value, including -1, gives ic_radio_checked_g.
     */
    private int getCheckedIconRes(int position) {
        int resId = R.drawable.ic_radio_checked_g;
        switch (position) {
            case 0:
                resId = R.drawable.ic_radio_checked_a;
                break;
            case 1:
                resId = R.drawable.ic_radio_checked_b;
                break;
            case 2:
                resId = R.drawable.ic_radio_checked_c;
                break;
            case 3:
                resId = R.drawable.ic_radio_checked_d;
                break;
            case 4:
                resId = R.drawable.ic_radio_checked_e;
                break;
            case 5:
                resId = R.drawable.ic_radio_checked_f;
                break;
        }
        return resId;
    }


    /**
     * Restores saved answers: id is the blank index, ret the chosen option and cor "3" means
     * right. For example id "1", ret "2", cor "3" marks blank 1 right with icon c and rec "2". Any
     * parse or index error is caught and logged, and items updated before the error keep their new
     * state. This needs optionItems and optionAdapter to exist already.
     */
    private void loadSavedAnswers() {
        if (!TextUtils.isEmpty(currentTopic.getUserAnswer())) {
            String userAnswer = currentTopic.getUserAnswer();
            AppLog.info(userAnswer);
            AppLog.info("用户答案=="+userAnswer);
                try {
                    Gson gs = new Gson();
                    List<UserAnswerBean> list = gs.fromJson(userAnswer, new TypeToken<List<UserAnswerBean>>() {
                    }.getType());
                    for (int i = 0; i < list.size(); i++) {
                        UserAnswerBean bean = list.get(i);
                        int index = Integer.parseInt(bean.getId());
                        optionItems.get(index).setRight(bean.getCor().equals("3")?1:0);
                        optionItems.get(index).setImageRes(getCheckedIconRes(Integer.parseInt(bean.getRet())));
                        optionItems.get(index).setRec(bean.getRet());
                    }
                    optionAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    AppLog.info("打印保存数据失败");
                }

        }
    }

    @SuppressLint("JavascriptInterface")
    private void loadOptionPage() {
        // Each call enables JavaScript, exposes a new interface as appInterface and reloads the
        // local optional.html asset.
        optionWebView.getSettings().setJavaScriptEnabled(true);
        // A new interface and a fresh page load happen on every call. actionKey is the same string
        // that the receiver registered in initViews filters on.
        webAppInterface = new OptionalWebAppInterface(context, actionKey);
        optionWebView.addJavascriptInterface(webAppInterface, "appInterface");
        optionWebView.loadUrl("file:///android_asset/optional.html");
        optionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                int selected = getSelectedRecord();
                // The JSON answer is put in unquoted, so the page gets it as a JavaScript object
                // literal; selected is the blank's earlier choice, or -1 if none.
                optionWebView.loadUrl("JavaScript:showQuestion(" + currentTopic.getJsonAnswer()  + "," + selected + ",'0','0')");
                // The same showQuestion call is sent again 500 ms later, with the same selected
                // value.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionWebView.loadUrl("JavaScript:showQuestion(" + currentTopic.getJsonAnswer()  + "," + selected + ",'0','0')");
                    }
                }, 500);
                AppLog.info("JavaScript:showQuestion('" + currentTopic.getJsonAnswer() + "'," + selected + ",'0','0')" );
            }
        });
    }

    /**
     * Returns the selected blank's rec as an int. It returns -1 when no blank is selected or when
     * rec is empty; for example, blank 1 with rec "3" gives 3.
     */
    private int getSelectedRecord() {
        int selected; if (selectedIndex != -1 && !TextUtils.isEmpty(optionItems.get(selectedIndex).getRec())) {
            selected = Integer.parseInt(optionItems.get(selectedIndex).getRec());
        } else {
            selected = -1;
        }
        return selected;
    }

    /**
     * Persists the current answers. Only answered blanks (isRight >= 0) are listed, with id as the
     * index, ret as rec and cor "1" for wrong or "3" for right. loadSavedAnswers reads these
     * values back, treating only "3" as right.
     */
    private void saveAnswerRecord() {
        String userAnswer ;
        List<AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswerBeanList = new ArrayList<>();
        for(int i=0; i<optionItems.size();i++){
            OptionalItems item =  optionItems.get(i);
            if(item.isRight() >= 0) {
                AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
                userAnswerBean.setId(i+"");
                userAnswerBean.setRet(item.getRec());
                userAnswerBean.setCor(item.isRight() == 0?"1":"3");
                userAnswerBeanList.add(userAnswerBean);
            }
        }
        // The stored text is the list's toString(), which loadSavedAnswers later parses as JSON.
        userAnswer = userAnswerBeanList.toString();
        // The topic counts as right only when every blank has isRight 1, so any unanswered or
        // wrong blank stores "0".
        boolean isRight = true;
        for(int i=0;i<optionItems.size();i++){
            if(optionItems.get(i).isRight()!=1){
                isRight = false;
                break;
            }
        }
        if(isRight){
            currentTopic.setIsRight("1");
        }else{
            currentTopic.setIsRight("0");
        }
        ContentValues values =new ContentValues();
        values.put("userAnswer", userAnswer);
        values.put("isRight", currentTopic.getIsRight());
        // Practice type "4" also matches on section for PracticeTopicBean; the ExercisesBean
        // update below never uses section.
        if("4".equals(UserSession.getPracticeType())){
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?",
                    currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId(),currentTopic.getSection());
        }else {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?",
                    currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId());
        }
        DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?",
                currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId());
    }

    @Override
    protected void initViews(View view) {
        // The receiver registered here stays registered until onDestroy() is called.
        actionKey = currentTopic.getChecklistId()+currentTopic.getQuestionId();
        currentQuestionView = (TextView) view.findViewById(R.id.tv_currentQuestion);
        totalQuestionView = (TextView) view.findViewById(R.id.tv_totalQuestion);
        questionWebView = (WebView) view.findViewById(R.id.wv_question);
        optionWebView = (WebView) view.findViewById(R.id.rv_option);
        resultList = (RecyclerView) view.findViewById(R.id.rv_result);
        showImage = (ImageView) view.findViewById(R.id.iv_show);
        commitView = (TextView) view.findViewById(R.id.tv_commit);
        answerTabView = (TextView) view.findViewById(R.id.tv_answer_tab);
        webviewLayout = (LinearLayout) view.findViewById(R.id.layout_webview);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter(actionKey);
        broadcastManager.registerReceiver(resultReceiver, filter);
        resultLayout = (RelativeLayout) view.findViewById(R.id.rl_result);
        commitLayout = (RelativeLayout) view.findViewById(R.id.rl_commit);
        resultView = (TextView) view.findViewById(R.id.tv_result);
        // For practice types other than "1" and "4", the tab shows the video label, matching
        // onClick, which requests a video token for those types.
        if(!UserSession.getPracticeType().equals("1")&&!UserSession.getPracticeType().equals("4")){
            answerTabView.setText("看讲解");
        }
    }
    /*
     * 作用：通用异步操作结果接收入口
     * 参数：resultCode
     *      resultObject
     */
    @Override
    public void onResult(final Object resultObject, int resultCode) {
        // Code 200 sets isFinished "1" in both tables, using the same where rules as
        // saveAnswerRecord. refreshStatusView then reads it back and switches to result mode
        // before the jump to questionIndex + 1. Code 404 shows a toast, and other codes are
        // ignored.
        switch (resultCode) {
            case 200:
                ContentValues values =new ContentValues();
                values.put("isFinished", "1");
                if("4".equals(UserSession.getPracticeType())){
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?",
                            currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId(),currentTopic.getSection());
                }else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?",
                            currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId());
                }
                DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?",
                        currentTopic.getQuestionId(),  currentTopic.getChecklistId(), UserSession.getUserId());

                refreshStatusView();
                jumpToPage(context, questionIndex + 1);
                break;
            case 404:
                ToastUtils.showToast(context,"答题失败！");
                break;
        }
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; the base class decides where the view is attached.
        return LayoutInflater.from(context).inflate(R.layout.question_optional_items, null);
    }

    @Override
    public void loadQuestion() {
        // Rereads the topic first, so the JSON answer and saved userAnswer match the database.
        if("4".equals(UserSession.getPracticeType())){
            currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(currentTopic.getChecklistId(), currentTopic.getQuestionId(),currentTopic.getSection());
        }else{
            currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(currentTopic.getChecklistId(), currentTopic.getQuestionId());
        }
        String questionData = currentTopic.getJsonAnswer();
        Gson gson = new Gson();
        JsonAnswerBean.JsonAnswerEntity questionBean = gson.fromJson(questionData,JsonAnswerBean.JsonAnswerEntity.class);
        // String.valueOf of an int is never empty, so the current number is always shown.
        String questionIndexText = String.valueOf(questionIndex);
        currentQuestionView.setText(TextUtils.isEmpty(questionIndexText) ? "" : questionIndexText);
        int size;
        if("4".equals(UserSession.getPracticeType())){
            // The total count is limited to the section for practice type "4" and covers the whole
            // checklist otherwise; for example, 10 topics shows "/10".
            size = PracticeTopicBean.getTopicsCount(currentTopic.getChecklistId(),currentTopic.getSection());
        }else {
            size = PracticeTopicBean.getTopicsCount(currentTopic.getChecklistId());
        }
        totalQuestionView.setText("/" + size );
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        questionWebView.loadDataWithBaseURL(null, buildQuestionHtml(), "text/html", "UTF-8", null);
        List<JsonAnswerBean.JsonAnswerEntity.LeftEntity> coulum = questionBean.getLeft();
        showImage.setOnClickListener(this);
        commitView.setOnClickListener(this);
        answerTabView.setOnClickListener(this);
        // Rebuilt on every load, so reload drops in-memory state and restores it from the database
        // through loadSavedAnswers. Each blank starts with the normal icon, -1 and an empty
        // string, and the -1 keeps commit blocked until it is answered.
        optionItems = new ArrayList<>();
        for (int i=0; i<coulum.size();i++) {
            optionItems.add(new OptionalItems(R.drawable.ic_optional_normal, -1, coulum.get(i).getAw(),""));
        }
        resultList.setLayoutManager(new GridLayoutManager(context, 4));
        optionAdapter =  new OptionalQuestionAdapter(context,optionItems);
        resultList.setAdapter(optionAdapter);
        // Tapping a blank selects it and reloads the option page so that it shows that blank's
        // earlier choice, then opens the panel.
        optionAdapter.setListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                optionAdapter.setSelectedPosition(position);
                loadOptionPage();
                showImage.setEnabled(true);
                panelShown = true;
                webviewLayout.setVisibility(View.VISIBLE);
            }
        });

        // Order matters: saved answers need the items and adapter built above, and
        // refreshStatusView runs last to pick the mode.
        loadSavedAnswers();
        loadOptionPage();
        refreshStatusView();
    }
    @Override
    public void reload() {

        loadQuestion();

    }

    @Override
    public void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Handles an option chosen in the option page for the selected blank and saves the answers
     * straight away, before any commit.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(actionKey)) {
                if (selectedIndex < 0) {
                    ToastUtils.showToast(OptionalQuestionPage.this.context,"请选择题号");
                    return;
                }
                webviewLayout.setVisibility(View.GONE);
                panelShown = false;
                // page_index is the chosen option index as a string; Integer.parseInt throws if it
                // is missing or not numeric.
                int state = Integer.parseInt(intent.getStringExtra("page_index"));
                // The chosen index also picks the blank's lettered icon, and rec keeps the index
                // for the next showQuestion call.
                optionItems.get(selectedIndex).setImageRes(getCheckedIconRes(state));
                optionItems.get(selectedIndex).setRec(state+"");
                // The adapter's selected position is always set together with selectedIndex in the
                // loadQuestion listener, so both name the same item.
                optionItems.get(selectedIndex).setRight(optionItems.get(optionAdapter.getSelectedPosition()).getAw().equals(intent.getStringExtra("page_index"))?1:0);
                optionAdapter.setSelectedPosition(optionAdapter.getSelectedPosition());
                // Saves straight after marking, so the stored userAnswer and isRight already
                // reflect this choice when commit rereads the topic.
                saveAnswerRecord();
            }
        }
    };

    /**
     * An isFinished that is non-empty and not "1" gives answering mode: the grid is clickable,
     * commit is visible and right marks are hidden. An empty, null or "1" value gives result mode.
     */
    public void refreshStatusView() {
        if("4".equals(UserSession.getPracticeType())){
            currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(currentTopic.getChecklistId(), currentTopic.getQuestionId(),currentTopic.getSection());
        }else{
            currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(currentTopic.getChecklistId(), currentTopic.getQuestionId());
        }
        String used =  currentTopic.getIsFinished();
        if(!TextUtils.isEmpty(used)&&!"1".equals(used)){
            webviewLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            optionAdapter.setClickable(true);
            commitLayout.setVisibility(View.VISIBLE);
            optionAdapter.setShowRight(false);
            showImage.setEnabled(false);
        }else{
            showImage.setEnabled(false);
            optionAdapter.setClickable(false);
            commitLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            optionAdapter.setShowRight(true);
            webviewLayout.setVisibility(View.GONE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String isRight = currentTopic.getIsRight()  ;//0错，1对
            if(!TextUtils.isEmpty(isRight)&&"1".equals(isRight)){
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_right);
                builder.append("恭喜你,答对了！");
                // Indices 4 to 8 of "恭喜你,答对了！" cover its last four characters, "答对了！", which are
                // enlarged and bold.
                builder.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.DIMEN_30PX)), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }else{
                builder.append("抱歉,答错了！");
                // Indices 3 to 7 of "抱歉,答错了！" cover "答错了！", the last four characters of the seven.
                builder.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.DIMEN_30PX)), 3, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_wrong);
            }
            resultView.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button first checks CommonUtils.isRapidRepeat and shows a toast instead of acting
        // on a rapid repeat.
        switch (v.getId()) {
            case R.id.iv_show:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(),"亲，点慢点吧！");
                    return;
                }
                // Toggles the option panel; opening it also reloads the option page for the
                // current selection.
                if (panelShown) {
                    webviewLayout.setVisibility(View.GONE);
                    panelShown = false;
                } else {
                    webviewLayout.setVisibility(View.VISIBLE);
                    loadOptionPage();
                    panelShown = true;
                }
                break;
            case R.id.tv_answer_tab:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(),"亲，点慢点吧！");
                    return;
                }
                // Practice types "1" and "4" show the answer analysis, and any other type requests
                // a video token for the topic's video.
                if(!UserSession.getPracticeType().equals("1")){
                    if(!UserSession.getPracticeType().equals("4")){
                        requestVideoToken(currentTopic.getVideoId());
                    }else{
                        showAnswerAnalysis();
                    }
                }else{
                    showAnswerAnalysis();
                }
                break;
            case R.id.tv_commit:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(),"亲，点慢点吧！");
                    return;
                }
                // Commit goes ahead only when no blank still has isRight -1 or lower.
                boolean isSubmit =true ;
                for(int i=0;i<optionItems.size(); i++){
                    OptionalItems item = optionItems.get(i);
                    if(item.isRight() <= -1){
                        isSubmit = false;
                        break;
                    }
                }
                if(isSubmit){
                    // Rereads the topic so the answers and isRight saved by the receiver are what
                    // gets sent.
                    if("4".equals(UserSession.getPracticeType())){
                        currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(currentTopic.getChecklistId(), currentTopic.getQuestionId(),currentTopic.getSection());
                    }else{
                        currentTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(currentTopic.getChecklistId(), currentTopic.getQuestionId());
                    }
                    List<AnswerQuestionBean.AnswersBean> answersBeanList = new ArrayList<>();
                    AnswerQuestionBean.AnswersBean answersBean = new AnswerQuestionBean.AnswersBean();
                    // isRight is worked out here only when none is stored yet, using the same
                    // all-blanks-right rule as saveAnswerRecord.
                    if(TextUtils.isEmpty(currentTopic.getIsRight())){
                        boolean isRight = true;
                        for(int i=0;i<optionItems.size();i++){
                            if(optionItems.get(i).isRight()!=1){
                                isRight = false;
                                break;
                            }
                        }
                        if(isRight){
                            currentTopic.setIsRight("1");
                        }else{
                            currentTopic.setIsRight("0");
                        }
                    }
                    answersBean.setIsRight(currentTopic.getIsRight());
                    answersBean.setMainId(currentTopic.getMainQusId());
                    answersBean.setShowType(currentTopic.getShowType());
                    answersBean.setTopicId(currentTopic.getQuestionId());
                    answersBean.setUserAnswer(currentTopic.getUserAnswer());
                    // The track record is matched by section for type "4". It must have a numeric
                    // start time in milliseconds, which is used for the duration below.
                    PlanExercisesTrackBean trackBean;
                    if("4".equals(UserSession.getPracticeType())){
                        trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(currentTopic.getChecklistId(),currentTopic.getQuestionId(),currentTopic.getSection());
                    }else{
                        trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(currentTopic.getChecklistId(),currentTopic.getQuestionId());
                    }
                    // 答题时长（秒）
                    answersBean.setAnswerDuration((System.currentTimeMillis() - Long.parseLong(trackBean.getStartTime())) / 1000L + "" );
                    // Worked example: a start of 1,000,000 ms and a current time of 1,045,500 ms
                    // give 45 seconds, because the division drops the fraction.
                    answersBeanList.add(answersBean);
                    AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
                    // The request sends isFinished "0"; the local finished flag is set only when
                    // onResult gets 200.
                    answerQuestionBean.setIsFinished("0");
                    answerQuestionBean.setAnswers(answersBeanList);
                    submitAnswer(answerQuestionBean,reportUserId,reportSource);
                }else{
                    ToastUtils.showToast(context,"亲，请选择答案哦！");
                }
                break;
        }
    }
}
