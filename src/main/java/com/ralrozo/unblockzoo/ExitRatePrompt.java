/*
 * Draws a second-stage rating panel that slides up from below the screen, shows a thank-you
 * message with a close button and a rate button, and slides off upward once either is tapped. Each
 * draw call advances the slide, wraps the text and grows the panel on its first frame, enables
 * touch once the panel settles, and runs the chosen action when the panel has left the screen.
 * Static flags carry signals between the taps, this class and RateItDialog, so draw must keep
 * being called after a tap for the action to run.
 */
package com.ralrozo.unblockzoo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;

import java.util.ArrayList;
import java.util.List;

class ExitRatePrompt 
{

	/**
	 * Set by either button or by RateItDialog.dismissPrompt; it stops draw from holding the slide,
	 * so the panel keeps moving up and off.
	 */
	static boolean hideRequested; 
	/**
	 * True only after the slide-in settles; onTouch ignores events while it is false, and each tap
	 * clears it so a second tap cannot fire.
	 */
	static boolean touchEnabled; 
	static boolean closeChosen; 
	private boolean started; 
	private  boolean slideStarted; 
	  private float slideOffset = 0.0f;
	  private float slideTime = 0.0f;
	  Context context; 
	  private float height; 
	  List<String> thanksLines = new ArrayList<String>(); 
	  List<String> reviewLines = new ArrayList<String>(); 
	  private int lineSpacing = 0; 
	  TextPainter bodyFont;
	  TextPainter titleFont;
	  /**
	   * Height before any text growth; restored on slide-off so the panel does not grow again each
	   * time it is shown.
	   */
	  private float baseHeight = 0.0f; 
	  /**
	   * Static, so all instances share it; the constructor and the slide-off reset clear it, so
	   * the next draw wraps the text and regrows the height.
	   */
	  private static boolean textMeasured = false; 
	  private ButtonSprite closeButton, rateButton; 
	  private float lineOffset = 0.0f; 
	  private int reviewLineCount = 0; 
	  private int resetCounter = 0; 
	  private boolean finished = false; 
	  private static boolean rateChosen;

  public ExitRatePrompt(Context context, float height) {

	  this.context = context; 
	  this.height = height; 
	  this.baseHeight = height; 
	  started = false; 
	  textMeasured = false; 
	  reviewLineCount = 0; 
	  closeChosen = false; 
	  reviewLines = new ArrayList<String>(); 
	  bodyFont = new TextPainter(context, "Aclonica.ttf", 13, Color.rgb(255,
				255, 255), 2, Color.BLACK, 1);

	  titleFont = new TextPainter(context, "Aclonica.ttf", 13, Color.rgb(255,
				255, 0), 2, Color.BLACK, 1);

	  initButtons();

	}

  public void initButtons() {
	 
	  closeButton = new ButtonSprite(context, R.drawable.btn_close, 0);
	 
	  closeButton.setEnabled(true);

	  // The panel's top edge is (480 - height) / 2; draw re-places this button every frame, so
	  // this position holds only until the first draw.
	  closeButton.placeAt(286, (int) ((480 - height) / 2 - 10), 32, 32);
	  closeButton.setTapListener(new ButtonSprite.OnTapListener() {
		  @Override
		  public void onTap(ButtonSprite button) {

			  touchEnabled = false;
			  hideRequested = true;
			  closeChosen = true;

		  }
	  });
	  
	  rateButton = new ButtonSprite(context, R.drawable.ratenow, 0);
	 
	  rateButton.setEnabled(true);
	

	  // Example: height 200 gives y = 680 / 2 - 75 = 265, near the panel's bottom; draw moves and
	  // resizes this button again after the height grows.
	  rateButton.placeAt(96, (int) ((height + 480) / 2 - 75), 120, 40);
	  rateButton.setTapListener(new ButtonSprite.OnTapListener() {
		  @Override
		  public void onTap(ButtonSprite button) {

			  touchEnabled = false;
			  hideRequested = true;
			  rateChosen = true;

		  }
	  });

  }

