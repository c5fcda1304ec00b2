// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /** What the view reports to its owner. */
    public interface Callback {
        /** The view is prepared and may be started. */
        void a();

        /** Drawing finished. */
        void b();

        void danmakuShown(BaseDanmaku danmaku);

        void updateTimer(DanmakuTimer timer);
    }
}
