/*
 * Draws a modal panel that offers free lives, either through an invite button or by watching a
 * rewarded video, and handles the video callbacks. The constructor builds the three buttons and
 * registers this object as the reward-video listener. draw runs every frame and slides the panel
 * in; once the slide ends it sets panelVisible, and from then on onTouch passes touches to the
 * buttons. The close button and the ad-closed callback both clear panelVisible and set rewardDone,
 * which stops the buttons being drawn. The panel shares static flags with GameScreen, ResultScreen
 * and GameView.
 */
package com.ralrozo.an.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.google.android.gms.ads.reward.RewardItem;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;

public class LifeRewardPanel  implements IGT_Ad_RewardVideoAdManager.VideoRewardListener{
	static boolean inviteReady;
	/**
	 * True only after the slide-in has finished and before a close; onTouch ignores input while it
	 * is false.
	 */
	public static boolean panelVisible; 
	boolean animStarted; 
	public static ButtonSprite watchVideoButton;
	public static ButtonSprite inviteButton;
	public static ButtonSprite closeButton;
	/**
	 * draw clears this when a new slide starts, and each close path sets it, so the buttons and
	 * labels are hidden until the next reset.
	 */
	public static boolean rewardDone;
    /**
     * Animation clock: grows by frame delta / 350 and is held at 3 once the panel is fully in.
     */
    float animTime;
	/**
	 * The panel's height, used to centre it on a 480-tall canvas; a height of 200 puts its top at
	 * (480 - 200) / 2 = 140.
	 */
	float panelSize;
   
	Paint fadePaint;
 
	TextPainter largeFont,smallFont;
	boolean touchActive;
	
	static boolean closedFlag;


	public LifeRewardPanel(Context context, float panelHeight){
		
				smallFont= new TextPainter(context,"Nunito-Bold.ttf",10, Color.WHITE, 2, Color.BLACK,1);
			    largeFont = new TextPainter(context,"alpha_echo.ttf",13, Color.rgb(255, 255, 255), 2, Color.BLACK,1);	        
				Toast2.setStyle(Color.rgb(0, 0, 0), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.WHITE, 3, true, "Nunito-Bold.ttf");
				panelSize=panelHeight;
				
				 inviteButton = new ButtonSprite(context, R.drawable.btn_invitefriends, 0);
				 inviteButton.placeAt(60,195,86,86);
				 inviteButton.setEnabled(true);
				 inviteButton.startTransition(Transition.Effect.ZOOM_IN);
					
				 watchVideoButton = new ButtonSprite(context, R.drawable.btn_watchvideo, 0);
					 watchVideoButton.placeAt(170,195, 86, 86);
					 // Starts disabled; draw enables it on any frame where the ad manager reports
					 // a video ready.
					 watchVideoButton.setEnabled(false);
					 watchVideoButton.startTransition(Transition.Effect.ZOOM_IN);
			 
				closeButton= new ButtonSprite(context, R.drawable.btn_close, 0);
		 		// Places the close button 8 units above the panel's top edge; a panel height of
		 		// 200 gives y = 140 - 8 = 132.
		 		closeButton.placeScaled(256,(int)((480.0F - panelSize)/2 - 8), 36, 36);
		 		closeButton.setEnabled( true );
		 		closeButton.startTransition(Transition.Effect.ZOOM_IN);
		 		
	        	fadePaint = new Paint();
	        	// Used only for the watch-video bitmap drawn while no video is ready.
	        	fadePaint.setAlpha(0);
	        	fadePaint.setFilterBitmap(true);
		 		
		 		watchVideoButton.setTapListener(new ButtonSprite.OnTapListener() {

					@Override
					public void onTap(ButtonSprite sprite) {
						// Set before any other check so that rewardForVideoAd grants a life
						// instead of doubling result-screen coins.
						IGT_Ad_RewardVideoAdManager.bReward_ForLife = true;
						if (!Ad_Handler.hasInternetConn(sprite.context)) 
							Toast2.show("No internet connection, check later", 2000);
						else {
							if (IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
								// Disabled before the video is shown so a second tap cannot start
								// another; draw re-enables it once a video is reported ready
								// again.
								watchVideoButton.setEnabled(false);
								IGT_Ad_RewardVideoAdManager.ShowRewardVideo();								
							} else {
								// When no video is ready, asks for one to be cached so a later tap
								// can succeed.
								IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
								Toast2.show("No video available, check later", 2000);				
							}		
						}
					}
		 			
		 		});         

				inviteButton.setTapListener(new ButtonSprite.OnTapListener() {

					@Override
					public void onTap(ButtonSprite sprite) {
						// Only raises GameScreen.giftOpen; the panel itself stays open.
						GameScreen.giftOpen = true;
					}
		 			
		 		});         

				closeButton.setTapListener(new ButtonSprite.OnTapListener() {

					@Override
					public void onTap(ButtonSprite sprite) {
						// Same reset as rewardedVideoAdClosed: hides the panel and stops the
						// buttons from being drawn.
						panelVisible = false;	
						rewardDone = true;
						touchActive=false;
						inviteReady=false;
						closedFlag=true;
					}
		 			
		 		});         
				
		 		
		    	touchActive = false; 
		    	inviteReady =false;
				animStarted = false;
				panelVisible= false;
	 
                // From here on, this panel receives rewardForVideoAd and rewardedVideoAdClosed.
                IGT_Ad_RewardVideoAdManager.setVideoRewardListner(this);
				
	}
	

	 
	
