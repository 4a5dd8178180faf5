/*
 * Enforces a daily cap and a minimum gap between showings for one panel, keeping its state in a
 * private preferences file so it survives restarts. The constructor loads the stored window start,
 * count and last-shown time. canShowAd first rolls the 24-hour window through resetDailyCount,
 * then compares the count with the limit given to setLimits. After a showing, the caller bumps the
 * count with incrementCount and stamps the time with recordShown, whose commit also writes the
 * staged count.
 */
package com.ralrozo.an.panelads;

import android.content.Context;
import android.content.SharedPreferences;

	    public class FrequencyCapBottom {
	    	
			long windowStartTime;
		    long lastAdShownTime = 0;
		    boolean ready = false;
		    int intervalMinutes = 0;
		    int maxCount = 0;
		    int shownCount = 0;
	        public final String timePrefKey = "TIME_PREF_KEY";
	        public final String countPrefKey = "COUNT_PREF_KEY";
	        public final String lastAdShownKey = "LAST_AD_SHOWN_TIME";
	        SharedPreferences prefs;
	        SharedPreferences.Editor prefsEditor;


	        
	        public FrequencyCapBottom (Context cntx)
	        {
	        	// The key names are the same in both cap classes, so only this file name keeps the
	        	// bottom panel's state apart from the top's.
	        	prefs = cntx.getSharedPreferences("timePrefBottom", Context.MODE_PRIVATE); 
	         	prefsEditor = prefs.edit();
	        	
	        	// A stored start of 0 means no window has been opened yet, which makes the first
	        	// resetDailyCount open one.
	        	windowStartTime = prefs.getLong("TIME_PREF_KEY", 0);
	        	shownCount = prefs.getInt("COUNT_PREF_KEY", 0);
	        	lastAdShownTime = prefs.getLong("LAST_AD_SHOWN_TIME", 0);
	        }
	        
	        public void resetDailyCount() {
				
	        	//in case the user sets the time back.
	        	if (System.currentTimeMillis() < prefs.getLong(timePrefKey, 0))
	        	{
	        		windowStartTime = 0;
	        	}
	        	
	            // Example: with a stored start 90,000,000 ms ago, this branch is skipped and the
	            // 86,400,000 ms (24 h) check below clears the count and last-shown time and
	            // restarts the window from now.
	            if (windowStartTime == 0) {
	                // first time, start the window now
	                shownCount = 0;
	                lastAdShownTime = 0;
	                
	            	windowStartTime = System.currentTimeMillis();
	            	prefsEditor.putLong(timePrefKey,System.currentTimeMillis());
	            	prefsEditor.commit();
	                
	            } else if (System.currentTimeMillis() - prefs.getLong(timePrefKey, 0) >= 1000l * 60 * 60 * 24) {
	                prefsEditor.putInt(countPrefKey, 0);
	                prefsEditor.putLong(lastAdShownKey, 0);
	                // more than 1 day old, let's reset counter 
	                shownCount = 0;
	                lastAdShownTime = 0;
	                
	            	prefsEditor.putLong(timePrefKey,System.currentTimeMillis());
	            	prefsEditor.commit();
	            }

	        }
	        
	        boolean canShowAd() {
		        resetDailyCount();
		        // While maxCount is still 0, as it is before setLimits runs, this is false for
		        // every count.
		        return shownCount < maxCount;

	    	}
	        
	        boolean isIntervalElapsed()
	        {
	        	// The limit is computed in int from minutes, e.g. 5 gives 300,000 ms; a last-shown
	        	// time of 0 lets the check pass.
	        	return (System.currentTimeMillis() - lastAdShownTime) >= intervalMinutes * 60 * 1000;
	        }
	        
	        void setLimits(int interval, int maxShows)
	        {
	            intervalMinutes = interval;
	            maxCount = maxShows;

	        }
	        
	        void recordShown()
	        {
	        	lastAdShownTime = System.currentTimeMillis();
            	prefsEditor.putLong(lastAdShownKey,lastAdShownTime);
            	prefsEditor.commit();
	        }
	        
	        void setReady(boolean ready)
	        {
	            this.ready = ready;
	        }
	        
	        void incrementCount()
	        {
	        	// The put is only staged on the shared editor; it reaches storage at the next
	        	// commit, such as the one in recordShown.
	        	shownCount ++;
            	prefsEditor.putInt(countPrefKey,shownCount);
	            
	        }
	    }
