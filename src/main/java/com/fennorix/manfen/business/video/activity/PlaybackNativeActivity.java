package com.fennorix.manfen.business.video.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.orientation.TimeFormatter;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.util.SeekController;
import com.talkfun.sdk.HtSdk;
import com.talkfun.sdk.module.PlaybackInfo;

/**
 * 回放页面: the live page's whiteboard, video and controls, plus a play/pause control and a seek
 * bar whose length is the recording's, known once the SDK's session is open. Started with the
 * recording's access token; sartTimePoint, when given, is the second playback starts from. The
 * bar or a swipe across the whiteboard moves the position.
 */
public class PlaybackNativeActivity extends LiveNativeActivity {

    private View seekLayout;
    private SeekBar seekBar;
    private TextView playPause;
    private SeekController seekController;

    @Override
    protected void initViews() {
        // Set before super.initViews, which shows the controls.
        seekLayout = findViewById(R.id.layout_seek);
        seekBar = findViewById(R.id.seek_bar);
        onSessionOpened();
        playPause = findViewById(R.id.tv_play_pause);
        playPause.setOnClickListener(this);
        seekController = new SeekController(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekController.seekTo(bar.getProgress());
            }
        });
        super.initViews();
        seekController.bindTouch(pptLayout);
        String start = getIntent().getStringExtra("sartTimePoint");
        // Seeking also starts the progress sync.
        seekController.seekTo(!TextUtils.isEmpty(start) && TextUtils.isDigitsOnly(start) ? Long.parseLong(start) : 0);
    }

    /** The bar's length is the session's recording's (0 until the session is open). */
    @Override
    void onSessionOpened() {
        int duration = Integer.valueOf(PlaybackInfo.getInstance().getDuration());
        seekBar.setMax(duration);
        ((TextView) findViewById(R.id.tv_duration)).setText(TimeFormatter.formatDuration(duration));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_play_pause) {
            super.onClick(v);
            return;
        }
        // While paused the controls stay shown (hideControls reads isPaused); the bullet comments' clock pauses too.
        isPaused = !isPaused;
        if (isPaused) {
            HtSdk.getInstance().playbackPause();
            danmakuController.pauseIfPlaying();
        } else {
            HtSdk.getInstance().playbackResume();
            danmakuController.resumeIfPaused();
        }
        playPause.setText(isPaused ? R.string.play_resume : R.string.play_pause);
    }

    @Override
    void onControlsShow() {
        super.onControlsShow();
        seekLayout.setVisibility(View.VISIBLE);
    }

    @Override
    void onControlsHide() {
        super.onControlsHide();
        seekLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        seekController.stopProgressSync();
        super.onDestroy();
    }
}
