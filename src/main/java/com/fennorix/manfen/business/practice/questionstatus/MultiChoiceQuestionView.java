/*
 * Shows one multiple-choice practice question, lets the user tick options, and submits the answer
 * saved in the database. createContentView inflates the layout into rootView, initViews finds the
 * widgets in it, and loadQuestion reloads the topic row, renders the question in the WebView,
 * fills the option grid and restores earlier ticks. Each tick rewrites userAnswer and isRight in
 * the PracticeTopicBean and ExercisesBean tables, so the submit button reads the database row
 * rather than the grid. A 200 result from submitAnswer marks the rows finished, moves to the next
 * page and shows the right or wrong banner. Practice type "4" adds a section filter to every
 * PracticeTopicBean lookup and update.
 */
package com.fennorix.manfen.business.practice.questionstatus;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.fennorix.manfen.business.practice.adapter.MultipleChoiceAdapter;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 描述：多选试题解析view
 */
public class MultiChoiceQuestionView extends PractiseBaseController implements View.OnClickListener{
    private WebView questionWebView;
    private TextView currentQuestionText;// 当前题号
    private TextView totalQuestionText;// 总试题数
    private ImageView expandIcon;// 是否显示选项下拉图标
    private View choiceLayout;// 用于选项显示/隐藏布局
    private GridView choiceGrid;
    private MultipleChoiceAdapter choiceAdapter;// 选择题选项
    private RelativeLayout submitResultLayout;// 提交结果布局
    private TextView submitResultText;
    private TextView answerTabText;// 看解析按钮
    /**
     * Shown as the current question number, and questionIndex + 1 is the page opened after a
     * successful submit.
     */
    private int questionIndex;
    private JsonAnswerBean answerBean;// 答案实体类
    private View rootView;
    /**
     * Indices of the options whose aw is "1", joined in ascending order. For example, "02" means
     * options 0 and 2 are correct. It is compared with the user's ticked indices, which are built
     * the same way.
     */
    private String correctAnswerKey;//正确答案
    private Gson gson;
    private PracticeTopicBean topic;//题对象
    private Context context;
    /**
     * Passed unchanged to submitAnswer together with pageTag.
     */
    private String sourceType;//判断其如何提交
    /**
     * Holds 0..n-1 for the n parsed options. The same list object is given to the adapter as its
     * items, so loadQuestion clears and refills it in place.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private String pageTag;
    /**
     * Parsed from the same JSON as answerBean, but read as a single entity whose left list holds
     * one entry per option.
     */
    private JsonAnswerBean.JsonAnswerEntity answerEntity;//多选题答案实体类
    /**
     * Only stores the arguments. The widgets are still null here, so loadQuestion can work only
     * after createContentView and initViews have run.
     */
    public MultiChoiceQuestionView(Context context, PracticeTopicBean topic, int index, String type,String pageTag) {
        super(context, topic);
        this.sourceType = type;
        this.pageTag=pageTag;
        this.context=context;
        gson=new Gson();
        this.topic=topic;
        this.questionIndex = index;
    }

