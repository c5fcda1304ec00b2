/*
 * One page of the coupon screen; the string saved under TAG in its arguments picks unused or used
 * mode. initView puts the content layout into a pull-to-refresh scroll view, sets the empty-state
 * text, shows the exchange-code row only in unused mode and creates the CouponAdapter. loadData,
 * refreshData and loadMore ask CouponPresenter for a page, and onCouponsLoaded replaces the list
 * for page 1 or appends later pages. The exchange button sends the typed code; on success the
 * input is cleared and page 1 is reloaded. A coupon's use button opens MemberCenterActivity with
 * that coupon's id and card type.
 */
package com.fennorix.manfen.business.couponFunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CouponBean;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.widget.EmptyRecycleView;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshBase;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshScrollView;

import java.util.List;

public class CouponFragment extends MVPWithLazyBaseFragment implements View.OnClickListener, CouponView, CouponItemListener {
    /**
     * Also used as the argument key under which newInstance stores the type.
     */
    private static String TAG = CouponFragment.class.getSimpleName();

    /**
     * Page number starting at 1; refreshData resets it and loadMore increments it.
     */
    private int page = 1;
    /**
     * Server filter, "0" in unused mode and "2" otherwise, set from getType() in initData and
     * loadData.
     */
    private String isUsed;
    /**
     * Null until the first response arrives; loadMore does nothing while it is null.
     */
    private Integer totalPages;

    private EditText codeInput;
    private EmptyRecycleView recyclerView;
    private CouponAdapter adapter;
    private LinearLayout emptyView;
    private LinearLayout exchangeLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private TextView exchangeButton;
    private PullToRefreshScrollView scrollView;

