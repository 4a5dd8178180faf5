/*
 * Tracks how often the top panel may appear: a count per 24-hour window and a minimum number of
 * minutes between showings, both persisted in their own preferences file. Stored values are loaded
 * at construction. canShowAd rolls the window and compares the count with the configured maximum,
 * isIntervalElapsed checks the gap, and incrementCount followed by recordShown records a showing.
 */
package com.ralrozo.an.panelads;

import android.content.Context;
import android.content.SharedPreferences;

    public class FrequencyCapTop {
    	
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


        
        public FrequencyCapTop (Context cntx)
        {
        	// A separate file from the bottom cap's, since both classes use identical key names.
        	prefs = cntx.getSharedPreferences("timePrefTop", Context.MODE_PRIVATE); 
         	prefsEditor = prefs.edit();
        	
        	windowStartTime = prefs.getLong("TIME_PREF_KEY", 0);
        	shownCount = prefs.getInt("COUNT_PREF_KEY", 0);
        	lastAdShownTime = prefs.getLong("LAST_AD_SHOWN_TIME", 0);
        }
        
        public void resetDailyCount() {
        	//in case the user sets the time back.
        	if (System.currentTimeMillis() < prefs.getLong(timePrefKey, 0))
        	{
        		// A stored start later than the current clock forces a fresh window below.
        		windowStartTime = 0;
        	}
            if (windowStartTime == 0) {
                // first time, start the window now
                shownCount = 0;
                lastAdShownTime = 0;
                
            	windowStartTime = System.currentTimeMillis();
            	prefsEditor.putLong(timePrefKey,System.currentTimeMillis());
            	prefsEditor.commit();
                
            } else if (System.currentTimeMillis() - prefs.getLong(timePrefKey, 0) >= 1000l * 60 * 60 * 24) {
            	// Only the count is cleared in storage here; the last-shown time is zeroed in
            	// memory only, so a later constructor reads the old stamp back.
            	prefsEditor.putInt(countPrefKey, 0);
                // more than 1 day old, let's reset counter 
                shownCount = 0;
                lastAdShownTime = 0;
                
            	prefsEditor.putLong(timePrefKey,System.currentTimeMillis());
            	prefsEditor.commit();
            }
        }
        
        boolean canShowAd() {
	        resetDailyCount();
	        // Calling resetDailyCount first means a count from an expired window never blocks a
	        // showing.
	        return shownCount < maxCount;

    	}
        
        boolean isIntervalElapsed()
        {
        	// Example: an interval of 30 gives 1,800,000 ms that must have passed since
        	// recordShown.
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
        	shownCount ++;
        	// Staged, not committed; the commit in recordShown, called right after by the panel,
        	// writes it.
        	prefsEditor.putInt(countPrefKey,shownCount);
            
        }
    }
