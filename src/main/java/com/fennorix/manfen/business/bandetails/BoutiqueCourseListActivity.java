/*
 * Shows a paged course list inside a pull-to-refresh scroll view. initView inflates the list
 * content into the scroll view and installs the adapter, and loadData requests currentPage. A pull
 * in mode 2 advances currentPage and requests that page until totalPages is passed. showCourseItem
 * stores totalPages from each response and replaces the adapter list for page 1 or appends for
 * later pages, reading currentPage at the time the response arrives. Item clicks open course
 * details, while taps, errors and loading callbacks do nothing.
 */
package com.fennorix.manfen.business.bandetails;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPNewBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.EmptyRecycleView;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshBase;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshScrollView;

import java.util.List;

/**
 * 精品课列表页
 */
public class BoutiqueCourseListActivity extends MVPNewBaseActivity implements CourseItemClickListener, CourseItemView {

    /** Views */
    private TextView titleText;
    private EmptyRecycleView recyclerView;
    private PullToRefreshScrollView refreshLayout;
    private ScrollView scrollView;
    private View contentView;

    /** Data */
    private CourseBoutiqueAdapter adapter;
    /**
     * Starts at 1 and is sent to the server as a string; showCourseItem also checks it to choose
     * between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * This is 0 until the first response arrives, so a pull before then turns currentPage 1 into
     * 2, which is greater than 0, and only shows the no-more-data toast.
     */
    private int totalPages;

    /**
     * Create a standard toolbar.
     * @param toolbar the toolbar in view that need to be initialized
     */
    private void setupToolbar(Toolbar toolbar) {
        // The toolbar's own title is blanked because tv_topTitle shows the page title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    

    @Override
    public void onClick(View v) {
    }




    /**
     * Open the details of the clicked course.
     * @param position defines the clicked position in adapter
     * @param course clicked course
     */
    @Override
    public void onItemClick(int position, CourseItemBean.CourseListBean course) {
        BanCourseDetailsActivity.start(context, course.getCourseId());
    }

    /**
     * Set up the recycler view with its adapter.
     */
    private void setupRecycler() {
        // Scrolling is disabled here because the outer pull-to-refresh scroll view does the
        // scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new CourseBoutiqueAdapter(false);
        adapter.setClickListener(BoutiqueCourseListActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(String msg) {
    }

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_boutique_course_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_topTitle);

        // The title is the grade name for the stored grade code followed by a fixed suffix.
        String title =  CommonUtils.findNameByCodeAlt(CommonUtils.getGradeCode())+"精品课";
        titleText.setText(title);

        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.prsv);
        scrollView = refreshLayout.getRefreshableView();
        // setFillViewport stretches the content to the scroll view's height even when the list is
        // short.
        scrollView.setFillViewport(true);
        // The content is inflated without a parent and added as the scroll view's single child; a
        // ScrollView holds only one direct child.
        contentView = LayoutInflater.from(context).inflate(R.layout.boutique_course_list, null);
        scrollView.addView(contentView);
        recyclerView = (EmptyRecycleView) contentView.findViewById(R.id.rv_tab);
        // The empty view is looked up in the activity layout, not in the inflated contentView.
        recyclerView.setEmptyView(findViewById(R.id.emptyView));

        setupToolbar(toolbar);
        setupRecycler();

    }

    @Override
    public void loadData() {
        // On first load currentPage is 1, so this fetches the first page.
        super.loadData();
        ((BanCoursePresenter) presenter).loadCourseList("", "741300", String.valueOf(currentPage));
    }

    /**
     * Add pull-to-refresh listener to update recycler view.
     */
    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only mode 2 starts a request; other modes fall to default and do nothing.
                switch (refreshLayout.getCurrentMode()) {
                    // mode 2: load the next page
                    case 2:
                        // Example: with totalPages 3 and currentPage 3, a pull makes it 4, which
                        // is greater than 3, so the toast shows. currentPage stays at 4 and grows
                        // on each later pull.
                        currentPage++;
                        if (currentPage > totalPages) {
                            showToast(getResources().getString(R.string.no_more_data));
                            refreshLayout.onRefreshComplete();
                        } else {
                            ((BanCoursePresenter) presenter).loadCourseList("", "741300", String.valueOf(currentPage));
                            // The refresh indicator is closed as soon as the request is sent,
                            // without waiting for the response.
                            refreshLayout.onRefreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected BanCoursePresenter createPresenter() {
        return new BanCoursePresenter(context);
    }

    @Override
    public void showLoading() {
    }

    /**
     * Replace the adapter's list with the first page of data,
     * or append later pages to the previous list.
     * @param courseItemBean data returned from server
     */
    @Override
    public void showCourseItem(CourseItemBean courseItemBean) {
        if (courseItemBean == null) {
            AppLog.error("列表请求数据失败");
        } else {
            CourseItemBean.DataBean data = courseItemBean.getData();
            List<CourseItemBean.CourseListBean> courseList = data.getCourseList();
            // totalPages is parsed from a string and refreshed with every response, so a later
            // page can change the limit.
            totalPages = Integer.valueOf(data.getTotalPages());

                // Page 1 replaces the adapter's list; any other page is appended to it.
                if (currentPage == 1) {
                    adapter.setCourseList(courseList);
                }else {
                    adapter.appendCourseList(courseList);
                }
        }
    }

    @Override
    public void onItemTap(int position, CourseItemBean.CourseListBean courseBean) {

    }
}
