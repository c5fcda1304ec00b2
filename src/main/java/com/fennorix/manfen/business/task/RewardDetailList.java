/*
 * Shows the points or pearl detail list. initView reads the type, title and balance from the
 * Intent, fills the header, sets up a load-more list backed by RewardDetailAdapter, and requests
 * page 1 through RewardDetailPresenter. The presenter sends page "1" to showRewards, which
 * replaces the rows or swaps in the empty view. Later pages go to appendRewards, which adds them
 * and advances page only when items come back. Tapping tv_store opens a web view when the user
 * identity is not "-1".
 */
package com.fennorix.manfen.business.task;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.widget.customlistview.ListRefreshListener;
import com.fennorix.manfen.widget.customlistview.RefreshListView;
import com.fennorix.manfen.widget.webview.CustomWebviewActivity;

import java.util.List;

/**
 * 任务详情列表
 */
public class RewardDetailList extends MVPBaseActivity implements TaskDetailView {

    private String sourceKey;
    /**
     * Intent extra "codenumber", the balance shown in the header; null is displayed as 0.
     */
    private String codeNumber;
    /**
     * 0 积分
     * 1 珍珠
     * 2 裁贝
     */
    private int taskType;

    private RewardDetailAdapter adapter;
    private RefreshListView listView;
    private RewardDetailPresenter presenter;
    private View emptyView,titleLayout;
    private TextView totalNumber,storeView;
    private View storeLayout;
    private ImageView rewardIcon;
    /**
     * Last page already shown; load-more asks for page + 1 and appendRewards advances it.
     */
    private int page =1;

    /**
     * Only types 0 and 1 set up the header: both hide the store entry and set the balance text,
     * icon and background, plus an icon left margin of the 100px or 60px dimen; any other type
     * leaves the header as laid out.
     */
    private void updateHeader(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rewardIcon.getLayoutParams();
        switch (taskType){
            case 0:
                storeLayout.setVisibility(View.GONE);
                totalNumber.setText(codeNumber == null?"我的积分：0":"我的积分："+codeNumber);
                rewardIcon.setImageResource(R.drawable.ic_myjifen_icon);
                titleLayout.setBackgroundResource(R.drawable.ic_myjifen_title_bg);
                layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.DIMEN_100PX);
                rewardIcon.setLayoutParams(layoutParams);
                break;
            case 1:
                storeLayout.setVisibility(View.GONE);
                totalNumber.setText(codeNumber == null?"我的珍珠：0":"我的珍珠："+codeNumber);
                rewardIcon.setImageResource(R.drawable.ic_myzhenzhu_icon);
                titleLayout.setBackgroundResource(R.drawable.ic_myzhenzhu_title_bg);
                layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.DIMEN_60PX);
                rewardIcon.setLayoutParams(layoutParams);
                break;
        }
    }

    private void loadData(){
        presenter.fetchRewards(""+taskType,""+page);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void showRewards(Object items) {
        // A non-empty page 1 shows the list and header; null or empty hides both and shows the
        // no-record view.
        if (items != null && ((List)items).size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems((List) items);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_taskdetail_list_layout);
    }

    @Override
    public void appendRewards(Object items) {
        // E.g. page 1 followed by a non-empty page 2 result leaves page at 2; an empty result
        // marks no more data, null leaves everything as is.
        if (items != null && ((List)items).size() > 0) {
            page++;
            adapter.addItems((List) items);
        } else if(items != null){
            listView.setNoMoreData();
        }
    }

    @Override
    protected void initView() {
        sourceKey = getIntent().getStringExtra("key");
        taskType = getIntent().getIntExtra("com.fennorix.nep.student.type", 0);
        codeNumber = getIntent().getStringExtra("codenumber");
        TitleBarHelper.attachToActivity(this).setAvatarTitle(sourceKey);
        emptyView = findViewById(R.id.rl_no_record);
        listView = (RefreshListView) findViewById(R.id.lv_taskdetaillist);
        totalNumber = (TextView) findViewById(R.id.tv_totle_number);
        storeView = (TextView) findViewById(R.id.tv_store);
        storeLayout = findViewById(R.id.layout_title_store);
        rewardIcon = (ImageView) findViewById(R.id.iv_reward_icon);
        titleLayout = findViewById(R.id.layout_title);
        storeView.setOnClickListener(this);
        // The header needs taskType, codeNumber and all header views, so it runs only after they
        // are read and looked up.
        updateHeader();
        listView.setPullEnabled(false,true);

        listView.setOnRefreshListener(new ListRefreshListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and closes the refresh indicator right after
                // issuing the fetch, not from the response.
                page = 1;
                loadData();
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // page is left as is here; a failed load does not advance it, so the next
                // load-more asks for the same page.
                presenter.fetchRewards(""+taskType,""+(page + 1));
                listView.onRefreshComplete();
            }
        });

        // Starts with a null list, which getCount treats as zero rows until showRewards supplies
        // data.
        adapter = new RewardDetailAdapter(this, null, R.layout.reward_detaillist_item);
        adapter.setIconType(taskType);
        listView.setAdapter(adapter);
        loadData();
    }

    protected RewardDetailPresenter createPresenter() {
        presenter = new RewardDetailPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_store:
                // The web view URL is the 528034 URL plus a query string of the common params with
                // urlCode 32101 and userID; nothing happens when the identity equals "-1".
                if(!"-1".equals(UserSession.getUserIdentity())) {
                    Intent intent = new Intent(this, CustomWebviewActivity.class);
                    RequestParams params = ApiRequestHelper.createCommonParams();
                    params.put("urlCode", "32101");
                    params.put("userID", UserSession.getUserIdentity());
                    intent.putExtra("webviewurl", ApiRequestHelper.getUrl("528034") + "?" + params);
                    startActivity(intent);
                }
                break;
        }
    }
}
