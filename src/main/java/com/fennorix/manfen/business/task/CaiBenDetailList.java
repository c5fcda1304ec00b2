/*
 * Shows the caibei detail list split into three tabs, nlb, zzm and fll, fetched through
 * RewardDetailPresenter with taskType 3, 4 or 5. initView reads the type and the per-tab counts
 * from the Intent, highlights the matching tab, wires a load-more list and requests page 1. The
 * presenter calls showRewards for page "1" and appendRewards for any other page; the page field
 * only advances when an appended page brings items. A tab click switches taskType, resets page to
 * 1 and reloads, so the new data replaces the rows through showRewards.
 */
package com.fennorix.manfen.business.task;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.RewardDetailBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.widget.customlistview.ListRefreshListener;
import com.fennorix.manfen.widget.customlistview.RefreshListView;
import com.fennorix.manfen.widget.webview.CustomWebviewActivity;

import java.util.List;

/**
 * 任务详情列表
 */
public class CaiBenDetailList extends MVPBaseActivity implements TaskDetailView {

    /**
     * Intent extra "key", shown as the title bar text.
     */
    private String sourceKey;
    /**
     * 0 积分
     * 1 珍珠
     * 2 裁贝
     */
    private int taskType;

    private CaiBenDetailAdapter adapter;
    private RefreshListView listView;
    private List<RewardDetailBean> rewardList;
    private RewardDetailPresenter presenter;
    private View emptyView;
    private TextView totalNumberView,nlbNumberView,zzmNumberView,fllNumberView;
    private TextView nlbTitleView,zzmTitleView,fllTitleView;
    private View nlbLayout,zzmLayout,fllLayout;
    private ImageView nlbSelected,zzmSelected,fllSelected;
    private String nlbCount,zzmCount,fllCount;
    /**
     * Last page already shown; loadData requests it, load-more asks for page + 1, and
     * appendRewards advances it.
     */
    private int page =1;

    /**
     * Clears all three markers and greys all three titles, then highlights one: 0 is nlb, 1 is
     * zzm, 2 is fll; any other index leaves none highlighted.
     */
    private void selectTab(int index){
        fllSelected.setVisibility(View.GONE);
        nlbSelected.setVisibility(View.GONE);
        zzmSelected.setVisibility(View.GONE);
        nlbTitleView.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        fllTitleView.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        zzmTitleView.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        switch (index){
            case 0:
                nlbSelected.setVisibility(View.VISIBLE);
                nlbTitleView.setTextColor(getResources().getColor(R.color.text_666666));
                break;
            case 1:
                zzmSelected.setVisibility(View.VISIBLE);
                zzmTitleView.setTextColor(getResources().getColor(R.color.text_666666));
                break;
            case 2:
                fllSelected.setVisibility(View.VISIBLE);
                fllTitleView.setTextColor(getResources().getColor(R.color.text_666666));
                break;
        }
    }

    private void loadData(){
        // Starting over at page 1 calls setHasMoreData before the request, undoing an earlier
        // setNoMoreData from appendRewards after a tab switch.
        if(page == 1){
            listView.setHasMoreData();
        }
        presenter.fetchRewards(""+taskType,""+page);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void showRewards(Object items) {
        // Page-1 result: a non-empty list replaces the adapter items and shows the list; null or
        // empty hides the list and shows the no-record view.
        if (items != null && ((List)items).size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems((List<RewardDetailBean>) items);
        } else {
            AppLog.info("空数据");
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_caibeidetail_list_layout);
    }

    @Override
    public void appendRewards(Object items) {
        // A non-empty later page is appended and page goes up by one, e.g. page 1 plus a 10-item
        // page 2 leaves page at 2; an empty list marks the end, null changes nothing.
        if (items != null && ((List)items).size() > 0) {
            page++;
            adapter.addItems((List<RewardDetailBean>) items);
        } else if(items != null){
            listView.setNoMoreData();
        }
    }

    @Override
    protected void initView() {
        sourceKey = getIntent().getStringExtra("key");
        taskType = getIntent().getIntExtra("com.fennorix.nep.student.type", 0);
        nlbCount = getIntent().getStringExtra("caibei_nlb");
        zzmCount = getIntent().getStringExtra("caibei_zzm");
        fllCount = getIntent().getStringExtra("caibei_fll");
        fllNumberView = (TextView) findViewById(R.id.tv_fll_number);
        nlbNumberView = (TextView) findViewById(R.id.tv_nlb_number);
        zzmNumberView = (TextView) findViewById(R.id.tv_zzm_number);
        nlbTitleView = (TextView) findViewById(R.id.tv_nlb_title);
        zzmTitleView = (TextView) findViewById(R.id.tv_zzm_title);
        fllTitleView = (TextView) findViewById(R.id.tv_fll_title);
        fllNumberView.setText(fllCount);
        nlbNumberView.setText(nlbCount);
        zzmNumberView.setText(zzmCount);
        TitleBarHelper.attachToActivity(this).setAvatarTitle(sourceKey);
        emptyView = findViewById(R.id.rl_no_record);
        listView = (RefreshListView) findViewById(R.id.lv_taskdetaillist);
        totalNumberView = (TextView) findViewById(R.id.tv_totle_number);
        nlbLayout = findViewById(R.id.layout_nlb);
        fllLayout = findViewById(R.id.layout_fll);
        zzmLayout = findViewById(R.id.layout_zzm);
        nlbLayout.setOnClickListener(this);
        fllLayout.setOnClickListener(this);
        zzmLayout.setOnClickListener(this);

        fllSelected = (ImageView) findViewById(R.id.iv_fll_selected);
        zzmSelected = (ImageView) findViewById(R.id.iv_zzm_selected);
        nlbSelected = (ImageView) findViewById(R.id.iv_nlb_selected);

        // For any Intent type other than 3, 4 or 5 the first tab is highlighted but taskType keeps
        // the Intent value, so the first request and the icon use that value.
        switch (taskType){
            case 3:
                selectTab(0);
                break;
            case 4:
                selectTab(1);
                break;
            case 5:
                selectTab(2);
                break;
            default:
                selectTab(0);
                break;
        }

        listView.setPullEnabled(false,true);

        listView.setOnRefreshListener(new ListRefreshListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; onRefreshComplete is called right after issuing the
                // fetch, not from the response callback.
                page = 1;
                loadData();
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Requests the next page without touching page; a failed load leaves page
                // unchanged, so the next load-more asks for the same page again.
                presenter.fetchRewards(""+taskType,""+(page + 1));
                listView.onRefreshComplete();
            }
        });

        // rewardList is null at this point, so the adapter reports zero rows until showRewards
        // fills it.
        adapter = new CaiBenDetailAdapter(this, rewardList, R.layout.caibei_detaillist_item);
        // Set before setAdapter so the first bound rows already show the tab's icon.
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
        // Each tab case sets taskType and page before loadData, since loadData reads both to build
        // the request.
        switch (view.getId()){
            case R.id.layout_nlb:
                selectTab(0);
                taskType = 3;
                page = 1;
                adapter.setIconType(taskType);
                loadData();
                break;
            case R.id.layout_zzm:
                selectTab(1);
                page = 1;
                taskType = 4;
                adapter.setIconType(taskType);
                loadData();
                break;
            case R.id.layout_fll:
                selectTab(2);
                taskType = 5;
                page = 1;
                adapter.setIconType(taskType);
                loadData();
                break;
            case R.id.tv_store:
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
