/*
 * Declares the callbacks a game screen must implement (update, draw, touch, load and pause) and
 * holds process-wide static helpers for ads and sharing. initAds and initShare build those helpers
 * from an Activity. getAds and getShare return whatever was last stored, which is null until the
 * matching init method has run.
 */
package com.ralrozo.an.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ralrozo.an.gamehelper.GameHelper;
import com.ralrozo.an.share.ShareHelper;

public abstract class AppBase {
	abstract public void onUpdate();
	abstract public void onDraw(Canvas canvas);
	abstract public void onTouch(MotionEvent event);
	abstract public void onLoad(Context context);
	abstract public void onPause();
	
	public static GameHelper adHelper;
	
	public static ShareHelper shareDialog;
	
	public static String shareMessage = "Its very interesting...";
	
	/**
	 * If GameHelper construction throws, the exception is only printed, adHelper keeps its earlier
	 * value and shareMessage is left unchanged.
	 */
	public static void initAds(Activity context, String message)
	{
			try 
			{
				adHelper = new GameHelper(context);
				adHelper.enableDebugLog(true);
				shareMessage = message;
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	}
	
	public static GameHelper getAds()
    {
            return adHelper;
    }
	
	public static boolean hasNewApi()
    {
            return Build.VERSION.SDK_INT >= 9;
    }
	
	/**
	 * savedInstanceState is not read here. Each call replaces the shared ShareHelper.
	 */
	public static void initShare(Activity context, Bundle savedInstanceState, String appId)
	{
		shareDialog = new ShareHelper(context, "UnBlock Zoo - Addictive Puzzle Game", "Let's play Unblock Zoo puzzles, very addictive and interesting! Get it FREE by tapping below link...", appId, true, true);
	}
	
	public static ShareHelper getShare()
    {
            return shareDialog;
    }
}
