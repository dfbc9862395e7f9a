/*
 * A button that, once started, counts down from 60 seconds. While counting it stays disabled and
 * shows the seconds left. When the count ends or stop() is called, it is enabled again and shows
 * its idle label.
 */
package com.welmelor.model.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TimeButton extends Button{

	Handler h_ = new Handler() {

	};

	/**
	 * Seconds left. start() resets it to 60 and each tick lowers it by one before it is shown, so
	 * the first label shown reads 59.
	 */
	int time_ = 60;

	boolean start_ = false;
	public TimeButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public void start() {
		// While a countdown is running, further calls are ignored. This keeps a single chain of
		// delayed posts on h_.
		if (!start_) {
			start_ = true;
			time_ = 60;
			time_run();
		}
	}

	public void stop() {
		// Clearing every pending callback cancels the next scheduled tick, so no later tick can
		// re-disable the button.
		h_.removeCallbacksAndMessages(null);
		setEnabled(true);
		setText("重新获取");
		time_ = 0;
		start_ = false;
	}

	public void time_run() {
		if (start_) {
			h_.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Trace: 60 becomes 59 after the first second, and so on down. The sixtieth
					// tick reaches 0 and calls stop().
					time_--;
					if (time_ > 0) {
						setText("(" + time_ + ")重新获取");
						setEnabled(false);
						time_run();
					} else {
						stop();
					}
				}
			}, 1000);
		}
	}

}