  // ---- Wrapping Helper ----
  private List<String> wrapText(String text, float maxWidthVirtual, TextPainter painter) {
	    // Greedy wrap: each word is measured with its trailing space, converted to virtual units,
	    // and starts a new line when it would push the running width past maxWidthVirtual. A
	    // single word is never split, and the last partial line is always added.
	    String[] words = text.split(" ");
	    List<String> lines = new ArrayList<String>();
	    String current = "";
	    float currentWidth = 0f;

	    for (int i = 0; i < words.length; i++) {
	        String word = words[i];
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

	  // Both buttons receive every down and up event whatever its position, down with code 6 and
	  // up with code 5.
	  if (touchEnabled) {
		  if (event.getAction() == MotionEvent.ACTION_DOWN) {

			  closeButton.handleTouch((int) event.getX(), (int) event.getY(),
				 6);
			  
			  rateButton.handleTouch((int) event.getX(), (int) event.getY(),
						 6);
			  
			 

		  }

		  if (event.getAction() == MotionEvent.ACTION_UP) {

			  closeButton.handleTouch((int) event.getX(), (int) event.getY(),
				 5);
			  
			  rateButton.handleTouch((int) event.getX(), (int) event.getY(),
						 5);

		  }

	  }
	  // Always consumes the event, even while touch is disabled.
	  return true;
  }

  public void draw(Canvas canvas) {

	  // Runs once per showing. Example with a glyph height of 15 and spacing 6: two thanks lines
	  // add 21, and two review lines add 2 × 21 = 42, since every review line counts but only the
	  // extra thanks lines do.
	  if (!textMeasured) {
		  reviewLines.clear();
		  thanksLines.clear();
		  reviewLineCount = 0;
		  thanksLines = wrapText("Thanks for Playing UnBlock Zoo. Please take a moment to rate us", 260, bodyFont);
		  reviewLines = wrapText("We appreciate your Reviews and Ratings. It will help us in improving this game", 260, bodyFont);
		  reviewLineCount = reviewLines.size();
		  textMeasured = true;
		  lineSpacing = 6;
		// Grow the dialog to fit the wrapped text
		  if (thanksLines.size() > 1) {
		    height += (thanksLines.size() - 1) * (BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")) + lineSpacing);
		}
		  if (reviewLineCount > 1) {
			    height += reviewLineCount * (BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")) + lineSpacing);
			}
		  
		  // Re-placed for the grown height so it stays near the panel's bottom, and made larger
		  // than in initButtons.
		  rateButton.placeAt(96, (int) ((height + 480) / 2 - 75), 128, 44); 
		

	  }


	  // Close button position
	  closeButton.placeScaled(286, (int) ((480 - height) / 2 - 32), 32, 32);
	  
	 

	  // Slide progress

	    if (!slideStarted) {
	    	// First frame of a showing: restart the slide and clear any hide request left over.
	    	slideTime = 0;
	    	hideRequested = false;
	      slideStarted = true;
	    }

	    // Moves from 680 at time 0 toward 0 at time 2.5; the time is held at 2.0, where the offset
	    // works out to about -27, so the settled panel sits slightly above centre.
	    slideOffset = easeOut(slideTime, 680, 0, 2.5f);
	    slideTime += Transition.getFrameDelta() / 350.0f;
	    BitmapCache.drawImage(canvas, R.drawable.exitbg,
				0, (480 - height) / 2 + slideOffset,
				320, height, false);

	    // Once hideRequested is set this block is skipped, slideTime grows past 2.0 and the offset
	    // overshoots upward.
	    if(slideTime>=2.0f&&!hideRequested)
	    {
	    touchEnabled=true;
	    slideTime = 2.0f; 
	    closeButton.draw(canvas); 
	    rateButton.draw(canvas);
	    }
	  
	// -----------------------
	  //  Hide animation condition
	  // -----------------------
	  if (slideOffset <= -320) {
	    // Dialog fully slid off screen - safe to reset
	    if (closeChosen) {
	    	// Close hides the star stage and keeps the thanks stage selected, so RateItDialog
	    	// routes draws and touches back here on the next showing.
	    	RateItDialog.promptShown=false;
	    	closeChosen=false;
	    	RateItDialog.starsVisible=false;
	    	RateItDialog.showThanksPopup=true;
	    }
	    else if(rateChosen)
	    {
	    	// The store click is saved and mirrored in RateItDialog before launch; with
	    	// rateClicked also set, shouldShowPrompt and markShown then return early.
	    	GameView.adHelper.putBoolean("rate_it_playstore_clicked", true, true);
	    	RateItDialog.playStoreClicked = true;
	    	rateChosen = false;
	    	// Opens the store page for this app's own package; the exception is swallowed when no
	    	// activity handles the URI.
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	    	try {
	    		context.startActivity(intent);
	    	} catch (ActivityNotFoundException e) {
	    		// No store app available on this device; nothing to open.
	    	}
	    }
	    // Reached only after a hide, roughly when slideTime passes 3.57, and runs for either
	    // outcome; it returns the panel to its pre-show state so the next draw starts a fresh
	    // slide-in.
	    RateItDialog.promptShown=false;
	    finished = false;
	    resetCounter = 0;
	    this.height = baseHeight;
	    textMeasured = false;
	    hideRequested = false;
	    slideTime = 0;
	    touchEnabled = false;
	    slideStarted = false;
	 
	   
	  }

	  
	 
	  


	  for (int i = 0; i < thanksLines.size(); i++) {
	      lineOffset = i * (lineSpacing +BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")));
	      bodyFont.drawText(canvas, thanksLines.get(i), 160, ((480 - height) / 2 + 60) + slideOffset + lineOffset);
	  }
	  
	  for (int i = 0; i < reviewLineCount; i++) {
	      lineOffset = i * (lineSpacing + BitmapCache.screenToVirtualY(bodyFont.measureHeight("A")));
	      bodyFont.drawText(canvas, reviewLines.get(i), 160, ((480 - height) / 2 + 100) + slideOffset + lineOffset);
	  }

	 
   
	  

	  // Title goes 37 below the panel top, drawn after the text and background.
	  titleFont.drawText(canvas, "Enjoying UnBlock Zoo?", 160, ((480 - height) / 2)+37+slideOffset);

   
  }

  // Ease-out curve with a slight overshoot, moving from b to c
  public float easeOut(float t, float b, float c, float d) {
     // d is the total duration
	t= t / d-1f;
	// Gives b at t = 0 and exactly c at t = d; at t = 0.8d it is already about 4 percent past c,
	// and beyond d it keeps moving away from b, which the hide animation relies on.
	return (c-b)*(t*t*(2.50158f*t+1.50158f) + 1)+b;
  }

}
