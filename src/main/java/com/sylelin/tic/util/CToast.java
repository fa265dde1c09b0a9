/*
 * Wraps a platform toast with a Handler timer: show() displays it and schedules hide after
 * duration milliseconds, and hide() removes that pending timer before cancelling the toast.
 */
package com.sylelin.tic.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/** A toast shown for a given number of milliseconds, which hide() takes away at once. */
public class CToast {
	private final Toast toast;
	private final int duration;
	/**
	 * The no-argument Handler binds to the looper of the creating thread, so makeText must run on
	 * a thread that has one, such as the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private CToast(Toast toast, int duration) {
		this.toast = toast;
		this.duration = duration;
	}

	public static CToast makeText(Activity activity, String text, int duration) {
		return new CToast(Toast.makeText(activity, text, Toast.LENGTH_SHORT), duration);
	}

	public void show() {
		toast.show();
		handler.postDelayed(hide, duration);
	}

	public void hide() {
		handler.removeCallbacks(hide);
		toast.cancel();
	}
}
