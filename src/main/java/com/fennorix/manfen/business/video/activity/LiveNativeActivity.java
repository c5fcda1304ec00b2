package com.fennorix.manfen.business.video.activity;

import android.text.SpannableString;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.common.chat.ChatMessage;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.listener.ChatListener;
import com.fennorix.manfen.business.video.listener.TextListener;
import com.fennorix.manfen.business.video.util.DanmakuController;
import com.talkfun.sdk.HtSdk;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播页面. Started with the room's access token (read by BasePlayActivity), with which it opens
 * the SDK's session, and the lesson title error_title_des. The whiteboard fills ppt_container and
 * the teacher's video video_container, which can be dragged; a tap on the whiteboard shows or hides
 * the controls. What is typed in the input bar is sent into the room, and each message the room
 * delivers shows in the chat list (tab_container) and as a bullet comment over the whiteboard.
 */
public class LiveNativeActivity extends BasePlayActivity implements View.OnClickListener {

    private View controlsLayout;
    private ImageView videoToggle;
    DanmakuController danmakuController;
    private ArrayAdapter<String> chatAdapter;

    private final ChatListener chatListener = new ChatListener() {
        @Override
        public void onMessage(ChatMessage msg) {
            chatAdapter.add(msg.getNickname() + "：" + msg.getMsg());
            danmakuController.addDanmaku(new SpannableString(msg.getMsg()), msg.isMine());
        }

        /** The class's start comes from the teacher's side of the platform; the room is open to chat from the session on. */
        @Override
        public void onStart() {
        }
    };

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
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(chatAdapter);
        danmakuController = new DanmakuController((DanmakuView) findViewById(R.id.danmaku_view));
        inputBar.setTextListener(new TextListener() {
            @Override
            public void onText(String text) {
                HtSdk.getInstance().sendChatMessage(text);
            }
        });
        HtSdk.getInstance().setChatListener(chatListener);
        HtSdk.getInstance().init(this, token, new Runnable() {
            @Override
            public void run() {
                onSessionOpened();
            }
        });
        setVideoVisibility(videoToggle, HtSdk.getInstance().isVideoShow());
        updateLayout();
        showControls();
    }

    /** The SDK's session of the token is open. */
    void onSessionOpened() {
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
        danmakuController.release();
        super.onDestroy();
    }
}
