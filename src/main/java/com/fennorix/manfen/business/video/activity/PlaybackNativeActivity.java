package com.fennorix.manfen.business.video.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.orientation.TimeFormatter;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.util.SeekController;
import com.talkfun.sdk.module.PlaybackInfo;

/**
 * 回放页面: the live page's whiteboard, video and controls, plus a seek bar. Started with the
 * recording's access token; sartTimePoint, when given, is the second playback starts from. The
 * bar or a swipe across the whiteboard moves the position.
 */
public class PlaybackNativeActivity extends LiveNativeActivity {

    private View seekLayout;
    private SeekController seekController;

    @Override
    protected void initViews() {
        // Set before super.initViews, which shows the controls.
        seekLayout = findViewById(R.id.layout_seek);
        SeekBar seekBar = findViewById(R.id.seek_bar);
        int duration = Integer.valueOf(PlaybackInfo.getInstance().getDuration());
        seekBar.setMax(duration);
        ((TextView) findViewById(R.id.tv_duration)).setText(TimeFormatter.formatDuration(duration));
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
