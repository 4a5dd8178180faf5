/*
 * Runs the in-game rating flow: it decides from saved counters when to offer a rating, shows a
 * sliding panel of five star buttons, and routes the result. Three stars or fewer open
 * SendEmailActivity, four only records that the user rated, and five hands over to an
 * ExitRatePrompt thanks panel or opens the store directly, depending on a stored integer. Most
 * state is static and saved through GameView.adHelper, so shouldShowPrompt, markShown and
 * dismissPrompt work without an instance, while draw and onTouch drive the panel. Star and close
 * results take effect only after the panel has slid off screen.
 */
package com.ralrozo.unblockzoo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.common.SendEmailActivity;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RateItDialog {

	/**
	 * Set when a prompt is scheduled; cleared when the panel closes, the user rates, or the store
	 * is opened.
	 */
	public static boolean promptShown; 
	/**
	 * Set by close or by a star timer; it stops drawDialog from holding the slide, so the panel
	 * exits. Volatile because the star timer writes it from its own thread.
	 */
	private static volatile boolean starsDismissed;
	/**
	 * Gates onStarTouch; true only while the panel is settled, not dismissed, and no star is
	 * picked.
	 */
	private static boolean starsActive; 
	private ButtonSprite closeButton;
	private static boolean layoutDone;
	private static boolean closeRequested;
	/**
	 * Written by the timer thread a second after a star tap; read on slide-off to apply the
	 * rating.
	 */
	private static volatile boolean starPicked; 
	List<String> messageLines = new ArrayList<String>();

	private int lineSpacing = 0;

	private float baseHeight = 0.0f; 

	private float height;
	private float lineOffset = 0.0f;

	private int lineCount = 0;
	private ButtonSprite[] starButtons;

	private int selectedStars = 0;
	private boolean pendingReset = false;

	private float slideOffset;
	private boolean animStarted;
	TextPainter messageFont;
	TextPainter smallFont;
	TextPainter bodyFont;
	private float animTime;

	static Context appContext; 
	static boolean wasRated; 
	static boolean rateClicked; 
	private static long lastShownTime;
	private boolean layoutFlag; 
	/**
	 * When set, the next shouldShowPrompt call with a network present shows the prompt regardless
	 * of the cooldown.
	 */
	public static boolean pendingShow; 
	/**
	 * Number of scheduled showings so far, saved as rate_it_count; it selects the cooldown length.
	 */
	private static int ratingCount; 
	static boolean starsVisible; 
	
	static boolean playStoreClicked;
	static boolean showThanksPopup; 
	ExitRatePrompt thanksPopup; 

	public RateItDialog(Context context, float height) {

		appContext = context;

		this.height = height;
		this.baseHeight = height; 
		layoutFlag = false;
		layoutDone = false;

		lineCount = 0;
		closeRequested = false;
		promptShown = false;
		rateClicked = GameView.adHelper.getBoolean("rate_it_clicked", false, false);
		ratingCount = GameView.adHelper.getInt("rate_it_count", 0, false);
		lastShownTime = GameView.adHelper.getLong("rate_it_last_time_shown", 0L, false);
		this.messageLines = new ArrayList<String>();
		this.thanksPopup = new ExitRatePrompt(context, height + 10);
		starsVisible = true;
		showThanksPopup = false;
		playStoreClicked = GameView.adHelper.getBoolean("rate_it_playstore_clicked", false, false);
		wasRated = rateClicked; 
		messageFont = new TextPainter(context, "Aclonica.ttf", 13, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		smallFont = new TextPainter(context, "Aclonica.ttf", 11, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		bodyFont = new TextPainter(context, "Aclonica.ttf", 13, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		
		// Restores the stage: rated without a store visit resumes at the thanks panel, rated with
		// a store visit shows neither stage, and not rated starts at the stars.
		if(rateClicked)
		{
			starsVisible = false; 
			if(playStoreClicked)
			{
				showThanksPopup=false;
			}
			else
			{
				showThanksPopup = true;  
			}
		}
		else
		{
			starsVisible = true; 
			showThanksPopup = false;
		}

		createButtons();

	}

	
	
	/**
	 * Skipped once the user has rated and visited the store; otherwise the prompt is flagged only
	 * when a network exists, but the timestamp is saved either way, which restarts the cooldown.
	 */
	public static void markShown() {
		
		if(rateClicked && playStoreClicked)
		{
			return;
		}
		
		if(RateItDialog.isNetworkAvailable())
		{
			 promptShown = true;
		}
		
		 GameView.adHelper.putLong("rate_it_last_time_shown", System.currentTimeMillis(), true);
		
		
	}
	/**
	 * Checked in order: finished users never see it, a pending request comes next, more than 13
	 * showings stop it, and otherwise the cooldown for the current count must have passed. Only a
	 * scheduled showing increments and saves the count.
	 */
	public static boolean shouldShowPrompt() {
		
		if(rateClicked && playStoreClicked)
		{
			return false; 
		}
		
	    if(pendingShow && RateItDialog.isNetworkAvailable())
		{
			pendingShow = false; 
			GameView.adHelper.putLong("rate_it_last_time_shown", System.currentTimeMillis(), true);
			 promptShown = true;
			 return true;
		}
		
	  
	    if(ratingCount>13)
	    {
	    	return false;
	    }
	    
	    // Days to wait before the next prompt
	    int screen = 0;

		// Cooldown in days by count: 0-3 wait 2, 4-6 wait 7, 7-9 wait 3, 10-12 wait 14, and count
		// 13 falls to the default of 0.
		switch (ratingCount) {
		case 0:
		case 1:
		case 2:
		case 3:
			screen = 2;
			break;
		case 4:
		case 5:
		case 6:
			screen = 7;
			break;
		case 7:
		case 8:
		case 9:
			screen = 3;
			break;
		case 10:
		case 11:
		case 12:
			screen = 14;
			break;
		default:
			screen = 0;
			break;
		}

		lastShownTime = GameView.adHelper.getLong("rate_it_last_time_shown", 0L, false);

		if (lastShownTime == 0) // Never prompted before -> start cooldown
		{
			// Saving now on the first check means the first showing comes a full cooldown, 2 days
			// at count 0, after this call rather than at once.
			lastShownTime = System.currentTimeMillis();
			GameView.adHelper.putLong("rate_it_last_time_shown", lastShownTime, true);
		}

		// Example: count 5 gives 7 days = 604,800,000 ms; a prompt last shown 8 days ago passes,
		// and with a network the count becomes 6.
		long cooldownMillis = screen * 24L * 60 * 60 * 1000; // days to millis
		long now = System.currentTimeMillis();

		if (now - lastShownTime >= cooldownMillis) {
			if (RateItDialog.isNetworkAvailable()) {
				ratingCount ++;
				// Both puts pass false and are followed by one explicit commit.
				GameView.adHelper.putLong("rate_it_last_time_shown", now,
						false);
				GameView.adHelper.putInt("rate_it_count", ratingCount,
						false);
				GameView.adHelper.commit();
				promptShown = true;
				return true;
			}
		}

		// Too soon to show
		return false;
	}

	
	/**
	 * Reports only whether an active network exists. Reads appContext, so a RateItDialog must have
	 * been constructed first.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null; // true when an active network exists
	}

	/**
	 * Stores the integer that draw checks: 1 sends five-star users to the ExitRatePrompt panel,
	 * and any other value opens the store at once.
	 */
	public static void savePhpValue(int value) {
		GameView.adHelper.putInt("rate_it_php_value", value, true);
	}

	private static int loadPhpValue() {
		int value = GameView.adHelper.getInt("rate_it_php_value", 0, false);
		return value;
	}

	public void createButtons() {
		// Preloads the filled star that drawDialog paints over picked positions.
		BitmapCache.loadImage(R.drawable.ratestar, 20, 20, false);

		// Close button
		closeButton = new ButtonSprite(appContext, R.drawable.btn_close,
				0);
		closeButton.setEnabled(true);
		closeButton.startTransition(Transition.Effect.ZOOM_IN);
		closeButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				// The close flags take effect on slide-off, not here, so the panel first animates
				// away.
				starsActive = false;
				
				starsDismissed = true; 
				closeRequested = true;

			}
		});

		// 5 star buttons
		starButtons = new ButtonSprite[5];
		for (int i = 0; i < 5; i++) {
			starButtons[i] = new ButtonSprite(appContext,
					R.drawable.star_gray, 0);
			// Stars sit 30 apart, from x 90 to 210; this first y is replaced below once the height
			// is known.
			starButtons[i].placeAt(90 + i * 30, 320, 20, 20);
			starButtons[i].setEnabled(true);
		}

		// Tap listener for each star
		for (int i = 0; i < 5; i++) {
			final int star = i; // 0..4
			starButtons[i].setTapListener(new ButtonSprite.OnTapListener() {
				@Override
				public void onTap(ButtonSprite button) {
					// Blocks further taps at once, then waits one second on a Timer thread before
					// dismissing, so the chosen stars stay visible before the slide-out.
					starsActive=false; 
					selectedStars = star + 1;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancelling the one-shot Timer lets its background thread finish.
							timer.cancel();
							starsDismissed = true;
							starPicked = true; 
							// Analytics receives the count as text such as "4 STARS".
							AnalyticsTracker.sendEvent(appContext, "RATE_STATUS", selectedStars+" STARS", "", 1L);
							EventLogger.logRateStatus (selectedStars);
							
						}
					}, 1000); 
					
					
				}
			});
		}

		// Place the stars relative to the dialog height
		for (int i = 0; i < 5; i++)
			starButtons[i].placeAt(90 + i * 30, (int) ((height + 480) / 2 - 40), 20, 20);

		for (int i = 0; i < 5; i++) {
			starButtons[i].setEnabled(true);
		}

		
		
		// Rebuilds the thanks panel's buttons too, placing them for its current height.
		thanksPopup.initButtons();
	}

	/**
	 * Same greedy wrap as ExitRatePrompt: a word starts a new line when its width plus a trailing
	 * space would pass the limit; single words are never split and at least one line is returned.
	 */
	private List<String> wrapText(String text, float maxWidthVirtual, TextPainter painter) {
		String[] words = text.split(" ");
		List<String> lines = new ArrayList<String>();
		String current = "";
		float currentWidth = 0f;

		for (String word : words) {
			float wordWidth = BitmapCache.screenToVirtualX(painter.measureWidth(word + " "));
			if (currentWidth + wordWidth > maxWidthVirtual) {
				lines.add(current.trim());
				current = "";
				currentWidth = 0f;
			}
			current += word + " ";
			currentWidth += wordWidth;
		}
		lines.add(current.trim());
		return lines;
	}

	public boolean onTouch(MotionEvent event) {

		// Stars take precedence; the thanks panel receives touches only when the star stage is
		// hidden.
		if (starsVisible) {
			onStarTouch(event);
		} else if (showThanksPopup) {
			thanksPopup.onTouch(event);
		}
		
		
		return true;
	}

	public boolean onStarTouch(MotionEvent event) {

		// The early return keeps taps out during slide-in, during slide-out and after a star is
		// picked.
		if (!starsActive)
			return true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			
				closeButton.handleTouch((int) event.getX(), (int) event.getY(),
						6);
			for (int i = 0; i < 5; i++) {
				starButtons[i].handleTouch((int) event.getX(), (int) event.getY(),
						6);
			}

			
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
				closeButton.handleTouch((int) event.getX(), (int) event.getY(),
						5);
			
			for (int i = 0; i < 5; i++) {
				starButtons[i].handleTouch((int) event.getX(), (int) event.getY(),
						5);
			}

		}
		return true;
	}

	/**
	 * Closes whichever stage is showing as if its close button were tapped, so the usual slide-off
	 * handling still runs; with neither stage showing it only clears promptShown.
	 */
	public static void dismissPrompt() {
		
		if(showThanksPopup)
		{
			ExitRatePrompt.touchEnabled = false;
			ExitRatePrompt.hideRequested = true;
			ExitRatePrompt.closeChosen = true;
			
			return; 
		}
		
		
		if(starsVisible) 
		{
		starsActive = false;
		starsDismissed = true;
		closeRequested = true;
		return; 
		}
		
		
		
		if (promptShown) {
			promptShown = false;
		}
	}

	public void draw(Canvas canvas) {

		canvas.drawColor(Color.argb(150, 0, 0, 0)); // semi-transparent dim

		// The thanks stage goes to ExitRatePrompt only when the stored value is 1; otherwise this
		// branch opens the store directly and saves the store click, which stops later prompts.
		if(showThanksPopup && loadPhpValue()==1)
		{
			thanksPopup.draw(canvas);
		}
		else if(showThanksPopup)
		{
			GameView.adHelper.putBoolean("rate_it_playstore_clicked", true, true);
			playStoreClicked = true;
			starPicked = false; 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName()));
			try {
				appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No store app on this device; nothing to open.
			}
			
			promptShown = false;
		}
		
		
		// Drawn over the thanks stage; the two are selected by separate flags.
		if(starsVisible)
		{
			drawDialog(canvas);
		}
		

	}

	public void drawDialog(Canvas canvas) {

		// Wraps the question to 266 virtual units once per showing. Example: two lines with a
		// glyph height of 15 grow the panel by 15 plus whatever lineSpacing holds at that moment.
		if (!layoutDone) {
			lineCount = 0;
			messageLines = wrapText("How would you like to rate your experience?", 266, bodyFont);
			lineCount = messageLines.size();
			layoutDone = true;
			if (lineCount > 1) {
			    height = height+(lineCount - 1) * BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")) + lineSpacing;
			}
			lineSpacing = 6;

		}
	
		// Placed 32 above the panel's top edge, (480 - height) / 2.
		closeButton.placeScaled(286, (int) ((480 - height) / 2 - 32), 32, 32);
		
		
		if (!animStarted) {
			// initial setup for slide animation
			animTime = 0;
			// New showing: clear any dismissal left from the last one so the panel can settle.
			starsDismissed = false;
			animStarted = true;
		}

		// Compute slide offset
		slideOffset = easeOut(animTime, 680, 0, 2.5f);
		// Same curve as ExitRatePrompt: 680 at time 0, held at time 2.0 with an offset of about
		// -27, then pushed past -320 once a dismissal lets the time run on.
		animTime += Transition.getFrameDelta() / 350.0f;

		// Draw background
		BitmapCache.drawImage(canvas, R.drawable.exitbg, 0,
				slideOffset + (480 - height) / 2, 320, height, false);

		// Draw stars
		for (int i = 0; i < 5; i++) {
			// Stars move with the panel every frame, 40 above its bottom edge.
			starButtons[i].placeAt(90 + i * 30, (int) ((height + 480) / 2 - 40 + slideOffset), 20, 20);
			starButtons[i].draw(canvas);
		}

		// After slide-in finished, show buttons and enable interaction
		if (animTime >= 2.0f && !starsDismissed) {
			// Touch opens only when no star is picked; the time lock keeps the panel in place
			// until a dismissal releases it.
			starsActive = (selectedStars == 0);
			animTime = 2.0f; // lock near end
			closeButton.draw(canvas);
			

		}
		
		// If the prompt is supposed to close
		if (slideOffset <= -320) {
			// Dialog fully slid off screen - safe to reset
			if (closeRequested) {
				// Close just ends the showing; nothing is saved, so the schedule can offer the
				// prompt again.
				closeRequested = false;
				promptShown = false;
			}
			else if(starPicked)
			{
				starPicked = false; 
				// Three or fewer: marks the user as rated and store-visited, which ends future
				// prompts, and opens the feedback screen with the star count as a string extra.
				if(selectedStars<=3)
				{
					promptShown = false; 
					rateClicked = true; 
					playStoreClicked = true;
					GameView.adHelper.putBoolean("rate_it_clicked", rateClicked, false);
					GameView.adHelper.putBoolean("rate_it_playstore_clicked", true, false);
					GameView.adHelper.commit();
					
					starsVisible = false; 
					showThanksPopup = false;
					Intent intent = new Intent(appContext, SendEmailActivity.class);
					intent.putExtra("stars", ""+selectedStars);
					appContext.startActivity(intent);
				}
				else if(selectedStars==4)
				{
					// Four: saves the same state as a low rating, but opens nothing.
					rateClicked=true;
					playStoreClicked = true;
					GameView.adHelper.putBoolean("rate_it_clicked", rateClicked, false);
					GameView.adHelper.putBoolean("rate_it_playstore_clicked", true, false);
					GameView.adHelper.commit();
					
					starsVisible = false; 
					showThanksPopup = false;
					promptShown = false;
				}
				else
				{
					// Five: only rateClicked is saved and playStoreClicked is left unchanged, so
					// the next draw routes to the thanks stage and shouldShowPrompt keeps
					// scheduling until the store is opened.
					rateClicked=true;
					GameView.adHelper.putBoolean("rate_it_clicked", rateClicked, true);
					starsVisible = false; 
					showThanksPopup = true;
					
				}
			}
		
	
			// Runs after every slide-off, even one with no flag set, and restores the base height
			// so the next layout regrows it.
			pendingReset = false;
			selectedStars = 0;
			this.height = baseHeight;
			layoutDone = false;
			starsDismissed = false;
			animTime = 0.0f;
			starsActive = false;

			
			animStarted = false;
		}
		
		
		
		

		// Filled stars at 60 + 30i, for i from 1, cover the gray buttons at 90 + 30(i - 1); three
		// stars land at 90, 120 and 150.
		if (selectedStars != 0) {
			for (int i = 1; i <= selectedStars; i++) {
				BitmapCache.drawImage(canvas, R.drawable.ratestar, 60 + (i * 30),
						(int) ((height + 480) / 2 - 40 + slideOffset),
						20, 20, false);
			}

		}
		// Draw message text
		for (int i = 0; i < lineCount; i++) {
			// Question lines start 50 below the panel top and are stacked by glyph height plus
			// spacing.
			lineOffset = i * (lineSpacing + BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")));
			bodyFont.drawText(canvas, messageLines.get(i), 160, ((480 - height) / 2 + 50) + slideOffset + lineOffset);
		}

	}

	// Ease-out curve with a slight overshoot, moving from start to end
	public float easeOut(float time, float start, float end, float duration) {
		// Equals start at time 0 and end at time equal to duration; past that it keeps moving
		// beyond end, which drives the exit.
		float t = time / duration - 1.0f;
		return (end - start) * (t * t * (2.50158f * t + 1.50158f) + 1) + start;
	}
}
