package com.fennorix.manfen.business.video.util;

import com.fennorix.manfen.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Event助手
 */
public class EventBusUtil {

	public static void register2(Object obj) {
		EventBus.getDefault().register(obj);
	}

	public static void unregister2(Object obj) {
		EventBus.getDefault().unregister(obj);
	}

	public static void post2(Event event) {
		EventBus.getDefault().post(event);
	}
}
