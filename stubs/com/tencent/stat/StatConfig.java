// Stand-in for Tencent MTA analytics settings (com.tencent.stat.StatConfig), a vendor library no
// registry serves. The analytics stand-in sends nothing, so there is nothing to debug.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }
}
