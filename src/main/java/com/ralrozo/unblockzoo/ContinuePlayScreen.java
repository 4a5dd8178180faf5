/*
 * Shows an animated overlay when a level runs out of moves or out of time, and applies the
 * player's choice to continue or to end. A draw method is called every frame. It slides a frame in
 * with an overshooting ease, and once the slide finishes it shows a panel of option buttons and
 * sets panelVisible, which lets the matching touch handler pass events to those buttons. A tap
 * records its choice in static and pending flags; the slide then resumes, and when the offset
 * reaches 490 the pending choice is written to GameBoard2, LifeCounter or ItemCounter and the
 * state is reset for the next showing. Both overlays share the clock t, initialized and the static
 * flags, so only one should run at a time.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.an.level.ItemCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.ResultScreen;

public class ContinuePlayScreen {

    /**
     * Shared by all instances and by the static drawRoundedPanel. Each construction replaces them,
     * and every panel draw overwrites fillPaint's color and alpha.
     */
    public static Paint fillPaint;
    public static Paint strokePaint;

    /**
     * Set by any option tap that is accepted. While it is false, the slide clock is pinned at its
     * end so the panel stays put; once it is true the clock runs on and carries the frame away. It
     * is cleared on the first draw of a showing and again after the choice is applied.
     */
    static boolean choiceMade;
    /** Extra moves to add - set by the tapped button. */
    public static int extraMoves = 10;
    /** True when the user tapped "End Game". */
    static boolean endGameRequested;
    
    

    /**
     * Becomes true only after the slide-in has finished with no choice made yet. Both touch
     * handlers ignore every event while it is false, so the buttons cannot be tapped during the
     * animation.
     */
    public static boolean panelVisible = false;

    // Panel: x=43..277, y=210..337, width=234, height=127
    float pulseTime;



	//selection boxes - positioned over the 3 option boxes
    RectF optionBounds1; // x=55..110, y=295..325
    /**
     * Pixel rectangles computed once from virtual coordinates in the constructor. handleTimeTouch
     * hit-tests them directly, and they sit roughly under the "+N min" labels drawn at x 81, 159
     * and 237.
     */
    RectF optionBounds2; // x=130..185, y=295..325
    RectF optionBounds3; // x=210..265, y=295..325

    /**
     * Each moves button shares its virtual slot with the timer button of the same slot. Which set
     * is drawn and fed touches depends on whether drawOutOfMoves/handleMovesTouch or
     * drawOutOfTime/handleTimeTouch is in use.
     */
    ButtonSprite tenMovesButton;
    ButtonSprite oneMinuteButton;
    ButtonSprite twentyMovesButton;
    ButtonSprite twoMinuteButton;
    ButtonSprite fiftyMovesButton;
    ButtonSprite threeMinuteButton;

    /**
     * Two separate end buttons with identical placement and listeners, one per overlay, each
     * holding its own transition and touch state.
     */
    ButtonSprite endGameButton;
    ButtonSprite timeEndGameButton;

    TextPainter hintText;
    TextPainter titleText;
    TextPainter subtitleText;
    TextPainter lifeCostText;
    TextPainter bonusText;
    
	/**
	 * Pending choices, set by the tap listeners or the option rectangles and consumed and cleared
	 * only once the frame has slid out. The apply step checks endGameRequested first and then
	 * these flags in declared order with else, so it acts on at most one per showing.
	 */
	boolean pendingTenMoves;
	boolean pendingTwentyMoves;
	boolean pendingFiftyMoves;
	boolean pendingOneMinute;
	boolean pendingTwoMinutes;
	boolean pendingThreeMinutes;
	/**
	 * Stays false until the first draw call of a showing, which then resets t and choiceMade. It
	 * is set back to false after the choice is applied, so the next showing starts from the
	 * beginning.
	 */
	boolean initialized;
	

    /**
     * BitmapCache's screen size must already be set, because the stroke width and the three option
     * rectangles are converted to pixels only here. The stroke width scales 4 virtual units by
     * screenWidth/320, so on a 720-pixel-wide screen it is 9 pixels.
     */
    public ContinuePlayScreen (Context context) {
        fillPaint   = new Paint();
        strokePaint = new Paint();
        strokePaint.setColor(Color.rgb(210, 198, 28));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ContinuePlayScreen.toScreenX(4));
        optionBounds1 = new RectF(
        		BitmapCache.virtualToPixelX(55),
        		BitmapCache.virtualToPixelY(295),
        		BitmapCache.virtualToPixelX(110),
        		BitmapCache.virtualToPixelY(325));
        optionBounds2 = new RectF(
        		BitmapCache.virtualToPixelX(130),
        		BitmapCache.virtualToPixelY(295),
        		BitmapCache.virtualToPixelX(185),
        		BitmapCache.virtualToPixelY(325));
        optionBounds3 = new RectF(
        		BitmapCache.virtualToPixelX(210),
        		BitmapCache.virtualToPixelY(295),
        		BitmapCache.virtualToPixelX(265),
        		BitmapCache.virtualToPixelY(325));

        
        tenMovesButton = new ButtonSprite(context, R.drawable.btn_10moves, 0);
        tenMovesButton.placeAt(53, 245, 58, 58);
        tenMovesButton.setEnabled(true);
        // setShaking(true, 15) is applied to all six option buttons but not to the two end
        // buttons.
        tenMovesButton.setShaking(true, 15);
        
        tenMovesButton.startTransition(Transition.Effect.LEFT_IN);
        
        oneMinuteButton = new ButtonSprite(context, R.drawable.btn_timer, 0);
        oneMinuteButton.placeAt(53, 245, 58, 58);
        oneMinuteButton.setEnabled(true);
        oneMinuteButton.setShaking(true, 15);
        
        oneMinuteButton.startTransition(Transition.Effect.LEFT_IN);
        
        twentyMovesButton = new ButtonSprite(context, R.drawable.btn_20moves, 0);
        twentyMovesButton.placeAt(131, 245, 58, 58);
        twentyMovesButton.setEnabled(true);
        twentyMovesButton.startTransition(Transition.Effect.BOTTOM_IN);
        twentyMovesButton.setShaking(true, 15);
        
        twoMinuteButton = new ButtonSprite(context, R.drawable.btn_timer, 0);
        twoMinuteButton.placeAt(131, 245, 58, 58);
        twoMinuteButton.setEnabled(true);
        twoMinuteButton.startTransition(Transition.Effect.BOTTOM_IN);
        twoMinuteButton.setShaking(true, 15);
        
        fiftyMovesButton = new ButtonSprite(context, R.drawable.btn_50moves, 0);
        fiftyMovesButton.placeAt(209, 245, 58, 58);
        fiftyMovesButton.setEnabled(true);
        fiftyMovesButton.startTransition(Transition.Effect.RIGHT_IN);
        fiftyMovesButton.setShaking(true, 15);
        
        threeMinuteButton = new ButtonSprite(context, R.drawable.btn_timer, 0);
        threeMinuteButton.placeAt(209, 245, 58, 58);
        threeMinuteButton.setEnabled(true);
        threeMinuteButton.startTransition(Transition.Effect.RIGHT_IN);
        threeMinuteButton.setShaking(true, 15);
        
        
        endGameButton = new ButtonSprite(context, R.drawable.btn_endgame, 0);
        endGameButton.placeAt(116, 340, 90, 47);
        endGameButton.setEnabled(true);
    
        endGameButton.startTransition(Transition.Effect.TOP_IN);
        
        
        // Ending is accepted with no life or item check. The result itself is reported by the draw
        // method once the frame has slid out.
        endGameButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
                panelVisible = false;
                choiceMade  = true;
                endGameRequested = true;
              
            }
        });
        
        timeEndGameButton = new ButtonSprite(context, R.drawable.btn_endgame, 0);
        timeEndGameButton.placeAt(116, 340, 90, 47);
        timeEndGameButton.setEnabled(true);
    
        
        timeEndGameButton.startTransition(Transition.Effect.TOP_IN);
        
       
        timeEndGameButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
                panelVisible = false;
                choiceMade  = true;
                endGameRequested = true;
              
            }
        });

        
        // extraMoves is recorded even when the tap is refused. Below difficulty 10 the option is
        // free. From 10 up it needs at least as many lives as its cost (1, 2 or 3 for 10, 20 or 50
        // moves); otherwise the life shop opens and the panel stays up.
        tenMovesButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
              extraMoves = 10;
        	  
        	  if (LifeCounter.getLives() < 1 && GameBoard2.currentDifficulty >= 10){
    			GameScreen.lifeShopVisible  = true;
    			GameScreen.lifeShopOpening     = true;
        		}else { 
                panelVisible = false;
                choiceMade  = true;       
                pendingTenMoves=true;
               }
            }
        });
        
        twentyMovesButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
              extraMoves = 20;
        	  
        	  if (LifeCounter.getLives() < 2 && GameBoard2.currentDifficulty >= 10){
    			GameScreen.lifeShopVisible  = true;
    			GameScreen.lifeShopOpening     = true;
        		} else {
                panelVisible = false;
                choiceMade  = true;
                pendingTwentyMoves=true;
               }
            }
        });
        
        fiftyMovesButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
              extraMoves = 50;
        	  
        	  if (LifeCounter.getLives() < 3 && GameBoard2.currentDifficulty >= 10){
    			GameScreen.lifeShopVisible  = true;
    			GameScreen.lifeShopOpening     = true;
        		} else{
                panelVisible = false;
                choiceMade  = true;
                pendingFiftyMoves=true;
               }
            }
        });

        // The timer options need at least 1, 2 or 3 items from ItemCounter. Without enough items,
        // gameOverFlag is raised instead and the panel stays visible because choiceMade is not
        // set. Items are deducted later, in drawOutOfTime, not here.
        oneMinuteButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
                if (ItemCounter.getCount() >= 1){
                panelVisible = false;
                choiceMade  = true;
                pendingOneMinute=true;
               }else{
               GameBoard2.gameOverFlag =true;
               }
            }
        });
        
        twoMinuteButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
                if (ItemCounter.getCount() >= 2){
                panelVisible = false;
                choiceMade  = true;
                pendingTwoMinutes=true;
               }else{
               GameBoard2.gameOverFlag =true;
               }
            }
        });
        
        threeMinuteButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
                if (ItemCounter.getCount() >= 3){
                panelVisible = false;
                choiceMade  = true;
                pendingThreeMinutes=true;
               }else{
               GameBoard2.gameOverFlag =true;
               }
            }
        });
        
        hintText     = new TextPainter(context, "Aclonica.ttf",       14,     Color.rgb(255, 255, 255),     2, Color.BLACK,   1);
        titleText    = new TextPainter(context, "Lemon-Regular.ttf",       22,     Color.rgb(239, 180, 1),   3, Color.BLACK,     1);
        subtitleText = new TextPainter(context, "Lemon-Regular.ttf",       12,     Color.rgb(239, 180, 1),   2, Color.BLACK,     1);
        bonusText = new TextPainter(context, "Lemon-Regular.ttf",       11,   Color.GREEN,   2, Color.BLACK,     1);
        lifeCostText = new TextPainter(context,   "TT_Master.otf", 	14f,   Color.WHITE,				2f,Color.BLACK,1);
    
        
        // Clears every pending flag so a new instance starts with no choice queued. choiceMade is
        // left for the first draw call to clear.
        endGameRequested = false;
    	pendingTenMoves=false;
		pendingTwentyMoves=false;
		pendingFiftyMoves=false;
		pendingOneMinute=false;
		pendingTwoMinutes=false;
		pendingThreeMinutes=false;
        initialized = false;
        
        panelVisible = false;
    }
    
    /**
     * Only the moves overlay buttons receive events here; the timer buttons and option rectangles
     * are ignored. Every event is reported as handled by returning true, even while the panel is
     * hidden.
     */
    public boolean handleMovesTouch(MotionEvent event) {
    if (panelVisible){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
   
        	// All four buttons receive every down event with the same coordinates; any hit testing
        	// is left to ButtonSprite. Up events get a different last argument.
        	fiftyMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
        	twentyMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            tenMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            endGameButton.handleTouch((int) event.getX(), (int) event.getY(), 6);     
            
            
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	
        	fiftyMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
        	twentyMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
            tenMovesButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
            endGameButton.handleTouch((int) event.getX(), (int) event.getY(), 5);

        }
    }

        return true;
    }


    /**
     * Same flow as handleMovesTouch for the timer buttons, plus a direct hit test on the three
     * option rectangles on each down event.
     */
    public boolean handleTimeTouch(MotionEvent event) {

    if (panelVisible){

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            oneMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            twoMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            threeMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            timeEndGameButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
            
            // The rectangles are tested in order 1, 2, 3 and chained with else, so at most one
            // acts per event. A hit plays the button sound even when the player lacks items, then
            // applies the same item rule as the timer button listeners.
            if (optionBounds1.contains((int) event.getX(), (int) event.getY())) {
            	SoundPlayer.playSound(ButtonSprite.soundId, 2);
                if (ItemCounter.getCount() >= 1){
                panelVisible = false;
                choiceMade  = true;
                pendingOneMinute=true;
                }else{
                GameBoard2.gameOverFlag =true;
                }
            }else if (optionBounds2.contains((int) event.getX(), (int) event.getY())) {
            	SoundPlayer.playSound(ButtonSprite.soundId, 2);
                if (ItemCounter.getCount() >= 2){
                panelVisible = false;
                choiceMade  = true;
                pendingTwoMinutes=true;
                }else{
                GameBoard2.gameOverFlag =true;
                }
            }else if (optionBounds3.contains((int) event.getX(), (int) event.getY())) {
            	SoundPlayer.playSound(ButtonSprite.soundId, 2);
                if (ItemCounter.getCount() >= 3){
                panelVisible = false;
                choiceMade  = true;
                pendingThreeMinutes=true;
                }else{
                GameBoard2.gameOverFlag =true;
                }
            }
           
            
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            oneMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
            twoMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
            threeMinuteButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
            timeEndGameButton.handleTouch((int) event.getX(), (int) event.getY(), 5);

        }
    }

        return true;
    }
    /**
     * Slide clock shared by both draw methods. It runs from 0 to 3 on the way in, is held at 3
     * while awaiting a choice, then continues past 3 until the offset reaches 490.
     */
    float t;
 

    /**
     * Called each frame while the out-of-moves overlay is up. It drives the whole cycle: start,
     * slide in, show the options, slide out after a choice, then apply it and reset.
     */
    public void drawOutOfMoves(Canvas canvas) {
    	// x is the frame time divided by 100 and is used only to advance the pulse of the life
    	// icons.
    	float x =GameView.getFrameTimeDiff()/100f;
        if (!initialized) {
        	t=0;
            choiceMade=false;
        	initialized = true;
        }
        // The offset is computed before t advances, so the first frame uses t = 0 and draws at
        // -170. With start -170, end 0 and duration 3: t = 0 gives -170, t = 1.5 gives about 10.7
        // (the overshoot past 0), and t = 3 gives exactly 0.
        float off = easeOutBack(t, -170.0f, 0f, 3f);
        // t is not clamped here; the clamp happens only inside the branch below while no choice is
        // made, so after a tap t keeps growing.
        t += Transition.getFrameDelta()/350f;

            canvas.drawColor(Color.argb(150, 0, 0, 0));
            // The dim fill covers the whole canvas each frame. The nine-patch frame is placed at
            // off + 100, so it starts 170 units away from its resting place of 100.
            NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small,10f,off + 100,300,300 );
            // After a choice t is no longer pinned, and past the duration the easing keeps rising.
            // off first reaches 490 near t = 5.65, which ends the overlay.
            if (t >= 3) {

                if (!choiceMade) {
                    panelVisible = true;
                    
                    // Pinning t to 3 keeps off at 0 so the frame rests while the player decides;
                    // it also discards any overshoot from the last step.
                    t = 3;
                    // Panel background: solid dark green
                    drawRoundedPanel(canvas, 43, 210, 234, 127, 5, 5, Color.rgb(10, 74, 55), 255);
    
                   titleText.drawText(canvas, "Out of Moves", 160, 145);
                    subtitleText.drawText(canvas, "Continue play with", 160, 235);
                
                    
                    endGameButton.draw(canvas);
                    tenMovesButton.draw(canvas);
                    twentyMovesButton.draw(canvas);
                    fiftyMovesButton.draw(canvas);
                                  
                    BitmapCache.drawImage(canvas, R.drawable.alert_blank, 113, 157,  106, 36, false);  
                    BitmapCache.drawImage(canvas, R.drawable.life, 117, 156,  36, 36, true);
                    GameScreen.getAdManager().drawLivesAlt(canvas, 135,173,177,180);
                    // The life cost icons and the "-1", "-2", "-3" labels appear only above
                    // difficulty 9, matching the difficulty checks in the tap listeners and in the
                    // apply step.
                    if (GameBoard2.currentDifficulty > 9){ 
                    pulseTime+=x;
                    // pulseTime climbs by x each frame and drops back to 0 once it is above 5. The
                    // icons therefore grow from 38 to at most about 43 and then snap back, a
                    // sawtooth rather than a smooth pulse.
                    if (pulseTime > 5) pulseTime=0;
                    
                    BitmapCache.drawImageCentered(canvas, R.drawable.life, 81, 315, 38+pulseTime,38+pulseTime, false);
                    BitmapCache.drawImageCentered(canvas, R.drawable.life, 159, 315, 38+pulseTime,38+pulseTime, false);
                    BitmapCache.drawImageCentered(canvas, R.drawable.life, 237, 315, 38+pulseTime,38+pulseTime, false);

                    lifeCostText.drawText(canvas,"-1", 80, 318);
                    lifeCostText.drawText(canvas,"-2", 158, 318);
                    lifeCostText.drawText(canvas,"-3", 236, 318);
                    }
                }

            }

            // once the panel has slid off screen, apply the chosen option
            if (off >= 490) {
                    // The end choice takes precedence over any pending move option.
                    if (endGameRequested) {
                        ResultScreen.achievementPanelOpen = true;
                        ResultScreen.bonusCoinActive      = false;
                        ResultScreen.countingCoins        = false;
                        endGameRequested = false;
                        GameBoard2.gameOver = false;
                        // Ending the game clears gameOver before the level is reported as
                        // failed, so the overlay does not reappear.
                        GameBoard2.onLevelFailed();
                    } else if (pendingTenMoves) {
                        // Lives are spent only above difficulty 9, but the moves are added to both
                        // currentMoves and movesLeft in every case, and gameOver is cleared before
                        // resume. For example, 20 moves at difficulty 12 spends 2 lives and adds 2
                        // to totalLifeConsumed.
                        pendingTenMoves = false;
                        if (GameBoard2.currentDifficulty>9){
                        	LifeCounter.useLife(1);
                        	GameBoard2.totalLifeConsumed++;
                        }
                        GameBoard2.currentMoves  += 10;
                        GameBoard2.movesLeft     += 10;
                        GameBoard2.gameOver = false;                   
                        GameBoard2.resume();
                        // The stored life count is written as 0, and the running total of lives
                        // consumed is saved next to it before commit.
                        GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
                        GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed", GameBoard2.totalLifeConsumed);
                		GameBoard2.prefsEditor.commit();
                    } else if (pendingTwentyMoves) {
                        pendingTwentyMoves = false;
                        if (GameBoard2.currentDifficulty>9){
                        	LifeCounter.useLife(2);
                        	GameBoard2.totalLifeConsumed+=2;
                        }
                        GameBoard2.currentMoves  += 20;
                        GameBoard2.movesLeft     += 20;
                        GameBoard2.gameOver = false;                   
                        GameBoard2.resume();
                        GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
                        GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed", GameBoard2.totalLifeConsumed);
                		GameBoard2.prefsEditor.commit();
                    } else if (pendingFiftyMoves) {
                        pendingFiftyMoves = false;
                        if (GameBoard2.currentDifficulty>9){
                        	LifeCounter.useLife(3);
                        	GameBoard2.totalLifeConsumed+=3;
                        }
                        GameBoard2.currentMoves  += 50;
                        GameBoard2.movesLeft     += 50;
                        GameBoard2.gameOver = false;                   
                        GameBoard2.resume();
                        GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
                        GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed", GameBoard2.totalLifeConsumed);
                		GameBoard2.prefsEditor.commit();
                    }
                    // Resetting after the branch makes the next call start a fresh showing: with
                    // initialized false, the first draw sets t to 0 and clears choiceMade.
                    choiceMade = false;
                    t = 0;
                    panelVisible = false;
                    initialized = false;
            }

    }

    
    /**
     * Same slide and apply cycle as drawOutOfMoves, but for running out of time. Options cost
     * items from ItemCounter rather than lives, and they add time instead of moves.
     */
    public void drawOutOfTime(Canvas canvas) {
    	float x =GameView.getFrameTimeDiff()/100f;
    	 if (!initialized) {
         	t=0;
             choiceMade=false;
         	initialized = true;
         }
        float off = easeOutBack(t, -170.0f, 0f, 3f);
        t += Transition.getFrameDelta()/350f;

            canvas.drawColor(Color.argb(150, 0, 0, 0));
            NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small,10f,off + 100,300,300 );
          
                // Unlike drawOutOfMoves, the t >= 3 and no-choice tests are combined here, with
                // the same effect: after a choice, only the backdrop and frame are drawn while the
                // frame slides away.
                if (t >= 3 && !choiceMade) {
                    panelVisible = true;

                    t = 3;
                    drawRoundedPanel(canvas, 43, 210, 234, 127, 5, 5, Color.rgb(10, 74, 55), 255);
                    
    
                   titleText.drawText(canvas, "Out of Time", 160, 140);
                   subtitleText.drawText(canvas, "Continue play with", 160, 235);

                   timeEndGameButton.draw(canvas);
                   oneMinuteButton.draw(canvas);
                   // Each timer button gets a small frame at its posX+34, posY+4 and its item cost
                   // at posX+46, posY+22, so these badges follow the button as it moves in.
                   BitmapCache.drawImage(canvas, R.drawable.btn_power_frame, oneMinuteButton.posX+34, oneMinuteButton.posY+4,  27, 27, true);
                   lifeCostText.drawTextWithAlpha(canvas, "-1", oneMinuteButton.posX+35+11, oneMinuteButton.posY +22, Color.rgb(192, 215, 232));
                   twoMinuteButton.draw(canvas);
                   BitmapCache.drawImage(canvas, R.drawable.btn_power_frame, twoMinuteButton.posX+34, twoMinuteButton.posY+4,  27, 27, true);
                   lifeCostText.drawTextWithAlpha(canvas, "-2", twoMinuteButton.posX+35+11, twoMinuteButton.posY +22, Color.rgb(192, 215, 232));
                   threeMinuteButton.draw(canvas);
                   BitmapCache.drawImage(canvas, R.drawable.btn_power_frame, threeMinuteButton.posX+34, threeMinuteButton.posY+4,  27, 27, true);
                   lifeCostText.drawTextWithAlpha(canvas, "-3", threeMinuteButton.posX+35+11, threeMinuteButton.posY +22, Color.rgb(192, 215, 232));
                   
                   BitmapCache.drawImageCentered(canvas, R.drawable.btn_timer, 160, 175,  70,70, true);

		         
                   BitmapCache.drawImage(canvas, R.drawable.btn_power_frame, 165, 145,  30, 30, true);
                   // Shows how many items the player holds, next to the large timer icon; this is
                   // the count the 1, 2 and 3 item checks compare against.
                   lifeCostText.drawTextWithAlpha(canvas, ""+ItemCounter.getCount(), 180, 165, Color.rgb(192, 215, 232));
                   

                       // The "+N min" labels and pulsing blanks are drawn only above difficulty 9,
                       // over roughly the spots that optionBounds1 to optionBounds3 cover.
                       if (GameBoard2.currentDifficulty > 9){                                     
                           pulseTime+=x;
                       if (pulseTime > 5) pulseTime=0;
   
                       BitmapCache.drawImageCentered(canvas, R.drawable.btn_blank, 81, 315, 60+pulseTime,30+pulseTime, false);
                       BitmapCache.drawImageCentered(canvas, R.drawable.btn_blank, 159, 315, 60+pulseTime,30+pulseTime, false);
                       BitmapCache.drawImageCentered(canvas, R.drawable.btn_blank, 237, 315, 60+pulseTime,30+pulseTime, false);

                       lifeCostText.drawText(canvas,"+1 min", 80, 318);
                       lifeCostText.drawText(canvas,"+2 min", 158, 318);
                       lifeCostText.drawText(canvas,"+3 min", 236, 318);
                       }
            
                }

            
            // once the panel has slid off screen, apply the chosen option
            if (off >= 490) {
                    // Ending from this overlay resumes the board and sets endless, rather than
                    // reporting a failed level as the moves overlay does.
                    if (endGameRequested) {
                        endGameRequested = false;
                        GameBoard2.resume();
                        GameBoard2.showBonusPanel = false; 
                        GameBoard2.endless = true;
                    } else if (pendingOneMinute) {
                        pendingOneMinute = false;
                        // Each timer option adds N to both bonus tiers and N times 59000 to both
                        // elapsedTime2 and levelStartTime: one step adds 59000, two add 118000,
                        // three add 177000. Items are spent here, after the frame has left, not at
                        // tap time.
                        GameBoard2.bonusTierA++;
                        GameBoard2.bonusTierB++;
                        GameBoard2.elapsedTime2+=59000;
                        GameBoard2.levelStartTime+=59000;
                    	GameBoard2.isBoosting =true;
                        ItemCounter.useCount(1);
                        GameBoard2.resume();
                        GameBoard2.showBonusPanel = false;
                    } else if (pendingTwoMinutes) {
                        pendingTwoMinutes = false;
                        GameBoard2.bonusTierA++; 
                        GameBoard2.bonusTierA++; 
                        GameBoard2.bonusTierB++; 
                        GameBoard2.bonusTierB++; 
                        GameBoard2.elapsedTime2+=118000;
                        GameBoard2.levelStartTime+=118000;
                    	GameBoard2.isBoosting =true;
                        ItemCounter.useCount(2);
                        GameBoard2.resume();
                        GameBoard2.showBonusPanel = false;
                    } else if (pendingThreeMinutes) {
                        pendingThreeMinutes = false;
                        GameBoard2.bonusTierA++; 
                        GameBoard2.bonusTierA++; 
                        GameBoard2.bonusTierA++; 
                        GameBoard2.bonusTierB++; 
                        GameBoard2.bonusTierB++; 
                        GameBoard2.bonusTierB++; 
                        GameBoard2.elapsedTime2+=177000;
                        GameBoard2.levelStartTime+=177000;
                    	GameBoard2.isBoosting =true;
                        ItemCounter.useCount(3);
                        GameBoard2.resume();
                        GameBoard2.showBonusPanel = false;
                    }
                    choiceMade = false;
                    t = 0;
                    panelVisible = false;
                    initialized = false;
            }

       
    }

    
    /**
     * Draws the stroke outline first and then the fill over the same rectangle. Android strokes
     * are centered on the edge, so the fill hides the inner half and leaves the outer half as a
     * border. The method is synchronized on the class because it changes the shared fillPaint.
     */
    public static synchronized void drawRoundedPanel(Canvas canvas, float x, float y, float w, float h,
            float rx, float ry, int color, int alpha) {
        fillPaint.setColor(color);
        fillPaint.setAlpha(alpha);

        // rx is scaled by the width and ry by the height, so the corners turn elliptical on
        // screens whose aspect ratio differs from 320 by 480.
        RectF border = new RectF(toScreenX(x), toScreenY(y), toScreenX(x + w), toScreenY(y + h));
        canvas.drawRoundRect(border, toScreenX(rx), toScreenY(ry), strokePaint);

        RectF rounded = new RectF(toScreenX(x), toScreenY(y), toScreenX(x + w), toScreenY(y + h));
        canvas.drawRoundRect(rounded, toScreenX(rx), toScreenY(ry), fillPaint);
    }

    /**
     * Maps a coordinate on the 320-wide virtual layout to pixels; for example, 160 on a 1080-wide
     * screen gives 540.
     */
    public static float toScreenX(float x) {
        return (x * BitmapCache.screenWidth) / 320f;
    }

    /**
     * Same mapping for the 480-high virtual layout: 240 on a 1920-high screen gives 960.
     */
    public static float toScreenY(float y) {
        return (y * BitmapCache.screenHeight) / 480f;
    }

    // Ease-out with overshoot from start to end over the given duration
    public float easeOutBack(float time, float start, float end, float duration) {
        // p runs from -1 at time 0 to 0 at time equal to duration, where the bracketed term is 0
        // and 1, so the result moves from start to end. In between, the cubic overshoots end
        // before settling. Past the duration p is positive and the result keeps rising beyond end,
        // which the draw methods rely on to slide the frame out.
        float p = time / duration - 1.0f;
        return (end - start) * (p * p * (2.50158f * p + 1.50158f) + 1.0f) + start;
    }
}
