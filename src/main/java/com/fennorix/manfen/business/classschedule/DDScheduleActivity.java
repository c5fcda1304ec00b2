/*
 * Shows the user's class timetable as a collapsible calendar above a scrolling class list, and
 * opens live, playback or practice screens from it. A month grid and a week strip share one list
 * of grid cells (dateList) and the selected year, month and day. Each view's listener moves the
 * other view's pager to match, detaching the other view's listener meanwhile so the page change it
 * causes does not loop back. Every month change rebuilds the cells, recomputes the "y-M-d" range
 * covering the whole grid and asks the presenter for classes. showSchedule then copies per-day
 * counts into the cells, redraws the calendars and scrolls the list to the selected day, while
 * item clicks go to the presenter, whose callbacks open the next screen, a Wi-Fi warning or a
 * dialog.
 */
package com.fennorix.manfen.business.classschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDScheduleBean;
import com.fennorix.manfen.bean.DDScheduleItemBean;
import com.fennorix.manfen.bean.DateScheduleBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.bandetails.BanCourseUtils;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.widget.calendarview.listener.DateSelectListener;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;
import com.fennorix.manfen.widget.calendarview.month.MonthCalendarView;
import com.fennorix.manfen.widget.calendarview.month.MonthView;
import com.fennorix.manfen.widget.calendarview.week.WeekCalendarView;
import com.fennorix.manfen.widget.calendarview.week.WeekView;
import com.fennorix.net.util.NetworkUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as both the list adapter's click listener and the presenter's view; mPresenter is the
 * SchedulePresenter built by createPresenter, which every cast to SchedulePresenter below depends
 * on.
 */
public class DDScheduleActivity extends MVPBaseActivity implements ScheduleAdapter.ItemClickListener,ScheduleView {

    private MonthCalendarView monthCalendarView;
    private RecyclerView scheduleRecyclerView;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Classes for the loaded range as returned by the presenter; it is also the list handed to the
     * adapter, so an index here is an adapter position. Unset until the first showSchedule.
     */
    private List<DDScheduleItemBean> scheduleItems;
    private TextView topTitleView;
    private ImageView nextButton;
    private ImageView lastButton;
    private View scheduleLayout;
    private int todayYear;//今日年份
    /**
     * 0-based, as read from Calendar.MONTH, unlike selectedMonth.
     */
    private int todayMonth;//今日月份
    private int todayDay;//今日日期
    /**
     * Reduced grid height for months without a sixth row: the full month height minus 0.9 of a
     * week row, e.g. 300 px and 50 px give 300 - 45 = 255 px.
     */
    private int monthViewHeight;//月日历高度
    private int fullMonthHeight;//完整月日历的高度
    /**
     * First day shown in the grid, leading days of the previous month included, as an unpadded
     * year-month-day string; sent with endDate to the presenter.
     */
    private String startDate;//开始加载的日期
    private String endDate;//结束加载日期
    /**
     * Set by updateEndDate and loadMonthDates; true when the grid needs 42 cells instead of 35.
     */
    private boolean sixRowMonth;//是否是6行的月份
    /**
     * One cell per grid square of the loaded month, shared by the month grid and the week strip;
     * each cell's count is "0" until fillScheduleCounts copies the server counts in.
     */
    private List<DateScheduleBean> dateList;//日期数据集合
    private int selectedYear;//当前选择的年份
    /**
     * 1-based, while todayMonth and the month arguments of the calendar callbacks are 0-based; the
     * code converts with selectedMonth - 1.
     */
    private int selectedMonth;//当前选择的月份
    private int selectedDay;//当前选择的日期
    /**
     * Today as yyyyMMdd, the same shape as the cell date strings, so hasCourseOn(todayDate) can
     * match a cell.
     */
    private String todayDate;//今日日期的格式化字符串
    private String classId;
    private String checklistId;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout.LayoutParams imageLayoutParams;
    private int emptyImageWidth;
    private int emptyImageHeight;
    private View openCloseLayout;
    private ImageView openCloseIcon;
    private WeekCalendarView weekCalendarView;
    private View weekViewLayout;
    private View signUpLayout;
    private TextView currentTitleView;
    private TextView currentTimeView;
    private TextView currentNumView;
    private TextView gotoVideoView;
    /**
     * Class shown in the banner for today's session; read by the go-to-video button.
     */
    private String currentClassTitle;
    private String currentClassId;
    private String videoId;
    private String contentCode;
    /**
     * At most one of this activity's dialogs is kept; each show method cancels the previous one
     * first.
     */
    private BanDetailsDialog dialog;


    /**
     * Layout manager whose smooth scroll runs at 15 ms per inch of travel, whatever the screen
     * density.
     */
    public class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel; at 480 dpi this is 0.03125 ms, so a 1000 px
                            // scroll takes about 31 ms.
                            return 15f / displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Adapter position computed by findScrollPosition and read by handler message 0.
     */
    private int scrollPosition = 0;

