/*
 * Shows one class homework report. start() packs the class id, homework id and report type into
 * the Intent, readIntentExtras reads them back, and loadData asks the BanReportPresenter for the
 * report. The report arrives in onReport, the ReportCallback method, which fills the correct-count
 * and correct-rate texts and picks a feedback message by rate band, with the failed knowledge
 * points appended. onReport also feeds the five-column answer sheet and the ranking list. Tapping
 * a topic or the explanation link opens HomeWorkExplanationActivity only after onReport has set
 * reportTitle, and the rank text and show icon toggle the ranking bottom sheet.
 */
package com.fennorix.manfen.business.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BanReportBean;
import com.fennorix.manfen.utils.AppLog;

import java.util.List;

public class BanCourseReportActivity extends MVPNewBaseActivity implements BanTopicAdapter.OnTopicClickListener, ReportCallback {
    private Toolbar toolbar;
    private TextView titleText;
    private RecyclerView sheetRecycler;
    private RecyclerView rankRecycler;
    private TextView rankText;
    private LinearLayout bottomSheet;
    private TextView rightNumText;
    private TextView rightRateText;
    private TextView descText;
    private TextView sheetHintText;
    private ImageView showIcon;
    private TextView lookExplainText;

    private String classId;
    private String homeWorkId;
    private String reportType;
    private BanTopicAdapter sheetAdapter;
    private BanRankAdapter rankAdapter;
    private String reportTitle;