    public static CouponFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TAG, type);
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public CouponPresenter createPresenter() {
        return new CouponPresenter(context);
    }

    @Override
    protected void initView(View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_coupon);
        ScrollView contentView = scrollView.getRefreshableView();
        // Lets the content stretch to the viewport height, so the empty view can fill the page
        // when there is no data.
        contentView.setFillViewport(true);
        // Inflated without a parent and then added as the scroll view's content.
        View inflate = LayoutInflater.from(context).inflate(R.layout.sv_coupon_view, null);
        contentView.addView(inflate);
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentView.setVerticalScrollBarEnabled(false);
        emptyView = (LinearLayout) inflate.findViewById(R.id.emptyView);
        recyclerView = (EmptyRecycleView) inflate.findViewById(R.id.rv_tab);
        emptyImage = (ImageView) inflate.findViewById(R.id.imageView);
        emptyText = (TextView) inflate.findViewById(R.id.empty_data);
        exchangeLayout = (LinearLayout) inflate.findViewById(R.id.ll_exchange);
        exchangeButton = (TextView) inflate.findViewById(R.id.tv_exchange);
        exchangeButton.setOnClickListener(this);
        codeInput = (EditText) inflate.findViewById(R.id.et_code);
        // This must follow the findViewById calls above, because updateEmptyView and
        // setupRecyclerView use those views.
        updateEmptyView(getType());
        setupRecyclerView(recyclerView);
    }

    @Override
    public void onExchangeSuccess(CouponBean.DataBean.ListBean coupon) {
        codeInput.setText("");
        Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
        refreshData();
    }

    @Override
    public void onCouponsLoaded(CouponBean couponBean) {
        if (couponBean != null) {
            CouponBean.DataBean data = couponBean.getData();
            List<CouponBean.DataBean.ListBean> listBeen = data.getList();
            totalPages = Integer.valueOf(data.getTotalPages());
            // Results for page 1 replace the list; results for later pages are appended. After one
            // pull-up, page 2 is added below page 1.
            if (page > 1) {
                adapter.addCoupons(listBeen);
            } else {
                adapter.setCoupons(listBeen);
            }
        }
    }

    /**
     * Requests the current value of page, which is not reset here; CouponActivity also calls this
     * on restart for the unused page.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (CouponActivity.TYPE_UNUSED.equals(getType())) {
            isUsed = "0";
        } else {
            isUsed = "2";
        }
        ((CouponPresenter) presenter).requestCoupons(page, isUsed);
    }

    /**
     * Only prepares isUsed; the request itself is made in loadData.
     */
    @Override
    public void initData() {
        super.initData();
        if (CouponActivity.TYPE_UNUSED.equals(getType())) {
            isUsed = "0";
        } else {
            isUsed = "2";
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The mode decides whether the pull reloads page 1 or fetches the next page; other
                // modes do nothing.
                switch (scrollView.getCurrentMode()) {
                    // pull down
                    case 1:
                        refreshData();
                        break;
                    // pull up
                    case 2:
                        loadMore();
                        break;
                    default:break;
                }
            }
        });
    }

    /**
     * A resource id of 0 or an empty text leaves the current image or text unchanged.
     */
    private void showEmptyState(int resid, String text) {
        if (resid != 0) {
            emptyImage.setImageResource(resid);
        }
        if (!TextUtils.isEmpty(text)) {
            emptyText.setText(text);
        }
    }

    private void setupRecyclerView(EmptyRecycleView recycler) {
        recycler.setEmptyView(emptyView);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same type string, so the same value decides whether cards count
        // down.
        adapter = new CouponAdapter(getType());
        adapter.setListener(this);
        recycler.setAdapter(adapter);

    }

    /**
     * 更新空布局
     */
    private void updateEmptyView(String type) {
        // A null type, meaning no arguments, takes the usage-record branch.
        if (CouponActivity.TYPE_UNUSED.equals(type)) {
            showEmptyState(R.drawable.ic_coupon_empty_bg, "暂无优惠券！");
            exchangeLayout.setVisibility(View.VISIBLE);
        } else {
            showEmptyState(R.drawable.ic_coupon_empty_bg, "暂无使用记录！");
            exchangeLayout.setVisibility(View.GONE);
        }
    }

    private String getType() {
        Bundle arguments = getArguments();
        // Returns null when the fragment was created without arguments.
        return arguments != null ? arguments.getString(TAG) : null;
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        page = 1;
        ((CouponPresenter) presenter).requestCoupons(page, isUsed);
        // The pull indicator is closed right after the request is sent, not when the response
        // arrives.
        scrollView.onRefreshComplete();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (totalPages == null) {
            scrollView.onRefreshComplete();
            return;
        }
        // page is raised before the check. With totalPages 3 and page 3, page becomes 4, the "no
        // more data" toast shows and no request is made; page stays at 4 until refreshData resets
        // it.
        page++;
        if (page > totalPages) {
            showToast(getResources().getString(R.string.no_more_data));
            scrollView.onRefreshComplete();
        } else {
            ((CouponPresenter) presenter).requestCoupons(page, isUsed);
            scrollView.onRefreshComplete();
        }
    }

    /**
     * 优惠券点击事件
     */
    @Override
    public void onCouponClick(int position) {
        // position is the holder's current adapter position, which indexes the adapter's current
        // list.
        CouponBean.DataBean.ListBean listBean = adapter.getCoupons().get(position);
        String couponsId = listBean.getCouponsId();
        String cardType = listBean.getCardType();
        Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
        intent.putExtra("com.fennorix.couponsId", couponsId);
        intent.putExtra("com.fennorix.cardType", cardType);
        startActivity(intent);
    }

    /**
     * 兑换
     */
    @Override
    public void onClick(View view) {
        // Registered only on the exchange button, so every click here is an exchange attempt.
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, "请输入兑换码！", Toast.LENGTH_SHORT).show();
        } else {
            ((CouponPresenter) presenter).exchangeCoupon(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown, which would otherwise keep reposting itself on the main
        // thread after the fragment is gone.
        adapter.cancelCountdown();
    }
}
