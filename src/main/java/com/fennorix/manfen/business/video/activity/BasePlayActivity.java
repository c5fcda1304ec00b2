/*
 * Base screen for live or replay playback on HtSdk, laying out a whiteboard area, a movable video
 * window, a tab area and an input bar for portrait, landscape and large screens. onCreate sets the
 * subclass layout, binds views, runs initData then initViews, and registers for events. onResume
 * and onPause pair the orientation listener and the network receiver, the wake lock is taken on
 * resume and let go on stop, and onDestroy releases the SDK. showControls and hideControls drive
 * the playback controls, and a background timer hides them about five seconds after they are
 * shown, unless playback is paused. updateLayout recomputes every size from the screen and runs
 * again on configuration changes and orientation switches.
 */
package com.fennorix.manfen.business.video.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fennorix.orientation.OrientationLocker;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.Event;
import com.fennorix.manfen.business.video.dialog.AlertDialogFragment;
import com.fennorix.manfen.business.video.dialog.DialogHelper;
import com.fennorix.manfen.business.video.net.NetWorkStateReceiver;
import com.fennorix.manfen.business.video.util.EventBusUtil;
import com.fennorix.manfen.business.video.util.FullScreenUtil;
import com.fennorix.manfen.business.video.util.LayoutUtil;
import com.fennorix.manfen.business.video.util.ScreenUtils;
import com.fennorix.manfen.business.video.view.InputBarView;
import com.talkfun.sdk.HtSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播或回放页面的基类.
 */

public abstract class BasePlayActivity extends BaseActivity implements View.OnTouchListener {

    RelativeLayout pptLayout;    //白板&ppt区域外层容器
    FrameLayout pptContainer;   //白板&ppt区域容器
    FrameLayout desktopVideoContainer;
    FrameLayout videoContainer; //视频区域容器
    InputBarView inputBar;
    LinearLayout playContainer;     //整体的容器
    LinearLayout tabContainer;      //聊天室&签到容器

    /**
     * Read once in initData; subtracted in portrait when the video window is dragged.
     */
    public int statusBarHeight;

    public PowerManager.WakeLock wakeLock;     //设置屏幕常亮

    public InputMethodManager inputMethodManager;

    protected NetWorkStateReceiver networkReceiver; //网络状态监听
    /**
     * Touch offset inside the dragged view at finger down, which keeps the same point under the
     * finger while it moves.
     */
    float downX, downY;
    protected String token;

    /**
     * True while the controls are shown; the auto-hide timer acts only while it is set.
     */
    protected boolean isPlaying = false;

    protected boolean isWhiteboardMain = false; //白板是否为主窗口，默认为视频

    protected boolean isPaused = false;         //是否暂停

    protected boolean isShowingVideo = true;    //是否显示视频窗口

    protected int pageIndex = 0;

    protected int contentHeight = 0;            //显示内容整个高度

    private Unbinder unbinder;

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();

