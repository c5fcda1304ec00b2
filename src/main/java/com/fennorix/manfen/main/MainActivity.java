/*
 * Hosts the student home screen: a five-page pager driven by a custom bottom tab bar, where
 * selectTab swaps each tab's normal icon, pressed icon and label colour and moves the pager. Taps,
 * a local broadcast carrying a "page" extra, and the customization flow all end in selectTab.
 * Every tab except home sends signed-out users to LoginActivity. When the session is not yet
 * customized, the plan tab first asks MainPresenter for the grade's plans and, on success, shows a
 * CustomPlanDialog whose finish callback marks the session customized. A static handler sends a
 * "homePage" broadcast two seconds after the home tab is tapped or resumed.
 */
package com.fennorix.manfen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.WeekPassPrivilegeBean;
import com.fennorix.manfen.business.homepage.ContentPagerAdapter;
import com.fennorix.manfen.business.homepage.StudentPlanDataView;
import com.fennorix.manfen.business.homepage.StudentPlanFragment;
import com.fennorix.manfen.business.homepage.SuperHomDdFragment;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.shortplate.ShortBoardTitleFragment;
import com.fennorix.manfen.business.studyplan.CustomPlanDialog;
import com.fennorix.manfen.business.studyplan.StudyReportFragment;
import com.fennorix.manfen.business.userme.StudentMineFragment;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements StudentPlanDataView<WeekPassPrivilegeBean>, CustomPlanDialog.OnFinishListener,MainView {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static so that the static HomePageHandler can send broadcasts through it. It is assigned in
     * initViews, so no handler message may be handled before that runs.
     */
    private static LocalBroadcastManager localBroadcastManager;

    private UnScrollViewPager viewPager;
    /**
     * Page order is fixed by initFragments: 0 home, 1 plan, 2 report, 3 short-board titles, 4
     * mine. Tab indexes in selectTab and the icon arrays must line up with this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Parallel arrays indexed by tab: element i of normalIcons, pressIcons and labels belongs to
     * the same tab and to fragment i, so all three must hold five views in the same order.
     */
    private ImageView[] normalIcons, pressIcons;
    private TextView[] labels;
    private SuperHomDdFragment homeFragment;
    /**
     * Message 1 sends the "homePage" local broadcast. The handler is created on the thread that
     * builds the activity, so it uses that thread's looper.
     */
    private HomePageHandler handler = new HomePageHandler();

    private MainPresenter presenter;
    /**
     * Lets other screens switch tabs by broadcasting the action registered in initViews with an
     * int "page" extra; a missing extra falls back to 0, the home tab.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tab = intent.getIntExtra("page", 0);
            selectTab(tab);
        }
    };

    /**
     * 初始化多个Fragment
     */
    private void initFragments() {
        homeFragment = new SuperHomDdFragment();
        StudentMineFragment mineFragment = new StudentMineFragment();
        ShortBoardTitleFragment shortboardTitleFragment = new ShortBoardTitleFragment();
        StudentPlanFragment planfragment = new StudentPlanFragment();
        StudyReportFragment reportFragment = new StudyReportFragment();
        // Insertion order defines the pager positions used by selectTab: the plan fragment is page
        // 1 (the play tab) and the short-board fragment is page 3 (the dangdang tab).
        fragments.add(homeFragment);
        fragments.add(planfragment);
        fragments.add(reportFragment);
        fragments.add(shortboardTitleFragment);
        fragments.add(mineFragment);
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_stu_main);
    }

    @Override
    public void onCustomizeResult(int code) {
        // Code 1 comes from MainPresenter when the grade-plan response succeeds. -1 (a failed
        // response or an error message) and any other value show the failure toast instead.
        switch (code) {
            case 1:
                showCustomizeDialog();
                break;
            default:
                Toast.makeText(this, "定制失败", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void showCustomizeDialog() {
        // The activity registers itself as the finish listener, so onFinished runs when the dialog
        // completes.
        CustomPlanDialog customizeDialog = new CustomPlanDialog(this.context);
        customizeDialog.show();
        customizeDialog.setFinishListener(this);
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("android.intent.action_TAB_SELECT"));
        //首页
        LinearLayout layoutHome = (LinearLayout) findViewById(R.id.ll_supermain_homepager);
        layoutHome.setOnClickListener(this);
        ImageView ivHome = (ImageView) findViewById(R.id.iv_homepager_normal);
        ImageView ivHomePress = (ImageView) findViewById(R.id.iv_homepager_press);
        TextView tvHome = (TextView) findViewById(R.id.tv_homepager);
        //dangdang
        LinearLayout layoutStudyBoard = (LinearLayout) findViewById(R.id.ll_supermain_dangdang);
        layoutStudyBoard.setOnClickListener(this);
        ImageView ivDangd = (ImageView) findViewById(R.id.iv_dangdang_normal);
        ImageView ivDangdPress = (ImageView) findViewById(R.id.iv_dangdang_press);
        LinearLayout layoutPlay = (LinearLayout) findViewById(R.id.ll_supermain_play);
        layoutPlay.setOnClickListener(this);
        ImageView ivPlay = (ImageView) findViewById(R.id.iv_play_normal);
        ImageView ivPlayPress = (ImageView) findViewById(R.id.iv_play_press);
        TextView tvPlay = (TextView) findViewById(R.id.tv_play);
        //报告
        View layoutReport = findViewById(R.id.ll_supermain_report);
        layoutReport.setOnClickListener(this);
        ImageView ivReport = (ImageView) findViewById(R.id.iv_report_normal);
        ImageView ivReportPress = (ImageView) findViewById(R.id.iv_report_press);
        TextView tvReport = (TextView) findViewById(R.id.tv_report);
        //我
        LinearLayout layoutMine = (LinearLayout) findViewById(R.id.ll_supermain_mine);
        layoutMine.setOnClickListener(this);
        ImageView ivMine = (ImageView) findViewById(R.id.iv_mine_normal);
        ImageView ivMinePress = (ImageView) findViewById(R.id.iv_mine_press);
        TextView tvMine = (TextView) findViewById(R.id.tv_mine);
        // Found last but stored at index 3 in the arrays below, matching fragment 3.
        TextView tvDangd = (TextView) findViewById(R.id.tv_dangdang);
        //正常状态的图标
        normalIcons = new ImageView[]{ivHome, ivPlay, ivReport, ivDangd, ivMine};
        //选中的图标
        pressIcons = new ImageView[]{ivHomePress, ivPlayPress, ivReportPress, ivDangdPress, ivMinePress};
        //名称
        labels = new TextView[]{tvHome, tvPlay, tvReport, tvDangd, tvMine};
        // Fragments must exist before the adapter is built, and the icon arrays must be filled
        // before selectTab(0) below, which reads them.
        initFragments();
        viewPager = (UnScrollViewPager) findViewById(R.id.vp_content);
        viewPager.setScrollable(false);
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so the pager keeps all five fragments alive instead of
        // recreating them when tabs change.
        viewPager.setOffscreenPageLimit(fragments.size());


        selectTab(0);


    }

    /**
     * Highlights tab index and shows its page: the chosen tab gets the pressed icon and highlight
     * colour, and every other tab gets the normal icon and the other label colour. An index
     * outside 0..4 clears all highlights and leaves the current page unchanged. Example:
     * selectTab(2) shows page 2, the report fragment.
     */
    public void selectTab(int index) {
        for (int i = 0; i < normalIcons.length; i++) {
            if (index == i) {
                normalIcons[i].setVisibility(View.GONE);
                pressIcons[i].setVisibility(View.VISIBLE);
                labels[i].setTextColor(Color.parseColor("#fcb314"));
                // smoothScroll false jumps straight to the page without animation.
                viewPager.setCurrentItem(i, false);
            } else {
                normalIcons[i].setVisibility(View.VISIBLE);
                pressIcons[i].setVisibility(View.GONE);
                labels[i].setTextColor(Color.parseColor("#515151"));
            }
        }

    }

    @Override
    public void showStudentPlan(Object t) {

    }



    @Override
    public void loadPresenter() {
        presenter= new MainPresenter(this);
        presenter.attachView(this);

    }

    @Override
    public void showPlanError(Object o) {

    }

    @Override
    public void onFinished() {

        // Called by CustomPlanDialog. It stores the customized flag as "1", so later taps on the
        // play tab skip the presenter request, then opens the plan page.
        showMessage("定制成功！");
        UserSession.setIsCustomized("1");
        selectTab(1);
    }

    @Override
    public void onClick(View v) {
        // Drops any pending home broadcast on every tap; only the home branch schedules a new one.
        // Rapid taps therefore restart the two-second delay instead of stacking broadcasts.
        handler.removeMessages(1);
        switch (v.getId()) {
            case R.id.ll_supermain_homepager://首页
                selectTab(0);
                handler.sendEmptyMessageDelayed(1, 2000);
                trackEvent("470304:主页首页按钮");
                break;
            case R.id.ll_supermain_play:
                // Signed-out users are sent to login instead. The extra loginFrom 26 is passed
                // only from this tab, and break leaves the switch so no tab changes.
                if (CommonUtils.isNotSignedIn()) {
                    showMessage(getResources().getString(R.string.no_sign_in));
                    Intent goLogin = new Intent(MainActivity.this, LoginActivity.class);
                    goLogin.putExtra("isintent", true);
                    goLogin.putExtra("loginFrom", 26);
                    startActivity(goLogin);
                    break;
                }
                /**
                 * 定制方案的逻辑判断
                 */
                if ("0".equals(UserSession.getIsCustomized())) {
                    // Only the exact string "0" triggers the request; any other value, including
                    // null, opens the plan page directly. The presenter answers through
                    // onCustomizeResult.
                    presenter.requestCustomize(CommonUtils.getGradeCode());
                } else {
                    selectTab(1);
                }
                break;
            case R.id.ll_supermain_report://报告
                if (CommonUtils.isNotSignedIn()) {
                    showMessage(getResources().getString(R.string.no_sign_in));
                    Intent goLogin = new Intent(MainActivity.this, LoginActivity.class);
                    goLogin.putExtra("isintent", true);
                    startActivity(goLogin);
                    break;
                }
                selectTab(2);
                break;
            case R.id.ll_supermain_dangdang://当当
                if (CommonUtils.isNotSignedIn()) {
                    showMessage(getResources().getString(R.string.no_sign_in));
                    Intent goLogin = new Intent(MainActivity.this, LoginActivity.class);
                    goLogin.putExtra("isintent", true);
                    startActivity(goLogin);
                    break;
                }
                selectTab(3);
                break;
            case R.id.ll_supermain_mine://我
                // The event is tracked before the sign-in check, so it is logged even for
                // signed-out users.
                trackEvent("470307:主页购物车按钮");
                if (CommonUtils.isNotSignedIn()) {
                    showMessage(getResources().getString(R.string.no_sign_in));
                    Intent goLogin = new Intent(MainActivity.this, LoginActivity.class);
                    goLogin.putExtra("isintent", true);
                    startActivity(goLogin);
                    break;
                }
                selectTab(4);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the launcher home screen instead of finishing this activity, so
        // the activity stays in its task. Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            Intent intnet = new Intent(Intent.ACTION_MAIN);
            intnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intnet.addCategory(Intent.CATEGORY_HOME);
            startActivity(intnet);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //如果本地存有值，就去首页显示
            String currentTab = PreferenceUtils.loadString(MainActivity.this, "com.kehai.banhai.homepage", null);
            if (!TextUtils.isEmpty(currentTab)) {
                selectTab(0);
                PreferenceUtils.saveString(MainActivity.this, "com.kehai.banhai.homepage", null);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
            // While the home page is showing, each resume schedules the delayed "homePage"
            // broadcast. When the branch above also ran, two messages are queued.
            if (viewPager != null && viewPager.getCurrentItem() == 0 && homeFragment != null) {
                AppLog.info("maiactivity查询计划列表");
                if (homeFragment != null)
                    handler.sendEmptyMessageDelayed(1, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it holds no reference to the activity and reaches the broadcast
     * manager through the static field instead. Only what 1 is handled; any other code is ignored.
     */
    private static class HomePageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    localBroadcastManager.sendBroadcast(new Intent("homePage"));
                    break;
            }
        }
    }

}
