/*
 * Shows and grades one true/false practice question, keeping its state in local LitePal tables.
 * loadQuestion reads the stored topic row, fills the counters, builds an option grid sized by the
 * answer entries, loads the question HTML and restores any saved pick. Picking an option
 * (onPageSelected) grades it right away against the topic's answer JSON and saves userAnswer and
 * isRight. The commit button sends those saved values through submitAnswer, and identifier 200 in
 * onResult marks the topic finished, shows the result banner and jumps to the next page. When the
 * practice type is "4", every topic lookup and PracticeTopicBean update also filters by section.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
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
import com.fennorix.manfen.bean.UserAnswerBean;
import com.fennorix.manfen.business.practice.PractiseBaseController;
import com.fennorix.manfen.business.practice.PageChangeListener;
import com.fennorix.manfen.business.practice.adapter.SingleChoiceAdapter;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

//判断题
public class JudgeQuestionView extends PractiseBaseController implements View.OnClickListener, PageChangeListener {
    /**
     * Only loadQuestion assigns this, so onPageSelected, refreshResultView and the commit click
     * need loadQuestion to have got past its null-answer return first.
     */
    private SingleChoiceAdapter adapter;
    /**
     * Tracks whether contentLayout is shown. It starts true to match the inflated layout and only
     * the iv_show click flips it.
     */
    private boolean contentVisible = true;
    private RecyclerView optionList;
    private TextView currentIndexText, totalCountText;
    private ImageView showToggle;
    private LinearLayout contentLayout;
    private TextView commitButton;
    /**
     * Last graded or restored answer: id is the index into the answer JSON's left list, and cor is
     * "3" for right and "1" for wrong.
     */
    private UserAnswerBean userAnswer;
    private TextView answerTabView;
    private RelativeLayout resultLayout,commitLayout;
    private TextView resultText;
    private Context context;
    private PracticeTopicBean topic;
    /**
     * Displayed as the current question number, and onResult jumps to position + 1 after a
     * successful submit.
     */
    private int position;
    private WebView questionWebView;
    //练习编号
    private String planId;
    /**
     * planId and studyId are only passed on to submitAnswer.
     */
    private String studyId;

    /**
     * The topic given here only supplies the checklistId, questionId and section keys.
     * loadQuestion and refreshResultView replace it with the row read from the database.
     */
    public JudgeQuestionView(Context context, PracticeTopicBean topic, int position, String planId, String studyId) {
        super(context, topic);
        this.context = context;
        this.topic = topic;
        this.position = position;
        this.planId = planId;
        this.studyId = studyId;
    }


    @Override
    public void onPageSelected(int index) {
        //记录用户答题
        int c = 0;
        // The option index and the answer-entry index are swapped. Index 0 checks left[1], and any
        // other index checks left[0].
        if (index == 0) c = 1;
        JsonAnswerBean.JsonAnswerEntity jsonAnswerEntity = new Gson().fromJson(topic.getJsonAnswer(), JsonAnswerBean.JsonAnswerEntity.class);
        JsonAnswerBean.JsonAnswerEntity.LeftEntity leftEntity = jsonAnswerEntity.getLeft().get(c);
        String right = leftEntity.getAw();
        // An aw of "1" on the checked entry makes the answer right (cor "3"); any other aw makes
        // it wrong (cor "1"). The ret field is left empty.
        userAnswer = new UserAnswerBean("" + c, "", right.equals("1") ? "3" : "1");

        List<AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswerCards = new ArrayList<>();
        AnswerQuestionBean.AnswersBean.UserAnswerBean bean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
        bean.setId(userAnswer.getId());
        bean.setRet(userAnswer.getRet());
        bean.setCor(userAnswer.getCor());
        userAnswerCards.add(bean);

        // The stored text is List.toString of one bean, so it depends on that bean's toString.
        // loadQuestion first reads it back as a JSON list and then as a single object.
        topic.setUserAnswer(userAnswerCards.toString());
        topic.setIsRight(userAnswer.getCor().equals("3")?"1":"0");

        ContentValues values = new ContentValues();
        values.put("userAnswer", userAnswerCards.toString());
        values.put("isRight", topic.getIsRight());
        // Type "4" rows are also keyed by section, so the update must match it too, or it would
        // change the same question in other sections.
        if ("4".equals(UserSession.getPracticeType())){
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
        }else {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
        }
        // The exercise table is always matched without section, whatever the practice type.
        DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
        // Maps back to the adapter position: c = 1 selects 0 and c = 0 selects 1, so option 0 or 1
        // stays highlighted as tapped.
        adapter.setSelectedPosition(c != 0 ? 0 : 1);
    }


    @Override
    protected void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_question_content);
        currentIndexText = (TextView) view.findViewById(R.id.tv_currentQuestion);
        totalCountText = (TextView) view.findViewById(R.id.tv_totalQuestion);
        optionList = (RecyclerView) view.findViewById(R.id.rv_option);
        commitButton = (TextView) view.findViewById(R.id.tv_commit);
        showToggle = (ImageView) view.findViewById(R.id.iv_show);
        questionWebView = (WebView) view.findViewById(R.id.wv_question);
        resultLayout = (RelativeLayout) view.findViewById(R.id.rl_result);
        resultText = (TextView) view.findViewById(R.id.tv_result);
        answerTabView = (TextView) view.findViewById(R.id.tv_answer_tab);
        commitLayout = (RelativeLayout) view.findViewById(R.id.rl_commit);
        // Practice types "1" and "4" keep the layout's tab text. The others relabel it, matching
        // onClick, where those types request a video instead of showing the analysis.
        if (!UserSession.getPracticeType().equals("1") && !UserSession.getPracticeType().equals("4"))answerTabView.setText("看讲解");
    }

    @Override
    public void onResult(Object result, int identifier) {
        // Identifiers other than 200 and 404 are ignored.
        switch (identifier) {
            case 200:
                ContentValues values = new ContentValues();
                values.put("isFinished", "1");
                if ("4".equals(UserSession.getPracticeType())){
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
                }else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
                //显示答题结果
                refreshResultView();
                // Runs after refreshResultView, so the banner is set on this page before it moves
                // on.
                jumpToPage(context,position + 1);
                break;
            case 404:
                ToastUtils.showToast(this.context,"答题失败！");
                break;
        }

    }


    @Override
    protected View createContentView() {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.question_judge, null);
    }

    @Override
    public void loadQuestion() {
        //加载试题
        if ("4".equals(UserSession.getPracticeType())){
            // Re-reads the row so that a pick or finished flag saved earlier is shown, not the
            // state of the object passed in.
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        }else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String jsonAnswer = topic.getJsonAnswer();
        Gson gson = new Gson();
        JsonAnswerBean.JsonAnswerEntity jsonAnswerEntity = gson.fromJson(jsonAnswer, JsonAnswerBean.JsonAnswerEntity.class);
        // With no parseable answer JSON, the counters, options, web view and click listeners are
        // all left unset.
        if (jsonAnswerEntity == null) {
            return;
        }
        //显示当前第几题,总共几道题
        String positin = String.valueOf(position);
        currentIndexText.setText(TextUtils.isEmpty(positin) ? "" : positin);
        int topicsAccount = 0;
        if ("4".equals(UserSession.getPracticeType())){
            // The total counts only this section's topics for type "4", and the whole checklist
            // otherwise.
            topicsAccount = PracticeTopicBean.getTopicsCount(topic.getChecklistId(),topic.getSection());
        }else {
            topicsAccount = PracticeTopicBean.getTopicsCount(topic.getChecklistId());
        }
        totalCountText.setText("/" + topicsAccount);
        //显示选项
        optionList.setLayoutManager(new GridLayoutManager(context, 4));
        // One option cell per answer entry, laid out four to a row.
        adapter = new SingleChoiceAdapter(context, jsonAnswerEntity.getLeft().size(), 1);

        optionList.setAdapter(adapter);
        //监听选项点击
        adapter.setListener(this);

        //加载试题webview
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A null base URL means relative links in the generated HTML have no origin to resolve
        // against.
        questionWebView.loadDataWithBaseURL(null, buildQuestionHtml(), "text/html", "UTF-8", null);

        // An empty stored answer or answer list means nothing was picked yet, and no option is
        // preselected.
        if (!TextUtils.isEmpty(topic.getUserAnswer()) && !"[]".equals(topic.getUserAnswer())) {

            //回显选中选项
            String tradeAnswer = topic.getUserAnswer();
            AppLog.info(tradeAnswer);
            AppLog.info("用户答案==" + tradeAnswer);
            try {
                // Any failure here falls through to the single-object parse, including a JSON list
                // that parses but is empty, because get(0) then throws.
                List<UserAnswerBean> cards = gson.fromJson(tradeAnswer, new TypeToken<List<UserAnswerBean>>() {
                }.getType());
                userAnswer = cards.get(0);
                AppLog.info("用户答案转换第一步==" + userAnswer);
            } catch (Exception e) {
                // Old single-object data is rewritten into the list form and saved back, with
                // isRight taken from cor, so the next load takes the list path.
                userAnswer = gson.fromJson(tradeAnswer, UserAnswerBean.class);
                List<AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswerCards = new ArrayList<>();
                AnswerQuestionBean.AnswersBean.UserAnswerBean bean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
                bean.setId(userAnswer.getId());
                bean.setRet(userAnswer.getRet());
                bean.setCor(userAnswer.getCor());
                userAnswerCards.add(bean);
                topic.setUserAnswer(userAnswerCards.toString());

                ContentValues values = new ContentValues();
                values.put("userAnswer", topic.getUserAnswer());
                // cor "3" counts as right, and every other value, null included, is stored as "0".
                values.put("isRight", "3".equals(userAnswer.getCor()) ? "1" : "0");
                if ("4".equals(UserSession.getPracticeType())){
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
                }else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
                AppLog.info("用户答案转换异常==" + userAnswer.getCor());
            }
            String id = userAnswer.getId();
            AppLog.info("用户答案id==" + id);
            try {
                // Reverses onPageSelected's swap: id "0" selects option 1, and every other id
                // selects option 0. Empty or "null" ids select nothing.
                if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                    String c = "0";
                    if ("0".equals(id)) c = "1";
                    adapter.setSelectedPosition(Integer.valueOf(c));
                }
            } catch (Exception e) {
                AppLog.error(e.toString());
                AppLog.info("用户答案异常==" + e.toString());
            }
        }
        //显示答题结果
        refreshResultView();
        // Listeners are set only after a successful load, so an early return leaves the buttons
        // inactive.
        showToggle.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        answerTabView.setOnClickListener(this);
    }

    @Override
    public void reload() {
        // Rebuilds everything, including a new adapter, from the stored row.
        loadQuestion();
    }

    public void refreshResultView() {
        if ("4".equals(UserSession.getPracticeType())){
            // Reads isFinished and isRight fresh, since onResult writes them straight to the
            // database without touching this object.
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        }else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String isFinished = topic.getIsFinished();
        // An empty isFinished is treated like "1": the options lock and the banner shows. Only
        // other values reopen answering.
        if (TextUtils.isEmpty(isFinished) || "1".equals(isFinished)) {
            adapter.setClickable(false);
            String isRight = topic.getIsRight();
            SpannableStringBuilder builder;
            if (!TextUtils.isEmpty(isRight) && "1".equals(isRight)) {
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_right);
                builder = new SpannableStringBuilder("恭喜你,答对了！");
                // Characters 4 to 8 of the eight-character text are the four that follow the
                // comma, which are enlarged and bolded.
                builder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX)), 4, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 4, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                builder = new SpannableStringBuilder("抱歉,答错了！");
                // This message is one character shorter, so the same four characters after the
                // comma sit at 3 to 7.
                builder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_30PX)), 3, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_wrong);
            }
            resultText.setText(builder);
        } else {
            // Unlocks the options and brings back the commit area, while hiding the banner.
            adapter.setClickable(true);
            resultLayout.setVisibility(View.GONE);
            commitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show://伸缩下拉菜单
                // Taps that come too fast are dropped with a toast. The same guard is on each
                // button.
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                // The arrow points up while the content is collapsed, and down while it is shown.
                if (contentVisible) {
                    showToggle.setImageResource(R.drawable.ic_question_up_arrow);
                    contentLayout.setVisibility(View.GONE);
                    contentVisible = false;
                } else {
                    showToggle.setImageResource(R.drawable.ic_question_down_arrow);
                    contentLayout.setVisibility(View.VISIBLE);
                    contentVisible = true;
                }
                break;
            case R.id.tv_commit://提交
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                // -1 means no option has been picked, so there is nothing graded to send.
                if (adapter.getSelectedPosition() != -1) {
                    AnswerQuestionBean.AnswersBean answersBean = new AnswerQuestionBean.AnswersBean();
                    List<AnswerQuestionBean.AnswersBean> answersBeen = new ArrayList<>();
                    // Sends the values onPageSelected or loadQuestion saved to the topic, not a
                    // new grading of the adapter's selection.
                    answersBean.setIsRight(topic.getIsRight());
                    answersBean.setMainId(topic.getMainQusId());
                    answersBean.setShowType(topic.getShowType());
                    answersBean.setTopicId(topic.getQuestionId());
                    answersBean.setUserAnswer(topic.getUserAnswer());
                    PlanExercisesTrackBean planExercisesTrackBean = studyTrack(topic);
                    // The start time is parsed as milliseconds and the duration is sent in whole
                    // seconds. For example, 90,000 ms elapsed gives "90".
                    answersBean.setAnswerDuration((System.currentTimeMillis() - Long.parseLong(planExercisesTrackBean.getStartTime())) / 1000 + "");
                    Log.i("info", "onClick: " + topic.getUserAnswer());
                    answersBeen.add(answersBean);
                    AnswerQuestionBean questionBean = new AnswerQuestionBean();
                    // The request itself is sent with isFinished "0". Only identifier 200 in
                    // onResult sets the local flag to "1".
                    questionBean.setIsFinished("0");
                    questionBean.setAnswers(answersBeen);
                    submitAnswer(questionBean,planId, studyId);

                } else
                    ToastUtils.showToast(context, "亲，请选择答案哦！");
                break;
            case R.id.tv_answer_tab://看讲解
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                // Types "1" and "4" show the analysis in place, and every other type requests a
                // token for the topic's video.
                if (UserSession.getPracticeType().equals("1"))showAnswerAnalysis();
                else if (UserSession.getPracticeType().equals("4"))showAnswerAnalysis();
                else requestVideoToken(topic.getVideoId());
                break;
        }
    }

}