    protected void moveVideoWindow(int x, int y) {
        // The window moves only on a portrait screen or a small screen; in any other case drags
        // are ignored.
        if (OrientationLocker.getInstance(this).isPortrait() || !ScreenUtils.isLargeScreen(this)) {
            int orientation = getRequestedOrientation();
            final int totalWidth = ScreenUtils.getScreenWidth(this); //屏幕宽度
            int totalHeight = ScreenUtils.getScreenHeight(this);

            // In portrait the status bar sits above the content, so both the height limit and the
            // requested y move up by its height.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                totalHeight -= statusBarHeight;
                y -= statusBarHeight;
            }

            // Clamps the top-left corner so the whole window stays on screen: with a screen width
            // of 1080 and a window width of 432, an x of 900 becomes 648 and a negative x becomes
            // 0.
            x = Math.max(0, x);
            x = Math.min(x, totalWidth - videoContainer.getWidth());
            y = Math.max(0, y);
            y = Math.min(y, totalHeight - videoContainer.getHeight());

            LayoutUtil.setMargin(videoContainer, x, y);
        }
    }

    protected void toggleVideo(ImageView mQuiteView) {
        // A quit icon that is not selected, or no icon at all, means video is wanted.
        isShowingVideo = mQuiteView == null || !mQuiteView.isSelected();

        if (isVideoVisible()) {
            // If the two areas are swapped, they are swapped back and the flag is cleared before
            // the video container is hidden.
            if (isWhiteboardMain) {
                HtSdk.getInstance().exchangeVideoAndWhiteboard();
                isWhiteboardMain = !isWhiteboardMain;
            }
            setVideoVisibility(mQuiteView, false);
        } else {
            // Shows the video again only if the SDK reports that video is on.
            setVideoVisibility(mQuiteView, HtSdk.getInstance().isVideoShow());
        }
        // Landscape needs a new layout because the tab area's top margin depends on whether the
        // video is visible.
        if (OrientationLocker.getInstance(this).isLandscapeActive()) {
            updateLayout();
        }
    }

    protected void setVideoVisibility(ImageView mQuiteView, boolean show) {
        if (videoContainer != null) {
            // INVISIBLE keeps the window's space in the layout, and the icon's selected state
            // mirrors whether video shows.
            videoContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (mQuiteView != null) {
            mQuiteView.setSelected(show);
        }
    }

    /*****************视频区域显示回调********************/
    public void onVideoStateChanged(boolean isShow) {
    }

    protected void initData() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Not reference counted, so the single release in onStop frees the lock however many times
        // onResume acquired it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getName());
        wakeLock.setReferenceCounted(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        OrientationLocker.getInstance(this).setPortraitSilently(true);
        // Session token handed over by the screen that started this one.
        token = getIntent().getStringExtra("token");
    }

    protected void initViews() {
        // These lookups need the content view, which onCreate sets before it calls initViews.
        pptLayout = findViewById(R.id.ppt_Layout);
        pptContainer = findViewById(R.id.ppt_container);
        desktopVideoContainer = findViewById(R.id.desktop_video_container);
        videoContainer = findViewById(R.id.video_container);
        inputBar = findViewById(R.id.inputEdt_layout);
        playContainer = findViewById(R.id.play_container);
        tabContainer = findViewById(R.id.tab_container);
    }

    public void handleBackPressed() {
        // Back in landscape returns to portrait; only in portrait does it ask before leaving.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationLocker.getInstance(this).setPortrait(false);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        DialogHelper.show(getSupportFragmentManager(), getResources().getString(R.string.tips), getResources().getString(R.string.exit), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), new AlertDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // The timer is stopped first, so no hide is posted to a finishing screen.
                stopAutoHideTimer();
                finish();
            }
        });
    }

    /**
     * At most one scheduler is live, because each start first shuts down the previous one.
     */
    private ScheduledExecutorService scheduler;

    protected void startAutoHideTimer() {
        stopAutoHideTimer();

        final Runnable beeper = new Runnable() {
            // Runs on the scheduler thread, so the hide is posted to the UI thread, where
            // isPlaying is checked again because it may have changed meanwhile.
            public void run() {
                if (isPlaying && (scheduler != null && !scheduler.isShutdown())) {
                    //非暂停状态
                    if (!isPaused) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isPlaying) {
                                    hideControls();
                                } else {
                                    stopAutoHideTimer();
                                }
                            }
                        });
                    }
                }
            }
        };
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First run 5 seconds after the start, then every 5 seconds; hideControls stops the timer,
        // so normally a single run hides the controls.
        scheduler.scheduleAtFixedRate(beeper, 5, 5, TimeUnit.SECONDS);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // Events whose type equals this resource ID carry an int network state, and -1 brings
            // up the not-connected dialog.
            case R.anim.abc_shrink_fade_out_from_bottom:
                //网络监听
                int networkState = (int) event.getData();
                if (networkState == -1) {
                    DialogHelper.show(getSupportFragmentManager(),
                            getResources().getString(R.string.tips),
                            getResources().getString(R.string.not_connect),
                            null);
                }
                break;
            default:

                break;
        }
    }
    protected void stopAutoHideTimer() {
        if (scheduler != null) {
            if (!scheduler.isShutdown()) {
                scheduler.shutdown();
            }
            // Nulling the field makes the later start and run checks see no timer.
            scheduler = null;
        }
    }

    /**
     * 隐藏控制条
     */
    protected final void hideControls() {
        // While paused the controls stay, and the timer keeps running without acting.
        if (isPaused) {
            return;
        }
        stopAutoHideTimer();
        onControlsHide();
        isPlaying = false;
    }

    /**
     * 显示控制条
     */
    protected final void showControls() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        onControlsShow();
        isPlaying = true;
        // isPlaying is set before the timer starts, so the timer's first run can hide the
        // controls.
        startAutoHideTimer();
    }

    /**
     * 控制条显示时的回调
     */
    abstract void onControlsShow();

    /**
     * 控制条隐藏时的回调
     */
    abstract void onControlsHide();

    /**
     * 获取标签栏高度
     */
    public int getTabHeight() {
        // The dimension in pixels, truncated to an int.
        int height = (int) getResources().getDimension(R.dimen.tab_height);
        return height;
    }

    /**
     * 切换方向
     */
    public void switchOrientation() {
        // Flips the orientation lock; in landscape only the layout is redone, otherwise the locker
        // changes the orientation.
        OrientationLocker.getInstance(this).setLocked(!OrientationLocker.getInstance(this).isLocked());
        if (OrientationLocker.getInstance(this).isLandscape()) {
            updateLayout();
        } else {
            OrientationLocker.getInstance(this).switchOrientation();
        }
    }

    public void onLayoutUpdate() {}

    /**
     * 设置界面布局
     */
    public void updateLayout() {
        // The subclass hook runs before any size is computed.
        onLayoutUpdate();
        int totalWidth = ScreenUtils.getScreenWidth(this);
        int totalHeight = ScreenUtils.getScreenHeight(this);
        boolean isPortrait = OrientationLocker.getInstance(this).isPortrait();
        // Outside full screen in portrait the top bar's height is taken off; contentHeight keeps
        // the result for subclasses.
        if (!FullScreenUtil.isFullScreen(this) && isPortrait) {
            totalHeight -= ScreenUtils.getTopBarHeight(this);
        }
        contentHeight = totalHeight;
        // Nothing is resized unless both containers exist, and in that case the other four views
        // must exist too.
        if (playContainer != null && tabContainer != null) {
            playContainer.setOrientation(isPortrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) tabContainer.getLayoutParams();

            FrameLayout.LayoutParams vc_params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();

            LinearLayout.LayoutParams pptLayout_params = (LinearLayout.LayoutParams) pptLayout.getLayoutParams();
            RelativeLayout.LayoutParams ppt_params = (RelativeLayout.LayoutParams) pptContainer.getLayoutParams();
            RelativeLayout.LayoutParams inputView_params = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
            int pptWidth = 0, pptHeight = 0;

            // Video width is 28% of the screen width on large screens or in landscape, else 40%; a
            // portrait width of 1080 gives 432.
            if (ScreenUtils.isLargeScreen(this) || !isPortrait) {
                vc_params.width = (int) (totalWidth * 0.28);
            } else {
                vc_params.width = (int) (totalWidth * 0.4);
            }
            // Divides first, so the height is a whole multiple of 3: 432 gives 324.
            vc_params.height = vc_params.width / 4 * 3;
            pptLayout.setBackgroundColor(0x00000000);
            if (isPortrait) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                //竖屏模式下，高度固定，根据4：3的比例算出高
                pptWidth = totalWidth;
                pptHeight = totalWidth * 3 / 4;

                ll_params.width = pptWidth;
                // A height of 0 with weight 1 lets the tab area take whatever space remains below
                // the whiteboard.
                ll_params.height = 0;
                ll_params.weight = 1;
                ll_params.topMargin = 0;

                pptLayout_params.height = pptHeight;
                inputView_params.width = pptWidth;
                // Reads the width just set, because these are the same params: 1080 - 432 = 648
                // puts the window at the right edge, below the whiteboard and the tab bar.
                vc_params.leftMargin = pptWidth - videoContainer.getLayoutParams().width;
                vc_params.topMargin = pptHeight + getTabHeight();
                tabContainer.setVisibility(View.VISIBLE);
                onVideoStateChanged(false);
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }

                pptLayout_params.height = totalHeight;

                // A width of 0 with weight 1 lets the tab area fill the horizontal space beside
                // the whiteboard.
                ll_params.width = 0;
                ll_params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                ll_params.weight = 1;

                vc_params.leftMargin = totalWidth - videoContainer.getLayoutParams().width;
                vc_params.topMargin = 0;
                tabContainer.setVisibility(View.GONE);
                if (ScreenUtils.isLargeScreen(this)) {
                    tabContainer.setVisibility(View.VISIBLE);
                    onVideoStateChanged(false);
                    // The tab area starts under the video window when the window shows, so both
                    // fit in the right-hand 28%.
                    if (videoContainer.getVisibility() == View.VISIBLE) {
                        ll_params.topMargin = vc_params.height;
                    } else {
                        ll_params.topMargin = 0;
                    }
                    //白板宽度为屏幕宽度的0.72，高度按4：3计算
                    pptWidth = (int) (totalWidth * 0.72);
                    pptHeight = pptWidth * 3 / 4;

                    pptLayout.setBackgroundColor(0xFF000000);
                    inputView_params.width = (int) (totalWidth * 0.28);
                } else {
                    tabContainer.setVisibility(View.GONE);
                    onVideoStateChanged(true);
                    // On a small landscape screen the whiteboard fills the screen and the video is
                    // reported as shown.
                    pptWidth = totalWidth;
                    pptHeight = totalHeight;
                }
            }
            pptLayout_params.width = pptWidth;

            ppt_params.width = pptWidth;
            ppt_params.height = pptHeight;
            // A bottom margin equal to the input bar's height keeps the tab area clear of the bar.
            ll_params.bottomMargin = inputView_params.height;

            // Setting the params again makes each view lay out with its new size.
            pptLayout.setLayoutParams(pptLayout_params);    //更新pptLayout高度
            pptContainer.setLayoutParams(ppt_params);
            tabContainer.setLayoutParams(ll_params);
            videoContainer.setLayoutParams(vc_params);
            inputBar.setLayoutParams(inputView_params);
            inputBar.updateWidth(pptWidth);
        }
    }

    /**
     * 视频区域是否可见
     */
    protected boolean isVideoVisible() {
        return videoContainer != null && videoContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isPortrait = OrientationLocker.getInstance(this).isPortrait();
        boolean isLocked = OrientationLocker.getInstance(this).isLocked();
        // Landscape while locked enters full screen and portrait while unlocked leaves it; the
        // other two pairs keep the current mode.
        if (!isPortrait && isLocked) {
            FullScreenUtil.setFullScreen(this, true);
        } else if (isPortrait && !isLocked) {
            FullScreenUtil.setFullScreen(this, false);
        }
        // Controls are hidden and sizes redone before the SDK is told of the change.
        onControlsHide();
        updateLayout();
        HtSdk.getInstance().onConfigurationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and initData creates the wake lock that onResume
        // later acquires.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData();
        initViews();
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusUtil.unregister(this);
        stopAutoHideTimer();
        OrientationLocker.getInstance(this).setAutoRotateEnabled(false);
        HtSdk.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HtSdk.getInstance().onPause();
        // Undoes what onResume registered, so each register is paired with one unregister.
        OrientationLocker.getInstance(this).unregister();
        unregisterNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume and released in onStop.
        wakeLock.acquire();
        HtSdk.getInstance().onResume();
        OrientationLocker.getInstance(this).register(this);
        registerNetworkReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HtSdk.getInstance().onStop();
        // Released only when it is held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /*******************************拖拽移动监听**************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen positions, and subtracting the down offset gives the window's
        // new top-left: a finger down at 20,30 inside it that moves to 500,900 asks for 480,870.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveVideoWindow((int) (x - downX), (int) (y - downY));
                break;
            default:
                break;
        }
        // Consuming every event, the down included, keeps the later move events coming to this
        // listener.
        return true;
    }

    /**
     * 监听网络状态
     */
    protected void registerNetworkReceiver() {
        // One receiver instance is reused across every resume.
        if (networkReceiver == null) {
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkReceiver, filter);

    }

    /**
     * 移除网络状态监听
     */
    protected void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
}
