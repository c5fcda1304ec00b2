/*
 * Shows two lists for one learning-method key: explain videos in the upper list (explainAdapter)
 * and regular items in the lower one (adapter), both filled from the same paged response in
 * showData. initView reads the intent extras and wires the views, then calls loadList, which sends
 * the request through LearnKnowhowPresenter. Pull-down reloads page 1 and pull-up fetches the next
 * page up to totalPages. Playing a video runs onItemPlay, the LoginGate callback, loadVideoInfo,
 * onVideoReady and startPlayback in turn, while row taps open the details screen in
 * onDetailsClick. Ids gathered in playedVideoIds decide whether extra feature codes go on either
 * launched screen.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.LearnKnowhowListBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.learningtreasure.view.LearningTreasureDetailsActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.LoginGate;
import com.fennorix.manfen.widget.MyListView;
import com.fennorix.manfen.widget.customlistview.PullToRefreshView;
import com.fennorix.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习方法
 */
public class LearnKnowhowListActivity extends MVPBaseActivity implements ItemClickListener,LearnKnowhowView<LearnKnowhowListBean>,LoginGate.NavigationCallback, PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    private MyListView refreshListView;
    private LearnKnowhowAdapter adapter;
    private LearnKnowhowAdapter explainAdapter;
    private PullToRefreshView pullToRefreshView;
    private MyListView explainListView;
    /**
     * Page count as a string from the list response; it is null until the first response arrives,
     * and while null no further page is requested.
     */
    private String totalPages;
    /**
     * Page number starting at 1; page 1 replaces the list contents and higher pages append to
     * them.
     */
    private int currPage = 1;

    /**
     * Row handed over by onItemPlay and read later by startPlayback for statistics, so it must be
     * set before playback starts.
     */
    private LearnKnowhowListBean.DataBean.LearnKnowhowItemBean selectedItem;
    private LearnKnowhowPresenter presenter;
    /**
     * learnKnowhowOpt falls back to "l" when the intent leaves it empty and a key id is present.
     */
    private String learnKnowhowKeyId,learnKnowhowKeyName,learnKnowhowOpt, tryDuration,chapterLearn,gradeId;
    private RelativeLayout emptyLayout;
    private BanDetailsDialog noPreDialog;
    private TextView explainTextView;
    private List<LearnKnowhowListBean.DataBean.LearnKnowhowItemBean> learnKnowhowItems;
    /**
     * Plan extras copied from the intent; when dayPlanId is non-empty they replace the plan fields
     * on the launched screens.
     */
    private String dayPlanId,planItemCode,planSourceId,planType,studyPlanId;
    private String errorProne;
    private TextView failQuestionTextView;
    private String showGradeAndSubject;
    private List<LearnKnowhowListBean.DataBean.LearnKnowhowItemBean> explainVideos;
    /**
     * videoId and position are stored in onItemPlay and read by the LoginGate callbacks to request
     * the video info.
     */
    private String videoId;
    private int position;
    private ScrollView scrollView;
    private String fromShort = "";

    /**
     * Collects ids from both lists as the user taps; it is a list, so repeated taps add
     * duplicates, and only membership is tested.
     */
    private List<String> playedVideoIds = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_learnknowhow_list);
    }
    /**
     * 从Intent中读取学习方法页面的参数
     */
    private void readBundleData()
    {
        learnKnowhowKeyId = getIntent().getStringExtra("learnknowhowkeyid");
        learnKnowhowKeyName = getIntent().getStringExtra("learnknowhowkeyname");
        learnKnowhowOpt = getIntent().getStringExtra("learnknowhowopt");
        chapterLearn = getIntent().getStringExtra("chapter_learn");
        errorProne = getIntent().getStringExtra("error_prone");
        showGradeAndSubject = getIntent().getStringExtra("show_gradeandsubject");
        fromShort = getIntent().getStringExtra("learnknowhow_from_short");
        gradeId = getIntent().getStringExtra("gradeId");

        // This has to run after the views are looked up, because it changes explainTextView and
        // failQuestionTextView.
        if ("error_prone".equals(errorProne)) {
            explainTextView.setVisibility(View.GONE);
        }
        if ("1".equals(chapterLearn)) {
            explainTextView.setText("此章节精讲");
            failQuestionTextView.setText("此章节易错题讲解");
        }

        // Without a key id only a toast is shown and no title is set, yet initView still goes on
        // to load the list.
        if (TextUtils.isEmpty(learnKnowhowKeyId)) {
            ToastUtils.showToast(this, getResources().getString(R.string.learning_knowledge_more));//参数不合法
        } else {
            if (TextUtils.isEmpty(learnKnowhowOpt)) {
                learnKnowhowOpt = "l";
            }
            if (!TextUtils.isEmpty(learnKnowhowKeyName)) {
                TitleBarHelper.attachToActivity(this).setAvatarTitle(learnKnowhowKeyName);
            } else {
                TitleBarHelper.attachToActivity(this).setAvatarTitle(getResources().getString(R.string.learning_knowledge));
            }
        }
    }

    @Override
    protected void initView() {
        // Plan extras are read first; readBundleData comes after the view lookups because it
        // touches two of the text views.
        readPlanExtras();

        explainTextView = (TextView) findViewById(R.id.tv_explain);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_msg);
        refreshListView = (MyListView) findViewById(R.id.refresh_listview);
        scrollView = (ScrollView)findViewById(R.id.scroll);
        explainListView = (MyListView) findViewById(R.id.refresh_listview_explain);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        failQuestionTextView = (TextView) findViewById(R.id.tv_fail_question_explain);

        readBundleData();

        // The upper adapter gets showGradeAndSubject as its fromKey and the lower one an empty
        // string; onDetailsClick uses type "1" to pick the clicked item from the upper adapter and
        // anything else from the lower one.
        explainAdapter = new LearnKnowhowAdapter(this,null, com.fennorix.manfen.R.layout.item_learnknowhow_explain,showGradeAndSubject);
        adapter = new LearnKnowhowAdapter(this,null, com.fennorix.manfen.R.layout.item_learnknowhow,"");
        adapter.setItemListener(this);
        explainAdapter.setItemListener(this);

        // Both adapters start with null items, which getCount reports as zero rows, until showData
        // fills them.
        refreshListView.setAdapter(adapter);
        explainListView.setAdapter(explainAdapter);

        loadList();
    }

    //ListView自动适应高度
    public void adjustListViewHeight(ListView mListView) {
        // Sums the measured heights of all rows plus the dividers, so the list is as tall as its
        // content and shows every row without scrolling by itself.
        if (mListView == null) {
            return;
        }
        ListAdapter mAdapter = mListView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int listViewItemCount = mAdapter.getCount();   //得到listview的adapter的视图总数
        //依次measure listview的每个item的长度，总长度相加，即为listview的真实长度
        for (int i=0; i<listViewItemCount; i++) {
            // measure(0, 0) passes an UNSPECIFIED spec for width and height, so each row reports
            // its natural size.
            View listViewItem = mAdapter.getView(i, null, mListView);

            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();//加上item的长度
        }

        ViewGroup.LayoutParams  layoutParams = mListView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px, and an empty adapter gives 0.
        layoutParams.height = totalHeight + (mListView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符的高度
        mListView.setLayoutParams(layoutParams);//设置底局
    }
    /**
     * 读取上页面日计划参数
     */
    private void readPlanExtras() {
        dayPlanId = getIntent().getStringExtra("plantask_dayplanid");
        planItemCode = getIntent().getStringExtra("plantask_itemcode");
        planSourceId = getIntent().getStringExtra("plantask_sourceid");
        planType = getIntent().getStringExtra("plantask_plantype");
        studyPlanId = getIntent().getStringExtra("plantask_studyplanid");
    }

    @Override
    public void showData(LearnKnowhowListBean data, String totalPages) {
        this.totalPages = totalPages;
        scrollView.setVisibility(View.VISIBLE);
        // Both lists are replaced by each response, so later methods such as onDetailsClick see
        // only the latest page.
        learnKnowhowItems = data.getData().getList();
        explainVideos = data.getData().getExplainVideo();
        String videoId;
        //避免重复取出重复数据
        if (explainVideos != null && explainVideos.size() > 0) {
            // Removes every lower-list item whose id matches the first explain video; the index
            // steps back after each removal so the item shifted into that slot is checked too,
            // e.g. ids [a, b, a] with explain video a leave [b].
            for (int i = 0; i < learnKnowhowItems.size(); i++) {
                videoId = explainVideos.get(0).getVideoId();
                if (!TextUtils.isEmpty(videoId) && learnKnowhowItems.get(i).getVideoId().equals(videoId)) {
                    learnKnowhowItems.remove(i);
                    i--;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        emptyLayout.setVisibility(View.GONE);
        //传递当前时间判断视频是否开课
        adapter.setCurrTime(data.getCurrTime());
        if (currPage == 1) {
            // On page 1 a null explain list hides the header, shows the lower list and returns
            // before the empty-state check.
            if (data.getData().getExplainVideo() == null) {
                explainTextView.setVisibility(View.GONE);
                adapter.clear();
                adapter.setItems(learnKnowhowItems);
                adjustListViewHeight(explainListView);
                adjustListViewHeight(refreshListView);

                return;
            }

            if (data.getData().getExplainVideo().size() > 0 && data.getData().getExplainVideo() != null) {
                explainTextView.setVisibility(View.VISIBLE);
                explainAdapter.setItems(data.getData().getExplainVideo());
            } else {
                explainTextView.setVisibility(View.GONE);
            }

            // After the explain header and adapter are updated, page 1 ends by replacing the lower
            // list with this page's items.
            if (learnKnowhowItems.size() == 0 && explainVideos != null) {
                failQuestionTextView.setVisibility(View.GONE);
                adapter.clear();
                adapter.setItems(null);
            }
            //如果视频讲解数据为空
            if (explainVideos.size() == 0 && learnKnowhowItems != null) {
                explainTextView.setVisibility(View.GONE);
                explainAdapter.setItems(null);
            }
            adapter.clear();
            adapter.setItems(learnKnowhowItems);
        } else {
            // Later pages append to the lower list only; the explain adapter keeps its page-1
            // content.
            adapter.addItems(learnKnowhowItems);
        }

        // The empty view appears only when both lists in this response are empty.
        if (learnKnowhowItems.size() == 0 && (explainVideos == null || explainVideos.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Heights are recomputed after every change to the rows, since items were added or
        // removed.
        adjustListViewHeight(explainListView);
        adjustListViewHeight(refreshListView);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page and rolls back when no count is known or the count is passed: at page
        // 3 of "3" the page becomes 4, is reset to 3 and nothing is requested; totalPages must be
        // numeric for Integer.parseInt.
        currPage = currPage+1;
        if (totalPages == null) {
            currPage = currPage-1;
            view.onFooterRefreshComplete();
        } else if (currPage > Integer.parseInt(totalPages)) {
            currPage = Integer.parseInt(totalPages);
            view.onFooterRefreshComplete();
        } else {
            presenter.loadList(learnKnowhowOpt,learnKnowhowKeyId,gradeId,String.valueOf(currPage));
            // The footer completes as soon as the request is sent, not when the data arrives.
            view.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes showData replace the rows rather than append.
        currPage = 1;
        presenter.loadList(learnKnowhowOpt,learnKnowhowKeyId,gradeId,"1");

        view.onHeaderRefreshComplete();
    }

    /**
     * Both gate outcomes load the video info for the videoId and position stored by onItemPlay.
     */
    @Override
    public void onPass(Class<?> caller, String pass) {
        presenter.loadVideoInfo(videoId, position);
    }

    @Override
    public void onBlocked() {
        presenter.loadVideoInfo(videoId,position);
    }

    @Override
    public void onItemPlay(String videoId, int position, Object object) {
        if (object != null) {
            selectedItem = (LearnKnowhowListBean.DataBean.LearnKnowhowItemBean) object;
        }
        // Signed-out users are sent to login with "isintent" set, and nothing else happens on that
        // path.
        if (CommonUtils.isNotSignedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isintent",true);
            startActivity(intent);
        } else {
            LoginGate.getInstance().navigate(context,
                    LearnKnowhowListActivity.class, "dangPermissions", null, this);
            this.position = position;
            this.videoId = videoId;
            // Every explain video id is recorded as played, whichever list the tapped item came
            // from.
            for (int i =0; explainVideos != null && i < explainVideos.size(); i++) {
                String videoId1 = explainVideos.get(i).getVideoId();
                playedVideoIds.add(videoId1);
            }
        }
    }

    @Override
    public void onDetailsClick(String videoId, String type, int position) {

        // Ids from the latest lower page are recorded first, so a tapped item from that page
        // already counts as played in the check below.
        for (int i =0; i < learnKnowhowItems.size(); i++) {
            String videoId1 = learnKnowhowItems.get(i).getVideoId();
            playedVideoIds.add(videoId1);
        }
        Intent intent = new Intent();
        intent.setClass(this, LearningTreasureDetailsActivity.class);
        intent.putExtra(LearningTreasureDetailsActivity.scheduleDetailsExtraKey, videoId);
        intent.putExtra("videosystemcode", "3");
        intent.putExtra("learnknowhowkeyid",learnKnowhowKeyId);
        // The two feature codes are added only for a recorded id, and only when the screen was not
        // opened with learnknowhow_from_short "1".
        if (playedVideoIds != null && playedVideoIds.contains(videoId) && !"1".equals(fromShort)) {
            intent.putExtra("videofeaturescode","PRKV01");
            intent.putExtra("functionCode","PRKV01");
        }
        // plantask_sourceid starts as the key id and is overwritten by the plan's source id when a
        // day plan is present.
        intent.putExtra("plantask_sourceid", learnKnowhowKeyId);
        intent.putExtra("plantask_itemcode", "PAL0005");

        if (!TextUtils.isEmpty(dayPlanId)) {
            intent.putExtra("plantask_sourceid", planSourceId);
            intent.putExtra("plantask_plantype", planType);
            intent.putExtra("plantask_dayplanid", dayPlanId);
            intent.putExtra("plantask_studyplanid", studyPlanId);
        }

        LearnKnowhowListBean.DataBean.LearnKnowhowItemBean item = null;
        // Type "1" takes the row from the upper adapter and anything else from the lower one, at
        // the same position.
        if ("1".equals(type)) {
            item = explainAdapter.getItems().get(position);
        } else {
            item = adapter.getItems().get(position);
        }
        if (item != null) {
            // Statistics for the launched screen go as Gson JSON, with the cover resource id as
            // kIds.
            StatisticsBean statisticsBean = new StatisticsBean.Builder()
                            .setVideoId(videoId)
                            .setkIds(item.getCourseResId())
                            .setSubjectId(item.getSubjectId())
                            .setChannelCode("KNO001")
                            .builder();
            String statisticsJson = new Gson().toJson(statisticsBean);
            intent.putExtra("statistics_action_content", statisticsJson);
        }
        startActivity(intent);
    }

    @Override
    public void onVideoReady(String accessToken, String videoSystemCode, int position, String timetry) {

        // The trial duration is kept for startPlayback; on Wi-Fi playback starts at once,
        // otherwise the user is asked first.
        tryDuration = timetry;
        if (NetworkUtils.isWifiConnected(this)) {
            startPlayback(accessToken, position);
        } else {//wifi提示
            showWifiDialog(accessToken, position);
        }
    }

    protected LearnKnowhowPresenter initPresenter() {
        presenter = new LearnKnowhowPresenter(this);
        return presenter;
    }

    /**
     * 非Wifi提示
     */
    public void showWifiDialog(final String accessToken, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                startPlayback(accessToken,position);
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 进入播放页面
     */
    private void startPlayback(String accessToken, int id) {
        if (!TextUtils.isEmpty(accessToken)) {
            Intent intent = new Intent(this, PlaybackNativeActivity.class);
            intent.putExtra("token", accessToken);
            intent.putExtra("videoId",videoId);

            // This uses the same recorded-id rule as onDetailsClick; the item code set here is
            // replaced by planItemCode when a day plan is present.
            if (playedVideoIds != null && playedVideoIds.contains(videoId) && !"1".equals(fromShort)) {
                intent.putExtra("videofeaturescode","PRKV01");
                intent.putExtra("plantask_itemcode", "PAL0005");
            }

            // This relies on selectedItem from onItemPlay; here kIds come from the knowledge
            // points rather than the cover id.
            LearnKnowhowListBean.DataBean.LearnKnowhowItemBean item = selectedItem;
            StatisticsBean statisticsBean = new StatisticsBean.Builder()
                    .setVideoId(videoId)
                    .setkIds(item.getKnowledgePoints())
                    .setSubjectId(item.getSubjectId())
                    .setChannelCode("KNO001")
                    .builder();
            String statisticsJson = new Gson().toJson(statisticsBean);
            intent.putExtra("statistics_action_content", statisticsJson);
            intent.putExtra("plantask_sourceid", learnKnowhowKeyId);
            if (!TextUtils.isEmpty(dayPlanId)) {
                intent.putExtra("plantask_sourceid", planSourceId);
                intent.putExtra("plantask_itemcode", planItemCode);
                intent.putExtra("plantask_plantype", planType);
                intent.putExtra("plantask_dayplanid", dayPlanId);
                intent.putExtra("plantask_studyplanid", studyPlanId);
            }
            // Only users with the VIP privilege start the player; others get the no-preview
            // dialog, and the prepared intent is not started.
            if (CommonUtils.hasVipPrivilege()) {
                intent.putExtra("sourceid", learnKnowhowKeyId);
                startActivity(intent);
            } else {
                intent.putExtra("try_to_see_duration",tryDuration);
                showNoPreDialog();
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.failed_on_demand));
        }
    }

    /**
     * 初始化数据
     */
    private void loadList() {
        //判断其他页面进入的
        if (TextUtils.isEmpty(gradeId)) {
            // Callers that pass no gradeId fall back to the grade from CommonUtils.
            gradeId = CommonUtils.getGradeCode();
        }
        presenter.loadList(learnKnowhowOpt,learnKnowhowKeyId,gradeId,String.valueOf(currPage));
    }

    /**
     * 非会员 没有课程预览的对话框
     */
    private void showNoPreDialog() {

        // A new dialog is built on each call; the sure and close buttons just cancel it, while the
        // cancel button also opens the member center.
        noPreDialog = new BanDetailsDialog.Builder().create(this, com.fennorix.manfen.R.layout.task_no_pre_dialog);
        noPreDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
            }
        });
        noPreDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
                Intent intent = new Intent(LearnKnowhowListActivity.this, MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        noPreDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
            }
        });
        noPreDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
