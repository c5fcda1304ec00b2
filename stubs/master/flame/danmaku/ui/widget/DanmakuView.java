// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused = true;
    /** Timeline position (ms) when last paused, and the clock time when last started. */
    private long pausedAt;
    private long startedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawing cache on or off: nothing is drawn, so nothing to cache. */
    public void a(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakus = parser.getDanmakus();
        prepared = true;
        if (callback != null) {
            callback.a();
        }
    }

    /** Is prepared. */
    public boolean g() {
        return prepared;
    }

    /** Starts the timeline. */
    public void m() {
        j();
    }

    /** Pauses the timeline. */
    public void i() {
        if (!paused) {
            pausedAt = getCurrentTime();
            paused = true;
        }
    }

    /** Is paused. */
    public boolean k() {
        return paused;
    }

    /** Resumes the timeline. */
    public void j() {
        if (paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    /** Shows the comments. */
    public void n() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the comments. */
    public void o() {
        setVisibility(View.INVISIBLE);
    }

    public long getCurrentTime() {
        return paused ? pausedAt : pausedAt + SystemClock.uptimeMillis() - startedAt;
    }

    /** The comments handed to the view since it was prepared, null when it is not. */
    public IDanmakus getDanmakus() {
        return danmakus;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmakus != null) {
            danmakus.addItem(danmaku);
        }
    }

    /** Releases the view: it must be prepared again. */
    public void e() {
        i();
        prepared = false;
        danmakus = null;
    }
}
