/*
 * Shows a sliding yes/no panel asking the player to spend a life to retry. draw animates the panel
 * in, enables the buttons once it settles and, after a choice slides it away, either spends a life
 * and changes the game screen state or resumes the board. Static flags pass the choice along: the
 * button listeners set them, and draw acts on them once the offset passes -240.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.an.level.GameBoard2;

public class RetryLifeDialog{

	TextPainter textFont;

	float height;
	boolean spendLife;
	/**
	 * True only while the panel is settled and no choice is made; onTouch ignores events
	 * otherwise.
	 */
	public static boolean visible;
	public static ButtonSprite yesButton, noButton;
	/**
	 * Set by noButton's listener; on slide-off it resumes GameBoard2 and clears
	 * GameBoard2.isSelectingExit.
	 */
	static boolean yesChosen;
	static boolean actionChosen;
	boolean animStarted;
	float animTime;

	public RetryLifeDialog(Context context, float height) {
		this.height = height;

		// Loads the background at this panel's height, and the title at twice the size it is
		// drawn.
		BitmapCache.loadImage(R.drawable.exitbg, 320, this.height, false);
		
		BitmapCache.loadImage(R.drawable.title_unblock, 136*2, 32*4, false);

		
		
		yesButton = new ButtonSprite(context, R.drawable.btn_yes,
				0);
		 
	
		// Both buttons sit 70 above the panel's bottom edge, (480 - height) / 2 + height, and draw
		// never moves them during the slide.
		yesButton.placeAt(15,
				(int) ((480 - this.height) / 2 + this.height - 70), 70, 40);

		yesButton.setEnabled(true);
		yesButton.startTransition(Transition.Effect.LEFT_IN);
		
		noButton = new ButtonSprite(context, R.drawable.btn_no,
				0);
		noButton.placeAt(219, (int) ((480 - this.height) / 2 + this.height - 70), 70, 40);
		noButton.setEnabled(true);
		noButton.startTransition(Transition.Effect.RIGHT_IN);

		textFont = new TextPainter(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
		noButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				yesChosen=true;
				spendLife = false;
				visible = false; 
				actionChosen = true; 
				
				
				
			}
		});
		
		yesButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				
				// Stops touch handling and calls UnBlockActivity.onRetryConfirmed at once; the
				// life is spent later, when the panel has slid away.
				visible = false; 
				actionChosen = true; 
				spendLife = true; 
				yesChosen = false; 
				
				UnBlockActivity.onRetryConfirmed();
				
				
				
			}
		});
		
		
		visible = false; 
		spendLife = false;
		yesChosen = false;
		animStarted=false; 
	
	}
	
	
	
	public boolean onTouch(MotionEvent event)
	{
		if(!visible)
		{
			return true; 
		}
		
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			yesButton.handleTouch((int)event.getX(), (int)event.getY(), 6);
			noButton.handleTouch((int)event.getX(), (int)event.getY(), 6);
			
			
		}
		
		
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			yesButton.handleTouch((int)event.getX(), (int)event.getY(), 5);
			noButton.handleTouch((int)event.getX(), (int)event.getY(), 5);
		}
		
		
		
		
		return true; 
	}
	
	
	
	

	public void draw(Canvas canvas) {
		
		if(!animStarted)
		{
			animTime = 0; 
			actionChosen = false; 	
			animStarted = true; 
		}
		
		
		
		
		// Slides from 480 toward 0 over time 3; the time is held at 3, where the offset is exactly
		// 0, until a choice lets it run on.
		float slideOffset = easeOut(animTime, 480, 0, 3f);
		animTime+=Transition.getFrameDelta()/350.0f;
		
		BitmapCache.drawImage(canvas, R.drawable.exitbg, 0,
				(480 - height) / 2+slideOffset, 320, height, false);

		if(animTime>=3f&&!actionChosen)
		{
		visible = true; 
		animTime = 3f; 
		
		yesButton.draw(canvas);
		noButton.draw(canvas);
		}
		
		// -480/2 is integer division, giving -240; the offset passes it when animTime reaches
		// about 4.3.
		if(slideOffset<=-480/2)
		{
			if(spendLife)
			{
				spendLife = false; 
				// With one life or fewer left, a reward video is cached before the life is used.
				if(LifeCounter.getLives()<=1)
				{
					IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
				}
				LifeCounter.useLife(1); 
				GameView.debugMode = true;
				GameScreen.screenMode = 2;
				GameScreen.changeState (3); 
			
				
				// Resets the saved life count to 0 and increments the saved total of lives
				// consumed.
				GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
    			GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed", ++GameBoard2.totalLifeConsumed);
    			
    			// When 21 percent or fewer of the moves remain, records a repeat-play entry of
    			// pack~difficulty~hint step with the step incremented; 2 of 10 moves gives 0.2 and
    			// records one.
    			if ((float) GameBoard2.movesLeft/ GameBoard2.currentMoves<= 0.21f) {
    	        GameBoard2.prefsEditor.putString("igt_repeat_play", ""+LevelMap.getPackIndex()+"~"+ GameBoard2.currentDifficulty + "~" + (++GameBoard2.hintStep));
    	        	    	        			
    	        }
    	        GameBoard2.prefsEditor.commit();
    		}
			
			if(yesChosen)
			{
				yesChosen=false;
				
				GameBoard2.resume(); 
				
				GameBoard2.isSelectingExit = false; 
			}
			
			// Reset after every slide-off so the next draw starts a new slide-in.
			actionChosen = false; 
			animTime = 0; 
			
			visible = false;
			animStarted = false; 
			
			
		}
		
		
		
		
		
		// Title is drawn 136 wide from x 92, 30 above the panel top, and moves with the slide.
		BitmapCache.drawImage(canvas, R.drawable.title_unblock, 320/2-68
				,(480 - height) / 2-30+slideOffset, 136, 32*2, true);
		
		
		

		textFont.drawText(canvas, "You have to spend a life to Retry",
				160, (480 - height) / 2+65+slideOffset);
		
		textFont.drawText(canvas, "Do u Want to Continue?",
		160, (480 - height) / 2+83+slideOffset);
		
		
		


	}
	
	// Ease-out curve with a slight overshoot, moving from b to c over d
	public float easeOut(float t, float b, float c, float d)
	{
		// Same overshooting curve as the other panels: b at t = 0 and c at t = d.
		t = (t/d)-1;
		return (c-b)*(t*t*(2.50158f*t+1.50158f)+1)+b;
	}

}
