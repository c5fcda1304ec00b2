/*
 * Runs one single-choice practice question page backed by the local LitePal tables. loadQuestion
 * re-reads the topic row, renders the question HTML, builds an option grid sized from the parsed
 * answer JSON and restores any saved selection. Tapping an option arrives in onPageSelected, which
 * scores it against the answer key and writes userAnswer and isRight to the PracticeTopicBean and
 * ExercisesBean rows. The commit button submits the stored answer, and a 200 result in onResult
 * marks the row finished, shows the result banner and moves to the next question. optionAdapter is
 * created only in loadQuestion, so onPageSelected, refreshResultView and the commit click depend
 * on loadQuestion having run first.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.fennorix.manfen.business.practice.PageChangeListener;
import com.fennorix.manfen.business.practice.PractiseBaseController;
import com.fennorix.manfen.bean.UserAnswerBean;
import com.fennorix.manfen.business.practice.adapter.SingleChoiceAdapter;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Describe:单选题
 */
public class SingleSelectionQuestion extends PractiseBaseController implements View.OnClickListener, PageChangeListener {
    /**
     * Created in loadQuestion; its selected position is -1 while nothing is chosen, which the
     * commit branch checks before submitting.
     */
    private SingleChoiceAdapter optionAdapter;
    private RecyclerView optionList;
    private TextView currentQuestionView,totalQuestionView,commitButton,resultText,answerTab;
    private LinearLayout contentLayout;
    private ImageView showButton;
    private WebView questionWebView;
    private PracticeTopicBean topic;
    /**
     * Starts true to match the expanded content layout; only the iv_show branch of onClick flips
     * it.
     */
    private boolean contentExpanded = true;
    /**
     * Holds the latest selection, either built in onPageSelected or parsed back from the stored
     * userAnswer string in loadQuestion.
     */
    private UserAnswerBean userAnswer;
    private Context context;
    private RelativeLayout resultLayout,commitLayout;
    /**
     * Shown as the current question number, and questionIndex + 1 is the page jumped to after a
     * successful submit.
     */
    private int questionIndex;
    /**
     * checkListId and sectionId are passed unchanged to submitAnswer on commit.
     */
    private String checkListId;
    private String sectionId;

    public SingleSelectionQuestion(Context context, PracticeTopicBean topic , int questionIndex, String checkListId, String sectionId) {
        super(context, topic);
        this.context = context;
        this.topic = topic;
        this.questionIndex = questionIndex;
        this.checkListId = checkListId;
        this.sectionId = sectionId;
    }

    /**
     * position is the tapped option's index, and it becomes the answer id as text. Example:
     * tapping option 2 whose left[2].aw is "1" gives id "2" and cor "3", so isRight becomes "1".
     * Any other aw gives cor "1" and isRight "0".
     */
    @Override
    public void onPageSelected(int position) {
        String jsonAnswer = topic.getJsonAnswer();
        Gson gson = new Gson();
        JsonAnswerBean.JsonAnswerEntity jsonAnswerEntity = gson.fromJson(jsonAnswer, JsonAnswerBean.JsonAnswerEntity.class);
        String aw = jsonAnswerEntity.getLeft().get(position).getAw();
        userAnswer = new UserAnswerBean("" + position, "", aw.equals("1") ? "3" : "1");
        List<AnswerQuestionBean.AnswersBean.UserAnswerBean> list = new ArrayList<AnswerQuestionBean.AnswersBean.UserAnswerBean>();
        AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
        userAnswerBean.setId(userAnswer.getId());
        userAnswerBean.setRet(userAnswer.getRet());
        userAnswerBean.setCor(userAnswer.getCor());
        list.add(userAnswerBean);
        // loadQuestion parses this string back, first as a list and then as a single object.
        topic.setUserAnswer(list.toString());
        topic.setIsRight(userAnswer.getCor().equals("3") ? "1" : "0");
        ContentValues contentValues = new ContentValues();
        contentValues.put("userAnswer", list.toString());
        contentValues.put("isRight", topic.getIsRight());
        Log.e("info", "onItemClickListener: " + userAnswer.getId());
        // Practice type "4" adds the section to the where clause so only this section's row
        // changes; the ExercisesBean update below never filters by section.
        if ("4".equals(UserSession.getPracticeType())){
            DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(),topic.getSection());
        } else {
            DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
        }
        DataSupport.updateAll(ExercisesBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());

