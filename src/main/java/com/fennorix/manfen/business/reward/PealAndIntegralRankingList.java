/*
 * Shows a reward ranking screen whose mode comes from the launching Intent: type 0 (points), type
 * 1 (pearls), or type 3, a three-tab layout whose tabs request ranking types 3, 4 and 5. initViews
 * reads the extras, wires up the views, lets refreshHeader pick the request type, builds the
 * time-range popup and makes the first request through loadData. RewardRankPresenter returns
 * results to showRefreshData when page 1 was requested and to showMoreData otherwise. The fields
 * typeCode, sortType and pageNo together define the current request. A tab click, a range choice
 * or a pull-to-refresh each resets pageNo to 1 before reloading.
 */
package com.fennorix.manfen.business.reward;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.GradeAndSub;
import com.fennorix.manfen.bean.RewardRankBean;
import com.fennorix.manfen.business.task.CaiBenDetailList;
import com.fennorix.manfen.business.task.RewardDetailList;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.widget.refreshrecyclerview.OnLoadMoreListener;
import com.fennorix.manfen.widget.refreshrecyclerview.OnRefreshListener;
import com.fennorix.manfen.widget.refreshrecyclerview.SwipeToLoadLayout;
import com.fennorix.manfen.widget.webview.CustomWebviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 能量贝页面
 */
