package com.ralrozo.engine.graphicslibrary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Class implementing <code>ServiceConnection</code> for the {@link MusicService} class. */
public class MusicServiceConnection implements ServiceConnection {

	/** Game's music service. */
	static MusicService musicService;

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The bound flag is set before the binder is unwrapped. Music fades in only when it is not
		// already playing, the screen is on and playback is not suspended.
		MusicService.serviceBound = true;
		musicService = ((MusicService.LocalBinder) service).getService();
		// Music turned off in the options stays off when the service comes up.
		if (com.ralrozo.an.game.OptionsMenu.items != null && !com.ralrozo.an.game.OptionsMenu.isMusicEnabled())
			return;
		if (musicService != null && !MusicService.isPlaying()
				&& MusicService.screenOn && !MusicService.suspended)
			musicService.fadeIn(MusicService.musicFlags);
	}
	
	public static MusicService getMusicService() {
		return musicService;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
