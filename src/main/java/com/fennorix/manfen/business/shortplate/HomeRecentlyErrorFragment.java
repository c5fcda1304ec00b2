/*
 * Lists recent wrong topics in a pull-to-refresh list, fetched page by page through
 * RecentlyErrorTitlePresenter, which answers in onLoaded or onError; a page with fewer than ten
 * items counts as the last. Data loads only when the view exists (loaded, set in onViewCreated and
 * cleared in onDestroyView) and the fragment is visible, so whichever of onViewCreated or
 * setUserVisibleHint comes last triggers loadData. Paging state lives in pageNum, totalPages and
 * errorList. onRefresh restarts at page 1 and onLoadMore advances. A "refresh_shortboard_action"
 * broadcast reloads page 1 for the subject id saved in preferences.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.RecentlyErrorTitleBean;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.widget.customlistview.ListRefreshListener;
import com.fennorix.manfen.widget.customlistview.RefreshListView;

import java.util.List;

/**
 * 近期错题
 */
public class HomeRecentlyErrorFragment extends BaseFragment implements ErrorTitleCallback<RecentlyErrorTitleBean>,ListRefreshListener{
    private  Context context;
    private View rootView;
    private RecentlyErrorTitlePresenter listPresenter;
    private int pageNum = 1;

    private RefreshListView listView;
    private RecentlyErrorTitleAdapter adapter;

    private MyBroadcaset receiver;
    private String currentSubject;
    private String subjectName = "数学";
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Holds only the items of the most recent reply, not the whole list; onLoadMore uses its size
     * to detect the last page.
     */
    private List<RecentlyErrorTitleBean.DataBean.ResultBean.ListInfoBean> errorList;


    private boolean loaded;
    private String subjectId;  //科目ID
    private int totalPages;//总页数

    /**
     * Same "id:name" lookup as in the collect fragment, but without a default: no match returns
     * the empty string.
     */
    private String subjectIdOf(String subjectName) {
        String[] subjectNames = CourseTypeUtils.subjectNames;
        String id = "";
        for (int i = 0; i < subjectNames.length; i++) {
            if (subjectNames[i].contains(subjectName)) {
                String[] split = subjectNames[i].split(":");
                id = split[0];
            }
        }
        return id;
    }

    /**
     * The reverse of subjectIdOf: given the id "a", the entry "a:b" returns "b". The id is matched
     * whole, so "1" does not pick "11:b".
     */
    private String subjectGradeOf(String subjectName) {
        String[] subjectNames = CourseTypeUtils.subjectNames;
        String name = "";
        for (int i = 0; i < subjectNames.length; i++) {
            if (subjectNames[i].startsWith(subjectName + ":")) {
                String[] split = subjectNames[i].split(":");
                name = split[1];
            }
        }
        return name;
    }

    private void initViews(){
        emptyText  = (TextView) rootView.findViewById(R.id.tv_text);
        emptyImage = (ImageView) rootView.findViewById(R.id.img_msg);
        emptyImage.setImageResource(R.drawable.ic_dd_head_icon);
        emptyText.setText("君子博学而日参省乎己，则知明而行无过矣！\n知识归纳，经验总结，从这里开始！");
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.rl_empty_msg);
        listView = (RefreshListView) rootView.findViewById(R.id.listview);
        // The adapter starts with no items; onLoaded fills it.
        adapter = new RecentlyErrorTitleAdapter(context,null, R.layout.item_recent_errortitle);
        listView.setPullEnabled(true,true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        //广播注册
        registerRefreshReceiver();
    }

    /**
     * Paired with the unregister in onDestroyView.
     */
    private void registerRefreshReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh_shortboard_action");
        receiver=new MyBroadcaset();
        getActivity().registerReceiver(receiver,intentFilter);
    }

    /***
     * 可见且视图已创建时加载数据
     */
    private void loadIfVisible() {
        if (getUserVisibleHint() && loaded) {
            loadData();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String savedInfo) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recently_errortitle, container, false);
        }
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectName = bundle.getString("key");
        }
        //请求错题信息
        listPresenter = new RecentlyErrorTitlePresenter(context,this);
        initViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onRefresh() {
        pageNum = 1;
        subjectId = subjectIdOf(currentSubject);
        listPresenter.loadErrorTitles(subjectId,pageNum+"");
        // The indicator is closed right after the request is sent, not when the reply arrives.
        listView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
       //判断是否到达最后一页
        if(errorList!=null&&errorList.size()<10){
            listView.setNoMoreData();
            listView.onRefreshComplete();
            return;
        }
       if(pageNum<totalPages||pageNum==1){
           pageNum++;
           subjectId = subjectIdOf(currentSubject);
           listPresenter.loadErrorTitles(subjectId,pageNum+"");
           listView.onRefreshComplete();
       }else{
           listView.setNoMoreData();
           listView.onRefreshComplete();
       }
    }

    @Override
    public void onLoaded(RecentlyErrorTitleBean mErrorTitleBean) {
        listView.onRefreshComplete();
        RecentlyErrorTitleBean.DataBean.ResultBean mResultBean = mErrorTitleBean.getData().getResult();
        if (mResultBean!= null) {
            errorList = mResultBean.getList();
                if (errorList != null && errorList.size() > 0) {
                    // totalPages is updated only from non-empty replies.
                    totalPages = Integer.parseInt(mResultBean.getTotalPages());
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setSubjectId(subjectId);
                    // Page 1 replaces the adapter contents. Later pages append and set the footer
                    // by whether the page was full, meaning ten items.
                    if (pageNum == 1) {
                        adapter.clear();
                        adapter.setItems(errorList);
                    } else {
                        adapter.addItems(errorList);
                        if(errorList.size()<10){
                            listView.setNoMoreData();
                        }else{
                            listView.setHasMoreData();
                        }
                    }
                }else{
                    // An empty later page changes nothing here, but errorList is now empty, so the
                    // next onLoadMore stops.
                    if (pageNum == 1) {
                        adapter.clear();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
        } else {
            if (pageNum == 1) {
                emptyLayout.setVisibility(View.VISIBLE);
            }else{
               listView.setNoMoreData();
            }
        }
    }

    @Override
    public void onError() {
        if (pageNum == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Stepping back makes the next onLoadMore request the same page again: a failed page 3
            // sets pageNum to 2, and the next load-more asks for 3.
            pageNum--;
        }
    }

    protected void loadData() {
        // An empty or missing subject name falls back to "数学".
        if (TextUtils.isEmpty(subjectName)||"数学".equals(subjectName)) {
            subjectName = "数学";
        }
        currentSubject = subjectName;
        subjectId = subjectIdOf(currentSubject);
        // Saved for the refresh receivers of both fragments.
        PreferenceUtils.saveString(getActivity(), "subjectId", subjectId);
        pageNum = 1;
        listPresenter.loadErrorTitles(subjectId,pageNum+"");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a later visibility change from loading into a destroyed view.
        loaded = false;
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    /**
     * 广播类
     */
    private class MyBroadcaset extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // subjectGradeOf maps the saved id back to its name, so onRefresh and onLoadMore
                // derive the same id again from currentSubject.
                subjectId = PreferenceUtils.loadString(getActivity(), "subjectId", "");
                subjectName = subjectGradeOf(subjectId);
                currentSubject = subjectName;
                pageNum = 1;
                listPresenter.loadErrorTitles(subjectId,pageNum+"");
            }
        }
    }
}
