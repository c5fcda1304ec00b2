// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer no registry
// serves. Plain: it keeps what the project hands it and renders nothing. Members carry the short
// names the project's DanmakuController calls.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
