package com.fennorix.manfen.business.video.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.talkfun.sdk.HtSdk;

/**
 * 直播页面. Started with the room's access token (read by BasePlayActivity) and the lesson title
 * error_title_des. The whiteboard fills ppt_container and the teacher's video video_container,
 * which can be dragged; a tap on the whiteboard shows or hides the controls.
 */
public class LiveNativeActivity extends BasePlayActivity implements View.OnClickListener {

    private View controlsLayout;
    private ImageView videoToggle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_native;
    }

    @Override
    protected void initViews() {
        super.initViews();
        controlsLayout = findViewById(R.id.layout_controls);
        videoToggle = findViewById(R.id.iv_video_toggle);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("error_title_des"));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_orientation).setOnClickListener(this);
        videoToggle.setOnClickListener(this);
        pptLayout.setOnClickListener(this);
        videoContainer.setOnTouchListener(this);
        setVideoVisibility(videoToggle, HtSdk.getInstance().isVideoShow());
        updateLayout();
        showControls();
    }

    @Override
    void onControlsShow() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    void onControlsHide() {
        controlsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                handleBackPressed();
                break;
            case R.id.tv_orientation:
                switchOrientation();
                break;
            case R.id.iv_video_toggle:
                toggleVideo(videoToggle);
                break;
            case R.id.ppt_Layout:
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopAutoHideTimer();
        super.onDestroy();
    }
}
