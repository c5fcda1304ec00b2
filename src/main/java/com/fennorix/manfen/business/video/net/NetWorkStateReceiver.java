package com.fennorix.manfen.business.video.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.Event;
import com.fennorix.manfen.business.video.util.EventBusUtil;

/**
 * 网络状态监听. On each connectivity change it posts the network event BasePlayActivity handles:
 * the type of the connected network (ConnectivityManager.TYPE_*), or -1 when none is connected.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int state = info != null && info.isConnected() ? info.getType() : -1;
        // The event type BasePlayActivity.eventCallback switches on for the network state.
        EventBusUtil.post(new Event(R.anim.abc_shrink_fade_out_from_bottom, state));
    }
}