    @Override
    public void onResult(Object result,int type) {
        switch (type) {
            case 200:
                ContentValues values = new ContentValues();
                values.put("isFinished", "1");
                // Type "4" rows are also matched by section, so the same question in another
                // section is not marked finished. The ExercisesBean update below never filters by
                // section.
                if ("4".equals(UserSession.getPracticeType())) {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(),topic.getSection());
                } else {
                    DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
                DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                //提交成功事件更新
                jumpToPage(context, questionIndex + 1);
                showSubmitState();
                break;

            case 404:
                //提交答案  --提交失败
                ToastUtils.showToast(context,"答题失败！");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        // These lookups use the field set in createContentView, so that method must have run before
        // this one.
        questionWebView=(WebView) this.rootView.findViewById(R.id.wv_question);
        totalQuestionText=(TextView) this.rootView.findViewById(R.id.tv_totalQuestion);
        currentQuestionText=(TextView) this.rootView.findViewById(R.id.tv_currentQuestion);
        expandIcon=(ImageView) this.rootView.findViewById(R.id.iv_show);
        choiceLayout=this.rootView.findViewById(R.id.ll_multiple_choice);
        choiceGrid=(GridView) this.rootView.findViewById(R.id.gv_multiple_choice);
        this.rootView.findViewById(R.id.tv_Answer).setOnClickListener(this);
        this.rootView.findViewById(R.id.layout_sumit).setVisibility(View.VISIBLE);
        submitResultLayout = (RelativeLayout) rootView.findViewById(R.id.rv_submit_result);
        submitResultText = (TextView) rootView.findViewById(R.id.tv_submit_result);
        answerTabText = (TextView) rootView.findViewById(R.id.tv_answer_tab);
        // 测评里面
        if (!UserSession.getPracticeType().equals("1") && !UserSession.getPracticeType().equals("4")) {
            answerTabText.setText("看讲解");
        }
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent view. The result is kept in rootView, which initViews and
        // showSubmitState both read.
        rootView = LayoutInflater.from(context).inflate(R.layout.question_multi_selection, null);
        return rootView;
    }

    @Override
    public void loadQuestion() {
        // Reloads the row so the view shows answers saved by earlier taps, not the copy given to
        // the constructor.
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        AppLog.info("用户答案=="+topic.getJsonAnswer());
        //显示选择题选项按钮单击事件
        expandIcon.setOnClickListener(this);
        this.questionWebView.getSettings().setJavaScriptEnabled(true);
        this.questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.questionWebView.loadDataWithBaseURL(null, buildQuestionHtml(), "text/html", "UTF-8", null);
        // 1.解析答案
        answerBean = gson.fromJson(topic.getJsonAnswer(), JsonAnswerBean.class);
        // 设置题号
        currentQuestionText.setText(String.valueOf(questionIndex));

        //显示试题个数
        int  totalQuestions = 0;
        if ("4".equals(UserSession.getPracticeType())) {
            // 获取试卷类型题目
            totalQuestions = PracticeTopicBean.getTopicsCount(topic.getChecklistId(),topic.getSection());
        } else {
            // 获取非试卷类型题目
            totalQuestions = PracticeTopicBean.getTopicsCount(topic.getChecklistId());
        }

        totalQuestionText.setText("/" + totalQuestions);

        // 多选题的选项
        choiceAdapter = new MultipleChoiceAdapter(context, null, R.layout.item_multiple_choice);
        choiceAdapter.setItems(selectedPositions);
        choiceGrid.setAdapter(choiceAdapter);
        // In multiple choice mode the GridView tracks checked positions itself, and the click
        // handler reads them back with isItemChecked.
        choiceGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        choiceAdapter.setGridView(choiceGrid);
        // Resets the adapter's selection before the stored answer is restored and before the
        // finished check decides whether to lock it.
        choiceAdapter.clearSelection();
        choiceAdapter.enableSelection();
        String sAnswer = topic.getJsonAnswer();
        answerEntity = gson.fromJson(sAnswer, JsonAnswerBean.JsonAnswerEntity.class);
        // If the answer JSON parses to null, the grid gets no items and neither the item handler
        // nor the explanation button listener is installed.
        if (answerEntity != null) {
            correctAnswerKey = "";
            selectedPositions.clear();

            // Example: four options with aw "1", "0", "1", "0" fill selectedPositions with 0,1,2,3
            // and set correctAnswerKey to "02".
            for (int i = 0; i < answerEntity.getLeft().size(); i++) {
                selectedPositions.add(i);
                JsonAnswerBean.JsonAnswerEntity.LeftEntity entity = answerEntity.getLeft().get(i);
                if ("1".equals(entity.getAw())) {
                    correctAnswerKey = correctAnswerKey + i;
                }
            }
            AppLog.info("多选答案=="+correctAnswerKey);
            choiceAdapter.setItems(selectedPositions);

            // 多选题选项条目点击事件
            choiceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // Redraws the cells before the checked positions are read back below.
                    choiceAdapter.notifyDataSetChanged();
                    List<AnswerQuestionBean.AnswersBean.UserAnswerBean> choiceAnswers = new ArrayList<>();
                    choiceAnswers.clear();
                    // 用户选的选项
                    for (int index = 0; index < choiceAdapter.getCount(); index++) {
                        // 将用户的选择存在userAnswer中
                        if (choiceGrid.isItemChecked(index)) {
                            // The answer JSON is parsed again for each checked option to find that
                            // option's aw flag.
                            String answer = topic.getJsonAnswer();
                            JsonAnswerBean.JsonAnswerEntity answerEntity = gson.fromJson(answer, JsonAnswerBean.JsonAnswerEntity.class);
                            JsonAnswerBean.JsonAnswerEntity.LeftEntity entity = answerEntity.getLeft().get(index);
                            String answerType = entity.getAw();
                            AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
                            userAnswerBean.setId(index + "");
                            userAnswerBean.setRet("");
                            // cor is "3" for an option marked correct and "1" for any other.
                            // Ticking options 0 and 1 when only 0 is correct gives "3" and then
                            // "1".
                            userAnswerBean.setCor(answerType.equals("1") ? "3" : "1");
                            choiceAnswers.add(userAnswerBean);
                        }
                    }

                    ContentValues values = new ContentValues();
                    // 用户选择了选项
                    if (choiceAnswers.size() > 0) {
                        // Stores the list's toString form. loadQuestion later reads userAnswer
                        // back with Gson as a list of UserAnswerBean, and a parse failure there is
                        // only logged.
                        values.put("userAnswer", choiceAnswers.toString());
                        String answer = "";
                        // Ids are added in ascending index order, the same order used to build
                        // correctAnswerKey. Ticking 2 and then 0 still gives "02".
                        for (int i = 0; i < choiceAnswers.size(); i++) {
                            AnswerQuestionBean.AnswersBean.UserAnswerBean userAnswerBean = choiceAnswers.get(i);
                            answer += userAnswerBean.getId();
                        }
                        // The strings must match exactly, so any subset or superset of the correct
                        // options is wrong. Against "02", both "0" and "012" give isRight "0".
                        if (answer.equals(correctAnswerKey)) {
                            values.put("isRight", "1");
                        } else {
                            values.put("isRight", "0");
                        }

                    } else {
                        // When nothing is ticked, isRight is not written and keeps its earlier
                        // value. The submit button then refuses because userAnswer is empty.
                        values.put("userAnswer", "");
                    }

                    if ("4".equals(UserSession.getPracticeType())) {
                        DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ? and section = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId(),topic.getSection());
                    } else {
                        DataSupport.updateAll(PracticeTopicBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                    }
                    DataSupport.updateAll(ExercisesBean.class, values, "questionId = ? and checklistId = ? and userId = ?", topic.getQuestionId(), topic.getChecklistId(), UserSession.getUserId());
                }
            });

