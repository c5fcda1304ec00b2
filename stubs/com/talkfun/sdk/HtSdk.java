// Stand-in for the talkfun live/playback video SDK (com.talkfun.sdk.HtSdk), a vendor library no
// registry serves. It plays no video: it keeps the state the callers ask back (video window shown,
// playback position); the activity lifecycle calls have nothing to pause or resume.
package com.talkfun.sdk;

public class HtSdk {
    private static HtSdk instance;

    private long currentTime = 0;

    public static synchronized HtSdk getInstance() {
        if (instance == null) {
            instance = new HtSdk();
        }
        return instance;
    }

    /** The video and whiteboard windows swap places: with no video both stay empty. */
    public void exchangeVideoAndWhiteboard() {
    }

    /** A service without video never shows its video window. */
    public boolean isVideoShow() {
        return false;
    }

    /** Nothing plays, so the position stays where the last seek put it. */
    public void playbackSeekTo(long position) {
        currentTime = Math.max(0, position);
    }

    public long getVideoCurrentTime() {
        return currentTime;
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
    }
}
