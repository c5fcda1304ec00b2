/*
 * Shows a paged list of past courses, filtered by a horizontal grid of six fixed categories.
 * initView wires pull-to-refresh, the title, the list adapter in mode "1" and the category grid,
 * then makes the first load through PastCoursePresenter. Results come back through the
 * PastCourseView methods showTotalPage, showFilteredLists, showEmpty and showError. The shared
 * state is currentPage, currentTypeTitle and currentTypeCode. Category clicks and header refresh
 * reset to page 1, footer refresh adds one, and the callbacks take one back when a later page
 * returns nothing or fails. After each page the list's height is set to the sum of its rows.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DirectBean;
import com.fennorix.manfen.business.shortplate.ItemSelectListener;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.customlistview.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DirectSeedingOldActivity extends MVPBaseActivity implements PastCourseView, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Set only by showTotalPage. While it is null, footer refresh treats the list as having no
     * more pages.
     */
    private String totalPages;
    private PastCoursePresenter presenter;
    private ListView listView;
    private DirectSeedingAdapter adapter;
    /**
     * Assigned by showLists and used only to decide whether to call showError(null).
     */
    private List<DirectBean.DataEntity.ListEntity> dataList;
    private PullToRefreshView refreshView;
    private ScrollView scrollView;

    private GridView typeGridView;
    private TypeListAdapter typeAdapter;

    private String currentTypeTitle;
    private String currentTypeCode;
    /**
     * 1-based; rolled back whenever a later page fails or comes back empty.
     */
    private int currentPage = 1;
    private View emptyView;
    /**
     * Recomputed on every load from the current type code.
     */
    private String gradeId = "";

    /**
     * Initial backing list handed to the adapter. Later pages are appended through
     * adapter.getItems().
     */
    private List<DirectBean.DataEntity.ListEntity> courseList = new ArrayList<>();

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Measures every row and sets the list's height to their total plus the dividers between them.
     * For example, three rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px.
     */
    public void adjustListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            // Passing null as the convert view builds a fresh row per item, so the cost grows with
            // the item count. measure(0, 0) measures each row unconstrained in both directions.
            View itemView = listAdapter.getView(index, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        layoutParams.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view doubles as a retry that reloads the current page and category.
            case R.id.empty:
                loadCourses();
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Stops when the total is unknown or already reached. For example, with totalPages "3",
        // page 3 shows the toast, and page 2 moves to 3 and loads. A non-numeric total throws
        // NumberFormatException.
        if (totalPages == null || currentPage >= Integer.parseInt(totalPages)) {
            showToastMessage("没有更多数据了！");
            view.onFooterRefreshComplete();
        } else {
            currentPage++;
            loadCourses();
            // Completion is signalled as soon as loadCourses returns, not when the page arrives.
            view.onFooterRefreshComplete();
        }
    }

    @Override
    public void showError(Object data) {
        // Undoes a footer increment so the next footer refresh asks for the same page again. Page
        // 1 is never decremented.
        if (currentPage > 1) {
            currentPage--;
        }
        if (null != data) {
            if (((DirectBean) data).getData() != null) {

            }
        } else {
            refreshView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showLists(Object data, Object extra) {

        // null data keeps the previous list. An empty or missing list then goes to
        // showError(null).
        if (null != data)
            dataList = (List<DirectBean.DataEntity.ListEntity>) data;
        refreshView.setBackgroundColor(getResources().getColor(R.color.white));
        if (dataList == null || dataList.size() == 0) {
            showError(null);
        }
    }


    @Override
    public void showFilteredLists(List records, List filtered, String type) {
        listView.setVisibility(View.VISIBLE);
        refreshView.setBackgroundColor(getResources().getColor(R.color.white));
        // null records are toasted here. On page 1 they also switch to the empty view.
        if (records == null) {
            ToastUtils.showToast(context, "已无更多回放课程！");
        }
        // Page 1 replaces the items; this covers the first load, category changes and header
        // refresh.
        if (currentPage == 1) {
            adapter.setItems(records);
            if (null == records) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (records != null && !records.isEmpty()) {
            // 与上一页最后一条同一天时，新数据的第一条不再单独显示日期
            DirectBean.DataEntity.ListEntity listEntityNow = adapter.getItems().get(adapter.getItems().size() - 1);
            DirectBean.DataEntity.ListEntity listEntityNew = (DirectBean.DataEntity.ListEntity) records.get(0);
            // Days are compared by formatted string in the device's default time zone. For
            // example, the last entry at 18:00 and the new first at 09:00 on the same date set
            // "1", which hides its date block. Only the new page's first entry is changed, and
            // both start times must be numeric.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            if (sdf.format(new Date(Long.parseLong(listEntityNow.getClassStartTime()))).equals(sdf.format(new Date(Long.parseLong(listEntityNew.getClassStartTime()))))) {
                listEntityNew.setIsToday("1");
            } else {
                listEntityNew.setIsToday("0");
            }
            // Appends straight into the adapter's list, then notifies it so the rows redraw.
            adapter.getItems().addAll(records);
            adapter.notifyDataSetChanged();
        } else {
            // A later page with no records undoes the footer increment.
            currentPage--;
        }
        // Both layouts depend on the current content, so they are recomputed after every result.
        adjustListViewHeight(listView);
        updateGridLayout();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_direct_old_seedinglist);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header refresh always reloads page 1 of the current category.
        resetToFirstPage();
        view.onHeaderRefreshComplete();
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView_demand);
        refreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        emptyView = findViewById(R.id.empty);
        setupTitle();
        setupListView();
        setupTypeGrid();

        // Runs after setupTypeGrid so the category title and code are set. loadCourses does
        // nothing while presenter is null.
        loadCourses();
    }

    @Override
    public void showTotalPage(String totalPage) {
        this.totalPages = totalPage;
    }

    protected PastCoursePresenter createPresenter() {
        presenter = new PastCoursePresenter(this);
        return presenter;
    }

    @Override
    public void showEmpty() {
        ToastUtils.showToast(context, "已无更多回放课程！");
        // On page 1 the list is cleared and the empty view is shown. On later pages only the
        // footer increment is undone.
        if (currentPage == 1) {
            adapter.setItems(null);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            currentPage--;
        }
    }

    private void resetToFirstPage() {
        currentPage = 1;
        loadCourses();
    }

    private void setupTitle() {
        TitleBarHelper titleBarHelper = TitleBarHelper.attachToActivity(this);
        titleBarHelper.setAvatarTitle(getResources().getString(R.string.direct_seeding));

    }

    private void setupListView() {
        // Mode "1" sends row clicks to the demand listener, which is the only listener set here.
        adapter = new DirectSeedingAdapter(this, courseList, R.layout.direct_demand_item, "1");
        listView.setAdapter(adapter);
        adapter.setDemandClickListener(new ItemSelectListener() {
            @Override
            public void onSelected(Object item) {
                // Opens the detail screen with the entry, its course type under "key", a "demand"
                // marker and its video id.
                Intent intent = new Intent(context, DirectSeedingDitailActivity.class);
                DirectBean.DataEntity.ListEntity listEntity = (DirectBean.DataEntity.ListEntity) item;
                intent.putExtra("bean", listEntity);
                intent.putExtra("key", ((DirectBean.DataEntity.ListEntity) item).getTbCourseType());
                intent.putExtra("demand", "demand");
                intent.putExtra("videoId", ((DirectBean.DataEntity.ListEntity) item).getVideoId());
                startActivity(intent);
            }
        });
    }


    /**
     * Read by DirectSeedingAdapter during binding to choose the grade text.
     */
    public String getCurrentTypeCode() {
        return currentTypeCode;
    }

    /**
     * Sizes the category grid so every column has the same fixed width. Any exception, such as a
     * missing grid, is logged and the layout is left unchanged.
     */
    public void updateGridLayout() {
        try {
            int numColumns = typeList.size();
            // 按最长的分类标题计算每列宽度
            int maxLength = 0;
            for (int i = 0; i < numColumns; i++) {
                int length = typeList.get(i).getTypeTitle().length();
                if (i == numColumns - 1) {
                    maxLength = (length > maxLength) ? length : maxLength;
                } else {
                    maxLength = (length > typeList.get(i + 1).getTypeTitle().length()) ? length : typeList.get(i + 1).getTypeTitle().length();
                }
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;


            // Width in pixels is columns × (17 × maxLength + 10) × density. For example, 6
            // columns, maxLength 5 and density 2 give 6 × 95 × 2 = 1140 px.
            int gridViewWidth = (int) (numColumns * (17 * maxLength + 10) * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            typeGridView.setLayoutParams(params);
            // Same example: 17 × 5 × 2 = 170 px per column.
            int itemWidth = (int) (17 * maxLength * density);
            typeGridView.setColumnWidth(itemWidth);
            // Spacing is in raw pixels and is not scaled by density.
            typeGridView.setHorizontalSpacing(3);
            // Keeps each column at itemWidth instead of stretching the columns to fill the grid.
            typeGridView.setStretchMode(GridView.NO_STRETCH);
            typeGridView.setNumColumns(numColumns);

        } catch (Exception e) {
            AppLog.error(e.toString());
        }
    }

    private void loadCourses() {
        if (presenter != null) {
            // For type codes 5 and 6 the first argument carries CommonUtils.getGradeCode(); other
            // types send an empty string.
            if ("5".equals(currentTypeCode) || "6".equals(currentTypeCode)) {
                gradeId = CommonUtils.getGradeCode();
            } else {
                gradeId = "";
            }
            // Asks for ten entries per page. The category is sent by its title, not its code.
            presenter.loadCourses(gradeId, currentPage, 10, currentTypeTitle);
        }
    }


    /**
     * Field initialisers run at construction, so the list exists before setupTypeGrid uses it,
     * even though it is declared down here.
     */
    private ArrayList<DirectBean.DataEntity.TypeListEntity> typeList = new ArrayList<>();

    private void setupTypeGrid() {
        fillTypeList();

        // Must follow fillTypeList, or get(0) throws on an empty list. The first entry, code "5",
        // is the default selection.
        currentTypeTitle = typeList.get(0).getTypeTitle();
        currentTypeCode = typeList.get(0).getTypeCode();
        typeGridView = (GridView) findViewById(R.id.h_gridview);
        typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        typeAdapter = new TypeListAdapter(this, typeList, R.layout.horizontal_gridview_item);
        typeGridView.setAdapter(typeAdapter);

        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category marks it selected and reloads from page 1.
                typeAdapter.setSelectedPosition(position);
                currentTypeTitle = typeAdapter.getItem(position).getTypeTitle();
                currentTypeCode = typeAdapter.getItem(position).getTypeCode();
                currentPage = 1;
                loadCourses();
            }
        });
        updateGridLayout();
    }

    private void fillTypeList() {
        // Cleared first so repeated calls do not duplicate entries. Six entries are added in code
        // order 5, 6, 1, 2, 3, 4, each with its id equal to its code.
        typeList.clear();
        DirectBean.DataEntity.TypeListEntity typeListEntity5 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity5.setId("5");
        typeListEntity5.setTypeTitle("1+1数学");
        typeListEntity5.setTypeCode("5");
        typeList.add(typeListEntity5);

        DirectBean.DataEntity.TypeListEntity typeListEntity6 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity6.setId("6");
        typeListEntity6.setTypeTitle("咪兔英语");
        typeListEntity6.setTypeCode("6");
        typeList.add(typeListEntity6);

        DirectBean.DataEntity.TypeListEntity typeListEntity1 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity1.setId("1");
        typeListEntity1.setTypeTitle("神笔作文");
        typeListEntity1.setTypeCode("1");
        typeList.add(typeListEntity1);

        DirectBean.DataEntity.TypeListEntity typeListEntity2 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity2.setId("2");
        typeListEntity2.setTypeTitle("外教口语");
        typeListEntity2.setTypeCode("2");
        typeList.add(typeListEntity2);

        DirectBean.DataEntity.TypeListEntity typeListEntity3 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity3.setId("3");
        typeListEntity3.setTypeTitle("向日葵讲座");
        typeListEntity3.setTypeCode("3");
        typeList.add(typeListEntity3);

        DirectBean.DataEntity.TypeListEntity typeListEntity4 = new DirectBean.DataEntity.TypeListEntity();
        typeListEntity4.setId("4");
        typeListEntity4.setTypeTitle("专题");
        typeListEntity4.setTypeCode("4");
        typeList.add(typeListEntity4);
    }

}