    /**
     * Scrolls so item n ends at the top of the list. A target above the visible range is brought
     * in by smoothScrollToPosition; a visible target is scrolled by its top offset; a target below
     * only reaches the bottom edge, so the call is marked pending and repeated from the scroll
     * listener.
     */
    private void scrollToPosition(RecyclerView recyclerView, int n) {
        int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (n < firstItemPosition) {
             recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItemPosition) {
            // Child views are indexed from the first visible item, so the target's child index is
            // its distance from firstItemPosition, e.g. n = 7 and first = 4 gives child 3.
            int index = n - firstItemPosition;
            if (index >= 0 && index < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(index).getTop();
                // A positive top moves the content up by that many pixels, putting the item's top
                // at the list's top.
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(n);
            // Consumed by the scroll listener added in initViews.
            pendingScrollPosition = n;
            scrollPending = true;
        }
    }

    private boolean scrollPending;
    private int pendingScrollPosition;

    /**
     * Built on the thread that creates the activity, so messages run on the UI thread. Senders
     * post them after a delay so pager pages and layout exist first: 0 scrolls the list, 1 pushes
     * dateList into the month grid, 2 into the week strip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    scrollToPosition(scheduleRecyclerView, scrollPosition);
                }
                break;
                case 1: {
                    if (monthCalendarView.getCurrentMonthView() != null) {
                        monthCalendarView.getCurrentMonthView().setData(dateList);
                    }
                }
                break;
                case 2: {
                    if (weekCalendarView.getCurrentWeekView() != null) {
                        weekCalendarView.getCurrentWeekView().setData(dateList);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by the arrow buttons while the week strip shows, so MonthDateListener.onPageChange knows
     * the month was already loaded and only updates the title.
     */
    private enum WEEK_STATE{
        LEFT, RIGHT, NONE
    }

    private WEEK_STATE weekState = WEEK_STATE.NONE;

    /**
     * Writes the month after (year, 0-based month) into s as {year, month} and shows it in the
     * title; month 11 of year Y becomes month 0 of Y + 1.
     */
    private void advanceMonth(int year, int month, int[] s) {
        if (month == 11) {
            s[0] = year + 1;
            s[1] = 0;
            updateMonthTitle(s);
        } else {
            s[0] = year;
            s[1] = month + 1;
            updateMonthTitle(s);
        }
    }

    /**
     * Mirror of advanceMonth: month 0 of year Y becomes month 11 of Y - 1.
     */
    private void retreatMonth(int year, int month, int[] s) {
        if (month == 0) {
            s[0] = year - 1;
            s[1] = 11;
            updateMonthTitle(s);
        } else {
            s[0] = year;
            s[1] = month - 1;
            updateMonthTitle(s);
        }
    }

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Attached to the week strip, while weekDateListener is attached to the month grid; each
     * listener keeps the other view in step.
     */
    private MonthDateListener monthDateListener;
    private WeekDateListener weekDateListener;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }
    /**
     * Order matters: the range and dateList are prepared before the first requestSchedule at the
     * end, and the week strip starts visible with the month grid hidden.
     */
    @Override
    protected void initViews() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // The receiver reloads the current range when this action arrives.
        filter.addAction("refurbishInterface");
        localBroadcastManager.registerReceiver(refreshReceiver, filter);
        TitleBarHelper.attachToActivity(this).setAvatarTitle("我的课程表");
        monthCalendarView = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        monthDateListener = new MonthDateListener();
        weekDateListener = new WeekDateListener();
        monthCalendarView.setOnCalendarClickListener(weekDateListener);
        scheduleRecyclerView = (RecyclerView) findViewById(R.id.rv_schedule);
        final SmoothScrollLayoutManager scrollLayoutManager = new SmoothScrollLayoutManager(this);
        scheduleRecyclerView.setLayoutManager(scrollLayoutManager);
        // scheduleItems is still unset here; showSchedule later hands the adapter the real list
        // with setItems.
        scheduleAdapter = new ScheduleAdapter(this,scheduleItems);
        scheduleAdapter.setItemClickListener(this);
        scheduleRecyclerView.setAdapter(scheduleAdapter);
        signUpLayout = findViewById(R.id.cl_signUp);
        currentTitleView = (TextView) findViewById(R.id.tv_currentTitle);
        currentTimeView = (TextView) findViewById(R.id.tv_currentTime);
        currentNumView = (TextView) findViewById(R.id.tv_currentNum);
        gotoVideoView = (TextView) findViewById(R.id.tv_gotoVideo);
        gotoVideoView.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty_data);
        emptyText.setText("当月暂无课程！");
        emptyImage = (ImageView) findViewById(R.id.imageView);
        emptyImage.setImageResource(R.drawable.ic_plan_no_plan);
        imageLayoutParams = (LinearLayout.LayoutParams) emptyImage.getLayoutParams();
        emptyImageWidth = (int) getResources().getDimension(R.dimen.DIMEN_340PX);
        emptyImageHeight = (int) getResources().getDimension(R.dimen.DIMEN_395PX);
        topTitleView = (TextView) findViewById(R.id.tv_topTitle);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        lastButton = (ImageView) findViewById(R.id.iv_last);
        scheduleLayout = findViewById(R.id.layout_rv);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        monthViewHeight = (int) (getResources().getDimensionPixelSize(R.dimen.month_calendar_height)
                - getResources().getDimensionPixelSize(R.dimen.week_calendar_height) * 0.9);
        fullMonthHeight = getResources().getDimensionPixelSize(R.dimen.month_calendar_height);
        /*
         * 初始化当前显示的年月日
         */
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the + 1 for the title and for selectedMonth.
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        topTitleView.setText(todayYear + "年" + (todayMonth + 1) + "月");
        emptyLayout = findViewById(R.id.layout_empty);
        // Range and cells for the current month; the cells must exist before a response can be
        // matched against them.
        updateStartDate(todayYear, todayMonth);
        updateEndDate(todayYear, todayMonth);
        dateList = new ArrayList<>();
        loadMonthDates(todayYear, todayMonth);
        selectedYear = todayYear;
        selectedMonth = todayMonth + 1;
        selectedDay = todayDay;
        /*
         * 今天日期的格式化
         */
        todayDate = "";
        // todayMonth 9 to 11 already has two digits once incremented, and days from 10 need no
        // padding either. E.g. todayMonth 2 and todayDay 7 give the year followed by "0307".
        if (todayMonth >= 9) {
            if (todayDay > 9) {
                todayDate = "" + todayYear + (todayMonth + 1) + todayDay;
            } else {
                todayDate = "" + todayYear + (todayMonth + 1) + "0" + todayDay;
            }
        } else {
            if (todayDay > 9) {
                todayDate = todayYear + "0" + (todayMonth + 1) + todayDay;
            } else {
                todayDate = todayYear + "0" + (todayMonth + 1) + "0" + todayDay;
            }
        }
        AppLog.info("今天日期的格式化==" + todayDate);
        scheduleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change retries a pending scroll; once the target is among the
                // visible children, scrollToPosition aligns its top and no new retry is set.
                if (scrollPending) {
                    scrollPending = false;
                    scrollToPosition(scheduleRecyclerView, pendingScrollPosition);
                }
            }
        });
        weekCalendarView = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        weekViewLayout = findViewById(R.id.layout_week_view);
        weekViewLayout.setVisibility(View.VISIBLE);
        // Starts in week mode; the open/close toggle swaps the two views.
        monthCalendarView.setVisibility(View.GONE);
        openCloseLayout = findViewById(R.id.layout_open_close);
        openCloseLayout.setOnClickListener(this);
        openCloseIcon = (ImageView) findViewById(R.id.iv_open_close);
        openCloseIcon.setImageResource(R.drawable.ic_gray_down_raw);
        weekCalendarView.setOnCalendarClickListener(monthDateListener);
        // First load for the current month; the result arrives in showSchedule.
        requestSchedule();
    }

    @Override
    protected void initContentView() {
         setContentView(R.layout.activity_dd_schedule);
    }

    @Override
    public void onClick(View v) {
        // Receives {year, 0-based month} from advanceMonth or retreatMonth.
        int[] s = new int[2];
        switch (v.getId()) {
            case R.id.tv_gotoVideo: {
                // The banner's class, so openLiveActivity sends the banner's id and title once the
                // token arrives.
                classId = currentClassId;
                classTitle = currentClassTitle;
                ((SchedulePresenter) mPresenter).fetchVideoToken(classId);
            }
            break;
            case R.id.iv_last: {
                // While the month grid is hidden its listener is removed for this page change so
                // WeekDateListener does not reload; the week-mode branch below reloads instead.
                // When the grid is visible the listener stays and its onPageChange loads the new
                // month.
                monthCalendarView.setOnCalendarClickListener(monthCalendarView.getVisibility() == View.GONE ? null : weekDateListener);
                monthCalendarView.setCurrentItem(monthCalendarView.getCurrentItem() - 1);
                monthCalendarView.setOnCalendarClickListener(weekDateListener);
                if (monthCalendarView.getVisibility() == View.GONE) {
                    weekState = WEEK_STATE.LEFT;
                    // selectedMonth is 1-based; retreatMonth expects a 0-based month.
                    int year = selectedYear;
                    int month = selectedMonth - 1;
                    retreatMonth(year, month, s);
                    selectedYear = s[0];
                    selectedMonth = s[1] + 1;
                    updateStartDate(s[0], s[1]);
                    updateEndDate(s[0], s[1]);
                    loadMonthDates(s[0], s[1]);
                    requestSchedule();
                    // Moves the week strip to day 1 of the new month while weekState is LEFT, so a
                    // page change reported during that move does not load the month a second time.
                    showWeekDate(s[0], s[1], 1);
                    weekState = WEEK_STATE.NONE;
                }
            }
            break;
            case R.id.iv_next: {
                monthCalendarView.setOnCalendarClickListener(monthCalendarView.getVisibility() == View.GONE ? null : weekDateListener);
                monthCalendarView.setCurrentItem(monthCalendarView.getCurrentItem() + 1);
                monthCalendarView.setOnCalendarClickListener(weekDateListener);
                if (monthCalendarView.getVisibility() == View.GONE) {
                    // Same steps as the iv_last branch, with advanceMonth and weekState RIGHT.
                    weekState = WEEK_STATE.RIGHT;
                    int year = selectedYear;
                    int month = selectedMonth - 1;
                    advanceMonth(year, month, s);
                    selectedYear = s[0];
                    selectedMonth = s[1] + 1;
                    updateStartDate(s[0], s[1]);
                    updateEndDate(s[0], s[1]);
                    loadMonthDates(s[0], s[1]);
                    requestSchedule();
                    showWeekDate(s[0], s[1], 1);
                    weekState = WEEK_STATE.NONE;
                }
            }
            break;
            case R.id.layout_open_close: {
                 // Collapsing: hide the grid, show the week strip and give the empty-state image
                 // its full size.
                 if (monthCalendarView.getVisibility() == View.VISIBLE) {
                    monthCalendarView.setVisibility(View.GONE);
                    weekViewLayout.setVisibility(View.VISIBLE);
                    openCloseIcon.setImageResource(R.drawable.ic_gray_down_raw);
                    if (scheduleItems != null && scheduleItems.size() > 0) {
                        // The delay lets the newly shown strip lay out its page before message 2
                        // hands it dateList; with no classes there are no counts to show.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);

                            }
                        }, 500);
                    }
                    imageLayoutParams.width = emptyImageWidth;
                    imageLayoutParams.height = emptyImageHeight;
                    emptyImage.setLayoutParams(imageLayoutParams);
                } else {
                    monthCalendarView.setVisibility(View.VISIBLE);
                    weekViewLayout.setVisibility(View.GONE);
                    openCloseIcon.setImageResource(R.drawable.ic_gray_up_raw);
                    if (scheduleItems != null && scheduleItems.size() > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);

                            }
                        }, 500);
                    }
                    // The expanded grid leaves less room, so the empty image shrinks to 60%, e.g.
                    // 200 px wide becomes 120 px.
                    imageLayoutParams.width = (int) (emptyImageWidth * 0.6);
                    imageLayoutParams.height = (int) (emptyImageHeight * 0.6);
                    emptyImage.setLayoutParams(imageLayoutParams);
                }
            }
            break;
            default:
                break;
        }
    }



    @Override
    public void onPlayBackClick(String classId, int position) {
        // Stored for openPlayback and its statistics record; the token arrives later in
        // showPlayInfo.
        this.classId = classId;
        classTitle = scheduleItems.get(position).getClassTitle();
        contentCode = scheduleItems.get(position).getSubContentCode();
        ((SchedulePresenter) mPresenter).fetchPlayInfo(classId);
    }

    private String classTitle;

    @Override
    public void onPlayNowClick(String classId, int position) {
        // Stored before the request because openLiveActivity reads these fields when
        // showVideoToken returns.
        this.classId = classId;
        classTitle = scheduleItems.get(position).getClassTitle();
        contentCode = scheduleItems.get(position).getSubContentCode();
        ((SchedulePresenter) mPresenter).fetchVideoToken(classId);
    }

    @Override
    public void onHomeworkClick(String classId, String checklistId, int position) {
        // Kept for onClassFinished and openPracticeActivity, which run after the presenter's
        // finishClass completes.
        this.checklistId = checklistId;
        this.classId = classId;
        ((SchedulePresenter) mPresenter).finishClass(classId);
    }

    /**
     * Month is 0-based; a value of 12 is shown as the twelfth month rather than a thirteenth. A
     * null array leaves the title unchanged.
     */
    private void updateMonthTitle(int[] date) {
        if (date != null) {
            if (date[1] == 12) {
                date[1] = 11;
            }
            topTitleView.setText(date[0] + "年" + (date[1] + 1) + "月");
        }
    }

    /**
     * Computes the first visible grid day. getFirstDayWeek gives the 1-based column of day 1, so d
     * - 1 leading cells come from the previous month. E.g. a 30-day previous month with d = 4
     * leads with days 28, 29, 30, and the start is 30 - 4 + 2 = 28; d = 1 starts on day 01.
     */
    private void updateStartDate(int year, int month) {
        int y, m;
        if (month == 0) {
            y = year - 1;
            m = 11;
        } else {
            y = year;
            m = month - 1;
        }
        int pre = CalendarUtils.getMonthDays(y, m);
        int d = CalendarUtils.getFirstDayWeek(year, month);
        if (d == 1) {
            startDate = year + "-" + (month + 1) + "-01";
        } else {
            startDate = y + "-" + (m + 1) + "-" + (pre - d + 2);
        }
    }

    /**
     * Computes the last visible grid day from the trailing cells that fill 35 or 42 squares. E.g.
     * 31 days with d = 4 uses 34 cells; if the month has five rows, n = 35 - 31 - 4 + 1 = 1,
     * ending on day 1 of the next month. n = 0 ends on the month's own last day.
     */
    private void updateEndDate(int year, int month) {
        int y, m;
        y = year;
        m = month + 1;
        if (m == 12) {
            y = y + 1;
            m = 0;
        }
        int max = CalendarUtils.getMonthDays(year, month);
        int d = CalendarUtils.getFirstDayWeek(year, month);
        int n = 42 - max - d + 1;
        sixRowMonth = (CalendarUtils.getMonthRows(year, month) == 6);
        if (!sixRowMonth) {
            n = 35 - max - d + 1;
        }
        if (n == 0) {
            endDate = year + "-" + (month + 1) + "-" + max;
        } else {
            endDate = y + "-" + (m + 1) + "-" + n;
        }
    }

    /**
     * 加载一月的日期集合(包括本月的和差额补位的)
     */
    private void loadMonthDates(int year, int month) {
        // The list is reused, so clearing first keeps exactly one month of cells. The local
        // startDate and endDate below are cell counts and shadow the String fields of the same
        // name.
        dateList.clear();
        int maxDaysOfCurrentMonth = CalendarUtils.getMonthDays(year, month);
        int beginDayOfWeek = CalendarUtils.getFirstDayWeek(year, month);
        int startDate = beginDayOfWeek - 1;
        int daysOfMonth = CalendarUtils.getMonthDays(year, month);
        int endDate = 42 - daysOfMonth - beginDayOfWeek + 1;
        sixRowMonth = (CalendarUtils.getMonthRows(year, month) == 6);
        if (!sixRowMonth) {
            endDate = 35 - daysOfMonth - beginDayOfWeek + 1;
        }
        int year2;
        int month2;
        if (month == 0) {
            year2 = year - 1;
            month2 = 11;
        } else {
            year2 = year;
            month2 = month - 1;
        }
        int dayNumber2 = CalendarUtils.getMonthDays(year2, month2);
        // Day number just before the first leading day, so preDate + i + 1 runs up to the previous
        // month's last day.
        int preDate = dayNumber2 - beginDayOfWeek + 1;
        int year3 = year;
        int month3 = month + 1;
        if (month3 == 12) {
            year3 = year3 + 1;
            month3 = 0;
        }
        /**
         * 获取本月之前差额的日期
         */
        for (int i = 0; i < startDate; i++) {
            DateScheduleBean dateScheduleBean = new DateScheduleBean();
            dateScheduleBean.setCount("0");
            dateScheduleBean.setYear(year2);
            dateScheduleBean.setMonth(month2 + 1);
            dateScheduleBean.setDay(preDate + i + 1);
            // month2 < 9 is a 0-based month whose 1-based number has one digit and needs a leading
            // zero; leading days fall late in the month and need no day padding.
            if (month2 < 9) {
                dateScheduleBean.setDateString("" + year2 + "0" + (month2 + 1) + (dayNumber2 - startDate + i + 1));
            } else {
                dateScheduleBean.setDateString("" + year2 + (month2 + 1) + (dayNumber2 - startDate + i + 1));
            }
            // Positions number every cell from 0 through 34 or 41 across the three loops.
            dateScheduleBean.setPosition(i);
            dateList.add(dateScheduleBean);
        }
        /**
         * 获取本月日期
         */
        for (int i = 0; i < maxDaysOfCurrentMonth; i++) {
            DateScheduleBean dateScheduleBean = new DateScheduleBean();
            dateScheduleBean.setCount("0");
            dateScheduleBean.setYear(year);
            dateScheduleBean.setMonth(month + 1);
            dateScheduleBean.setDay(i + 1);
            if (month < 9) {
                if (i+1<10){
                    dateScheduleBean.setDateString("" + year + "0" + (month + 1) + "0" + (i + 1));
                }else {
                    dateScheduleBean.setDateString("" + year + "0" + (month + 1) + (i + 1));
                }
            } else {
                if (i+1<10) {
                    dateScheduleBean.setDateString("" + year + (month + 1) + "0" + (i + 1));
                }else {
                    dateScheduleBean.setDateString("" + year + (month + 1) + (i + 1));
                }
            }
            dateScheduleBean.setPosition(i + startDate);
            dateList.add(dateScheduleBean);
        }
        /**
         * 获取本月之后差额的日期
         */
        for (int i = 0; i < endDate; i++) {
            DateScheduleBean dateScheduleBean = new DateScheduleBean();
            dateScheduleBean.setCount("0");
            dateScheduleBean.setYear(year3);
            dateScheduleBean.setMonth(month3 + 1);
            dateScheduleBean.setDay(i + 1);
            if (month3 < 9) {
                // Trailing days count up from 1 and get a leading zero.
                dateScheduleBean.setDateString("" + year3 + "0" + (month3 + 1) + "0" + (i + 1));
            } else {
                dateScheduleBean.setDateString("" + year3 + (month3 + 1) + "0" + (i + 1));
            }
            dateScheduleBean.setPosition(i + startDate + maxDaysOfCurrentMonth);
            dateList.add(dateScheduleBean);
        }
    }

    /**
     * Takes a 0-based month and stores it 1-based.
     */
    private void setSelectedDate(int year, int month, int day) {
         this.selectedYear = year;
         this.selectedMonth = month + 1;
         this.selectedDay = day;
    }

    /**
     * 格式化日期字符串为 yyyyMMdd格式
     */
    private String formatDateString(int year, int month, int day) {
        // Expects a 0-based month; e.g. month 2 and day 5 append "03" and "05" to the year,
        // matching the cell date strings.
        if (month < 9) {
            if (day > 9) {
                return year + "0" + (month + 1) + day;
            } else {
                return year + "0" + (month + 1) + "0" + day;
            }
        } else {
            if (day > 9) {
                return "" + year + (month + 1) + day;
            } else {
                return "" + year + (month + 1) + "0" + day;
            }
        }
    }

    /**
     * 将有课日期的课程count数据放入 DateScheduleBean
     */
    private void fillScheduleCounts(List<DDScheduleItemBean> items) {
        // Only summary items (isTotalPointDisplay) carry a group count; each is matched by its
        // yyyyMMdd string to a cell. Unmatched cells keep "0", which hasCourseOn reads as no
        // class. Cost is items times cells.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTotalPointDisplay()) {
                for (int j = 0; j < dateList.size(); j++) {
                    if (items.get(i).getDataFomat().equals(dateList.get(j).getDateString())) {
                        dateList.get(j).setCount(items.get(i).getGroupCount());
                    }
                }
            }
        }
    }

    /**
     * 查找选中日期当天或之后的第一个课程位置
     */
    private int findScrollPosition(List<DDScheduleItemBean> items) {
        // Returns the index of the first summary item starting on the selected day or later, or 0
        // when none does. Start times are epoch milliseconds held as strings, split into year,
        // month and day in the device's default time zone; "MM" is 1-based, matching
        // selectedMonth.
        for (int i = 0; i < items.size(); i++) {
            DDScheduleItemBean item = items.get(i);
            if (item.isTotalPointDisplay()) {
                String startTime = item.getStartTime();
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                // A start time that is not a decimal number throws NumberFormatException.
                long time = Long.parseLong(startTime);
                Date date = new Date(time);
                int year = Integer.parseInt(yearFormat.format(date));
                int month = Integer.parseInt(monthFormat.format(date));
                int day = Integer.parseInt(dayFormat.format(date));
                // && binds tighter than ||, so this reads: same day, or a later year, or a later
                // month of the same year, or a later day of the same month.
                if (selectedYear == year && selectedMonth == month && selectedDay == day || year > selectedYear
                        || year == selectedYear && month > selectedMonth
                        || year == selectedYear && month == selectedMonth && day > selectedDay) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Moves the week strip, without animation, to the week holding (year, 0-based month, day) and
     * marks that day. The offset is counted in weeks from the first day of the strip's current
     * page. If the pager has no current view yet, the target page's view is taken from the adapter
     * and marked before moving; message 2 then hands the strip dateList after 200 ms.
     */
    private void showWeekDate(int year, int month, int day) {
        DateTime startDateTime = weekCalendarView.getCurrentWeekView().getStartDate();
        // Joda months are 1-based, so 1 is subtracted to match the 0-based months passed to
        // CalendarUtils elsewhere.
        int weekOffset = CalendarUtils.getWeeksAgo(startDateTime.getYear(), startDateTime.getMonthOfYear() - 1
                , startDateTime.getDayOfMonth(), year,
                month, day);
        int targetItem = weekCalendarView.getCurrentItem() + weekOffset;
        if (weekOffset != 0) {
            weekCalendarView.setCurrentItem(targetItem, false);
        }
        WeekView view = weekCalendarView.getCurrentWeekView();
        if (view != null) {
            // WeekView takes a 1-based month.
            view.setSelectDate(year, month + 1, day);
            view.invalidate();
        } else {
            view = weekCalendarView.getWeekAdapter().getWeekView(targetItem);
            view.setSelectDate(year, month + 1, day);
            view.invalidate();
            weekCalendarView.setCurrentItem(targetItem);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);

            }
        }, 200);
    }

    /**
     * 加载指定时间段的课程数据
     */
    private void requestSchedule() {
        // The range spans the whole visible grid, so leading and trailing days also get their
        // classes.
        AppLog.info("mStartTime==" + startDate + "--mEndTime==" + endDate);
        ((SchedulePresenter) mPresenter).loadSchedule(startDate, endDate);
    }

    /**
     * Presenter callback for loadSchedule. A null result shows the empty state; otherwise the list
     * is replaced, counts go into the cells, each calendar view that has a page gets the cells,
     * and the list scrolls to the selected day after 200 ms.
     */
    @Override
    public void showSchedule(Object item) {
        if (item != null) {
            scheduleLayout.setVisibility(View.VISIBLE);
            scheduleItems = ((DDScheduleBean) item).getData().getDdclass();
            scheduleAdapter.setItems(scheduleItems);
            if (scheduleItems != null && scheduleItems.size() > 0) {
                fillScheduleCounts(scheduleItems);
                if (monthCalendarView.getCurrentMonthView() != null) {
                    monthCalendarView.getCurrentMonthView().setData(dateList);
                }
                if (weekCalendarView.getCurrentWeekView() != null) {
                    weekCalendarView.getCurrentWeekView().setData(dateList);
                }
                scrollPosition = findScrollPosition(scheduleItems);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);

                    }
                }, 200);
                // The banner appears only when today has a class in the loaded cells and the
                // selected month number equals today's.
                if (hasCourseOn(todayDate) && (todayMonth + 1) == selectedMonth) {
                    // position becomes the first item dated today; the items after it are scanned
                    // for the first in status 700102 or 700101, which fills the banner.
                    int position = 0;
                    for (int i = 0; i < scheduleItems.size(); i++) {
                        if (todayDate.equals(scheduleItems.get(i).getDataFomat())) {
                            position = i;
                            break;
                        }
                    }
                    DDScheduleItemBean classItem = null;
                    // getGroupCount must be a decimal string; the loop reads items position
                    // through position + count - 1.
                    for (int i = 0; i < Integer.parseInt(scheduleItems.get(position).getGroupCount()); i++) {
                        if ("700102".equals(scheduleItems.get(position + i).getStartStatus()) || "700101".equals(scheduleItems.get(position + i).getStartStatus())) {
                            classItem = scheduleItems.get(position + i);
                            break;
                        }
                    }
                    if (classItem != null) {
                        currentClassId = classItem.getClassId();
                        currentClassTitle = classItem.getClassTitle();
                        currentNumView.setText("第" + classItem.getClassIndex() + "节");
                        currentTitleView.setText(classItem.getClassTitle());
                        fitTextSize(currentTitleView,classItem.getClassTitle());
                        contentCode = classItem.getSubContentCode();
                        // An empty duration is passed on as "0".
                        currentTimeView.setText(BanCourseUtils.formatClassTime(classItem.getStartTime(),
                                TextUtils.isEmpty(classItem.getClassDuration()) ? "0" : classItem.getClassDuration()));
                        signUpLayout.setVisibility(View.VISIBLE);
                    }else {
                        signUpLayout.setVisibility(View.GONE);
                    }
                } else {
                    signUpLayout.setVisibility(View.GONE);
                }
            }
            // Runs after the block above for every non-null result, so an empty list also hides
            // the banner.
            if (scheduleItems == null || scheduleItems.size() == 0) {
                scheduleLayout.setVisibility(View.GONE);
                signUpLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            scheduleLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Same sizing rule as the open/close toggle: 60% while the month grid shows.
            if (monthCalendarView.getVisibility() == View.VISIBLE) {
                imageLayoutParams.width = (int) (emptyImageWidth * 0.6);
                imageLayoutParams.height = (int) (emptyImageHeight * 0.6);
                emptyImage.setLayoutParams(imageLayoutParams);
            } else {
                imageLayoutParams.width = emptyImageWidth;
                imageLayoutParams.height = emptyImageHeight;
                emptyImage.setLayoutParams(imageLayoutParams);
            }
        }
    }

    /**
     * Waits 500 ms so the view has a width, then scales the text down in proportion if it
     * overflows. E.g. 40 px text measuring 600 px in a 400 px view becomes 40 × 400 / 600 ≈ 26.7
     * px. Text that fits keeps its size; it is never enlarged.
     */
    public void fitTextSize(final TextView view, final String text) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextPaint paint = view.getPaint();
                float textSize = paint.getTextSize();
                float textWidth = paint.measureText(text);
                if (textWidth > view.getWidth()) {
                    textSize = textSize * view.getWidth() / textWidth;
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }, 500);
    }

    /**
     * A local "refurbishInterface" broadcast from anywhere in the app makes this screen reload its
     * current range.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("refurbishInterface")) {
                requestSchedule();
            }
        }
    };

    /**
     * Handles taps and swipes on the week strip and keeps the month grid and the loaded month in
     * step.
     */
    private class MonthDateListener implements DateSelectListener {

        @Override
        public void onClickDate(int year, int month, int day) {
            // Detached so moving the month pager below does not fire
            // WeekDateListener.onPageChange, which would reload and move the week strip again.
            monthCalendarView.setOnCalendarClickListener(null);
            // Month offset from the current selection to the tapped day, added to the month
            // pager's page below; it is computed before setSelectedDate changes the selection.
            int week = CalendarUtils.getMonthsAgo(selectedYear, selectedMonth - 1, year, month);
            selectedDay = day;
            // A tap on a leading or trailing day of another month reloads that month's range and
            // cells.
            if (month != selectedMonth - 1) {
                setSelectedDate(year, month, day);
                updateMonthTitle(new int[]{year, month});
                updateStartDate(year, month);
                updateEndDate(year, month);
                loadMonthDates(year, month);
                requestSchedule();
            }
            if (week != 0) {
                int targetItem = monthCalendarView.getCurrentItem() + week;
                monthCalendarView.setCurrentItem(targetItem, false);
            }
            MonthView view = monthCalendarView.getCurrentMonthView();
            if (view != null) {
                view.setSelectDate(selectedYear, selectedMonth, selectedDay);
                view.invalidate();
            }
            monthCalendarView.setOnCalendarClickListener(weekDateListener);
            String date = formatDateString(year, month, day);
            if (hasCourseOn(date)) {
                scrollPosition = findScrollPosition(scheduleItems);
                scrollToPosition(scheduleRecyclerView, scrollPosition);
            } else {
                // Day 32 is excluded from the no-class toast.
                if (day != 32) {
                     showToast("您选择的日期没有课程！");
                }
            }
        }

        @Override
        public void onPageChange(int year, int month, int day, int week) {
            // Detached for the same reason as in onClickDate.
            monthCalendarView.setOnCalendarClickListener(null);
            int[] s = {year, month};
            if (selectedMonth - 1 != month) {
                switch (weekState) {
                    case LEFT: {
                        AppLog.info("向左当前显示的月==" + selectedMonth + "改变的月==" + month);
                        // For LEFT and RIGHT, an arrow button has already loaded the new month,
                        // selectedYear and 0-based selectedMonth - 1.
                        s[0] = selectedYear;
                        s[1] = selectedMonth - 1;
                        weekState = WEEK_STATE.NONE;
                    }
                    break;
                    case RIGHT: {
                        AppLog.info("向右当前显示的月==" + selectedMonth + "改变的月==" + month);
                        s[0] = selectedYear;
                        s[1] = selectedMonth - 1;
                        weekState = WEEK_STATE.NONE;
                    }
                    break;
                    case NONE: {
                        if (selectedMonth - 1 != month) {
                            // The pager moves by the distance from the old selection, so
                            // setSelectedDate must come after this line.
                            monthCalendarView.setCurrentItem(monthCalendarView.getCurrentItem() + CalendarUtils.getMonthsAgo(selectedYear, selectedMonth - 1, year, month));
                            AppLog.info("变化的year==" + year + "变化的month==" + month);
                            updateStartDate(s[0], s[1]);
                            updateEndDate(s[0], s[1]);
                            loadMonthDates(s[0], s[1]);
                            requestSchedule();
                            setSelectedDate(year, month, day);
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Runs for all three states, so the title follows whichever month s holds.
                updateMonthTitle(s);
            }
            selectedDay = day;
            monthCalendarView.setOnCalendarClickListener(weekDateListener);
            // Hands the strip's new page the cells after it has laid out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);

                }
            }, 200);
        }
    }

    /**
     * Handles taps and page changes on the month grid and keeps the week strip in step.
     */
    private class WeekDateListener implements DateSelectListener {

        @Override
        public void onClickDate(int year, int month, int day) {
            // showWeekDate reads only its arguments, so it can run before the selection is stored.
            showWeekDate(year, month, day);
            setSelectedDate(year, month, day);
            weekCalendarView.setOnCalendarClickListener(monthDateListener);
            String date = formatDateString(year, month, day);
            if (hasCourseOn(date)) {
                scrollPosition = findScrollPosition(scheduleItems);
                scrollToPosition(scheduleRecyclerView, scrollPosition);
            } else {
                if (day != 32) {
                    showToast("您选择的日期没有课程！");
                }
            }
        }

        @Override
        public void onPageChange(int year, int month, int day, int week) {
            // Detached so showWeekDate's move of the week pager does not fire
            // MonthDateListener.onPageChange and load the month again.
            weekCalendarView.setOnCalendarClickListener(null);
            int[] s = {year, month};
            updateMonthTitle(s);
            setSelectedDate(year, month, day);
            // Six-row months use the full grid height, the rest the reduced height set in
            // initViews.
            boolean more = (CalendarUtils.getMonthRows(s[0], s[1]) == 6);
            if (more) {
                monthCalendarView.getCurrentMonthView().setHeight(fullMonthHeight);
            } else {
                monthCalendarView.getCurrentMonthView().setHeight(monthViewHeight);
            }
            updateStartDate(s[0], s[1]);
            updateEndDate(s[0], s[1]);
            loadMonthDates(s[0], s[1]);
            // Moves the week strip to the day reported for the new page.
            showWeekDate(year, month, day);
            requestSchedule();
            weekCalendarView.setOnCalendarClickListener(monthDateListener);
        }
    }

    /**
     * True only when a cell with this yyyyMMdd string has a count other than "0", so it reflects
     * the last fillScheduleCounts on the current cells; days outside the loaded grid always give
     * false.
     */
    private boolean hasCourseOn(String date) {
        boolean hasCourse = false;
        AppLog.info("当前选择的日期forming==" + date);
        if (dateList != null) {
            for (int i = 0; i < dateList.size(); i++) {
                if (date.equals(dateList.get(i).getDateString())) {
                    if (!"0".equals(dateList.get(i).getCount())) {
                        hasCourse = true;
                        break;
                    }
                }
            }
        }
        return hasCourse;
    }

    /**
     * Presenter callback for fetchPlayInfo. Item clicks are re-enabled first and a null token does
     * nothing; off Wi-Fi the user must confirm before playback (action 1).
     */
    @Override
    public void showPlayInfo(String token,String videoId) {
        this.videoId = videoId;
        scheduleAdapter.setClickEnabled(true);
        if (token != null) {
            if (NetworkUtils.isWifiConnected(mContext)){
                openPlayback(token);
            }else {
                showWifiWarning(token,1);
            }

        }
    }

    /**
     * Presenter callback for fetchVideoToken; the room id is passed on as the live screen's token.
     * Without one, code "107" shows the not-arrived dialog and any other code shows nothing.
     */
    @Override
    public void showVideoToken(String roomId,String code) {
        scheduleAdapter.setClickEnabled(true);
        if (roomId != null) {
            if (NetworkUtils.isWifiConnected(mContext)) {
                openLiveActivity(roomId);
            } else {
                showWifiWarning(roomId, 0);
            }
        }else {
            if ("107".equals(code)){
                showNotArrivedDialog();
            }
        }
    }

    /**
     * Only state 1 opens the practice screen; every state re-enables item clicks.
     */
    @Override
    public void showSubmitResult(int state) {
        scheduleAdapter.setClickEnabled(true);
        switch (state){
            case 1:
                openPracticeActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Presenter error text is shown in a no-permission dialog.
     */
    @Override
    public void showMessage(String msg) {
        scheduleAdapter.setClickEnabled(true);
        showNoPermissionDialog(msg);
    }

    private void showNoPermissionDialog(String msg) {

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new BanDetailsDialog.Builder().create(mContext, R.layout.dd_sign_fail_dialog);
        TextView textView = (TextView) dialog.getContentView().findViewById(R.id.tv_de);
        TextView title = (TextView) dialog.getContentView().findViewById(R.id.tv_fail_title);
        title.setText("没有权限！");
        textView.setText(msg + "");
        // The dialog's cancel callback opens the member center screen.
        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(DDScheduleActivity.this, MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    private void showNotArrivedDialog(){
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new BanDetailsDialog.Builder().create(mContext, R.layout.dd_time_no_arrived_dialog);
        dialog.show();
    }

    /**
     * Does nothing for a null or empty token. videoId comes from the last showPlayInfo and
     * contentCode from the last item click; the same values go into a statistics record serialized
     * as JSON.
     */
    private void openPlayback(String token){
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(mContext, PlaybackNativeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("videoId", videoId);
            intent.putExtra("dd_ContentCode", contentCode);
            intent.putExtra("courseMode", "25");
            intent.putExtra("plan_coursmode", "25");
            StatisticsBean bean = new StatisticsBean.Builder().setVideoId(videoId)
                    .setChannelCode("DDP001").setCourseMode("25").setContentCode(contentCode).builder();
            String result = new Gson().toJson(bean);
            intent.putExtra("statistics_action_content", result);
            intent.putExtra("from_dd_detail", "1");
            intent.putExtra("videofeaturescode", PreferenceUtils.loadString(mContext, "videofeaturescode", ""));
            intent.putExtra("sourceid", PreferenceUtils.loadString(mContext, "sourceid", ""));
            mContext.startActivity(intent);
        }
    }

    /**
     * Not cancelable, so one of the two buttons must be chosen; only the continue button proceeds,
     * with action 0 for live and 1 for playback.
     */
    public void showWifiWarning(final String  mToken, final int action) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.connect_not_wifi);
        builder.setPositiveButton(R.string.stop_playing,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.continue_playing,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (action){
                            case 0:
                                openLiveActivity(mToken);
                                break;
                            case 1:
                                openPlayback(mToken);
                                break;
                        }

                    }
                });
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Uses classId, classTitle and contentCode as set by the click that requested this token.
     */
    private void openLiveActivity(String  mToken){
        Intent intent = new Intent(mContext, LiveNativeActivity.class);
        intent.putExtra("token", mToken);
        intent.putExtra("classId", classId);
        intent.putExtra("error_title_des", classTitle);
        intent.putExtra("dd_ContentCode", contentCode);
        intent.putExtra("plan_coursmode", "7");
        intent.putExtra("courseMode",  "25");
        startActivity(intent);
    }

    /**
     * Presenter callback after finishClass for the homework item; uses checklistId and classId
     * stored by onHomeworkClick.
     */
    @Override
    public void onClassFinished() {
        //加载本地数据库中当前班课的本地做题数据
        List<PracticeTopicBean> topicList = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId,classId);
        boolean isExist = topicList != null && topicList.size() > 0;
        //判断本地是否已保存在缓存记录，已保存，跳转到提交页面，未保存，走询错题流程
        if (!isExist){
            ((SchedulePresenter) mPresenter).loadQuestions(classId,checklistId);
        }else {
            openPracticeActivity();
        }
    }

    /**
     * Records a section track stamped with the current time and sets practice type "4" in the
     * session before starting the practice screen; classId is sent as both section and class id.
     */
    private void openPracticeActivity(){
        Intent intent = new Intent(mContext, PracticeSubjectActivity.class);
        //记录本地时间戳
        CommonUtils.saveOrUpdateSectionTrack(checklistId,""+System.currentTimeMillis(),null,null,classId);
        intent.putExtra("mChecklistId",checklistId );
        intent.putExtra("sectionId", classId);
        intent.putExtra("classId", classId);
        UserSession.setPracticeType("4");
        startActivity(intent);
    }


    /**
     * The presenter receives this activity as its view.
     */
    protected SchedulePresenter createPresenter() {
        return new SchedulePresenter(this);
    }

    /**
     * Pairs with the registration in initViews, and cancels any open dialog together with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
