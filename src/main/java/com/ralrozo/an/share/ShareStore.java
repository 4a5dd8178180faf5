/*
 * Tracks six share entries, indexed 0 to 5, each cycling through status 1 (ready), 2 (shared,
 * waiting to be credited) and 3 (on cooldown), with status, remaining count and last share time
 * kept in SharedPreferences. markShared moves a ready entry to 2 and stamps the time. checkTimers
 * later claims it, which pays the reward to ShareHelper.listener, lowers remaining and saves
 * status 3. Once the entry's minutes have passed since the share, checkTimers returns it to 1. The
 * in-memory entries match the preferences only after updateEntry or loadAll, which is why writes
 * are followed by reloads.
 */
package com.ralrozo.an.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareStore
{
	/**
	 * All keys live in one private preferences file as SharePrefKey + id + suffix, for example
	 * SharePrefKey2status.
	 */
	private final String prefsName = "IGT_NAME_SHARE";
	public ShareEntry[] entries;

	public class ShareEntry
	{
	    /**
	     * minutes is the cooldown length, reward the amount credited per claim, and limit the
	     * remaining count used when nothing is saved yet.
	     */
	    public int minutes , reward ,limit  ;
	    public long lastTime;
	    public int remaining;
	    /**
	     * Computed in memory by checkTimers and never saved.
	     */
	    public boolean pending;
	    public byte status; 
	}

	ShareStore(Context context)
	{
	    entries = new ShareEntry[6];
	    for (byte i=0;i<=5;i++)
	    {
	        entries[i] = new ShareEntry();
	        entries[i].minutes = 0;
	        entries[i].reward = 0;
	        entries[i].limit = 0;
	        // Each entry starts on cooldown with zero values until updateEntry or loadAll replaces
	        // them from preferences.
	        entries[i].status = 3;
	        entries[i].remaining = 0;
	        entries[i].lastTime = System.currentTimeMillis();
	        entries[i].pending = false;
	    }
	    
	    
	}

	
	public void updateEntry( Context context ,  byte id, int reward,byte limit, int minutes) 
	{
	    entries[id].minutes 	= minutes;
	    entries[id].reward 	= reward; 
	    entries[id].limit 	= limit;
	    entries[id].remaining 	= loadRemaining(context, id, entries[id].limit); 
	    entries[id].status = loadStatus(context, id, (byte)1);
	    // The default puts a never-shared entry's time minutes in the past, so its cooldown
	    // already counts as elapsed; with minutes 30 it is now minus 1,800,000 ms.
	    entries[id].lastTime  = loadLastTime( context,  id,   System.currentTimeMillis() - (entries[id].minutes*60*1000) );

	}
	
	private void saveRemaining(Context context , byte id, int rem)
	{
		SharedPreferences prefs_share =context.getSharedPreferences( prefsName,   Context.MODE_PRIVATE);
		SharedPreferences.Editor sprefsEditor = prefs_share.edit();
	    sprefsEditor.putInt("SharePrefKey"+id+"remval", rem);
	    sprefsEditor.commit(); 
	}
	
	public void saveStatus(Context context , byte id, byte status)
	{
		SharedPreferences prefs_share =context.getSharedPreferences( prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sprefsEditor = prefs_share.edit();
	    sprefsEditor.putInt("SharePrefKey"+id+"status", status);
	    sprefsEditor.commit();	     
	}
	
	private void saveLastTime(Context context , byte id, long time)
	{
		SharedPreferences prefs_share =context.getSharedPreferences(  prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sprefsEditor = prefs_share.edit();
	    sprefsEditor.putLong("SharePrefKey"+id+"LTime", time);
	    sprefsEditor.commit();	     
	}
	

	private int loadRemaining(Context context , byte id, int rem)
	{
		SharedPreferences prefs_share =context.getSharedPreferences(  prefsName, Context.MODE_PRIVATE);
	    // Falls back to the passed value, so an entry never claimed reports its full limit as
	    // remaining.
	    rem=prefs_share.getInt("SharePrefKey"+id+"remval", rem);
	    return rem;	     
	}
	
	private byte loadStatus(Context context , byte id, byte status)
	{
		SharedPreferences prefs_share =context.getSharedPreferences( prefsName, Context.MODE_PRIVATE);
	    status=(byte) prefs_share.getInt("SharePrefKey"+id+"status", status);
	    return status;	     
	}
	
	private long loadLastTime(Context context , byte id, long time)
	{
		SharedPreferences prefs_share =context.getSharedPreferences( prefsName, Context.MODE_PRIVATE);
		time=prefs_share.getLong("SharePrefKey"+id+"LTime", time);
	    return time;	     
	}

	
	public void claim(Context context , byte id)
	{
	    if  (entries[id].status == 2)// shared, waiting to be credited
	    {
	        saveStatus(context, id, (byte)3); 
	        
	        if(ShareHelper.listener!=null){
	       		ShareHelper.listener.onProgress(entries[id].reward);
	        }
	        
	        // Clamped at zero: remaining 5 with reward 2 saves 3, and remaining 1 with reward 2
	        // saves 0. The in-memory status is not changed here; the next loadAll picks up status
	        // 3.
	        int rem = entries[id].remaining - entries[id].reward;
	        if (rem <= 0) {rem = 0;}
	        saveRemaining(context, id, rem);
	    }
	}
	
	private int intervalMinutes = 1;
	
	public void checkTimers(Context context)
	
	{
	    int alarmTime = intervalMinutes;
	    
	    for (byte i=0;i<=5;i++)// credit shares whose waiting time is over
	    {
	        if  (entries[i].status == 2)
	        {
	            // Both times are truncated to seconds before dividing, so minutes are whole. A
	            // share at 30.5 s and a check at 89.9 s give 59 s, which is 0 minutes and not yet
	            // due.
	            if ((System.currentTimeMillis()/1000 - entries[i].lastTime/1000)/60 >= alarmTime)
	            {
	                // Entry 1 stays in status 2 until three minutes after sharing and pays no
	                // reward through this path.
	                if  (i != 1) 
	                claim(context, i); 
	                else if ((System.currentTimeMillis()/1000 - entries[i].lastTime/1000)/60 >= alarmTime + 2 ) // entry 1 is reset to ready after two more minutes instead of being credited
	                {
	                    ShareHelper.store.saveStatus(context, (byte)1, (byte)1);
	                    ShareHelper.store.entries[1].status = 1;
	                }
	            }                 
	        }
	        
	    }
	    // Brings the status 3 written by claim into entries before the cooldown pass reads it.
	    loadAll(context);
	    
	    for (byte i=0;i<=5;i++)// update pending flags and end cooldowns
	    {
	        if (entries[i].status == 3) // send on cooldown
	        {
	            int cooldownMinutes = 10;
	            try
	            {
	                // A quarter of the cooldown, by integer division: minutes 60 gives 15, and
	                // minutes 3 gives 0.
	                cooldownMinutes = entries[i].minutes / 4;
	            } catch (Exception e) { }
	            
	            // With minutes 60 and remaining above 0, pending is true from 15 minutes after the
	            // share until 60, when the branch below clears it.
	            if ( ((System.currentTimeMillis() - entries[i].lastTime)/1000/60) >= cooldownMinutes )
	            {
	                entries[i].pending = true; // pending only while something remains
	                if (entries[i].remaining <= 0)
	                entries[i].pending = false;
	            }
	            else entries[i].pending = false;
	            
	            if ((System.currentTimeMillis()/1000 - entries[i].lastTime/1000)/60 >= entries[i].minutes) // cooldown over
	            {
	                // Only the preferences change here; entries[i].status stays 3 until the next
	                // loadAll or updateEntry.
	                saveStatus(context, i, (byte)1); 
	                entries[i].pending = false;
	            }
	            
	        }
	    }
	}
	
	 public void markShared(Context context,byte id)
	 {     
	     // Reads the saved status, defaulting to 1, so an id never updated can still be marked.
	     // While the entry is in 2 or 3, repeated calls change nothing and do not restamp the
	     // share time.
	     if (loadStatus(context,id,(byte)1) == 1) 
	     {
	         saveStatus( context, id, (byte) 2);
	         saveLastTime( context, id, System.currentTimeMillis());    
	         // Reloads every entry so the array shows the new status and time at once.
	         loadAll(context);    
	     }
	 }
	 
	private void loadAll(Context context)
	{
	    for (byte i=0;i<=5;i++)
	    {
	        entries[i].remaining = loadRemaining(context, i, entries[i].limit); 
	        entries[i].status = loadStatus(context, i, (byte)1);
	        // Uses each entry's current minutes, which stay 0 until updateEntry sets them, making
	        // the default time now.
	        entries[i].lastTime  = loadLastTime( context, i, System.currentTimeMillis() - (entries[i].minutes*60*1000) );
	    }
	}

 

}
