/*
 * Runs one self-graded practice question: it shows a hint, the question's position and total, and
 * the question and its reference analysis in two WebViews, then lets the user reveal the answer
 * area and mark themselves right or wrong. A grading tap writes the choice into the local
 * PracticeTopicBean and ExercisesBean rows through LitePal, then submits it through the base
 * controller. onResult with status 200 marks those rows finished, reloads the topic and jumps to
 * the next page. Practice type "4" adds the section to every topic lookup and PracticeTopicBean
 * update, and refreshState chooses which views show from the stored isFinished flag.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.fennorix.manfen.business.practice.PractiseBaseController;
import com.fennorix.manfen.bean.UserAnswerBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SubjectiveQuestion extends PractiseBaseController implements View.OnClickListener {
    private TextView hintText;
    private TextView currentQuestionText;
    private TextView totalQuestionText;
    private WebView questionWebView;
    private LinearLayout answerResultLayout;
    private TextView commitText;
    private RelativeLayout commitLayout;
    private LinearLayout rightAnswerLayout;
    private WebView resultWebView;
    private TextView rightAnswerText;
    private TextView errorAnswerText;
    private TextView answerTabText;
    private ImageView showImage;
    private LinearLayout contentLayout;
    /**
     * Flipped by each iv_show tap; it starts true, so the first tap collapses contentLayout and
     * shows the up arrow.
     */
    private boolean isContentExpanded = true;
    /**
     * Holds the first element parsed from the stored answer JSON in loadQuestion, or the bean
     * rebuilt by saveUserAnswer when the user grades.
     */
    private UserAnswerBean userAnswerBean;
    private Context context;
    private int questionIndex;
    /**
     * Assigned only inside getAnalysis; loadQuestion parses the stored answer with its own local
     * Gson.
     */
    private Gson gson;
    private String sourceType;
    private String sourceId;
    /**
     * Replaced by refreshState with the row read back from the database, so later reads see the
     * stored isFinished and isRight rather than the values passed to the constructor.
     */
    private PracticeTopicBean topic;

    public SubjectiveQuestion(Context mContext, PracticeTopicBean topicBean, int questionIndex, String sourceId, String sourceType) {
        super(mContext, topicBean);
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.context = mContext;
        this.questionIndex = questionIndex;
        this.topic = topicBean;
    }

    /**
     * Both grading codes reach this method: refreshState passes the stored isRight ("1" or "0")
     * and loadQuestion passes the parsed cor ("3" or "0"). That is why "1" and "3" both count as
     * right. Any other non-empty value counts as wrong. An empty value leaves both buttons plain
     * and enabled so the user can still grade; once a result shows, both are disabled to block a
     * second grading.
     */
    private void showAnswerResult(String result) {
        if (TextUtils.isEmpty(result)) {
            errorAnswerText.setBackgroundResource(R.drawable.ic_answer_wrong);
            rightAnswerText.setBackgroundResource(R.drawable.ic_answer_right);
            errorAnswerText.setEnabled(true);
            rightAnswerText.setEnabled(true);
            return;
        }
        if ("1".equals(result) || "3".equals(result)) {
            rightAnswerText.setBackgroundResource(R.drawable.ic_answer_result_right);
            errorAnswerText.setBackgroundResource(R.drawable.ic_answer_wrong);
        } else {
            rightAnswerText.setBackgroundResource(R.drawable.ic_answer_right);
            errorAnswerText.setBackgroundResource(R.drawable.ic_answer_result_wrong);
        }
        errorAnswerText.setEnabled(false);
        rightAnswerText.setEnabled(false);
    }

    @Override
    protected View createContentView() {
        // With a null root the inflated view has no parent yet, so the layout_ attributes on the
        // layout's root element are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.question_subjectity, null);
    }

    @Override
    protected void initViews(View view) {
        hintText = (TextView) view.findViewById(R.id.tv_question_hint);
        rightAnswerText = (TextView) view.findViewById(R.id.tv_answer_right);
        errorAnswerText = (TextView) view.findViewById(R.id.tv_answer_error);
        currentQuestionText = (TextView) view.findViewById(R.id.tv_currentQuestion);
        totalQuestionText = (TextView) view.findViewById(R.id.tv_totalQuestion);
        questionWebView = (WebView) view.findViewById(R.id.wv_question);
        answerResultLayout = (LinearLayout) view.findViewById(R.id.ll_answer_result);
        commitText = (TextView) view.findViewById(R.id.tv_commit);
        commitLayout = (RelativeLayout) view.findViewById(R.id.rl_commit);
        rightAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_right_answer);
        resultWebView = (WebView) view.findViewById(R.id.wv_result_question);
        answerTabText = (TextView) view.findViewById(R.id.tv_answer_tab);
        showImage = (ImageView) view.findViewById(R.id.iv_show);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        // The tab is relabelled for every practice type except "1" and "4". For those same types,
        // onClick requests a video token instead of showing the analysis.
        if (!UserSession.getPracticeType().equals("1") && !UserSession.getPracticeType().equals("4")) {
            answerTabText.setText("看讲解");
        }
    }

    @Override
    public void onResult(Object url, int status) {
        // Only 200 and 404 are handled; any other status leaves the rows and the views unchanged.
        switch (status) {
            case 200:
                ContentValues values = new ContentValues();
                values.put("isFinished", "1");
                // isFinished is set only here, after the server accepts the answer; saveUserAnswer
                // writes userAnswer and isRight but not this flag.
                if ("4".equals(UserSession.getPracticeType())) {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
                } else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
                DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                // The topic is re-read so the finished state and disabled buttons show before the
                // pager moves on by one page.
                refreshState();
                jumpToPage(context, questionIndex + 1);
                break;
            case 404:
                ToastUtils.showToast(context, "答题失败！");
                break;
        }
    }

    @Override
    public void loadQuestion() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // setSpan below colours characters 25 through 29, so this tip string must be at least 30
        // characters long or setSpan throws.
        builder.append(context.getResources().getString(R.string.subjective_item_tip));
        // Highlight part of the tip text
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb413")), 25, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hintText.setText(builder);
        String currentIndex = String.valueOf(questionIndex);
        // Under practice type "4" the total counts only topics in this checklist's section;
        // otherwise it counts the whole checklist.
        String currentTotal = "4".equals(UserSession.getPracticeType()) ? String.valueOf(PracticeTopicBean.getTopicsCount(topic.getChecklistId(), topic.getSection())) : String.valueOf(PracticeTopicBean.getTopicsCount(topic.getChecklistId()));
        currentQuestionText.setText(TextUtils.isEmpty(currentIndex) ? "" : currentIndex);
        totalQuestionText.setText(new StringBuilder().append("/").append(currentTotal));
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The HTML is passed directly as data with a null base URL, so relative links in the
        // question cannot resolve against any host.
        questionWebView.loadDataWithBaseURL(null, buildQuestionHtml(), "text/html", "UTF-8", null);
        AppLog.info("主观题内容==" + buildQuestionHtml());
        resultWebView.getSettings().setJavaScriptEnabled(true);
        resultWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The analysis text comes from getAnalysis and is wrapped as HTML without a scrollbar
        // before loading.
        String htmlAnalysis = CommonUtils.buildHtmlNoScrollbar(getAnalysis());
        resultWebView.loadDataWithBaseURL(null, htmlAnalysis, "text/html", "UTF-8", null);
        // A stored answer is expected to be a JSON list whose first element carries cor; parsing
        // it restores the result highlighting without waiting for refreshState.
        if (!TextUtils.isEmpty(topic.getUserAnswer())) {
            hintText.setVisibility(View.GONE);
            answerResultLayout.setVisibility(View.VISIBLE);
            commitLayout.setVisibility(View.GONE);
            rightAnswerLayout.setVisibility(View.VISIBLE);
            String localAnswer = topic.getUserAnswer();
            AppLog.info(localAnswer);
            AppLog.info("用户答案==" + localAnswer);
            Gson gson = new Gson();
            try {
                List<UserAnswerBean> userAnswerBeens = gson.fromJson(localAnswer, new TypeToken<List<UserAnswerBean>>() {
                }.getType());
                userAnswerBean = userAnswerBeens.get(0);
                showAnswerResult(userAnswerBean.getCor());
            } catch (Exception e) {
                // A stored answer that fails to parse, or an empty list, shows no result of its
                // own; refreshState below sets the views and the click listeners are attached.
            }
        }

        // This runs whether or not an answer was stored, and it overrides the visibilities set
        // just above whenever isFinished is neither empty nor "1".
        refreshState();
        // reload calls loadQuestion again, so these listeners are set on every load; setting the
        // same listener again simply replaces it.
        commitText.setOnClickListener(this);
        rightAnswerText.setOnClickListener(this);
        errorAnswerText.setOnClickListener(this);
        answerTabText.setOnClickListener(this);
        showImage.setOnClickListener(this);
    }

    /**
     * A correct value of "3" means the user graded themselves right and gives ret "1"; any other
     * value gives ret "0". cor keeps the raw value in both cases.
     */
    private void saveUserAnswer(String correct) {
        if ("3".equals(correct)) {
            userAnswerBean = new UserAnswerBean("1", "", correct);
        } else {
            userAnswerBean = new UserAnswerBean("0", "", correct);
        }

        List<AnswerQuestionBean.AnswersBean.UserAnswerBean> userAnswerBeens = new ArrayList();
        // The request-side bean copies the id, ret and cor of the local bean rebuilt just above.
        AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
        userAnswerBean.setId(this.userAnswerBean.getId());
        userAnswerBean.setRet(this.userAnswerBean.getRet());
        userAnswerBean.setCor(this.userAnswerBean.getCor());
        userAnswerBeens.add(userAnswerBean);
        // The answer is stored as the list's toString text, and loadQuestion later parses it with
        // Gson as a list of UserAnswerBean. For the round trip to work, the nested bean's toString
        // must produce that JSON form.
        topic.setUserAnswer(userAnswerBeens.toString());
        ContentValues values = new ContentValues();
        values.put("userAnswer", topic.getUserAnswer());
        // isRight is stored as "1" or "0"; refreshState later passes this value to
        // showAnswerResult.
        values.put("isRight", "3".equals(correct) ? "1" : "0");

        if ("4".equals(UserSession.getPracticeType())) {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(), topic.getSection());
        } else {
            DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic
                    .getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
        }
        // The ExercisesBean row is matched by question, checklist and user alone, even under
        // practice type "4".
        DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
    }

    @Override
    public void reload() {
        loadQuestion();
    }

    /**
     * A row must exist for this checklist and question, plus the section under type "4", because
     * its isFinished is read straight away. An empty isFinished is treated the same as "1" and
     * shows the answered state; any other value shows the hint and commit button instead.
     */
    public void refreshState() {
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String isFinished = topic.getIsFinished();
        if (TextUtils.isEmpty(isFinished) || "1".equals(isFinished)) {
            hintText.setVisibility(View.GONE);
            answerResultLayout.setVisibility(View.VISIBLE);
            commitLayout.setVisibility(View.GONE);
            rightAnswerLayout.setVisibility(View.VISIBLE);
            showAnswerResult(topic.getIsRight());
        } else {
            hintText.setVisibility(View.VISIBLE);
            answerResultLayout.setVisibility(View.GONE);
            commitLayout.setVisibility(View.VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    private AnswerQuestionBean buildAnswerQuestion(String isRight) {
        List<AnswerQuestionBean.AnswersBean> answersBeens = new ArrayList();
        AnswerQuestionBean.AnswersBean answersBean = new AnswerQuestionBean.AnswersBean();
        answersBean.setIsRight(isRight);
        answersBean.setMainId(topic.getMainQusId());
        answersBean.setShowType(topic.getShowType());
        answersBean.setTopicId(topic.getQuestionId());
        answersBean.setUserAnswer(topic.getUserAnswer());
        long endTime = System.currentTimeMillis();
        String practiceType = UserSession.getPracticeType();
        PlanExercisesTrackBean trackBean;
        if ("4".equals(practiceType)) {
            trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        } else {
            trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(topic.getChecklistId(), topic.getQuestionId());
        }
        // The tracked start time must be a numeric millisecond string, or parseLong throws. For
        // example, a start of 1000000 and an end of 1045500 give 45500 ms, which integer division
        // turns into "45" seconds, dropping the fraction.
        long startTime = Long.parseLong(trackBean.getStartTime());
        // Answer duration in seconds
        answersBean.setAnswerDuration((endTime - startTime) / 1000 + "");
        Log.i("info", "onClick: " + topic.getUserAnswer());
        answersBeens.add(answersBean);
        AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
        answerQuestionBean.setIsFinished("0");
        answerQuestionBean.setAnswers(answersBeens);
        return answerQuestionBean;
    }

    /**
     * A non-empty answer field wins outright. Without it and without jsonAnswer, every showType
     * falls through to the analytical text. With jsonAnswer, showTypes 12, 15 and 16 return an
     * empty string. Every other type joins each left entry's aw with newlines, with none after the
     * last; for example, entries "A" and "B" give "A\nB".
     */
    private String getAnalysis() {
        String analysis = "";
        if (TextUtils.isEmpty(topic.getAnswer())) {
            gson = new Gson();
            String jsonAnswer = topic.getJsonAnswer();
            if (TextUtils.isEmpty(jsonAnswer)) {
                switch (topic.getShowType()) {
                    case "12":
                    case "15":
                    case "16":
                    default:
                        analysis = topic.getAnalytical();
                        break;
                }
            } else {
                JsonAnswerBean.JsonAnswerEntity bean = gson.fromJson(jsonAnswer, JsonAnswerBean.JsonAnswerEntity.class);
                List<JsonAnswerBean.JsonAnswerEntity.LeftEntity> lefts = bean.getLeft();
                switch (topic.getShowType()) {
                    case "12":
                    case "15":
                    case "16":
                        break;
                    default:
                        for (int i = 0; i < lefts.size(); i++) {
                            JsonAnswerBean.JsonAnswerEntity.LeftEntity leftBean = lefts.get(i);
                            if (i == lefts.size() - 1) {
                                analysis += leftBean.getAw();
                            } else {
                                analysis += leftBean.getAw() + "\n";
                            }

                        }
                        break;
                }
            }
        } else {
            analysis = topic.getAnswer();
        }
        return analysis;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(), "亲，点慢点吧！");
                    break;
                }
                if (isContentExpanded) {
                    showImage.setImageResource(R.drawable.ic_question_up_arrow);
                    contentLayout.setVisibility(View.GONE);
                    isContentExpanded = false;
                } else {
                    showImage.setImageResource(R.drawable.ic_question_down_arrow);
                    contentLayout.setVisibility(View.VISIBLE);
                    isContentExpanded = true;
                }
                break;
            case R.id.tv_answer_tab:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(), "亲，点慢点吧！");
                    break;
                }
                if (UserSession.getPracticeType().equals("1")) {
                    showAnswerAnalysis();
                } else if (UserSession.getPracticeType().equals("4")) {
                    showAnswerAnalysis();
                } else {
                    requestVideoToken(topic.getVideoId());
                }
                break;
            // Commit only reveals the reference answer and the grading buttons; nothing is saved
            // or sent until right or wrong is tapped.
            case R.id.tv_commit:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(), "亲，点慢点吧！");
                    break;
                }
                answerResultLayout.setVisibility(View.VISIBLE);
                commitLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                rightAnswerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_answer_right:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(), "亲，点慢点吧！");
                    break;
                }
                // The local record uses "3" for right while the request uses "1"; showAnswerResult
                // accepts both forms.
                saveUserAnswer("3");
                submitAnswer(buildAnswerQuestion("1"), sourceId, sourceType);
                break;
            case R.id.tv_answer_error:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext(), "亲，点慢点吧！");
                    break;
                }
                saveUserAnswer("0");
                submitAnswer(buildAnswerQuestion("0"), sourceId, sourceType);
                break;
        }
    }
}
