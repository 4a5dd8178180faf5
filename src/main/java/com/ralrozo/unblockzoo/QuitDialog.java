/*
 * Draws a leave-the-game confirmation that slides up into place, offers yes and no, then slides on
 * up off the screen before it acts. The button taps and cancelDialog only set flags; drawDialog,
 * run every frame through draw, moves the animation forward. After the slide-out it posts empty
 * message 7 to UnBlockActivity's handler for yes, and it clears active in every case. onTouch
 * passes touches on only while shown is true, which drawDialog sets when the slide-in ends.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;

public class QuitDialog {
	/**
	 * Cleared by the constructor and at the end of every slide-out.
	 */
	public static boolean active;
	/**
	 * Static and shared by every instance, so building a new dialog replaces them.
	 */
	private static ButtonSprite yesButton;
	private static ButtonSprite noButton;
	private boolean leaveRequested;
	/**
	 * Static so that cancelDialog can set it without an instance; leaveRequested belongs to each
	 * instance.
	 */
	private static boolean cancelRequested;
	private float dialogHeight;
	private static boolean slideFinished;
	private float animTime;
	private static boolean shown;
	private boolean initialized;
	TextPainter textRenderer;

	public QuitDialog(Context con, float dlgHeight) {
		dialogHeight = dlgHeight;
		active = false;
		BitmapCache.loadImage(R.drawable.exitbg, 320f,
				dialogHeight, false);

		BitmapCache.loadImage(R.drawable.title_unblock, 272, 128, false);
		yesButton = new ButtonSprite(con, R.drawable.btn_yes,
				0);

		yesButton.placeAt(35, (int) (480 - dialogHeight - 80), 70, 40);
		yesButton.setEnabled(true);
		yesButton.startTransition(Transition.Effect.LEFT_IN);
		noButton = new ButtonSprite(con, R.drawable.btn_no,
				0);
		noButton.placeAt(199, (int) (480 - dialogHeight - 80), 70, 40);
		noButton.setEnabled(true);
		noButton.startTransition(Transition.Effect.RIGHT_IN);

		textRenderer = new TextPainter(con, "Aclonica.ttf", 12,
				Color.rgb(255, 255, 255), 2.0f, Color.BLACK,
				1);
		noButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite me) {
				// Setting slideFinished stops the hold at animTime 2, so the dialog slides off on
				// the frames that follow.
				cancelRequested = true;
				leaveRequested = false;
				shown = false;
				slideFinished = true;
			}

		});
		yesButton.setTapListener(new OnTapListener() {
			@Override
			public void onTap(ButtonSprite me) {

				shown = false;
				slideFinished = true;
				leaveRequested = true;
				cancelRequested = false;

			}

		});
		leaveRequested = false;
		cancelRequested = false;
		initialized = false;
		shown = false;
	}

	public boolean onTouch(MotionEvent event) {
		if (shown) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yesButton.handleTouch((int) event.getX(),
						(int) event.getY(), 6);
				noButton.handleTouch((int) event.getX(), (int) event.getY(),
						6);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				yesButton.handleTouch((int) event.getX(), (int) event.getY(),
						5);
				noButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
			}
		}
		return true;
	}

	public void draw(Canvas c) {
		drawDialog(c);
	}

	/**
	 * Has the same effect as the No button but needs no instance; leaveRequested is left
	 * unchanged.
	 */
	public static void cancelDialog() {
		cancelRequested = true;
		shown = false;
		slideFinished = true;
	}

	public void drawDialog(Canvas c) {
		// Starts a new showing on the first frame after construction or after the last slide-out.
		if (!initialized) {
			animTime = 0.0f;
			slideFinished = false;
			initialized = true;
		}
		c.drawColor(Color.argb(150, 0, 0, 0));
		// Slides in from 480 to 0 over 2 units (700 ms). After a choice animTime keeps growing, so
		// the offset keeps falling until the dialog's bottom edge passes the top of the screen.
		float dialogTransition = easeOutBack(animTime, 480.0f, 0.0f, 2.0f);
		// 350 frame-delta units add 1 to animTime, the same rate as the comment above assumes.
		animTime += Transition.getFrameDelta() / 350.0f;
		BitmapCache.drawImage(c, R.drawable.exitbg, 0,
				dialogTransition + (480 - dialogHeight) / 2, 320,
				dialogHeight, false);
		// While slideFinished is false, animTime is held at 2 and the buttons are drawn; once a
		// choice sets slideFinished, animTime keeps growing.
		if (animTime >= 2.0f && !slideFinished) {

			shown = true;
			animTime = 2.0f;
			yesButton.draw(c);
			noButton.draw(c);
		}
		// Ends once the dialog is wholly above the screen. With dialogHeight 240 the limit is
		// -360, which the offset (-480 times the cubic term) reaches near animTime 3.
		if (dialogTransition <= -(480 + dialogHeight) / 2) {
			if (leaveRequested) {
				leaveRequested = false;
				// The message is sent only when the handler exists; otherwise nothing is sent.
				if (UnBlockActivity.messageHandler != null)
					UnBlockActivity.messageHandler.sendEmptyMessage(7);
			}
			if (cancelRequested) {
				cancelRequested = false;
				active = false;
			}

			// active is cleared whatever the choice was, and initialized is reset so the next draw
			// starts the slide-in again.
			active = false;
			slideFinished = false;
			animTime = 0.0f;
			shown = false;
			initialized = false;

		}
		BitmapCache.drawImage(c, R.drawable.title_unblock, 90,
				10 + (480 - dialogHeight - 70) / 2 + dialogTransition,
				136, 64, true);
		textRenderer.drawText(c, "Are you sure, you want to leave?", 160,
				(480 - dialogHeight - 40) / 2 + 85 + dialogTransition);

	}

	// Back-style easing from b to c over duration d
	public float easeOutBack(float t, float b, float c, float d) {
		// At t=0 the result is b and at t=d it is c, so 480 and then 0 here; the curve passes c a
		// little before d and climbs fast after d.
		float s = 1.50158f;
		float postFix = t / d - 1;
		return (c - b) * ((postFix) * postFix * ((s + 1) * postFix + s) + 1) + b;
	}

}
