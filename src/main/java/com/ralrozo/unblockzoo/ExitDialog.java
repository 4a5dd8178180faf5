/*
 * Draws an in-game exit confirmation that slides down into place, waits for the exit or cancel
 * button, then slides on down off the screen before it acts on the choice. The tap listeners only
 * set flags. draw, called every frame, moves the animation forward and, once the dialog has left
 * the screen, either leaves the level or resumes it through GameBoard2's static state. The visible
 * and request flags are static, and onTouch passes touches on only while visible is true, which
 * draw sets when the slide-in ends.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;

public class ExitDialog {
	/**
	 * Static, so building another dialog replaces the buttons that every holder sees.
	 */
	public static ButtonSprite exitButton;
	public static ButtonSprite cancelButton;
	float animTime;
	float dialogHeight;
	/**
	 * Chooses what draw does after the slide-out: exitToMenu is set by the exit button,
	 * levelExitPending by cancel.
	 */
	boolean exitToMenu;
	public static boolean visible;
	boolean animStarted;
	/**
	 * Set by either button; it stops draw from holding the animation at its end, so the dialog
	 * keeps moving and slides away.
	 */
	static boolean exitRequested;
	static boolean levelExitPending;
	TextPainter textRenderer;
	Context context;

	

	public ExitDialog(Context c, float dlgHeight) {

		context = c;
		dialogHeight = dlgHeight;
		BitmapCache.loadImage(R.drawable.exitbg, 320f,
				dialogHeight, false);

		BitmapCache.loadImage(R.drawable.title_unblock, 272, 128, false);
		exitButton = new ButtonSprite(c, R.drawable.btn_exit,
				0);

		exitButton.placeAt(30, (int) (480 - dialogHeight - 50), 70, 40);
		exitButton.setEnabled(true);
		exitButton.startTransition(Transition.Effect.LEFT_IN);
		cancelButton = new ButtonSprite(c, R.drawable.btn_cancel,
				0);
		cancelButton.placeAt(219, (int) (480 - dialogHeight - 50), 70, 40);
		cancelButton.setEnabled(true);
		cancelButton.startTransition(Transition.Effect.RIGHT_IN);

		textRenderer = new TextPainter(c, "Aclonica.ttf", 14,
				Color.rgb(255, 255, 255), 2.0f, Color.BLACK,
				1);
		cancelButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite me) {
				// Cancel hides the buttons at once and marks the level to be resumed after the
				// slide-out; music starts again straight away if a music service exists and music
				// is enabled.
				visible = false;
				exitRequested = true;
				exitToMenu = false;
				levelExitPending = true;
				if (MusicServiceConnection.getMusicService() != null) {
					if (OptionsMenu.isMusicEnabled()) {
						MusicServiceConnection.getMusicService()
								.play(2000);
					}
				}
			}

		});
		exitButton.setTapListener(new OnTapListener() {
			@Override
			public void onTap(ButtonSprite me) {
				visible = false;
				exitRequested = true;
				exitToMenu = true;
				levelExitPending = false;

			}

		});
		exitToMenu = false;
		levelExitPending = false;
		animStarted = false;
		visible = false;
	}

	public boolean onTouch(MotionEvent event) {
		if (visible) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				exitButton.handleTouch((int) event.getX(),
						(int) event.getY(), 6);
				cancelButton.handleTouch((int) event.getX(),
						(int) event.getY(), 6);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				exitButton.handleTouch((int) event.getX(),
						(int) event.getY(), 5);
				cancelButton.handleTouch((int) event.getX(),
						(int) event.getY(), 5);
			}
		}
		return true;
	}

	public void draw(Canvas c) {

		// On the first frame of a showing, the clock restarts and any request left from the
		// previous showing is cleared.
		if (!animStarted) {
			animTime = 0.0f;
			animStarted = true;
			exitRequested = false;
		}
		// Runs from -170 at animTime 0 to 0 at animTime 3, overshooting a little on the way; 350
		// frame-delta units add 1 to animTime, so the slide-in lasts 1050 of them.
		float dialogTransition = easeOutBack(animTime, -170, 0.0f, 3.0f);
		animTime += Transition.getFrameDelta() / 350.0f;

		BitmapCache.drawImage(c, R.drawable.exitbg, 0,
				dialogTransition + (480 - dialogHeight) / 2, 320,
				dialogHeight, false);
		// Holding animTime at 3 keeps the dialog still until a button sets exitRequested. After
		// that animTime grows past 3 and the cubic term drives the offset up fast: at animTime 6
		// it is 170 × 4.003, about 680.
		if (animTime >= 3.0f && !exitRequested) {
			visible = true;
			animTime = 3.0f;
			exitButton.draw(c);
			cancelButton.draw(c);
		}
		// An offset of 490 is past the bottom of the 480-high screen, so the dialog is out of view
		// before the chosen action runs.
		if (dialogTransition >= 490) {
			if (exitToMenu) {
				exitToMenu = false;
				// Equal counters take the menu path, which gives one life back when
				// currentDifficulty is above 9. Otherwise the level is marked failed, the stored
				// life count is set to 0, and the consumed-life total is raised by one and
				// committed.
				if (GameBoard2.movesLeft == GameBoard2.currentMoves) {
					if (GameBoard2.currentDifficulty > 9) {
						LifeCounter.addLives(1);
					}

					GameBoard2.isTouching = false;
					GameScreen.screenMode = 1;
					GameScreen.changeState(1);
					if (MusicServiceConnection.getMusicService() != null) {
						if (OptionsMenu.isMusicEnabled()) {
							MusicServiceConnection.getMusicService()
									.playInBackground(context,
											R.raw.game_menu, 2000);
						}
					}
				} else {
					GameBoard2.backgroundSprite.resId = R.drawable.levelfailed_stamp;
					GameBoard2.animating2 = 3;
					GameBoard2.isTouching = false;
					GameBoard2.prefsEditor.putInt("igt_unblock_life_count",
							0);
					GameBoard2.prefsEditor.putInt(
							"igt_unblock_total_life_consumed",
							++GameBoard2.totalLifeConsumed);
					GameBoard2.prefsEditor.commit();
				}
			}
			if (levelExitPending) {
				levelExitPending = false;
				GameBoard2.resume();
				GameBoard2.isTouching = false;

			}
			// Clearing animStarted makes the next draw start the slide-in again from -170.
			exitRequested = false;
			animTime = 0.0f;
			visible = false;
			animStarted = false;

		}
		// The title and text positions add dialogTransition, so they move with the panel.
		BitmapCache.drawImage(c, R.drawable.title_unblock, 92,
				10 + (480 - dialogHeight - 70) / 2 + dialogTransition,
				136, 64, true);
		textRenderer.drawText(c, "Do you want to exit", 160,
				(480 - dialogHeight - 50) / 2 + 90.0f + dialogTransition);
		textRenderer.drawText(c, "  current playing level?", 160,
				(480 - dialogHeight - 50) / 2 + 114.0f
						+ dialogTransition);

	}

	// Back-style easing from b to c over duration d
	public float easeOutBack(float t, float b, float c, float d) {
		// s sets the overshoot. At t=0 postFix is -1 and the bracket is 0, giving b; at t=d the
		// bracket is 1, giving c. Here that is -170 at the start and 0 at the end, and values of t
		// past d keep growing quickly.
		float s = 1.50158f;
		float postFix = t / d - 1;
		return (c - b) * ((postFix) * postFix * ((s + 1) * postFix + s) + 1) + b;
	}

}
