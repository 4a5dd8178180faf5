/*
 * Loads achievement and leaderboard ids from app resources and records results that could not be
 * sent yet in the "gspref" shared preferences, one string per id. Each record reads
 * "<sent>~<value>~<type>" and always starts as false; GameHelper later walks the loaded ids,
 * replays unsent records and marks them true. init must run before the save methods, since it
 * creates the list, the preferences and the single shared editor.
 */
package com.ralrozo.an.gamehelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

public class GameHelperBase  {

	ArrayList<String> achievementIds;

	SharedPreferences	prefs;
	SharedPreferences.Editor	prefsEditor;
	String separator  = "~";
    
    void init(Activity activity) {
     
    	achievementIds = new ArrayList<String>();
    	achievementIds.clear();
    	// Ids from the normal, incremental and leaderboard arrays all land in this one list, which
    	// bounds which stored records are ever retried.
    	loadAchievementIds(activity);
    	prefs = activity.getSharedPreferences("gspref",Context.MODE_PRIVATE);
    	prefsEditor = prefs.edit();
    }
  
	// Reads the achievement and leaderboard ids from the "normalachievement",
	// "incachievement" and "leaderboards" string arrays of the app resources.
	public void loadAchievementIds(Activity activity){
    	  // A missing array resolves to id 0 and throws when obtained; the catch keeps the ids
    	  // already read and skips the later arrays.
    	  try {
    		Resources res = activity.getResources();
    	     String packageName = activity.getPackageName();
    			int arrayid =  res.getIdentifier("normalachievement", "array", packageName);   
    			TypedArray selid = res.obtainTypedArray(arrayid); 
    		    for (int index = 0; index < selid.length(); index++) {
    		         String bgValue = selid.getString(index);
    		         achievementIds.add(bgValue);
    		    }
    		    System.out.println("selid> arrayid"+arrayid);
    	    selid.recycle(); // free resources
    	    
    	   arrayid =  res.getIdentifier("incachievement", "array", packageName);   
			selid = res.obtainTypedArray(arrayid); 
		    for (int index = 0; index < selid.length(); index++) {
		         String bgValue = selid.getString(index);
		         achievementIds.add(bgValue);
		    }
		    System.out.println("selid> arrayid"+arrayid);
	    selid.recycle(); // free resources
	    
	    arrayid =  res.getIdentifier("leaderboards", "array", packageName);   
		selid = res.obtainTypedArray(arrayid); 
	    for (int index = 0; index < selid.length(); index++) {
	         String bgValue = selid.getString(index);
	         achievementIds.add(bgValue);
	    }
	    System.out.println("selid> arrayid"+arrayid);
    selid.recycle(); // free resources
    	  }
    	  catch(Exception e)
    	  {
    		  
    	  }
    }
	
 	void saveAchievementPush(String achievementId, boolean isinc, int steps) 
	   {
     
		// For example steps 5 gives "false~5~2" when isinc is true and "false~5~1" otherwise.
		String stOrg = "false"+separator+steps+separator;
		if(isinc)
			stOrg +="2";
		else
			stOrg +="1";
		System.out.println("gsplaychk-- pushacheivemnt--!!!!"+stOrg);
	   	prefsEditor.putString(achievementId, stOrg);
	   	prefsEditor.commit();
	   	 
	   }
 	void saveLeaderboardPush(String achievementId, long steps) 
	   {
	 // The id is the key, so a newer unsent score replaces an older one; score 1500 stores
	 // "false~1500~0".
	 String stOrg = "false"+separator+steps+separator+"0";
	   	prefsEditor.putString(achievementId, stOrg);
	   	prefsEditor.commit();
	   	 
	   }
	
}
