/*
 * Static shortcuts that send register, unregister and post to EventBus's default instance, so
 * every caller shares one bus.
 */
package com.fennorix.manfen.business.video.util;

import com.fennorix.manfen.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Event助手
 */
public class EventBusUtil {

	public static void register(Object obj) {
		EventBus.getDefault().register(obj);
	}

	public static void unregister(Object obj) {
		EventBus.getDefault().unregister(obj);
	}

	public static void post(Event event) {
		EventBus.getDefault().post(event);
	}
}
