// Stand-in for the talkfun SDK's playback information (com.talkfun.sdk.module.PlaybackInfo), a
// vendor library no registry serves. The length is the open session's (HtSdk.init), 0 without one.
package com.talkfun.sdk.module;

public class PlaybackInfo {
    private static PlaybackInfo instance;

    /** Seconds, as a numeric string. */
    private String duration = "0";

    public static synchronized PlaybackInfo getInstance() {
        if (instance == null) {
            instance = new PlaybackInfo();
        }
        return instance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
