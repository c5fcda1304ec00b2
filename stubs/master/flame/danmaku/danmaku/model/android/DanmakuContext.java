// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    /** The comment factory. */
    public final Factory t = new Factory();

    /** Creates a context. */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public static class Factory {
        /** Creates a comment of the given type. */
        public BaseDanmaku a(int type) {
            return new BaseDanmaku(type);
        }
    }
}