public class PealAndIntegralRankingList extends MVPBaseActivity implements RewardRankView,
        GradeSelectListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * 排行榜请求的奖励类型
     */
    private String typeCode;
    /**
     * 全部、本月、本周
     */
    private PopupWindow popupWindow;
    /**
     * The three time-range options built in initPopup; the index of each option is the sortType
     * value it sends.
     */
    private List<GradeAndSub> gradeList;

    private View layoutTitle;
    /**
     * Screen mode from the Intent extra. Only 0, 1 and 3 are handled; any other value leaves the
     * header as laid out and typeCode unset.
     */
    private int rewardType;
    /**
     * Total shown in the header for modes 0 and 1; a null or empty extra becomes "0".
     */
    private String codeNumber; // 个人积分或珍珠
    /**
     * Counts for the three tabs in mode 3, each defaulting to "0". They are shown in the tab
     * headers and passed on to CaiBenDetailList.
     */
    private String caibeiNlb;
    private String caibeiZzm;
    private String caibeiFll;
    private TextView tvNlbTitle;
    private TextView tvZzmTitle;
    private TextView tvFllTitle;
    private TextView tvNlbNumber;
    private TextView tvZzmNumber;
    private TextView tvFllNumber;
    private TextView tvRankRange;
    private ImageView ivNlbSelected;
    private ImageView ivZzmSelected;
    private ImageView ivFllSelected;
    private ImageView ivRank, ivRewardIcon;
    private View layoutRange;
    private View lineView;
    private TextView tvMyRank;
    /**
     * Title text from the "key" extra, shown in the toolbar.
     */
    private String rankKey;
    /**
     * 滑动相关
     */
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private RewardRankAdapter rankAdapter;
    /**
     * Last page that has been loaded. A refresh requests page 1, and load-more requests pageNo +
     * 1.
     */
    private int pageNo = 1;// 当前页号
    /**
     * Set from the popup position in onItemSelected.
     */
    private String sortType = "0";// 时间段 0全部、1本月、2本周
    private TitleBarHelper toolbarHelper;
    private TextView tvTotalNumber;
    private View titleBar;
    /**
     * Column count of the popup grid; with three options, all of them fit in one row.
     */
    private int spanCount = 3;
    private TextView tvRankingTitle;
    /**
     * Assigned in createPresenter, and read by loadData and onLoadMore.
     */
    private RewardRankPresenter presenter;
    private View layoutCaiben;

    @Override
    public void initLayout() {
        try {
            // A failure to inflate the layout is logged and not rethrown.
            setContentView(R.layout.activity_reward_raking_list_layout);
        } catch (Exception e) {
            AppLog.error("数据异常==" + e.toString());
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        // Creating the presenter here also stores it in the presenter field, which every request
        // needs.
        return createPresenter();
    }
    @Override
    protected void initViews() {
        try {
            rankKey = getIntent().getStringExtra("key");
            // A missing type extra defaults to 0, the points layout.
            rewardType = getIntent().getIntExtra("com.fennorix.nep.student.type", 0);
            // A missing extra becomes "0" here, and an empty one becomes "0" on the next check, so
            // the header total is not blank.
            codeNumber = (getIntent().getStringExtra("codenumber") == null ? "0" : getIntent().getStringExtra("codenumber"));
            if (TextUtils.isEmpty(codeNumber)) {
                codeNumber = "0";
            }
            this.lineView = this.findViewById(R.id.view_line);
            layoutTitle = this.findViewById(R.id.layout_title);
            layoutCaiben = this.findViewById(R.id.layout_caiben);
            // The three tab counts get the same defaulting: null and empty both become "0".
            caibeiNlb = (getIntent().getStringExtra("caibei_nlb") == null ? "0" : getIntent().getStringExtra("caibei_nlb"));
            caibeiZzm = (getIntent().getStringExtra("caibei_zzm") == null ? "0" : getIntent().getStringExtra("caibei_zzm"));
            caibeiFll = (getIntent().getStringExtra("caibei_fll") == null ? "0" : getIntent().getStringExtra("caibei_fll"));
            if (TextUtils.isEmpty(caibeiNlb)) {
                caibeiNlb = "0";
            }
            if (TextUtils.isEmpty(caibeiZzm)) {
                caibeiZzm = "0";
            }
            if (TextUtils.isEmpty(caibeiFll)) {
                caibeiFll = "0";
            }
            tvFllNumber = (TextView) this.findViewById(R.id.tv_fll_number);
            tvNlbNumber = (TextView) this.findViewById(R.id.tv_nlb_number);
            tvZzmNumber = (TextView) this.findViewById(R.id.tv_zzm_number);
            tvNlbTitle = (TextView) this.findViewById(R.id.tv_nlb_title);
            tvZzmTitle = (TextView) this.findViewById(R.id.tv_zzm_title);
            tvFllTitle = (TextView) this.findViewById(R.id.tv_fll_title);
            /**
             * 初始化
             */
            toolbarHelper = TitleBarHelper.attachToActivity(this);
            toolbarHelper.setAvatarTitle(rankKey);
            toolbarHelper.setTitleRightText(R.string.ranking_detail);
            // The activity itself receives the title-right click, the three tab clicks and the
            // range click, all handled in onClick.
            toolbarHelper.setTitleRightClickListener(this);
            toolbarHelper.setTitleRightColor(getResources().getColor(R.color.color_222222));
            View layoutNlb = this.findViewById(R.id.layout_nlb);
            View layoutFll = this.findViewById(R.id.layout_fll);
            View layoutZzm = this.findViewById(R.id.layout_zzm);
            layoutNlb.setOnClickListener(this);
            layoutFll.setOnClickListener(this);
            layoutZzm.setOnClickListener(this);
            ivFllSelected = (ImageView) this.findViewById(R.id.iv_fll_selected);
            ivZzmSelected = (ImageView) this.findViewById(R.id.iv_zzm_selected);
            ivNlbSelected = (ImageView) this.findViewById(R.id.iv_nlb_selected);
            tvTotalNumber = (TextView) this.findViewById(R.id.tv_totle_number);
            ivRewardIcon = (ImageView) this.findViewById(R.id.iv_reward_icon);
            titleBar = this.findViewById(R.id.layout_title);
            // 积分榜相关
            tvMyRank = (TextView) this.findViewById(R.id.tv_ranking_row);
            tvRankingTitle = (TextView) this.findViewById(R.id.tv_ranking_title);
            layoutRange = this.findViewById(R.id.layout_range);
            layoutRange.setOnClickListener(this);
            tvRankRange = (TextView) this.findViewById(R.id.tv_rank_range);
            ivRank = (ImageView) this.findViewById(R.id.iv_rank);
            // Must run after the header views above are found and before loadData, because it sets
            // typeCode for the first request.
            refreshHeader();
            /**
             * 滑动相关
             */
            rankAdapter = new RewardRankAdapter();
            swipeLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
            recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(rankAdapter);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setOnLoadMoreListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Once scrolling stops and the list can no longer scroll down (direction 1),
                    // the swipe layout is put into its loading-more state.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            });
            // Must follow the lookups of tvRankRange and ivRank, because it writes the default
            // range text and installs a dismiss listener that resets ivRank.
            initPopup();
            loadData();
        } catch (Exception e) {
            // A failure anywhere in setup is logged, and the remaining initialisation steps are
            // skipped.
            AppLog.error("" + e.toString());
        }
    }

    /**
     * 点击弹框进行刷新接口
     */
    @Override
    public void onItemSelected(RecyclerView.Adapter adapter, int position) {
        // The popup adapter has already moved its own highlight. Here the label, popup and arrow
        // catch up, and page 1 is requested for the new range.
        tvRankRange.setText(gradeList.get(position).getName());
        popupWindow.dismiss();
        ivRank.setImageResource(R.drawable.ic_rankdonw_icon);
        pageNo = 1;
        // Positions 0 to 2 map to sortType "0" to "2"; for example, position 1 (本月) sends "1". Any
        // other position keeps the previous sortType but still reloads.
        switch (position) {
            case 0:
                sortType = "0";
                break;
            case 1:
                sortType = "1";
                break;
            case 2:
                sortType = "2";
                break;
        }
        loadData();
    }

    /**
     * 设置刷新之后数据ui
     */
    @Override
    public void showRefreshData(Object data) {
        // The refresh indicator stops even when data is null; the list is then replaced, not
        // appended to.
        swipeLayout.setRefreshing(false);
        if (data != null) {
            RewardRankBean bean = (RewardRankBean) data;
            rankAdapter.setRankList(bean.getData().getList());
            // A rank of "0" clears the label. Otherwise, for example, myRank "12" renders 我排第12名
            // with the 12 coloured #fcb314.
            if (!"0".equals(bean.getData().getMyRank())) {
                String html = "我排第<font color=\"#fcb314\">" + bean.getData().getMyRank() + "</font>名";
                tvMyRank.setText(Html.fromHtml(html));
            } else {
                tvMyRank.setText("");
            }
        }

    }

    /**
     * 设置加载更多之后的数据ui
     */
    @Override
    public void showMoreData(Object data) {
        // The load-more indicator stops even when data is null.
        swipeLayout.setLoadingMore(false);
        if (data != null) {
            RewardRankBean bean = (RewardRankBean) data;
            // pageNo advances only when a page arrives, so a failed load-more leaves it unchanged
            // and the next attempt asks for the same page.
            pageNo++;
            rankAdapter.appendRankList(bean.getData().getList());
        }
    }

    protected RewardRankPresenter createPresenter() {
        presenter = new RewardRankPresenter(this);
        return presenter;
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Page 1 also routes the result to showRefreshData, because the presenter checks for the
        // page string "1".
        pageNo = 1;
        loadData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The next page is sent as a string. Any value other than "1" makes the result go to
        // showMoreData, which advances pageNo when the page arrives.
        presenter.loadRankList(typeCode, (pageNo + 1) + "", sortType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 明细点击事件
            case R.id.tv_title_right:
                Intent intent = new Intent(context,
                        RewardDetailList.class);
                // Points and pearls share RewardDetailList and differ only in title and type.
                // Caibei opens CaiBenDetailList with all three counts and the selected tab's type
                // (3, 4 or 5). Other rewardType values open nothing.
                if (rewardType == 0) {
                    intent.putExtra("key", "积分明细");
                    intent.putExtra("com.fennorix.nep.student.type", 0);
                    intent.putExtra("codenumber", codeNumber);
                    startActivity(intent);
                } else if (rewardType == 1) {
                    intent.putExtra("key", "珍珠明细");
                    intent.putExtra("com.fennorix.nep.student.type", 1);
                    intent.putExtra("codenumber", codeNumber);
                    startActivity(intent);
                } else if (rewardType == 3) {
                    Intent intent1 = new Intent(context, CaiBenDetailList.class);
                    intent1.putExtra("key", "彩贝明细");
                    intent1.putExtra("caibei_nlb", caibeiNlb);
                    intent1.putExtra("caibei_zzm", caibeiZzm);
                    intent1.putExtra("caibei_fll", caibeiFll);
                    intent1.putExtra("com.fennorix.nep.student.type", Integer.parseInt(typeCode));
                    startActivity(intent1);
                }
                break;
            // 能量贝点击事件
            case R.id.layout_nlb:
                // Each tab resets to page 1 and sets its own typeCode: 能量贝 "3", 珍珠母 "4", 法力螺 "5".
                // sortType is kept across tabs.
                selectTab(0);
                pageNo = 1;
                typeCode = "3";
                loadData();
                break;
            // 珍珠母点击事件
            case R.id.layout_zzm:
                selectTab(1);
                pageNo = 1;
                typeCode = "4";
                loadData();
                break;
            // 法力螺点击事件
            case R.id.layout_fll:
                selectTab(2);
                pageNo = 1;
                typeCode = "5";
                loadData();
                break;
            case R.id.tv_store:// 商城
                // Opens only when the user identity is not "-1". The common params plus urlCode
                // and userID are turned by RequestParams into a query string, which is appended to
                // the looked-up URL.
                if (!"-1".equals(UserSession.getUserIdentity())) {
                    Intent intent2 = new Intent(PealAndIntegralRankingList.this, CustomWebviewActivity.class);
                    RequestParams params = ApiRequestHelper.createCommonParams();
                    params.put("urlCode", "32101");
                    params.put("userID", UserSession.getUserIdentity());
                    intent2.putExtra("webviewurl", ApiRequestHelper.getUrl("528034") + "?" + params);
                    startActivity(intent2);
                }
                break;
            // 筛选
            case R.id.layout_range:
                // Toggles the popup; the arrow icon points up while the popup is open and down
                // once it closes.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ivRank.setImageResource(R.drawable.ic_rankdonw_icon);
                } else {
                    showPopup();
                }
                break;
            // Popup点击列表外进行消失
            case R.id.view_pop_dismiss:
                if (popupWindow.isShowing()) {
                    // Dismissing triggers the listener set in initPopup, which resets the arrow
                    // icon.
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /************************* 辅助方法 *************************/
    private void refreshHeader() {
        // The icon's existing LinearLayout params are edited in place, so this cast requires the
        // icon's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivRewardIcon.getLayoutParams();
        // Each handled mode sets typeCode for the first request. Modes 0 and 1 show the
        // single-total header with different icon margins; mode 3 shows the tab counts and selects
        // the first tab.
        switch (rewardType) {
            // 积分
            case 0:
                layoutCaiben.setVisibility(View.GONE);
                layoutTitle.setVisibility(View.VISIBLE);
                tvTotalNumber.setText(codeNumber == null ? "我的积分：0" : "我的积分：" + codeNumber);
                ivRewardIcon.setImageResource(R.drawable.ic_myjifen_icon);
                titleBar.setBackgroundResource(R.drawable.ic_myjifen_title_bg);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.DIMEN_100PX);
                ivRewardIcon.setLayoutParams(layoutParams);
                typeCode = "0";
                tvRankingTitle.setText("积分排行榜");
                break;
            // 珍珠
            case 1:
                layoutCaiben.setVisibility(View.GONE);
                layoutTitle.setVisibility(View.VISIBLE);
                tvTotalNumber.setText(codeNumber == null ? "我的珍珠：0" : "我的珍珠：" + codeNumber);
                ivRewardIcon.setImageResource(R.drawable.ic_myzhenzhu_icon);
                titleBar.setBackgroundResource(R.drawable.ic_myzhenzhu_title_bg);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.DIMEN_60PX);
                ivRewardIcon.setLayoutParams(layoutParams);
                typeCode = "1";
                tvRankingTitle.setText("珍珠排行榜");
                break;
            // 彩贝
            case 3:
                layoutCaiben.setVisibility(View.VISIBLE);
                layoutTitle.setVisibility(View.GONE);

                tvNlbNumber.setText(caibeiNlb);
                tvZzmNumber.setText(caibeiZzm);
                tvFllNumber.setText(caibeiFll);
                tvRankingTitle.setText("能量贝排行榜");
                typeCode = "3";
                selectTab(0);
                break;
        }
    }

    /**
     * 选中状态
     */
    private void selectTab(int codeNum) {
        // All three tabs are reset to unselected first, so exactly one marker and highlighted
        // title remain after an index of 0 to 2.
        ivFllSelected.setVisibility(View.GONE);
        ivNlbSelected.setVisibility(View.GONE);
        ivZzmSelected.setVisibility(View.GONE);
        tvNlbTitle.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        tvFllTitle.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        tvZzmTitle.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        switch (codeNum) {
            case 0:
                ivNlbSelected.setVisibility(View.VISIBLE);
                tvRankingTitle.setText("能量贝排行榜");
                tvNlbTitle.setTextColor(getResources().getColor(R.color.text_666666));
                break;
            case 1:
                tvRankingTitle.setText("珍珠母排行榜");
                ivZzmSelected.setVisibility(View.VISIBLE);
                tvZzmTitle.setTextColor(getResources().getColor(R.color.text_666666));
                break;
            case 2:
                tvRankingTitle.setText("法力螺排行榜");
                ivFllSelected.setVisibility(View.VISIBLE);
                tvFllTitle.setTextColor(getResources().getColor(R.color.text_666666));
                break;
        }
    }

    /**
     * popUp弹框初始化
     */
    private void initPopup() {
        gradeList = new ArrayList<>();
        gradeList.add(new GradeAndSub("0", "全部"));
        gradeList.add(new GradeAndSub("1", "本月"));
        gradeList.add(new GradeAndSub("2", "本周"));
        // The popup's content view is inflated with no parent, so its size comes from the
        // PopupWindow dimensions given next.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_knowledge_screen, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 0xFFFFFF has a zero alpha byte, so the popup background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        popupWindow.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.view_pop_dismiss).setOnClickListener(this);
        RecyclerView rvGrade = (RecyclerView) contentView.findViewById(R.id.rv_grade);
        // Vertical scrolling is switched off; the three options sit in a single grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGrade.setLayoutManager(layoutManager);
        GradeFilterAdapter gradeAdapter = new GradeFilterAdapter(context);
        rvGrade.setAdapter(gradeAdapter);
        gradeAdapter.setGradeList(gradeList);
        // The initial highlight on item 0 matches the default sortType "0" and the label set by
        // resetRangeText.
        gradeAdapter.setSelectedPosition(0);
        gradeAdapter.setGradeSelectListener(this);
        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView tvEnter = (TextView) contentView.findViewById(R.id.tv_enter);
        View layoutReset = contentView.findViewById(R.id.layout_reset);
        // The shared popup layout's reset button, confirm button and section titles are hidden, so
        // a tap on an option applies it at once.
        layoutReset.setVisibility(View.GONE);
        TextView tvScreenSubject = (TextView) contentView.findViewById(R.id.tv_screen_subject);
        TextView tvScreenGrade = (TextView) contentView.findViewById(R.id.tv_screen_grade);
        tvScreenGrade.setVisibility(View.GONE);
        tvScreenSubject.setVisibility(View.GONE);
        tvReset.setVisibility(View.GONE);
        tvEnter.setVisibility(View.GONE);

        resetRangeText();

        // Resets the arrow whenever the popup closes, whatever closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivRank.setImageResource(R.drawable.ic_rankdonw_icon);
            }
        });
    }

    /**
     * 显示默认时间段
     */
    private void resetRangeText() {
        tvRankRange.setText(gradeList.get(0).getName());
    }

    private void showPopup() {
        ivRank.setImageResource(R.drawable.ic_rankup_icon);

        // Only on API level 24 is the popup placed at an absolute position: y is the line view's
        // top on screen plus its height, so a top of 300 px and a height of 2 px gives 302. Other
        // levels anchor it below the line with showAsDropDown.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            lineView.getLocationOnScreen(location);
            int yOffset = location[1];
            int height = lineView.getHeight();
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, yOffset + height);
        } else {
            popupWindow.showAsDropDown(lineView, 0, 0);
        }
    }

    /**
     * 触发网络请求
     */
    private void loadData() {
        // Sends the current typeCode, pageNo and sortType. Page "1" routes the result to
        // showRefreshData, and any other page routes it to showMoreData.
        presenter.loadRankList(typeCode, pageNo + "", sortType);
    }
}
