/*
 * Plays one looping MediaPlayer held in static fields, shared by the service instance and static
 * callers, and runs volume fades on daemon Timers. initialize creates and pauses the player once,
 * then binds the service through MusicServiceConnection. play, fadeIn and fadeOut then start, ramp
 * or pause that same player. The fade level is one static value from 0 to 100 mapped to volume on
 * a log curve, so overlapping fades share it. suspend keeps fadeIn from starting playback until
 * resume.
 */
package com.ralrozo.engine.graphicslibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service implements MediaPlayer.OnErrorListener
{
	static boolean suspended;
	private static int fadeLevel;
	static boolean screenOn;
	static int musicResId;
	static int musicFlags;
	public static Context appContext;
	public static android.media.MediaPlayer mediaPlayer;
	
	static MusicServiceConnection connection;
	
	static boolean serviceBound;
	
	private final IBinder binder = new LocalBinder();
	
	public class LocalBinder extends Binder
	{
		MusicService getService()
		{
			return MusicService.this;
		}
	}
	
    /**
     * The player is created only when none exists, so later calls keep the current track and just
     * refresh the stored resource, flags and screen state before binding again. Pausing right
     * after creation leaves the player prepared but silent.
     */
    public static void initialize(Context context, int resId, int flags)
    {
    	if (connection == null)
    	{
    		connection = new MusicServiceConnection();
    	}
    	
    	musicResId = resId;
    	musicFlags = flags;
    	
	    PowerManager powerMgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	    screenOn = powerMgr.isScreenOn();
    	
		if (mediaPlayer == null)
		{
			
			createPlayer(context, musicResId, musicFlags);
			
			try 
			{
				mediaPlayer.pause();
		    } 
			catch (Exception e) 
		    {
				System.err.println("Pause Exception Handled");
		    }
			
		}
		
		bindToService(context);
	}

	/**
	 * Binding through the application context with BIND_AUTO_CREATE creates the service if needed;
	 * failures are only logged.
	 */
	private static void bindToService(Context context) 
	{
		try
		{
			context.getApplicationContext().bindService(new Intent(context, MusicService.class), connection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e)
		{
			System.err.println("--Music Service Initialization Error");
		}
	}
	
	/**
	 * Drops the shared player after an error, so play and fadeIn skip it until createPlayer runs
	 * again.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) 
	{
		Toast.makeText(appContext, "--Music Player Failed", Toast.LENGTH_SHORT).show();
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			finally
			{
				mediaPlayer = null;
			}
		}
		return false;
	}

	/**
	 * Any previous player is released first, so only one exists at a time.
	 */
	private static void createPlayer(Context context, int resId, int flags) 
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		
		// MediaPlayer.create returns null on failure, so the player is only configured when it
		// exists.
		mediaPlayer = MediaPlayer.create(context, resId);
		
		if (mediaPlayer != null)
		{
			mediaPlayer.setLooping(true);
			// onError shows its message with appContext.
			appContext = context.getApplicationContext();
			mediaPlayer.setOnErrorListener(new MusicService());
		}
	}

	/**
	 * Starts only a player that exists and is not playing, using fadeIn's ramp of the given
	 * length.
	 */
	public void play(final int fade)
	{
		if(mediaPlayer!=null && !isPlaying())
		{
			fadeIn(fade);
		}
	}
	
	/**
	 * The player is created on the caller's thread and the fade started on a new one; fade is also
	 * passed as createPlayer's flags.
	 */
	public void playInBackground(final Context context, final int resId, final int fade)
	{
		createPlayer(context, resId, fade);
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				fadeIn(fade);
			}
		}).start();

	}
	
	/**
	 * With fade above 0 the level climbs one step per period from 0 to 100. The period is fade/100
	 * ms, at least 1, so fade 2000 takes about 2000 ms in 20 ms steps. With fade 0 or less the
	 * volume is full at once.
	 */
	public void fadeIn(final int fade)
	{
		if(suspended) return;
		if(fade>0)
		{
			fadeLevel = 0;
		}
		else
		{
			fadeLevel = 100;
		}
		adjustVolume(0);
		
		try 
		{
			if(mediaPlayer!=null && !isPlaying())
			{
				mediaPlayer.start();
			}
	    } 
		catch (Exception e) 
	    {
			System.err.println("--Music Play Timer Thread Error");
	    }
		
		if(fade>0)
		{
			final Timer timer = new Timer(true);
			TimerTask task = new TimerTask() 
			{
				@Override
				public void run() 
				{
					try 
					{
						adjustVolume(1);
						// The task cancels its own timer at full level; an exception is only
						// logged and the timer keeps running.
						if (fadeLevel == 100) 
						{
							timer.cancel();
							timer.purge();
						}
				    } 
					catch (Exception e) 
				    {
						System.err.println("--Music Play Timer Thread Error");
				    }
				}
			};
			long period = (fade / 100 == 0) ? 1 : fade / 100;
			timer.schedule(task, period, period);
		}
	}
	

	/**
	 * Mirrors fadeIn: the level falls one step per period and the player pauses at 0. With fade 0
	 * or less the volume drops to 0 at once, but playback is not paused.
	 */
	public void fadeOut(final int fade)
	{
		if(fade>0)
		{
			fadeLevel = 100;
		}
		else
		{
			fadeLevel = 0;
		}
		adjustVolume(0);
		
		if(fade>0)
		{
	        final Timer timer = new Timer(true);
	        TimerTask task = new TimerTask() 
	        {
	            @Override
	            public void run() 
	            {
	                try 
	                {
	                	adjustVolume(-1);
	                	if (fadeLevel == 0) 
	                	{
	                		if (mediaPlayer != null && isPlaying() )
	                		{
	                			mediaPlayer.pause();
	                		}
                			timer.cancel();
                			timer.purge();
	                	}
                }
                catch (Exception e) 
                {
                	System.err.println("--Music Pause Timer Thread Error");
                }
            }
            };
            long period = (fade / 100 == 0) ? 1 : fade / 100;
            timer.schedule(task, period, period);
		}

	}
	
	public void pause() 
	{
		if (mediaPlayer != null && isPlaying() )
		{
			try
			{
				mediaPlayer.pause();
			}
			catch (Exception e)
			{
				System.err.println("Exception pause handled");
			}
        }
	}

	/**
	 * Clamps the level to 0..100 before mapping it. Level 0 gives 1 - 1 = 0; level 50 gives about
	 * 1 - 0.85 = 0.15. Level 100 takes log 0, which is negative infinity, so the result is clamped
	 * to 1. An increment of 0 just reapplies the current level.
	 */
	private static void adjustVolume(int increment)
	{
		fadeLevel += increment;
		if (fadeLevel < 0)
		{
			fadeLevel = 0;
		}
		else
		if (fadeLevel > 100)
		{
			fadeLevel = 100;
		}
		
		// logarithmic volume curve over the fade level
		float leftVolume = 1 - (float)Math.log(100 - fadeLevel) / (float)Math.log(100);
		if (leftVolume < 0)
		{
			leftVolume = 0;
		}
		else
		if (leftVolume > 1)
		{
			leftVolume = 1;
		}
		if(mediaPlayer!=null)
		try
		{
			mediaPlayer.setVolume(leftVolume, leftVolume);
		}
		catch (Exception e)
		{
			System.err.println("--Music Stop Play Timer Thread Error");
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	/**
	 * Only fadeIn checks this flag; a player already playing keeps playing.
	 */
	public static void suspend()
	{
		suspended = true;
	}
	public static void resume()
	{
		suspended = false;
	}
	/**
	 * Any exception from the player is reported as not playing.
	 */
	public static boolean isPlaying()
	{
		try
		{
			return (mediaPlayer != null ? mediaPlayer.isPlaying() : false);
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
