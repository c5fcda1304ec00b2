/*
 * Shows the worked explanation of one practice topic in a WebView page loaded from the app's
 * assets, as page index of totalCount. newInstance packs its inputs into the arguments. initViews
 * reads them back, loads the page and calls bindData. bindData installs a WebViewClient whose
 * onPageFinished calls the page's showQues function with the question HTML, the correct answer,
 * the knowledge-point name, the right flag, the user's answer letters, the index and the total.
 * When the topic's main content is empty, requestDetailIfNeeded asks HomeworkAnswerPresenter for
 * it. onDataReady rebinds from the stored copy, and the report link opens BanCourseReportActivity.
 */
package com.fennorix.manfen.business.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.UserAnswerBean;

import java.util.List;

public class HomeWorkExplanationItemFragment extends MVPWithLazyBaseFragment implements View.OnClickListener, LoadCallback {
    private static final String TAG = HomeWorkExplanationItemFragment.class.getSimpleName();
    private PracticeTopicBean topic;//题目对象
    private WebView webView;
    private int totalCount;
    private int index;
    private TextView correctCountView;
    private TextView reportView;
    private String source;

    /**
     * 实例化
     */
    public static HomeWorkExplanationItemFragment newInstance(PracticeTopicBean topic, int totalCount, int index, String source) {
        // The topic is stored under the TAG key. loadArguments reads back exactly these keys, so
        // renaming one here must be mirrored there.
        HomeWorkExplanationItemFragment fragment = new HomeWorkExplanationItemFragment();//实例化
        Bundle bundle = new Bundle();//包裹
        bundle.putSerializable(TAG, topic);//设置序列化数据
        bundle.putInt("total", totalCount);//设置序列化数据
        bundle.putInt("index", index);//设置序列化数据
        bundle.putString("source", source);//设置序列化数据
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 根据答案列表获取ABC答案选项
     */
    private String formatAnswerLetters(List<UserAnswerBean> answers) {
        // Joins the letters with commas and no trailing comma. For example, answer ids "0" and "2"
        // become "A,C".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answers.size(); i++) {
            UserAnswerBean answer = answers.get(i);
            if (i == answers.size() - 1) {
                sb.append(letterForIndex(answer.getId()));
            } else {
                sb.append(letterForIndex(answer.getId()) + ",");
            }
        }
        return sb.toString();
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.wb_content);
        WebSettings webSettings = webView.getSettings();//获取webView设置
        webSettings.setJavaScriptEnabled(true);
        // The load is asynchronous, so the client that bindData installs right after this call
        // still receives onPageFinished. showQues can only run once the page has finished loading.
        webView.loadUrl("file:///android_asset/courseExplanation/index.html");
    }

    private String letterForIndex(String answer) {
        String letters = "";
        if (TextUtils.isEmpty(answer)) {
            return letters;
        }
        // Indexes 0 to 12 map to A to M; for example, "2" gives "C". An empty or null id gives "",
        // any other number gives null, and a non-numeric id throws NumberFormatException, which is
        // not caught here.
        switch (Integer.parseInt(answer)) {
            case 0:
                letters = "A";
                break;
            case 1:
                letters = "B";
                break;
            case 2:
                letters = "C";
                break;
            case 3:
                letters = "D";
                break;
            case 4:
                letters = "E";
                break;
            case 5:
                letters = "F";
                break;
            case 6:
                letters = "G";
                break;
            case 7:
                letters = "H";
                break;
            case 8:
                letters = "I";
                break;
            case 9:
                letters = "J";
                break;
            case 10:
                letters = "K";
                break;
            case 11:
                letters = "L";
                break;
            case 12:
                letters = "M";
                break;
            default:
                letters = null;
                break;
        }
        return letters;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        topic = (PracticeTopicBean) bundle.getSerializable(TAG);
        totalCount = bundle.getInt("total");
        index = bundle.getInt("index");
        source = bundle.getString("source");
    }

    private void bindData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String htmlString = HomeworkHelper.buildAnswerHtml(topic);
                // Single quotes become double quotes. The answer gets the same treatment and also
                // has its commas turned into spaces, so "A,C" is passed as "A C".
                htmlString = htmlString.replace("'", "\"");//将单引号换成双引号
                String answer = formatUserAnswer();//用户答案
                String kpName = "";
                // A literal "null" string is treated the same as a missing knowledge-point name.
                if (!TextUtils.isEmpty(topic.getKpName()) && !"null".equals(topic.getKpName())) {
                    kpName = topic.getKpName();
                }
                // The argument order must match the showQues parameters in the asset page. Each
                // value is wrapped by toJsString, so the call reads as showQues("…","…",…).
                webView.loadUrl("JavaScript:showQues(" + toJsString(htmlString) + "," + toJsString(topic.getAnswer().replace(",", " ").replace("'", "\"")) + "," + toJsString(kpName) + "," + toJsString(topic.getIsRight()) + "," + toJsString(answer) + "," + toJsString(String.valueOf(index)) + "," + toJsString(String.valueOf(totalCount)) + ")");
            }
        });
        // Runs on every bindData call, so the count follows whichever topic object is current.
        String text2 = "本题作答正确" + topic.getCorrectNumber() + "人";
        correctCountView.setText(text2);
    }

    /**
     * 转换为 JavaScript 字符串字面量
     */
    private static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * 格式化用户答案
     */
    private String formatUserAnswer() {
        // The stored answer is a JSON array of UserAnswerBean. Show type "1" takes the letter of
        // the first entry, "2" joins all entries, and any other type returns "".
        if (TextUtils.isEmpty(topic.getUserAnswer())) return "";
        Gson gson = new Gson();
        /**用户答案字符串 转换成 用户答案列表**/
        List<UserAnswerBean> answers = gson.fromJson(topic.getUserAnswer(), new TypeToken<List<UserAnswerBean>>() {
        }.getType());
        //判断题目类别 显示答案
        Log.e(TAG, "getUserAnswer:-" + topic.getShowType() + "-");
        switch (topic.getShowType()) {
            case "1"://单选
                return answers.isEmpty() ? "" : letterForIndex(answers.get(0).getId());
            case "2"://多选
                return formatAnswerLetters(answers);
        }
        return "";
    }

    private void openReport() {
        // The report opens only when both the checklist id and the main question id are present.
        // Note that it passes the section, not the main question id.
        if (TextUtils.isEmpty(topic.getChecklistId()) || TextUtils.isEmpty(topic.getMainQusId()))
            return;
        BanCourseReportActivity.start(context, topic.getSection(), topic.getChecklistId(), source);

    }

    @Override
    protected void initViews(View container) {
        // These views must be found before bindData runs, because bindData writes the
        // correct-count text.
        correctCountView = (TextView) container.findViewById(R.id.tv_right);
        reportView = (TextView) container.findViewById(R.id.tv_report);
        loadArguments();//加载参数
        initWebView(container);//初始化WebView
        bindData();//绑定数据
    }

    @Override
    public void requestDetailIfNeeded() {
        super.requestDetailIfNeeded();
        // A main question id of "0" means there is nothing to fetch. Otherwise the presenter is
        // asked only while the main content is still empty.
        if ("0".equals(topic.getMainQusId()))
            return;
        if (TextUtils.isEmpty(topic.getMainContent()))
            ((HomeworkAnswerPresenter) presenter).refreshAnswers(topic.getMainQusId(), topic.getChecklistId(), topic.getQuestionId());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        reportView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_work_explanation_item;
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The casts in requestDetailIfNeeded rely on the presenter being this type.
     */
    public HomeworkAnswerPresenter buildPresenter() {
        return new HomeworkAnswerPresenter(context);
    }

    @Override
    public void onDataReady() {
        // Replaces the argument copy with the locally stored topic for the same checklist,
        // question and section, then rebinds the views and reloads the page, so showQues runs with
        // the parent text.
        topic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(topic.getChecklistId(), topic.getQuestionId(), topic.getSection());
        bindData();
        webView.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                openReport();
                break;
            default:
                break;
        }
    }
}