    /**
     * Puts the three values under the keys "classId", "homeWorkId" and "type"; readIntentExtras
     * reads the same keys, so renaming one side alone leaves that field null.
     */
    public static void start(Context context, String classId, String homeWorkId, String type) {
        Intent intent = new Intent(context, BanCourseReportActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("homeWorkId", homeWorkId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * These are correct-rate thresholds in percent. The bands are below 60, 60 to below 80, 80 to
     * below 100, and 100 or more.
     */
    int low = 60;

    int mid = 80;

    int high = 100;

    /**
     * Only used to trim a trailing comma in join; the comma appended inside join is a literal, so
     * the two must stay equal.
     */
    String separator = ",";

    /**
     * Builds a comma list of the knowledge-point names of topics not marked correct (isTrue other
     * than "1"), skipping empty names and any name already contained in the text built so far,
     * which also skips a name that appears inside an earlier one. A comma follows each kept name
     * unless it comes from the last topic, so when the last topic is skipped one comma is left
     * over and removed below. Example: wrong A, correct B, wrong A gives "A," after the loop, then
     * "A". Null or empty input gives an empty string.
     */
    private String join(List<BanReportBean.DataBean.ReportBean.TopicsBean> topics) {
        String join = "";
        if (topics == null || topics.size() == 0) {
            return join;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < topics.size(); i++) {
            BanReportBean.DataBean.ReportBean.TopicsBean topicsBean = topics.get(i);
            String kpname = topicsBean.getKpName();
            if (!TextUtils.isEmpty(kpname) && !builder.toString().contains(kpname)) {
                if (!"1".equals(topicsBean.getIsTrue())) {
                    if (i == topics.size() - 1) {
                        builder.append(kpname);
                    } else {
                        builder.append(kpname + ",");
                    }
                }
            }
        }
        join = builder.toString();
        if (join.endsWith(separator)) {
            join = join.substring(0, join.length() - 1);
        }
        return join;
    }


    /**
     * Colors and enlarges characters start (inclusive) to end (exclusive) of the message and shows
     * it in descText. onReport passes offsets counted in its fixed message prefixes, e.g. 4 to 7
     * marks the three characters after the four-character opening, so changing a prefix's wording
     * means recounting them.
     */
    private void setSpanned(String string, int start, int end) {
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FCB314")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_28PX), false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setText(spannableString);
    }

    private void init() {
        sheetRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        sheetAdapter = new BanTopicAdapter(context);
        sheetAdapter.setOnTopicClickListener(this);
        sheetRecycler.setAdapter(sheetAdapter);
        rankRecycler.setLayoutManager(new LinearLayoutManager(context));
        rankAdapter = new BanRankAdapter();
        rankRecycler.setAdapter(rankAdapter);
    }

    private void startExplain() {
        // reportTitle is only assigned in onReport, so taps before a report has loaded do nothing.
        if (TextUtils.isEmpty(homeWorkId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(reportTitle))
            return;
        // Convert the report type into the source value of the explanation screen
        if ("4".equals(reportType)) {
            reportType = "0";
        } else if ("5".equals(reportType)) {
            reportType = "2";
        } else if ("6".equals(reportType)) {
            reportType = "1";
        }
        HomeWorkExplanationActivity.startWithoutPosition(context, classId, homeWorkId, reportTitle, reportType);
    }

    /**
     * Expanded goes to collapsed, and any other state, including hidden or mid-drag, goes to
     * expanded.
     */
    private void bottomSheet() {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ban_course_report;
    }

    @Override
    public void onTopicClick(int topicID) {
        if (TextUtils.isEmpty(homeWorkId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(reportTitle))
            return;
        if ("4".equals(reportType)) {
            reportType = "0";
        } else if ("5".equals(reportType)) {
            reportType = "2";
        } else if ("6".equals(reportType)) {
            reportType = "1";
        }
        HomeWorkExplanationActivity.start(context, classId, homeWorkId, reportTitle, topicID, reportType);
    }

    @Override
    public void onReport(BanReportBean report) {
        // Each missing level, or an empty topic list, returns before any view is touched.
        if (report == null) return;
        BanReportBean.DataBean data = report.getData();
        if (data == null) return;
        BanReportBean.DataBean.ReportBean reportBean = data.getReport();
        if (reportBean == null) return;
        List<BanReportBean.DataBean.ReportBean.TopicsBean> topics = reportBean.getTopics();
        if (topics == null || topics.size() == 0) return;
        // Setting reportTitle here is what lets onTopicClick and startExplain proceed.
        reportTitle = reportBean.getClassTitle();
        titleText.setText(reportTitle);
        List<BanReportBean.DataBean.ReportBean.TopicsBean> topicsBeanList = HomeworkHelper.removeSubTopics(reportBean.getTopics());
        int size = topicsBeanList.size();
        // Counts come from the list with sub-topics removed, so a report with 10 top-level topics,
        // 7 of them correct, reads "7/10" followed by the label.
        int rightNum = HomeworkHelper.countCorrect(topicsBeanList);
        String rightNumStr = rightNum + "/" + size + "\n答对";
        // The enlarged range is the first N characters, N being the length of the server's
        // correct-number string; with "7" only the "7" of "7/10" grows. An empty value leaves
        // rightNumText unchanged.
        if (!TextUtils.isEmpty(reportBean.getCorrectNumber())) {
            SpannableString spannableString = new SpannableString(rightNumStr);
            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_58PX), false), 0, reportBean.getCorrectNumber().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightNumText.setText(spannableString);
        }
        String rightRateStr = reportBean.getCorrectRate() + "%\n正确率";
        SpannableString spannableString = new SpannableString(rightRateStr);
        // Enlarges just the rate digits, e.g. "85.5" in "85.5%", by using the rate string's
        // length.
        spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.DIMEN_58PX), false), 0, reportBean.getCorrectRate().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightRateText.setText(spannableString);
        String join = join(topicsBeanList);
        // The rate may have a decimal part, e.g. "85.5"; an empty rate still throws.
        double correct = Double.parseDouble(reportBean.getCorrectRate());

        // Worked cases: 59.9 takes the first message, 60 the second, 85.5 the third and 100 the
        // fourth; the failed knowledge points from join follow on a new line.
        if (correct < low) {
            setSpanned("课程内容未掌握,建议先复习本次课程,再练习一遍题目\n" + join, 4, 7);
        } else if (mid > correct && correct >= low) {
            setSpanned("课程内容已基本掌握,但仍需加强以下知识点的学习\n" + join, 5, 9);
        } else if (correct >= mid && correct < high) {
            setSpanned("课程内容已熟练掌握,但仍需加强以下知识点的学习\n" + join, 5, 9);
        } else if (correct >= high) {
            setSpanned("课程内容已完全掌握,建议加强综合题目练习\n" + join, 5, 9);
        }
        sheetHintText.setText("答题卡" + "\t(" + topicsBeanList.size() + "题)");
        // If removing sub-topics left nothing, the adapter keeps whatever it held.
        if (topicsBeanList.size() != 0)
            sheetAdapter.setTopics(topicsBeanList);
        List<BanReportBean.DataBean.RankingBean> rankingList = data.getRanking();
        // An empty or missing ranking keeps the previous list.
        if (rankingList != null && rankingList.size() != 0)
            rankAdapter.setRankings(rankingList);
        String string = "本次答题，我排第" + reportBean.getMyRank() + "名，查看排行榜";
        SpannableString spannableStringRank = new SpannableString(string);
        // string.length() - 5 is where the five-character trailing phrase starts, so both spans
        // cover exactly that phrase; taps on it reach onClick through the listener on rankText and
        // toggle the bottom sheet.
        spannableStringRank.setSpan(new ForegroundColorSpan(Color.parseColor("#35cafb")), string.length() - 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringRank.setSpan(new URLSpan(""), string.length() - 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankText.setText(spannableStringRank);
    }

    @Override
    protected com.fennorix.android.base.mvpbase.BasePresenter createPresenter() {
        return createReportPresenter();
    }

    @Override
    protected void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_topTitle);
        sheetRecycler = (RecyclerView) findViewById(R.id.rv_sheet);
        rankRecycler = (RecyclerView) findViewById(R.id.rv_rank);
        rankText = (TextView) findViewById(R.id.tv_rank);
        bottomSheet = (LinearLayout) findViewById(R.id.cl_bottomSheet);
        rightNumText = (TextView) findViewById(R.id.tv_rightNum);
        rightRateText = (TextView) findViewById(R.id.tv_right);
        descText = (TextView) findViewById(R.id.tv_des);
        sheetHintText = (TextView) findViewById(R.id.tv_sheet_hint);
        showIcon = (ImageView) findViewById(R.id.iv_show);
        lookExplainText = (TextView) findViewById(R.id.tv_lookExplain);
        // init runs last because it needs the two RecyclerViews found above.
        init();
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        classId = getIntent().getStringExtra("classId");
        homeWorkId = getIntent().getStringExtra("homeWorkId");
        reportType = getIntent().getStringExtra("type");
        AppLog.info("报告type==" + reportType);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Without both ids no request is made and the views keep their layout defaults; reportType
        // may be null and is passed as is.
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(homeWorkId))
            return;
        ((BanReportPresenter) presenter).requestReport(classId, homeWorkId, reportType);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        rankText.setOnClickListener(this);
        showIcon.setOnClickListener(this);
        lookExplainText.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * loadData casts presenter to BanReportPresenter, which this factory supplies through
     * createPresenter.
     */
    protected BanReportPresenter createReportPresenter() {
        return new BanReportPresenter(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lookExplain:
                startExplain();
                break;
            // The rank text and the show icon both toggle the same bottom sheet.
            case R.id.tv_rank:
                bottomSheet();
                break;
            case R.id.iv_show:
                bottomSheet();
                break;
        }
    }
}
