/*
 * Drives an Activity between portrait and landscape from accelerometer tilt, plus a manual toggle.
 * AngleListener converts readings to a 0–359 angle and posts it to the handler, which requests
 * landscape near 270 degrees or portrait near 0 and updates portrait, landscape and locked. After
 * a manual switch, AngleListener is swapped for RotationListener, which waits until the device
 * physically matches the new orientation before restoring AngleListener. register must run first
 * so an Activity is available for orientation requests.
 */
package com.fennorix.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

@SuppressWarnings("deprecation")
public class OrientationLocker {
	private static final String TAG = OrientationLocker.class.getSimpleName();
	/**
	 * Called only when the handler returns to portrait automatically, with false.
	 */
	private OrientationCallback listener;

	/**
	 * True while portrait is the requested orientation; starts true.
	 */
	private boolean portrait = true;

	private Activity activity;

	private SensorManager sensorManager;

	private Sensor accelerometer;

	/**
	 * Second lookup of the same service and default accelerometer, used only to run
	 * RotationListener.
	 */
	private SensorManager listenerSensorManager;

	private Sensor listenerSensor;

	private AngleListener angleListener;
	private RotationListener rotationListener;

	/**
	 * Both automatic branches in the handler require this; it starts false, so tilt does nothing
	 * until it is enabled.
	 */
	boolean autoRotateEnabled = false;

	public interface OrientationCallback {
		void onStateChanged(boolean isLocked);
	}

	public boolean isPortrait() {
		return portrait;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public boolean isLandscapeActive() {
		// True only while landscape and not locked.
		return landscape && !isLocked();
	}

	private boolean landscape = false;

	/**
	 * Handler() binds to the looper of the thread that first calls getInstance, and throws if that
	 * thread has no Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 holds the angle in degrees, or -1 when the tilt was too shallow to measure.
			case 888:// 手机重力感应，重力角
				int angle = msg.arg1;
				// Angles from 45 to 225 are ignored, and so are the exact values 0, 45, 135, 225
				// and 315 and -1, since every bound is strict.
				if ((angle > 45 && angle < 135) || (angle > 135 && angle < 225)) {// 水平观看时的状态
				} else if (angle > 225 && angle < 315) {// 横屏且反向
					// Going to landscape also requires OrientationUtils.isAutoRotateOn(activity),
					// and unlike the portrait branch it does not notify listener.
					if (portrait && OrientationUtils.isAutoRotateOn(activity) && autoRotateEnabled) {
						portrait = false;
						landscape = true;
						locked = false;
						try {
							// A null current focus throws here and is caught, so only the keyboard
							// hiding is skipped.
							inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The orientation request runs 100 ms later on this handler.
						this.postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}, 100);
					}
				} else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {// 竖屏
					// The return to portrait checks only autoRotateEnabled, not
					// OrientationUtils.isAutoRotateOn.
					if (!portrait && autoRotateEnabled) {
						portrait = true;
						landscape = false;
						locked = false;
						if (listener != null)
							listener.onStateChanged(false);
						try {
							inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						}, 100);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile OrientationLocker instance;
	private boolean registered = false;
	private boolean locked = false;
	private final InputMethodManager inputMethodManager;

	private OrientationLocker(Context context) {
		// The application context is used, so the context passed in is not held; later getInstance
		// calls ignore their argument.
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		angleListener = new AngleListener(handler);

		this.listenerSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		this.listenerSensor = listenerSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.rotationListener = new RotationListener();

		this.inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
	}

	public static OrientationLocker getInstance(Context context) {
		if (instance == null) {
			synchronized (OrientationLocker.class) {
				if (instance == null) {
					instance = new OrientationLocker(context);
				}
			}
		}
		return instance;
	}

	public void unregister() {
		// Removes both listeners, whichever of them is currently active.
		if (registered) {
			sensorManager.unregisterListener(angleListener);
			listenerSensorManager.unregisterListener(this.rotationListener);
			registered = false;
		}
	}

	public void register(final Activity activity) {
		// activity is stored only when not yet registered, so a second register without unregister
		// keeps the earlier Activity.
		if (!registered) {
			this.activity = activity;
			sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
			registered = true;
		}
	}

	/**
	 * switchOrientation inverts the value just set: setPortrait(true) ends with portrait false and
	 * a landscape request.
	 */
	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
		switchOrientation();
	}

	/**
	 * Manual toggle. It stops AngleListener, starts RotationListener, then inverts portrait and
	 * requests the matching orientation. Only the portrait branch clears locked.
	 */
	public void switchOrientation() {
		// Without this swap, after a manual switch to landscape while the device is still upright,
		// AngleListener would see an angle near 0 and, with auto-rotate enabled, switch straight
		// back to portrait.
		sensorManager.unregisterListener(angleListener);
		this.listenerSensorManager.registerListener(this.rotationListener, this.listenerSensor, SensorManager.SENSOR_DELAY_UI);
		try {
			if (portrait) {
				portrait = false;// 设为横屏
				landscape = true;
				if (activity != null && activity.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Uses the Activity stored by register.
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}, 100);

			} else {
				portrait = true;// 设为竖屏
				locked = false;
				landscape = false;
				if (activity != null && activity.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Changes only the flag, without requesting an orientation or updating landscape.
	 */
	public void setPortraitSilently(boolean portrait) {
		this.portrait = portrait;
	}

	public boolean isLocked() {
		return locked;
	}

	public class AngleListener implements SensorEventListener {
		private Handler handler;

		public AngleListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {// 手机重力角变化
			// Stays -1 when the tilt check below fails.
			int orientation = -1;
			float gx;
			float gy;
			float gz;
			gx = -event.values[0];
			gy = -event.values[1];
			gz = -event.values[2];
			// 底层传感器坐标系与应用层坐标系不同
			float g = gx * gx + gy * gy;// 水平方向的重力加速度平方
			// Requires the horizontal gravity to be at least half the z component, i.e. the device
			// tilted at least about 26.6 degrees from flat.
			if (g * 4 >= gz * gz) {
				float o = (float) Math.atan2(-gy, gx);
				// 57.29578 converts radians to degrees. Example: values[0] = 9.8 and the others 0
				// give gx = -9.8, gy = 0, so atan2 gives 180 degrees, 90 - 180 = -90, and
				// normalising gives 270, the landscape branch.
				orientation = 90 - Math.round(o * 57.29578F);
				while (orientation >= 360) {
					orientation = orientation - 360;
				}
				while (orientation < 0) {
					orientation = orientation + 360;
				}
			}
			if (handler != null) {
				// A message is posted for every sensor event, including -1 readings.
				handler.obtainMessage(888, orientation, 0).sendToTarget();
			}
		}
	}

	public void setAutoRotateEnabled(boolean autoRotateEnabled) {
		this.autoRotateEnabled = autoRotateEnabled;
	}

	/**
	 * Uses the same angle calculation as AngleListener, but acts on the sensors instead of the
	 * Activity.
	 */
	public class RotationListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			int orientation = -1;
			float X = -event.values[0];
			float Y = -event.values[1];
			float Z = -event.values[2];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the y
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29578F;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Once the device is actually held near 270 degrees while landscape is requested,
			// control returns to AngleListener.
			if ((orientation > 225 && orientation < 315)) { // 反向横屏
				if (!portrait) {
					sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
					listenerSensorManager.unregisterListener(rotationListener);
				}
			} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {// 竖屏
				// Likewise, once the device is upright while portrait is requested.
				if (portrait) {
					sensorManager.registerListener(angleListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
					listenerSensorManager.unregisterListener(rotationListener);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

}
