/*
 * Extends Android's CountDownTimer so each tick records the time left both as text and as raw
 * milliseconds. onTick splits the remaining milliseconds into whole hours, minutes within the hour
 * and seconds within the minute, storing "Hh Mm" in shortTimeText, zero-padded minutes and seconds
 * in timeText, and the raw count in remainingMillis; finishing does nothing.
 */
package com.ralrozo.facebook;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountdownTimer extends CountDownTimer {
	 private String timeText = "";
	 private String shortTimeText = "";
	 public long remainingMillis;
	    public CountdownTimer(long millisInFuture, long countDownInterval, Context context) {
	        super(millisInFuture, countDownInterval);
	    }

	    public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
	        
		}

		@Override
	    public void onFinish() {
		
		}

		@Override
	    public void onTick(long millisUntilFinished) {

		    String minString, secString, hourString = null;

		    // Example: 3,725,000 ms is 62 whole minutes minus 1 hour times 60, so min is 2; sec is
		    // 3725 minus 3720, so 5; shortTimeText becomes "1h 2m" and timeText "02 : 05".
		    long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
		    		TimeUnit.MILLISECONDS.toHours(millisUntilFinished)*60;
		    
		    
	        
		    long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
	        long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
	        
		
		    shortTimeText = hour+"h " + min+"m";
		    
		    	
		    if(sec<=9)
		        secString = "0" + sec;
		    else
		        secString = sec + "";

		    if (min<=9)
		        minString = "0" + min;
		    else
		        minString = min + "";

		    if(hour<=9)
		        hourString = "0" + hour;
		    else
		        hourString= hour + "";
		    timeText =  minString + " : " + secString;
		    remainingMillis = millisUntilFinished;
	    }

	   
}
