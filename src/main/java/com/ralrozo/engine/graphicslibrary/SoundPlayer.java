/*
 * Plays short sound effects through one shared SoundPool. init creates the pool and the id map and
 * turns sound on; loadSound registers resources; playSound plays them while enabled. init must
 * come before the other calls.
 */
package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	protected static SoundPool soundPool;
	protected static HashMap<Integer, Integer> soundIds;
	protected static boolean enabled;
	
	public static void init(Context ctx, int numStreams){
		soundPool = new SoundPool(numStreams, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		enabled = true;
	}
	
	//maps the resource id to the id returned by the sound pool
	public static void loadSound(int soundId, Context ctx){
		soundIds.put(soundId, soundPool.load(ctx, soundId, 1));
	}
	
	private static int streamId;
	/**
	 * mode is passed as the SoundPool priority, with full volume on both channels, no loop and
	 * normal rate. When sound is off or the id was never loaded, nothing plays and the stream id
	 * stored by the last successful play is returned, 0 before any.
	 */
	public static int playSound(int soundId, int mode){
		if (enabled){
			if (soundIds.containsKey(soundId))
				streamId = soundPool.play(soundIds.get(soundId), 1.0f, 1.0f, mode, 0, 1.0f);
		}
			
		return streamId;
	}

	public static void setEnabled(boolean set){
		enabled = set;
	}
	
	public static boolean isEnabled(){
		return enabled;
	}
}
