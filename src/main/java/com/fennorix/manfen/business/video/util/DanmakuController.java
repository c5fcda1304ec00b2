/*
 * Drives a DanmakuView that shows scrolling text comments. The constructor wires a draw callback,
 * a fresh DanmakuContext and an empty parser into the view; after that, addDanmaku pushes items
 * one at a time. Each item gets 16sp text and a random color, and items sent by the user get
 * Color.GREEN in one extra field. release tears the view down and drops the reference, after which
 * pause and resume return early.
 */
package com.fennorix.manfen.business.video.util;

import android.graphics.Color;
import android.text.SpannableString;

import com.fennorix.common.util.DisplayUtil;

import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 用于管理控制弹幕显示
 */
public class DanmakuController {
	private DanmakuView danmakuView;
	private DanmakuContext danmakuContext;
	/**
	 * Parser that produces an empty collection, so nothing is preloaded and every item arrives
	 * through addDanmaku.
	 */
	private BaseDanmakuParser parser = new BaseDanmakuParser() {
		@Override
		protected IDanmakus a() {
			return new Danmakus();
		}
	};
	private Random random;

	public DanmakuController(DanmakuView view) {
		this.danmakuView = view;
		// Setup runs in the constructor, so the view passed in must be non-null.
		setup();
	}

	private void setup() {
		random = new Random();

		danmakuView.a(true);

		danmakuView.setCallback(new DrawHandler.Callback() {
			@Override
			public void a() {
				danmakuView.m();
			}

			@Override
			public void b() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			@Override
			public void updateTimer(DanmakuTimer danmakuTimer) {
			}
		});

		danmakuContext = DanmakuContext.a();

		// prepare comes last because it receives the parser and the context built above.
		danmakuView.prepare(parser, danmakuContext);
	}

	/**
	 * 隐藏弹幕
	 */
	public void hide() {
		danmakuView.o();
	}

	/**
	 * 发送弹幕
	 *
	 * @param text     弹幕文本
	 * @param isSender 是否自己所发
	 */
	public void addDanmaku(SpannableString text, boolean isSender) {
		BaseDanmaku danmaku = danmakuContext.t.a(1);

		danmaku.b = text;
		danmaku.l = 5;
		// 16sp converted to pixels for the view's display.
		danmaku.j = DisplayUtil.sp2px(danmakuView.getContext(), 16.0F);
		// Each channel comes from nextInt(256), i.e. 0 to 255, so every item gets its own random
		// color.
		danmaku.e = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
		danmaku.d(danmakuView.getCurrentTime() + 1200);
		if (isSender) {
			danmaku.k = Color.GREEN;
		}
		danmakuView.addDanmaku(danmaku);
	}

	/**
	 * 显示弹幕
	 */
	public void show() {
		danmakuView.n();
	}

	public boolean isShown() {
		return danmakuView.isShown();
	}

	/**
	 * 弹幕暂停与恢复
	 */
	public void pauseIfPlaying() {
		// The view is null after release, so these calls then return early.
		if (danmakuView == null) {
			return;
		}
		if (danmakuView.g()) {
			danmakuView.i();
		}
	}

	public void resumeIfPaused() {
		if (danmakuView == null) {
			return;
		}

		if (danmakuView.g()) {
			if (danmakuView.k()) {
				danmakuView.j();
			}
		}
	}

	/**
	 * 完全销毁
	 */
	public void release() {
		if (danmakuView != null) {
			// dont forget release!
			danmakuView.e();
			// Clearing the reference is what lets the null checks in pauseIfPlaying and
			// resumeIfPaused stop later calls.
			danmakuView = null;
		}
    }
}
