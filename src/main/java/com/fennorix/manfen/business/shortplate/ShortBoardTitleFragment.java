/*
 * Hosts the short-board screen: a header with a subject filter, a radio group that switches
 * between two child pages in a ViewPager, and a popup grid for choosing the subject. initViews
 * finds the views, builds the pager and then the popup, and registers a receiver for the refresh
 * action. Picking a subject saves its code to preferences and broadcasts the refresh action; the
 * receiver reads the saved code back and updates the header label. The receiver is unregistered in
 * onDestroy.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.SubjectBean;
import com.fennorix.manfen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShortBoardTitleFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    /* 页面主布局 */
    private View rootView;
    /* 标题 科目筛选布局 */
    private LinearLayout screenLayout;
    /* 科目筛选弹窗布局 */
    private FrameLayout screenDialogView;
    /* 科目筛选弹窗 */
    public PopupWindow popupWindow;
    /* 弹窗布局中的科目筛选种类 */
    private GridView subjectGrid;
    /* 弹窗布局中的科目筛选种类数据集合 */
    private List<SubjectBean> subjects;
    /* 弹窗布局中科目筛选种类列表适配器 */
    private SubjectAdapter subjectAdapter;
    /* 科目筛选弹窗收起按钮 */
    private ImageView dismissButton;
    /* 科目筛选标题文字 */
    private TextView subjectText;
    /* 默认的科目名称 */
    private String defaultSubject = "数学";
    /* 标题分类 最近错题和我的收藏错题 */
    private RadioGroup titleRadioGroup;
    /* 页面容器 */
    private ViewPager viewPager;
    /* 分页适配器 */
    private ShortBoardFragmentTitleAdapter pagerAdapter;
    /* 分页容器中的fragment集合 */
    private List<Fragment> fragments;
    /* 最近错题页面fragment */
    private HomeRecentlyErrorFragment recentlyErrorFragment;
    /* 我的收藏错题页面fragment */
    private HomeCollectErrorFragment collectErrorFragment;
    /* 不为空时默认显示最近错题页 */
    private String initialTitleId;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String mCacheKey) {
        // The view is inflated only once and then reused, so a recreated view hierarchy gets the
        // same root with its listeners already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shortboard_title, null);
        }
        return rootView;
    }

    @Override
    protected void initData() {
        initViews();
    }

    @Override
    protected void onFirstVisible() {
    }

    public void initViews() {
        screenLayout = (LinearLayout) rootView.findViewById(R.id.layout_screen);
        // Header taps go to onClick, which opens or closes the subject popup.
        screenLayout.setOnClickListener(this);
        //科目筛选名称 数学
        subjectText = (TextView) rootView.findViewById(R.id.tv_screen_subject);
        //标题切换  我的收藏和最近错题
        titleRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_error_title);
        // The listener is set before initPager runs, so the check() call in initPager already
        // triggers onCheckedChanged.
        titleRadioGroup.setOnCheckedChangeListener(this);
        //页面容器
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // initPager runs before initScreenDialog, so popupWindow is still null if onCheckedChanged
        // fires during it; that method checks for null before dismissing.
        initPager();
        initScreenDialog();
        //注册广播,监听其他界面修改科目,刷新当前界面的科目名称
        registerRefreshReceiver();
    }

    /**
     * 注册广播
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_shortboard_action");
        // Each call to initViews registers the receiver again; onDestroy removes it.
        context.registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 刷新广播
     * 科目改变后,按本地存储的科目编号刷新标题中的科目名称。
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                // The label comes from the saved code, not from the intent extra, so whoever
                // broadcasts must save the code first.
                String subject = PreferenceUtils.loadString(getActivity(), "subjectId", "");
                String subjectString = CommonUtils.findLabelByCode(subject);
                subjectText.setText(subjectString);
            }
        }
    };


    private void initScreenDialog() {
        // Inflated without a parent; the PopupWindow built at the end of this method supplies the
        // size.
        screenDialogView = (FrameLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.screen_dialog, null);
        subjectGrid = (GridView) screenDialogView.findViewById(R.id.gv_screen);
        dismissButton = (ImageView) screenDialogView.findViewById(R.id.sort_dismiss);
        dismissButton.setOnClickListener(this);
        //科目集合
        subjects = new ArrayList<SubjectBean>();

        initSubjects();
        // The grid shows the five subjects in the order initSubjects adds them.
        subjectAdapter = new SubjectAdapter(getActivity(), subjects,
                R.layout.screen_subject_item);
        subjectGrid.setAdapter(subjectAdapter);
        subjectAdapter.setItemListener(new ItemSelectListener() {

            @Override
            public void onSelected(Object obj) {
                SubjectBean bean = (SubjectBean) obj;
                Intent intent = new Intent();
                intent.putExtra("key", bean.getName());
                intent.setAction("refresh_shortboard_action");
                // Preferences are written before sendBroadcast so that any receiver, this
                // fragment's own included, reads the new code.
                PreferenceUtils.saveString(getActivity(), "subjectId", CommonUtils.findCodeByLabel(bean.getName()));
                getActivity().sendBroadcast(intent);
                // The header label is also set directly with the chosen name, and the popup then
                // closes.
                subjectText.setText(bean.getName());
                popupWindow.dismiss();
            }
        });

        if (TextUtils.isEmpty(defaultSubject)) {
            defaultSubject = "数学";
        }
        subjectText.setText(defaultSubject);
        // The popup fills the screen below the header: with a 1920-pixel screen, a header
        // dimension of 150 pixels and a 60-pixel status bar, its height is 1920 - 150 - 60 = 1710.
        // The final false makes the popup not focusable.
        int screenHeight = CommonUtils.getDisplayMetrics(getActivity()).heightPixels;
        popupWindow = new PopupWindow(screenDialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (screenHeight - getResources().getDimension(R.dimen.DIMEN_91PX) - CommonUtils.getStatusBarHeight(getActivity())), false);
    }

    private void initSubjects() {
        // Each entry stores its icon, its label and the code that CommonUtils maps that label to,
        // which is the same mapping the selection handler uses when it saves.
        SubjectBean attachSubjectItem = new SubjectBean();
        attachSubjectItem.setIcon(R.drawable.ic_yuwen_book_icon);
        attachSubjectItem.setName("语文");
        attachSubjectItem.setCode(CommonUtils.findCodeByLabel("语文"));
        subjects.add(attachSubjectItem);

        SubjectBean subjectItem = new SubjectBean();
        subjectItem.setIcon(R.drawable.ic_shuxue_book_icon);
        subjectItem.setName("数学");
        subjectItem.setCode(CommonUtils.findCodeByLabel("数学"));
        subjects.add(subjectItem);

        subjectItem = new SubjectBean();
        subjectItem.setIcon(R.drawable.ic_english_book_icon);
        subjectItem.setName("英语");
        subjectItem.setCode(CommonUtils.findCodeByLabel("英语"));
        subjects.add(subjectItem);

        subjectItem = new SubjectBean();
        subjectItem.setIcon(R.drawable.ic_wuli_book_icon);
        subjectItem.setName("物理");
        subjectItem.setCode(CommonUtils.findCodeByLabel("物理"));
        subjects.add(subjectItem);

        subjectItem = new SubjectBean();
        subjectItem.setIcon(R.drawable.ic_huaxue_book_icon);
        subjectItem.setName("化学");
        subjectItem.setCode(CommonUtils.findCodeByLabel("化学"));
        subjects.add(subjectItem);
    }

    private void initPager() {
        fragments = new LinkedList<Fragment>();
        // The order fixes the page indices: the collect page is index 0 and the recent page is
        // index 1, which onCheckedChanged and the initialTitleId branch rely on.
        addCollectErrorFragment();
        addRecentlyErrorFragment();
        pagerAdapter = new ShortBoardFragmentTitleAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0, false);

        if (!TextUtils.isEmpty(initialTitleId)) {
            viewPager.setCurrentItem(1, false);
            // check() triggers onCheckedChanged, which sets page 1 again and records the
            // recent-tab event.
            titleRadioGroup.check(R.id.rb_recently_error_title);
        }
    }

    private void addRecentlyErrorFragment() {
        recentlyErrorFragment = new HomeRecentlyErrorFragment();
        Bundle bundle = new Bundle();
        // Both pages get the subject label that is current when the pager is built; a later
        // subject change does not update these arguments.
        bundle.putString("key", defaultSubject);
        recentlyErrorFragment.setArguments(bundle);
        fragments.add(recentlyErrorFragment);
    }

    private void addCollectErrorFragment() {
        collectErrorFragment = new HomeCollectErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", defaultSubject);
        collectErrorFragment.setArguments(bundle);
        fragments.add(collectErrorFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkId) {
        // Any tab change closes the subject popup first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        switch (checkId) {
            // 我的收藏
            case R.id.rb_collect_error_title:
                viewPager.setCurrentItem(0, false);
                recordEvent("470450:班海最近错题页-点击数学筛选按钮");
                break;
            // 最近错题
            case R.id.rb_recently_error_title:
                viewPager.setCurrentItem(1, false);
                recordEvent("470449:错题短板页-点击班海最近错题按钮");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The header filter opens or closes the popup under the title bar; the popup's dismiss
        // icon only closes it.
        switch (v.getId()) {
            case R.id.layout_screen:
                //点击切换成数学、英语等
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(rootView.findViewById(R.id.rl_head_title));
                    }
                }
                break;
            case R.id.sort_dismiss:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made by registerRefreshReceiver.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
