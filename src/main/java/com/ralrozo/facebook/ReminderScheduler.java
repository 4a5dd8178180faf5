/*
 * Holds a reminder's settings and counters and owns a CountdownTimer built from an interval given
 * in days.
 */
package com.ralrozo.facebook;

import android.content.Context;

public class ReminderScheduler {
	public long startTime;
	public long lastTime;

	public boolean enabled;
	public String message;
	public String title;
	public String iconUrl; 
	public String url;
	private int intervalDays;
	public int limit;
	public int count;
	public int attempts;
	public CountdownTimer timer;
	/**
	 * An intervalDays of 2 gives a 172800000 ms countdown.
	 */
	public ReminderScheduler(Context context, int intervalDays )
	{
		// interval in days converted to milliseconds, ticking every second
		timer = new CountdownTimer(intervalDays * 86400000L, 1000, context);
		this.intervalDays = intervalDays;
	}
	

}
