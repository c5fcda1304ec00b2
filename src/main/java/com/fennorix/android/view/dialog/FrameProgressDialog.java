package com.fennorix.android.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fennorix.android.AppResources;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen dialog that cycles through twelve drawables about every 100 ms. Each tick is a
 * one-shot timer task, and the handler schedules the next one after drawing.
 */
public class FrameProgressDialog extends FullScreenDialog {
	
	private int[] frameIds = new int[] { AppResources.drawable.one, AppResources.drawable.two,
			AppResources.drawable.three, AppResources.drawable.four, AppResources.drawable.five,
			AppResources.drawable.six, AppResources.drawable.seven, AppResources.drawable.eight,
			AppResources.drawable.nine, AppResources.drawable.ten, AppResources.drawable.eleven,
			AppResources.drawable.twelve};

	/**
	 * Index of the next frame to send. It is incremented after sending and wraps to 0 after
	 * the last frame, so every cycle runs 0 to 11.
	 */
	private int frameIndex = 0;

	private ImageView frameView;
	
	private Timer timer = null;
	private TimerTask frameTask = null;

	public FrameProgressDialog(Context context) {
		super(context);

		setContentView(AppResources.layout.dialog_progress);
		
		frameView = (ImageView) super.findViewById(AppResources.id.imgae);
		
		scheduleFrame();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (timer == null) {
			scheduleFrame();
		}
	}

	@Override
	protected void onStop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		frameHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	
	/**
	 * Runs on the thread that built the dialog. It detaches the current background before
	 * setting the next frame, then schedules the next tick.
	 */
	private Handler frameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (timer == null) {
					return;
				}

				BitmapDrawable bd = (BitmapDrawable) frameView.getBackground();
				if (null != bd) {
					Bitmap bm = bd.getBitmap();
					if (!bm.isRecycled()) {
						frameView.setBackgroundDrawable(null);
					}
				}

				frameView.setBackgroundResource(frameIds[msg.arg1]);
				
				scheduleFrame();
			}
		};

	public void scheduleFrame() {

		if (timer == null) {
			timer = new Timer();
		}

		frameTask = new TimerTask() {
			@Override
			public void run() {
				Message m = frameHandler.obtainMessage();
				m.arg1 = frameIndex;
				frameHandler.sendMessage(m);
				frameIndex++;
				if (frameIndex == frameIds.length) {
					frameIndex = 0;
				}
			}
		};

		timer.schedule(frameTask, 100);
	}

}