	/**
	 * Passes DOWN as code 6 and UP as code 5 to all three buttons, and each button does its own
	 * hit test. Always returns true, so the touch is consumed even while the panel is hidden.
	 */
	public boolean onTouch(MotionEvent event) {
		if  (panelVisible) {

			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				inviteButton.handleTouch((int)event.getX(),(int)event.getY(), 6);
				watchVideoButton.handleTouch((int)event.getX(),(int)event.getY(), 6);
				closeButton.handleTouch((int)event.getX(),(int)event.getY(), 6);
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP) {
				inviteButton.handleTouch((int)event.getX(),(int)event.getY(), 5);
				watchVideoButton.handleTouch((int)event.getX(),(int)event.getY(), 5);
				closeButton.handleTouch((int)event.getX(),(int)event.getY(), 5);
			}
			
		}
    	return true;
	}
	
	
	
	public void draw(Canvas Canvas) {
		int bx;
		
		// Dims the whole screen with 170-alpha black before the panel is drawn.
		Canvas.drawColor(Color.argb(170, 0, 0, 0));
		
		// First frame after a reset: restarts the clock and clears rewardDone so the buttons can
		// appear again.
		if (!animStarted) {
            animTime = 0;
            rewardDone = false;
            animStarted = true;
	    }
        
	    ///--- Animation ------/////
	    float fx, fy ;

	    
         //render the panel
 		fx =easeOutBack(animTime, -170, 0, 3);  
 		fy = (480.0F-panelSize)/2;
 		// The slide lasts until the summed frame deltas reach 3 × 350 = 1050.
 		animTime += Transition.getFrameDelta()/350f;		
 		
 		NinePatchCache.drawNinePatch(Canvas, R.drawable.nine_patch_small, 30, fy + fx, 260, panelSize);	

 		
         // Buttons and labels appear only once the slide is complete and no close has happened;
         // clamping animTime to 3 keeps fx at 0.
         if ((animTime>=3) && !rewardDone){
        	 panelVisible = true; 
        	 animTime=3;
	         
	         
	         inviteButton.draw(Canvas);
	         watchVideoButton.draw(Canvas);
	         closeButton.draw(Canvas);
	           
	         
	         
	         largeFont.drawText(Canvas, "Get Free Lives", 160, fy + 30 );


	         
			 bx = 60;
			 BitmapCache.drawImageRegion(Canvas, R.drawable.share_getlife, bx, 273,  86, 26, 0, 0.333f, 1.0f, 0.667f,true);
			 smallFont.drawText(Canvas, "Get        Life", bx+ 43, 289);	
				 			
			 // Shows a video-ready state when a video is available; otherwise shows the ad
			 // manager's remaining time and the faded button bitmap. The button is enabled only in
			 // the ready branch.
			 if (IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()){
				 bx = 170;
				 BitmapCache.drawImageRegion(Canvas, R.drawable.share_getlife, bx, 273,  86, 26, 0, 0.333f, 1.0f, 0.667f,true);
				 smallFont.drawText(Canvas, "Get   1   Life", bx+ 43, 289);			 	
				 smallFont.drawText(Canvas, "", bx+ 44, 290);	
				 watchVideoButton.setEnabled(true);
			 } else {
				 bx = 170;
				 BitmapCache.drawImageRegion(Canvas, R.drawable.share_getlife, bx, 273,  86, 26, 0, 0, 1.0f, 0.333f,true);
				 smallFont.drawText(Canvas, "" + IGT_Ad_RewardVideoAdManager.getRemainingTime(), bx+ 45, 290);
				 BitmapCache.drawImagePaint(Canvas, R.drawable.btn_watchvideo, 160, 202,  110, 76, fadePaint);	

		     }
         }
         
         // Once fx reaches 490, GameView.modalOpen is released and all animation state is reset,
         // so the next draw starts the slide again.
         if (fx>=490) {
        	 GameView.modalOpen = false;
        	 rewardDone = false;
        	 animTime = 0;
        	 panelVisible = false;	
        	 animStarted = false;
         }
	}

	@Override
	public void rewardForVideoAd(RewardItem arg0) {
		 // The flag from the watch-video tap picks the reward: one life, or a coin target of twice
		 // coinsEarned (15 earned gives a target of 30) plus a coin wave animation.
		 if (IGT_Ad_RewardVideoAdManager.bReward_ForLife) {
			 LifeCounter.addLives(1);
		 } else {
 			ResultScreen.coinsEarnedTarget=ResultScreen.coinsEarned*2;			
  		 	ResultScreen.coinRewardAnim=new WaveAnimation(8,R.drawable.coin, 22, 27, 132, 267, 225, 10, 280, 140);					
		 }		
		
	}



	@Override
	public void rewardedVideoAdClosed() {
		panelVisible = false;	
		rewardDone=true;
		touchActive=false;
		inviteReady=false;
		closedFlag = true;
		watchVideoButton.setEnabled(false);
		// When a coin target was set, the result screen's coin animation and sound start.
		// coinsEarned is added once more only when GameScreen state is 4 and the video was not for
		// a life.
		ResultScreen.rewardVideoWatched=false;
		if(ResultScreen.coinsEarnedTarget>0){
		 ResultScreen.showRewardCoin=false;
		 ResultScreen.coinAnimActive=true;
		 ResultScreen.coinSoundPending=true;
		 if ((GameScreen.getState()==4) && (!IGT_Ad_RewardVideoAdManager.bReward_ForLife)) CoinCounter.addCoins(ResultScreen.coinsEarned);
		}
		
	}

	
    public float easeOutBack(float time, float start, float end,
            float duration) {
    	
    	// s controls how far the curve overshoots past end before settling; a larger s overshoots
    	// more.
    	float s=1.50158f;
    	// time is rescaled to time/duration - 1, so it runs from -1 to 0. That gives start at time
    	// 0 and end at time == duration.
    	return (end - start) * ((time = time / duration - 1) * time * ((s + 1) * time + s) + 1) + start;
    	
    }



}
