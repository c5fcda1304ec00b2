/*
 * Turns horizontal drags on a player container into playback seeks and keeps a SeekBar in step
 * with the SDK's playback time. While the user drags, bindTouch shows a popup preview of the
 * target time. On release it calls seekTo, which moves the SDK, stores the position and restarts
 * the once-a-second sync task. That task and seekTo share currentPosition under the instance lock,
 * and the sync lets the bar move only forward from that position. stopProgressSync ends the
 * background thread.
 */
package com.fennorix.manfen.business.video.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.orientation.OrientationLocker;
import com.fennorix.orientation.TimeFormatter;
import com.fennorix.manfen.R;
import com.talkfun.sdk.HtSdk;
import com.talkfun.sdk.module.PlaybackInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 课程跳转
 */
public class SeekController {

    float downX = 0;

    public int screenWidth;

    /**
     * 回放快进
     */
    private TextView detailTimeView;
    private TextView timeView;
    private ImageView forwardIcon;
    private PopupWindow popup;
    private ScheduledFuture<?> progressTask;
    private ScheduledExecutorService executor;
    private SeekBar seekBar;
    private Context context;
    /**
     * 快进窗口宽高
     */
    private int popupWidth;
    private int popupHeight;

    /**
     * Set when a drag first opens the preview popup.
     */
    public boolean seeking = false;

    /**
     * Static, so the scaled touch slop read by the latest constructor applies to all instances; 10
     * holds only until an instance is built.
     */
    private static float touchSlop = 10;

    /**
     * 当前位置
     */
    private int currentPosition = 0;

