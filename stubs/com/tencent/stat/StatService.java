// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService), a vendor library no registry
// serves. No analytics server is reached: events are dropped.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
