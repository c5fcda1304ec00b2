// Stand-in for the talkfun live/playback video SDK (com.talkfun.sdk.HtSdk), a vendor library no
// registry serves. It plays no video. init opens the session of a room's access token with the
// video platform, here the backend stand-in at the address that the preference mainServerUrl names:
// the platform answers what the token plays, its length and the viewer's nickname. A recording's
// clock runs from the open session until paused; the room delivers each chat message sent into it
// to the chat listener. The activity lifecycle calls have nothing to pause or resume.
package com.talkfun.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.common.chat.ChatMessage;
import com.fennorix.manfen.business.video.listener.ChatListener;
import com.talkfun.sdk.module.PlaybackInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HtSdk {
    private static HtSdk instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String videoId;
    private String nickname;
    private ChatListener chatListener;
    private boolean opened;
    private boolean paused;
    /** Position (s) at the last seek or pause, and the clock (ms) when it last ran on from there. */
    private long position = 0;
    private long runningSince;

    public static synchronized HtSdk getInstance() {
        if (instance == null) {
            instance = new HtSdk();
        }
        return instance;
    }

    /** Opens the session of token; onOpened runs on the main thread once the platform answered. */
    public void init(Context context, String token, final Runnable onOpened) {
        String sync = PreferenceUtils.loadString(context, "mainServerUrl", null);
        int path = sync == null ? -1 : sync.indexOf("/m/");
        if (path < 0 || token == null) {
            return;
        }
        final String url = sync.substring(0, path) + "/api/videoSession?access_token="
                + URLEncoder.encode(token, StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        final JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                opened(answer, onOpened);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("HtSdk", "no session for the token", e);
                }
            }
        }).start();
    }

    private void opened(JSONObject answer, Runnable onOpened) {
        JSONObject data = answer.optJSONObject("data");
        if (instance != this || !"000000".equals(answer.optString("resCode")) || data == null) {
            Log.w("HtSdk", "session refused: " + answer.optString("resMsg"));
            return;
        }
        synchronized (this) {
            videoId = data.optString("videoId");
            nickname = data.optString("nickname");
            PlaybackInfo.getInstance().setDuration(data.optString("duration", "0"));
            opened = true;
            runningSince = SystemClock.uptimeMillis();
        }
        if (onOpened != null) {
            onOpened.run();
        }
    }

    /** The video id the session plays, null until it is open. */
    public String getVideoId() {
        return videoId;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /** Sends a message into the open room, which delivers it to the room's listeners (here this viewer's). */
    public void sendChatMessage(String text) {
        if (!opened || chatListener == null) {
            return;
        }
        final ChatMessage message = new ChatMessage(nickname, text, true);
        final ChatListener listener = chatListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(message);
            }
        });
    }

    /** The video and whiteboard windows swap places: with no video both stay empty. */
    public void exchangeVideoAndWhiteboard() {
    }

    /** A service without video never shows its video window. */
    public boolean isVideoShow() {
        return false;
    }

    public synchronized void playbackSeekTo(long position) {
        this.position = Math.max(0, position);
        runningSince = SystemClock.uptimeMillis();
    }

    public synchronized void playbackPause() {
        position = getVideoCurrentTime();
        paused = true;
    }

    public synchronized void playbackResume() {
        runningSince = SystemClock.uptimeMillis();
        paused = false;
    }

    /** Seconds: the last seek's position, run on while the session is open and not paused, at most the length. */
    public synchronized long getVideoCurrentTime() {
        if (!opened || paused) {
            return position;
        }
        long length = Long.parseLong(PlaybackInfo.getInstance().getDuration());
        return Math.min(Math.max(length, position), position + (SystemClock.uptimeMillis() - runningSince) / 1000);
    }

    public boolean isPaused() {
        return paused;
    }

    public void onConfigurationChanged() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /** Ends the session: the next getInstance starts a new one. */
    public void release() {
        synchronized (HtSdk.class) {
            instance = null;
        }
        PlaybackInfo.getInstance().setDuration("0");
    }
}