    public SeekController(Context context, SeekBar seekBar) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        this.seekBar = seekBar;
        this.context = context;
        // The preview popup is 160 by 100 dp converted to pixels; these sizes also drive where
        // bindTouch places it.
        popupWidth = ScreenUtils.dp2px(this.context, 160);
        popupHeight = ScreenUtils.dp2px(this.context, 100);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        initPopup();
    }

    private void initPopup() {
        View view = View.inflate(context, R.layout.popupwindow_forward, null);
        detailTimeView = (TextView) view.findViewById(R.id.tv_forwardDetailTime);
        timeView = (TextView) view.findViewById(R.id.tv_forwardTime);
        forwardIcon = (ImageView) view.findViewById(R.id.iv_forward);
        popup = new PopupWindow(view, popupWidth, popupHeight);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
    }

    /**
     * 重置进度
     */
    public void resetProgress() {
        currentPosition = 0;
        if (null != seekBar) {
            seekBar.setProgress(0);
        }
    }

    /**
     * Synchronized with the sync task, so a tick cannot overwrite currentPosition between the SDK
     * seek and this assignment.
     */
    public synchronized void seekTo(long msec) {
        HtSdk.getInstance().playbackSeekTo(msec);
        currentPosition = (int) msec;
        Log.d("seek", "seek time:" + currentPosition);
        // Restarting the sync replaces the old task, so the first new tick comes one second after
        // the seek.
        startProgressSync();
    }

    float seekDelta;

    public void bindTouch(final ViewGroup container) {
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ((event.getAction())) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        if (popup == null) {
                            return false;
                        }

                        // Moves below the touch slop are ignored until the popup opens, so taps
                        // and jitter never start a seek.
                        if (!popup.isShowing()) {
                            if (Math.abs(moveX - downX) < touchSlop) {
                                return false;
                            }
                        }

                        // Drag distance scaled so that a full screen width equals 250 progress
                        // units, e.g. 216 px on a 1080 px screen gives 216 / 1080 * 250 = 50.
                        seekDelta = (moveX - downX) * 1f / screenWidth * 250f;
                        if (!popup.isShowing()) {
                            seeking = true;
                            if (OrientationLocker.getInstance(context).isPortrait()) {
                                // Centered horizontally; showAsDropDown places the popup below the
                                // anchor, so the negative offset of half of (height + popupHeight)
                                // lifts it to the container's center. Portrait estimates the
                                // height as three quarters of the width, e.g. width 1080 and
                                // popupHeight 300 give -(810 + 300) / 2 = -555.
                                popup.showAsDropDown(container, (container.getWidth() - popupWidth) / 2, -(container.getWidth() / 4 * 3 + popupHeight) / 2);
                            } else {
                                popup.showAsDropDown(container, (container.getWidth() - popupWidth) / 2, -(container.getHeight() + popupHeight) / 2);
                            }
                        }
                        // The target is relative to the bar's current progress, then clamped to
                        // 0..max.
                        int deltaPosition = (int) (seekBar.getProgress() + seekDelta);
                        if (deltaPosition < 0) {
                            deltaPosition = 0;
                        }

                        if (deltaPosition >= seekBar.getMax()) {
                            deltaPosition = seekBar.getMax();
                        }

                        detailTimeView.setText(TimeFormatter.formatDuration(deltaPosition) + "/" + TimeFormatter.formatDuration(seekBar.getMax()));
                        // At position 0 the relative label is left unchanged, as it is for forward
                        // moves that reach max; backward drags select the icon.
                        if (deltaPosition > 0) {
                            if (seekDelta >= 0) {
                                forwardIcon.setSelected(false);
                                if (deltaPosition < seekBar.getMax()) {
                                    timeView.setText("+" + (int) (seekDelta) + "秒");
                                }
                            } else {
                                timeView.setText((int) (seekDelta) + "秒");
                                forwardIcon.setSelected(true);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP: {
                        // A drag that never opened the popup does not seek.
                        if (popup == null || !popup.isShowing()) {
                            return false;
                        }
                        popup.dismiss();
                        float upX = event.getX();
                        seekDelta = (upX - downX) * 1f / screenWidth * 250f;
                        int position = (int) (seekBar.getProgress() + seekDelta);
                        if (position <= 0) {
                            position = 0;
                        }
                        if (position >= seekBar.getMax()) {
                            position = seekBar.getMax();
                        }

                        // Seeks only when the target differs from the stored position by more than
                        // 10 units, so small drags do not trigger a seek.
                        if (Math.abs(currentPosition - position) > 10) {//防抖动
                            seekBar.setProgress(position);
                            seekTo(position);
                        }

                        // Resets the relative label for the next drag.
                        timeView.setText("-0秒");
                    }
                    break;
                    default:
                        break;
                }
                // Returning false passes every event on to the container's own touch handling as
                // well.
                return false;
            }
        });
    }

    public void startProgressSync() {
        // Stopping first means only one sync task runs at a time.
        if (executor != null && !executor.isShutdown()) {
            stopProgressSync();
        }

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (SeekController.this) {
                int videoCurrentTime = (int) HtSdk.getInstance().getVideoCurrentTime();

                // Ticks where the SDK reports a time behind currentPosition are skipped, so the
                // bar only moves forward; after a forward seek it is not pulled back while the
                // player catches up.
                if (currentPosition < 0 || videoCurrentTime < currentPosition) {
                    return;
                }

                currentPosition = videoCurrentTime;
                if (currentPosition < 0) {
                    return;
                }
                // Times past the playback duration, which is parsed from PlaybackInfo's string,
                // are not shown.
                if (currentPosition > Integer.valueOf(PlaybackInfo.getInstance().getDuration())) {
                    return;
                }
                seekBar.setProgress(currentPosition);
                }
            }
        };

        // The executor is created when missing; stopProgressSync cancels the task and shuts it down.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        progressTask = executor.scheduleAtFixedRate(progressRunnable, 1, 1, TimeUnit.SECONDS);
    }

    public void stopProgressSync() {
        if (progressTask != null) {
            // cancel(true) may interrupt a tick in progress; the executor is then shut down and
            // cleared, so the next start builds a new one.
            progressTask.cancel(true);
        }
        progressTask = null;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
