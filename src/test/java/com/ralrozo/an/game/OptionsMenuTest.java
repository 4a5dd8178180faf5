/*
 * Checks that the options menu's sound and music toggles act at once and are read back by a new
 * screen. The test sets up the bitmap cache, sound player and counters, and binds a real music
 * service playing the menu track. It opens the options state on a GameScreen, taps both toggles
 * and sees sound and music stop. A new GameScreen and a re-initialised music service then keep
 * both off. Finally the music toggle turns music back on.
 */
package com.ralrozo.an.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.MotionEvent;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	GameScreen map;

	@Test
	public void soundAndMusicTogglesTakeEffectAtOnceAndPersistAcrossANewMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BitmapCache.setScreenSize(480, 320, app);
		BitmapCache.initialize(app, R.drawable.noimage, 14f, false);
		SoundPlayer.init(app, 20);
		LifeCounter.init(app, 5, 30);
		CoinCounter.init(app, 100);
		// The menu music plays, as the activity starts it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Binding MusicService hands back the binder of a real, Robolectric-created service
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(null));
		MusicService.initialize(app, R.raw.game_menu, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(MusicService.isPlaying());

		// The map's play button opens the options (state 2).
		map = new GameScreen(app);
		assertTrue(SoundPlayer.isEnabled() && OptionsMenu.isMusicEnabled());
		GameScreen.changeState(2);
		GameScreen.applyStateChange();
		tap(OptionsMenu.items[0].button);
		tap(OptionsMenu.items[1].button);
		// A real-time wait before checking whether the music stopped; the same wait follows the
		// later re-enable.
		Thread.sleep(400);
		assertFalse(SoundPlayer.isEnabled());
		assertFalse(MusicService.isPlaying());

		// A new menu reads both settings back.
		map = new GameScreen(app);
		assertFalse(OptionsMenu.items[0].checked);
		assertFalse(OptionsMenu.isMusicEnabled());
		assertFalse(SoundPlayer.isEnabled());
		// and the music service, bound again at the next start, stays quiet.
		MusicService.initialize(app, R.raw.game_menu, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(MusicService.isPlaying());

		GameScreen.changeState(2);
		GameScreen.applyStateChange();
		tap(OptionsMenu.items[1].button);
		Thread.sleep(400);
		assertTrue(OptionsMenu.isMusicEnabled());
		assertTrue(MusicService.isPlaying());
	}

	private void tap(ButtonSprite button) {
		// The button centre is passed in the button's own coordinates, with no virtual-to-pixel
		// conversion.
		float x = button.posX + button.width / 2, y = button.posY + button.height / 2;
		map.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
