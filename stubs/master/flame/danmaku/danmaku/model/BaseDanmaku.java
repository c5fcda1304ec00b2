// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Kind of comment (1: scrolling from right to left). */
    public final int type;
    /** Text. */
    public CharSequence b;
    /** Text colour. */
    public int e;
    /** Text size in px. */
    public float j;
    /** Border colour, 0 for none. */
    public int k;
    /** Padding in px. */
    public int l;
    /** Time on the view's timeline (ms) at which the comment shows. */
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the show time. */
    public void d(long time) {
        this.time = time;
    }
}
