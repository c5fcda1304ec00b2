// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.danmaku.model;

import java.util.List;

/** A collection of comments. */
public interface IDanmakus {
    void addItem(BaseDanmaku item);

    /** The comments, in the order they were added. */
    List<BaseDanmaku> items();
}
