/*
 * Implements a countdown display. start2 shows the whole seconds and starts a TickTimer, which is
 * a CountDownTimer. On each tick the timer records the time left and shows it divided by the
 * tickTime field. On finish it shows 0 and calls the optional FinishListener. stop cancels the
 * running timer.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

public class TimeCounter extends RelativeLayout {
	private TextView timerText;
	private TickTimer timer;
	private FinishListener callback;
	private long lastTickTime;
	private String timeFormat = "%1$.1f";
	private float tickTime = 1000;

	public TimeCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both arguments are milliseconds. The first text is truncated to whole seconds, so 2500 shows
	 * "2". The tickTime argument sets the timer's interval and is separate from the tickTime
	 * field, which divides the displayed value.
	 */
	public void start2(long time, long tickTime) {
		timerText.setText(String.valueOf((int)(time / 1000)));
		timer = new TickTimer(time, tickTime);
		timer.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		timerText = (TextView) findViewById(R.id.timer_text);
	}

	/**
	 * Returns the milliseconds left at the most recent tick. It is 0 until the first tick and is
	 * not updated on finish.
	 */
	public long getLastTickTime() {
		return lastTickTime;
	}

	public void stop() {
		// Needs a prior start2, because timer is assigned only there.
		timer.cancel();
	}

	public void setCallBack(FinishListener callback) {
		this.callback = callback;
	}
	
	public void setTickTime(float time) {
		tickTime = time;
	}

	public class TickTimer extends CountDownTimer {
		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timerText.setText(String.valueOf(0));
			if (callback != null) {
				callback.finish();
			}
		}

		@Override
		public void onTick(long leftTime) {
			lastTickTime = leftTime;
			// The display shows leftTime divided by the tickTime field, with one decimal. With the
			// default of 1000, 3000 ms left shows "3.0".
			timerText.setText(String.format(timeFormat, leftTime / tickTime));
		}
	}
	
	public void setTimeText(float tick) {
		timerText.setText(String.format(timeFormat, tick));
	}


	public interface FinishListener {
		public void finish();
	}
}