        // Updating the adapter last keeps the highlighted option in step with what was just
        // written to the database.
        optionAdapter.setSelectedPosition(position);

    }

    @Override
    protected void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_question_content);
        currentQuestionView = (TextView) view.findViewById(R.id.tv_currentQuestion);
        totalQuestionView = (TextView) view.findViewById(R.id.tv_totalQuestion);
        optionList = (RecyclerView) view.findViewById(R.id.rv_option);
        commitButton = (TextView) view.findViewById(R.id.tv_commit);
        showButton = (ImageView) view.findViewById(R.id.iv_show);
        questionWebView = (WebView) view.findViewById(R.id.wv_question);
        resultLayout = (RelativeLayout) view.findViewById(R.id.rl_result);
        resultText = (TextView) view.findViewById(R.id.tv_result);
        commitLayout = (RelativeLayout) view.findViewById(R.id.rl_commit);
        answerTab = (TextView) view.findViewById(R.id.tv_answer_tab);
        // Only types "1" and "4" keep the layout's label; every other type shows 看讲解, which
        // matches onClick sending those types to requestVideoToken.
        if (!UserSession.getPracticeType().equals("1") && !UserSession.getPracticeType().equals("4")){
            answerTab.setText("看讲解");
        }
    }

    /**
     * 404 only shows a failure toast. 200 sets isFinished to "1" in both tables before
     * refreshResultView re-reads the row, so the options lock and the banner shows before the
     * jump. Other codes are ignored.
     */
    @Override
    public void onResult(Object data ,int type) {
        switch (type){
            case 404:
                ToastUtils.showToast(context, "答题失败！");
                break;
            case 200:
                ContentValues contentValues = new ContentValues();
                contentValues.put("isFinished", "1");
                if ("4".equals(UserSession.getPracticeType())){
                    DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(),topic.getSection());
                } else {
                    DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
                DataSupport.updateAll(ExercisesBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                refreshResultView();
                jumpToPage(context,questionIndex + 1);
                break;
        }
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.question_single_selection, null);
    }

    @Override
    public void loadQuestion() {
        // Re-reading the row picks up answers saved since this page was built, replacing the topic
        // passed to the constructor.
        if ("4".equals(UserSession.getPracticeType())){
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String jsonAnswer = topic.getJsonAnswer();
        Gson gson = new Gson();
        JsonAnswerBean.JsonAnswerEntity jsonAnswerEntity = gson.fromJson(jsonAnswer, JsonAnswerBean.JsonAnswerEntity.class);
        // When the answer JSON parses to null, the method stops here, so the adapter, WebView
        // content and click listeners are not set up.
        if(jsonAnswerEntity==null)return;
        String questionIndexText=String.valueOf(questionIndex);
        currentQuestionView.setText(TextUtils.isEmpty(questionIndexText)?"":questionIndexText);
        // For type "4" the total counts only this section's topics, matching the section-scoped
        // row lookups.
        int topicsCount = "4".equals(UserSession.getPracticeType())?PracticeTopicBean.getTopicsCount(topic.getChecklistId(), topic.getSection()): PracticeTopicBean.getTopicsCount(topic.getChecklistId());
        totalQuestionView.setText("/" + topicsCount);
        // Options sit in a four-column grid, and the option count is the size of left, or 0 when
        // left is null.
        optionList.setLayoutManager(new GridLayoutManager(context, 4));
        optionAdapter = new SingleChoiceAdapter(context, jsonAnswerEntity.getLeft() == null ? 0 : jsonAnswerEntity.getLeft().size(), 0);
        optionList.setAdapter(optionAdapter);
        optionAdapter.setListener(this);

        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A null base URL is passed, so the HTML from buildQuestionHtml is loaded as inline data
        // in UTF-8.
        questionWebView.loadDataWithBaseURL(null, buildQuestionHtml(), "text/html", "UTF-8", null);

        // 恢复用户上次的答案；旧格式（单个对象）会被转换为列表格式并写回数据库
        if (!TextUtils.isEmpty(topic.getUserAnswer())) {
            String trim = topic.getUserAnswer();
            AppLog.info(trim);
            AppLog.info("用户答案==" + trim);
            try {
                // The list form is tried first, and its first element is taken as the answer. Any
                // exception falls through to the single-object parse.
                List<UserAnswerBean> list = gson.fromJson(trim, new TypeToken<List<UserAnswerBean>>(){}.getType());
                userAnswer = list.get(0);
            } catch (Exception e) {
                userAnswer = gson.fromJson(trim, UserAnswerBean.class);
                List<AnswerQuestionBean.AnswersBean.UserAnswerBean> list = new ArrayList<AnswerQuestionBean.AnswersBean.UserAnswerBean>();
                AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
                userAnswerBean.setId(userAnswer.getId());
                userAnswerBean.setRet(userAnswer.getRet());
                userAnswerBean.setCor(userAnswer.getCor());
                list.add(userAnswerBean);
                // Only the PracticeTopicBean row is rewritten during this conversion; the
                // ExercisesBean row is left as it was.
                topic.setUserAnswer(list.toString());
                ContentValues contentValues = new ContentValues();
                contentValues.put("userAnswer", topic.getUserAnswer());
                contentValues.put("isRight", "3".equals(userAnswer.getCor()) ? "1" : "0");
                if ("4".equals(UserSession.getPracticeType())){
                    DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(),topic.getSection());
                } else {
                    DataSupport.updateAll(PracticeTopicBean.class, contentValues, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
            }
            Log.e("info", "operateView: " +userAnswer.getId());
            // The id is turned back into an option index. An empty id or the literal text "null"
            // is skipped, and a non-numeric id is caught and logged, leaving nothing selected.
            try{
                String userId = userAnswer.getId();
                if(!TextUtils.isEmpty(userId)&&!"null".equals(userId))
                    optionAdapter.setSelectedPosition(Integer.valueOf(userId));
            }catch (Exception e){
                AppLog.error(e.toString());
            }

        }
        // This runs even when no answer is stored, so a finished row still locks the options on
        // reload.
        refreshResultView();
        showButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        answerTab.setOnClickListener(this);
    }


    @Override
    public void reload() {
        loadQuestion();
    }

    /**
     * Re-reads the row before deciding. Options stay clickable only when isFinished is non-empty
     * and not "1". So "0" keeps them clickable, while an empty or null value locks them and shows
     * a banner just as "1" does.
     */
    public void refreshResultView(){
        String isFinished;
        if ("4".equals(UserSession.getPracticeType())){
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        isFinished = topic.getIsFinished();
        if (!TextUtils.isEmpty(isFinished) && !"1".equals(isFinished)) {
            optionAdapter.setClickable(true);
        } else {
            optionAdapter.setClickable(false);
            String isRight = topic.getIsRight();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Only an isRight of exactly "1" shows the correct banner; an empty value or any other
            // value shows the wrong banner.
            if (!TextUtils.isEmpty(isRight) && "1".equals(isRight)) {
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_right);
                ssb.append("恭喜你,答对了！");
                // In 恭喜你,答对了！ indices 4 to 8 cover 答对了！, so only that part is enlarged and bolded.
                ssb.setSpan(new AbsoluteSizeSpan(((int) context.getResources().getDimension(R.dimen.DIMEN_30PX))), 4, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                ssb.append("抱歉,答错了！");
                // In 抱歉,答错了！ indices 3 to 7 cover 答错了！, the same emphasised part as in the correct
                // message.
                ssb.setSpan(new AbsoluteSizeSpan(((int) context.getResources().getDimension(R.dimen.DIMEN_30PX))), 3, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.ic_answer_submit_wrong);
            }
            resultText.setText(ssb);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first checks CommonUtils.isRapidRepeat and returns with a toast, so a quick
        // double tap does nothing else.
        switch (v.getId()) {
            case R.id.iv_show:
                if (CommonUtils.isRapidRepeat()){
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                // Collapsing hides the question content and shows the up arrow; expanding restores
                // it with the down arrow.
                if (contentExpanded) {
                    showButton.setImageResource(R.drawable.ic_question_up_arrow);
                    contentLayout.setVisibility(View.GONE);
                    contentExpanded = false;
                } else {
                    showButton.setImageResource(R.drawable.ic_question_down_arrow);
                    contentLayout.setVisibility(View.VISIBLE);
                    contentExpanded = true;
                }
                break;
            case R.id.tv_answer_tab:
                if (CommonUtils.isRapidRepeat()){
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                // Types "1" and "4" show the written analysis; every other type requests a video
                // token for the topic's videoId.
                if (!UserSession.getPracticeType().equals("1")) {
                    if (!UserSession.getPracticeType().equals("4")) {
                        requestVideoToken(topic.getVideoId());
                    } else {
                        showAnswerAnalysis();
                    }
                } else {
                    showAnswerAnalysis();
                }
                break;
            case R.id.tv_commit:
                if (CommonUtils.isRapidRepeat()){
                    ToastUtils.showToast(GlobalApplication.getAppContext2(),"亲，点慢点吧！");
                    return;
                }
                if (optionAdapter.getSelectedPosition() == -1) {
                    ToastUtils.showToast(context,"亲，请选择答案哦！");
                    return;
                }
                // The row is re-read so the submission carries the userAnswer and isRight most
                // recently saved by onPageSelected.
                if ("4".equals(UserSession.getPracticeType())){
                    topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
                } else {
                    topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
                }
                List<AnswerQuestionBean.AnswersBean> list = new ArrayList<AnswerQuestionBean.AnswersBean>();
                AnswerQuestionBean.AnswersBean answersBean = new AnswerQuestionBean.AnswersBean();
                answersBean.setIsRight(topic.getIsRight());
                answersBean.setMainId(topic.getMainQusId());
                answersBean.setShowType(topic.getShowType());
                answersBean.setTopicId(topic.getQuestionId());
                // The duration is whole seconds since the tracked start time. Example: a startTime
                // stored 90500 ms earlier gives 90500 / 1000 = "90". startTime must be a numeric
                // millisecond string, or Long.parseLong throws.
                answersBean.setAnswerDuration("" + ((System.currentTimeMillis()-Long.parseLong(("4".equals(UserSession.getPracticeType())?PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(topic.getChecklistId(), topic.getQuestionId(),topic.getSection()):PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(topic.getChecklistId(), topic.getQuestionId())).getStartTime())) / 1000L));
                answersBean.setUserAnswer(topic.getUserAnswer());
                Log.i("info", "onClick: " + topic.getUserAnswer());
                list.add(answersBean);
                AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
                // The results of this submit arrive in onResult as type 200 or 404.
                answerQuestionBean.setIsFinished("0");
                answerQuestionBean.setAnswers(list);
                // Only one answer is sent per submit, under the checklist and section ids given to
                // the constructor.
                submitAnswer(answerQuestionBean,checkListId,sectionId);
                break;
        }
    }
}
