/*
 * Shows one level of a three-step area picker as a paged pull-to-refresh list, and gets its
 * results from SearchHomeTownPresenter through the SearchHomeTownView methods. Tapping an entry at
 * the first two levels opens a new copy of this screen one level down and finishes the current
 * one. The new screen carries the MyBean, whose name and code fields collect the chosen entries
 * joined by commas. At the third level the filled bean goes out as a local broadcast instead. The
 * field page holds the last page loaded: a reload asks for page 1, a load-more asks for the next
 * page, and page advances only when more entries arrive.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.base.BaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.MyBean;
import com.fennorix.manfen.bean.SearchSchoolBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.widget.customlistview.ListRefreshListener;
import com.fennorix.manfen.widget.customlistview.RefreshListView;

import java.util.List;

/**
 * 搜索所在地
 */
public class SearchHomeTownActivity extends BaseActivity implements SearchHomeTownView {

    private RefreshListView listView;
    private TextView titleView;
    private ImageView backButton;
    private TextView rightTitleView;
    private SchoolAdapter adapter;
    private SearchHomeTownPresenter presenter;

    //type=0  表示查询所有的所在地  
    //type=1  表示查询下一级的所在地
    private int type = 0;
    private RelativeLayout topBar;
    /**
     * Parent area code sent with every request; initView sets it from the type.
     */
    private String areaPid = "";

    private String schoolId;
    private String schoolName;
    /**
     * Last page successfully loaded; reset to 1 on reload and raised by appendSchools.
     */
    private int page;
    //每页请求数量
    private int pageSize = 10;
    /**
     * Selection so far, passed from level to level; taps and types 1 and 2 read it, so it must be
     * present there.
     */
    private MyBean bean;
    private String selectedSchoolName;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_searchschool);
    }

    @Override
    public void showSchools(List schools) {
        // Replaces the list with a fresh first page; a null list leaves the current entries as
        // they are.
        if (schools != null) {
            adapter.clear();
            adapter.setItems(schools);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        areaPid = getIntent().getStringExtra("areaPID");
        bean = (MyBean) getIntent().getSerializableExtra("bean");
        topBar = (RelativeLayout) findViewById(R.id.topbar);

        topBar.setBackgroundColor(Color.parseColor("#fcb414"));
        titleView = (TextView) findViewById(R.id.tv_title);
        // Type 0 starts with no parent; type 1 uses the single code chosen at level one, e.g. A;
        // type 2 takes the second item of the joined code, so A,B gives B; any other type keeps
        // the areaPID extra.
        switch (type) {
            case 0:
                titleView.setText(getResources().getString(R.string.location));
                areaPid = "";
                break;
            case 1:
                titleView.setText(getResources().getString(R.string.location));
                areaPid = bean.getAreaCode();
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.location));
                areaPid = bean.getAreaCode().split(",")[1];
                break;
            default:
                break;
        }

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        rightTitleView.setVisibility(View.GONE);
        rightTitleView.setText(getResources().getString(R.string.sure));
        rightTitleView.setOnClickListener(this);
        listView = (RefreshListView) findViewById(R.id.lv_schools);
        adapter = new SchoolAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullEnabled(true, true);
        listView.setEmptyView(findViewById(R.id.rl_empty_msg));
        listView.setOnRefreshListener(new ListRefreshListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onRefresh() {
                // A reload restarts at page 1 with code 100, so its results replace the list.
                page = 1;
                presenter.requestSchools(pageSize + "", page + "", 100, areaPid, type);
                // The pull state is reset at once, without waiting for the response.
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Asks for page+1 with code 101; page itself only moves when appendSchools gets
                // the result, so a load-more that fails asks for the same page next time.
                presenter.requestSchools(pageSize + "", (page + 1) + "", 101, areaPid, type);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void appendSchools(List schools) {
        listView.setVisibility(View.VISIBLE);
        if (schools != null) {
            page++;
            // A page shorter than pageSize, e.g. 7 of 10, is taken as the last one, and further
            // loading is turned off.
            if (schools.size() < pageSize) {
                adapter.addItems(schools);
                listView.setNoMoreData();
            } else {
                adapter.addItems(schools);
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void initData() {
        // The presenter is created here, and the first load is a reload of page 1 with the current
        // areaPid and type.
        presenter = new SearchHomeTownPresenter(this, this);
        page = 1;
        presenter.requestSchools(pageSize + "", page + "", 100, areaPid, type);
    }

    @Override
    public void showList() {
        listView.setVisibility(View.VISIBLE);
        listView.setNoMoreData();
    }

    @Override
    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent();
                intent.putExtra("schoolId", schoolId);
                intent.putExtra("schoolName", schoolName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;

        }
    }

    /**
     * Binds each area entry, marks chosen ones with a tick, and moves the picker one level down
     * when an entry is tapped.
     */
    private class SchoolAdapter extends BaseListAdapter<SearchSchoolBean> {

        private Context context9;

        public SchoolAdapter(Context context) {
            super(SearchHomeTownActivity.this.getApplicationContext(), null, R.layout.item_searchschool);
            // The activity context kept here is the one used to start the next level's screen.
            this.context9 = context;
        }

        @Override
        public void bindItem(int position, ViewHolder viewHolder, SearchSchoolBean item) {
            viewHolder.setText(R.id.tv_schoolname, item.getSchoolname());
            if (item.isChoose()) {
                viewHolder.findView(R.id.iv_choosed).setVisibility(View.VISIBLE);
                // Records the name of the chosen entry that was bound most recently.
                selectedSchoolName = item.getSchoolname();
            } else {
                viewHolder.findView(R.id.iv_choosed).setVisibility(View.GONE);
            }
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context9, SearchHomeTownActivity.class);
                    // Type 0 starts a new selection: the name and code are overwritten with this
                    // entry, e.g. code A.
                    if (type == 0) {
                        intent.putExtra("type", 1);
                        // position is the one captured when the row was bound, and it is looked up
                        // again in the adapter when the row is tapped.
                        intent.putExtra("areaPID", adapter.getItem(position).getSchoolid());
                        bean.setAreaName(adapter.getItem(position).getSchoolname());
                        bean.setAreaCode(adapter.getItem(position).getSchoolid());
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                        finish();
                    } else if (type == 1) {
                        intent.putExtra("type", 2);
                        intent.putExtra("areaPID", adapter.getItem(position).getSchoolid());
                        bean.setAreaName(bean.getAreaName() + "," + adapter.getItem(position).getSchoolname());
                        bean.setAreaCode(bean.getAreaCode() + "," + adapter.getItem(position).getSchoolid());
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                        finish();
                    } else {
                        // The third level opens no new screen. It broadcasts action "getbean", in this app
                        // only, with three joined names and codes, e.g. codes "A,B,C".
                        Intent  intent1 = new Intent();
                        intent1.setAction("getbean");
                        bean.setAreaName(bean.getAreaName() + "," + adapter.getItem(position).getSchoolname());
                        bean.setAreaCode(bean.getAreaCode() + "," + adapter.getItem(position).getSchoolid());
                        intent1.putExtra("bean", bean);
                        AppLog.info("发送广播");
                        LocalBroadcastManager.getInstance(SearchHomeTownActivity.this).sendBroadcast(intent1);
                        finish();
                    }
                }

            });
        }
    }
}