            choiceGrid.setFocusable(false);
            //用户选择了选项并记录在数据库中
            if (!TextUtils.isEmpty(topic.getUserAnswer())) {
                String userAnswer = topic.getUserAnswer();
                try {
                    Type type = new TypeToken<List<UserAnswerBean>>() {}.getType();
                    List<UserAnswerBean> answerBeanList = gson.fromJson(userAnswer, type);
                    for (int i = 0; i < answerBeanList.size(); i++) {
                        UserAnswerBean answerBean = answerBeanList.get(i);
                        // Stored ids are option indices, so they map directly to grid positions. A
                        // non-numeric id throws, and the catch stops restoring the remaining
                        // ticks.
                        int checkedPosition = Integer.parseInt(answerBean.getId());
                        choiceGrid.setItemChecked(checkedPosition, true);
                    }
                } catch (Exception e) {
                    AppLog.error("多选解析数据异常");
                }

            }

            //已经提交后显示提交答案结果
            if ("1".equals(topic.getIsFinished())) {
                choiceAdapter.disableSelection();
                showSubmitState();
            } else {
                choiceAdapter.enableSelection();
            }

            // 解析的点击事件
            answerTabText.setOnClickListener(this);
        }

    }

    @Override
    public void reload() {
        // Runs the full load again: it rereads the database row, rebuilds the adapter and restores
        // the ticks.
        loadQuestion();
    }

    /**
     * 描述：显示题目提交答案结果
     */
    public void showSubmitState() {
        // Reloading here lets a call right after onResult see isFinished "1" and the stored
        // isRight.
        if ("4".equals(UserSession.getPracticeType())) {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
        } else {
            topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
        }
        String isFinished = topic.getIsFinished();
        // An empty isFinished is treated the same as "1": the grid is locked and a result banner
        // is shown.
        if (TextUtils.isEmpty(isFinished) || "1".equals(isFinished)) {
            choiceAdapter.disableSelection();
            String isRight = topic.getIsRight();
            SpannableStringBuilder style = new SpannableStringBuilder();
            // Only isRight "1" counts as right. An empty value or "0" shows the wrong banner.
            if (!TextUtils.isEmpty(isRight) && "1".equals(isRight)) {
                submitResultLayout.setVisibility(View.VISIBLE);
                submitResultLayout
                        .setBackgroundResource(R.drawable.ic_answer_submit_right);
                style.append("恭喜你,答对了！");
                // Characters 4 to 8 are "答对了！" in the eight-character message "恭喜你,答对了！". That
                // part is enlarged to the 30px dimension and made bold.
                style.setSpan(new AbsoluteSizeSpan((int) context.getResources()
                                .getDimension(R.dimen.DIMEN_30PX)), 4, 8,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.BOLD), 4, 8,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            } else {
                style.append("抱歉,答错了！");
                // Characters 3 to 7 cover "答错了！" in the seven-character message "抱歉,答错了！", styled
                // the same way as the right message.
                style.setSpan(new AbsoluteSizeSpan((int) context.getResources()
                                .getDimension(R.dimen.DIMEN_30PX)), 3, 7,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.BOLD), 3, 7,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                submitResultLayout.setVisibility(View.VISIBLE);
                submitResultLayout
                        .setBackgroundResource(R.drawable.ic_answer_submit_wrong);
            }
            submitResultText.setText(style);
            // Hides the submit bar once a result is shown. initViews made it visible, and nothing
            // here shows it again.
            this.rootView.findViewById(R.id.layout_sumit).setVisibility(View.GONE);
        } else {
            choiceAdapter.enableSelection();
        }
    }

    /**
     * 描述：点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Each branch checks isRapidRepeat first, and a tap that comes too soon only shows a
        // toast.
        switch (v.getId()) {
            case R.id.iv_show:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(context, "亲，点慢点吧！");
                    return;
                }
                // 选项是否展开
                if (choiceLayout.getVisibility() == View.VISIBLE) {
                    choiceLayout.setVisibility(View.GONE);
                    expandIcon.setImageResource(R.drawable.ic_question_up_arrow);
                } else {
                    choiceLayout.setVisibility(View.VISIBLE);
                    expandIcon.setImageResource(R.drawable.ic_question_down_arrow);
                }
                break;
            case R.id.tv_answer_tab:
                //解析按钮单击事件
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(GlobalApplication.getAppContext2(), "亲，点慢点吧！");
                    return;
                }
                // Types "1" and "4" open showAnswerAnalysis directly. Every other type first
                // requests a video token for the topic's videoId.
                if (!UserSession.getPracticeType().equals("1")) {
                    if (!UserSession.getPracticeType().equals("4")) {
                        //带视频解析进入此处
                        requestVideoToken(topic.getVideoId());
                    } else {
                        //这里是试卷解析
                        showAnswerAnalysis();
                    }
                } else {
                    //这里是作业解析
                    showAnswerAnalysis();
                }
                break;
            case R.id.tv_Answer:
                if (CommonUtils.isRapidRepeat()) {
                    ToastUtils.showToast(context, "亲，点慢点吧！");
                    return;
                }
                //提交按钮单击事件暨把用户答案交给submitAnswer方法提交
                if ("4".equals(UserSession.getPracticeType())) {
                    // Rereads the row because the item click handler writes userAnswer and isRight
                    // to the database, not to topic.
                    topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
                } else {
                    topic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(topic.getChecklistId(), topic.getQuestionId());
                }
                // userAnswer is empty when no option is ticked, so the user is asked to choose
                // one.
                if (!TextUtils.isEmpty(topic.getUserAnswer())) {
                    List<AnswerQuestionBean.AnswersBean> answers = new ArrayList<AnswerQuestionBean.AnswersBean>();
                    AnswerQuestionBean.AnswersBean bean = new AnswerQuestionBean.AnswersBean();
                    // The isRight sent is the value stored by the most recent tap.
                    bean.setIsRight(topic.getIsRight());
                    bean.setMainId(topic.getMainQusId());
                    bean.setShowType(topic.getShowType());
                    bean.setTopicId(topic.getQuestionId());
                    bean.setUserAnswer(topic.getUserAnswer());
                    PlanExercisesTrackBean trackBean;
                    if ("4".equals(UserSession.getPracticeType())) {
                        trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(topic.getChecklistId(), topic.getQuestionId(),topic.getSection());
                        // Needs a track row whose start time is a number in milliseconds. The
                        // duration is in whole seconds and is truncated, so 95,800 ms elapsed
                        // gives "95".
                        long startTime = Long.parseLong(trackBean.getStartTime());// 答题开始的时间
                        bean.setAnswerDuration((System.currentTimeMillis() - startTime) / 1000 + ""); //记录答题时间，单位：秒
                    }else {
                        trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(topic.getChecklistId(), topic.getQuestionId());
                        long startTime = Long.parseLong(trackBean.getStartTime());// 答题开始的时间
                        bean.setAnswerDuration((System.currentTimeMillis() - startTime) / 1000 + ""); //记录答题时间，单位：秒
                    }
                    answers.add(bean);
                    AnswerQuestionBean submitAnswerBean = new AnswerQuestionBean();
                    // The batch is sent with isFinished "0"; the row only becomes finished when
                    // onResult gets 200.
                    submitAnswerBean.setIsFinished("0");
                    submitAnswerBean.setAnswers(answers);

                    // The reply arrives in onResult as type 200 or 404.
                    submitAnswer(submitAnswerBean, sourceType, pageTag);

                } else {
                    ToastUtils.showToast(context, "亲，请选择答案哦！");
                }
                break;
            default:
                break;
        }

    }
}
