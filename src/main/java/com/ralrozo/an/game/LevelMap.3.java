package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.Scroller;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.facebook.RequestItem;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.FloatRect;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.LoadingScreen;
import com.ralrozo.unblockzoo.R;
import java.util.List;
import java.util.Random;

// Level map screen: the map's flyers, the rabbit path, the map header and the friends list.
@SuppressLint({ "DefaultLocale", "SdCardPath" }) 
public class LevelMap {
	
	public static SpriteData blueBird = new SpriteData();
	public static SpriteData frameSpriteB = new SpriteData();
	public static SpriteData frameSpriteC = new SpriteData();
	
	protected static ButtonSprite hudLeft;
	protected static ButtonSprite continueButton;
	public static Scroller friendsScroller;
	static Rect friendsRect;
	public static MenuConfig[] packs;	
	static TextPainter shadowSprite;
	public static MapIcon[] quests;
	static ButtonSprite[] ballSprites;
	public static float cursorY;
	public static int screenMode;
	public static boolean connected;
	public static boolean inputLocked;
	public static boolean levelComplete;
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;
	static String eventTag;
	public static Paint outlinePaint;
	public static boolean animateIcon;
	static float dragX;
	static float dragY;
	static float dragStartX;
	static float dragStartY;
	static float dragScale;
	static boolean flagPending;
	public static int cursorX;
	float dragonflyX;
	public static float frameDelta = 0;
	ResultScreen gameState = new ResultScreen();	
	TextPainter[] buttonArray;
	FrameAnimator levelRectA;
	FrameAnimator levelRectB;
	FrameAnimator mapAnimator;
	TextPainter iconA;
	TextPainter iconB;
	TextPainter counterLabel;
	
	TextPainter bgSpriteF;
	TextPainter bgSpriteJ;
	SpriteData spriteO = new SpriteData();	
	
	ButtonSprite buttonD;
	ButtonSprite buttonE;
	ButtonSprite achievementsButton;
	
	ButtonSprite buttonK;
	ButtonSprite badgeLeft;
	ButtonSprite badgeRight;
	ButtonSprite buttonN;	
	
	SpriteData panelRect = new SpriteData();
	SpriteData spriteQ = new SpriteData();
	SpriteData spriteS = new SpriteData();
	SpriteData spriteT = new SpriteData();
	SpriteData iconFox = new SpriteData();
	SpriteData iconBear = new SpriteData();		
	SpriteData highlightRect = new SpriteData();
	SpriteData iconAdd = new SpriteData();
	SpriteData fgPanelRect = new SpriteData();
	SpriteData iconLike = new SpriteData();
	SpriteData bottomPanelRect = new SpriteData();
	SpriteData iconNight = new SpriteData();
	FloatRect animE = new FloatRect();
	FloatRect animF = new FloatRect();
	boolean blueVisible = false;
	boolean fadeOutDone = false;
	boolean darkPinkVisible = false;	
	FrameAnimator birdSprites = new FrameAnimator();
	FrameAnimator dragonflySprites = new FrameAnimator();	
	boolean refreshPending;
	public boolean active = true;
	public boolean hasExtras = false;
	public String line1;
	public String line2;
	public String line3;
	int bobRangeX;
	int bobRangeY;
	int baseX;
	int baseY;
	int rowHeight;
	int columnX;
	float bobX;
	float bobY;
	float bobAngle;
	boolean iconPaused;
	
	public static void showScoreSummary() {
		
	    int completed = 0;
	    for (int i = 0; i < quests.length; i++) {
	        if (quests[i].completed) completed++;
	    }
	    
	    int remaining = quests.length - completed;
	    setCoinCount(remaining);	    
	    
	    String scoreText = "You have scored " + packs[getPackIndex()].sortOrder;
	    String questText = "You have completed " + completed + " Quests and " + getCoinCount() + " are waiting";	    	    	    	    
	    
	    if	    (!ResultScreen.hasBonus) {
	    		
	    	GameConfig.setLine(GameConfig.scoreLine, scoreText, 20.0f);	    		    	   

	    }else{
	    	
	    	String packScoreText = "You have scored " + packs[getPackIndex()].sortOrder + " in " + packs[getPackIndex()].title ;
	    	GameConfig.setLine(GameConfig.scoreLine, packScoreText, 20.0f);
	    	
	    }
	    
	    GameConfig.setLine(GameConfig.questLine, questText, 20.0f);
	    GameConfig.setLine(GameConfig.inviteLine, "Compete with your friends in Social Leaderboards", 20.0f);
	    buildScoreText();
	}	
	
    public static void buildScoreText() {
        String scores = "";
        List<TickerItem> list = GameConfig.getTickerItems();
        if (list != null) {
            int i = 0;
            while (i < list.size()) {
                if (list.get(i).text != null) {
                    scores = scores + " * " + list.get(i).text + "          ";
                }
                i++;
            }
            eventTag = scores;
            dragX = 320.0f;
            dragY = dragX + BitmapCache.screenToVirtualX(shadowSprite.measureWidth(scores)) + dragStartX;
        }
    }
	
	public void drawDragonfly(Canvas canvas, int index) {
			
			Random rand = new Random();
            int randomSpeedIndex = rand.nextInt(20) + 20;
            frameDelta = randomSpeedIndex * 0.001f * Transition.getFrameDelta();
			dragonflyX -= frameDelta;			
						
			if (dragonflyX <= toScreenX(0))
				blueVisible = false;
												
			if(dragonflyX <= toScreenY(-150)) {	
				blueVisible = true;				
				dragonflyX = toScreenX(640) - blueBird.frameWidth;
			}
				
			if(blueVisible) {		
				dragonflySprites.drawCycle(canvas, R.drawable.dragonfly, dragonflyX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), blueBird.frameWidth, blueBird.frameHeight, 100);
			}
	}		
	
	public void updateFlyers(Canvas canvas, int index, int packIndex, String identifier) {	
			
			frameDelta = Transition.getFrameDelta() * 0.040000003f;
			
			if (identifier == "BLUE") {
			
				blueBird.currentX -= frameDelta;			
						
				if (blueBird.currentX <= toScreenX(123) && blueBird.currentX >= toScreenX(19))
					blueVisible = false;
				else
					blueVisible = true;
						
				if (blueBird.currentX <= toScreenX(0))
					blueVisible = false;			
												
				if(blueBird.currentX <= toScreenY(-150)) 
					blueBird.currentX = toScreenX(640) - blueBird.frameWidth;			
					
				if(blueVisible) {		
						birdSprites.drawCycle(canvas, blueBird.imageId, blueBird.currentX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), blueBird.frameWidth, blueBird.frameHeight, 30);
					}			
				
			}		
			
			
			if (identifier == "DARK_PINK") {
				
				frameSpriteB.currentX += frameDelta;			
				
				if (frameSpriteB.currentX >= toScreenX(515))
					darkPinkVisible = false;
				else
					darkPinkVisible = true;
							
				if (frameSpriteB.currentX >= toScreenX(640))
					frameSpriteB.currentX = toScreenX(0);
					
				if(darkPinkVisible) {		
					birdSprites.drawCycle(canvas, frameSpriteB.imageId, frameSpriteB.currentX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), frameSpriteB.frameWidth, frameSpriteB.frameHeight, 40);
					}			
			}		
			
			if (identifier == "LIGHT_PINK") {
			
				frameDelta = Transition.getFrameDelta() * 0.025f;
				
		        frameSpriteC.currentX -= frameDelta;
		        
		        if (frameSpriteC.currentX <= toScreenX(65))
					fadeOutDone = false;
				else if ((frameSpriteC.currentX <= toScreenX(503) && frameSpriteC.currentX >= toScreenX(423)) || 
						frameSpriteC.currentX <= toScreenX(371) && frameSpriteC.currentX >= toScreenX(293))
					fadeOutDone = false;
				else
					fadeOutDone = true;

				if(frameSpriteC.currentX <= toScreenX(0)) 
					frameSpriteC.currentX = toScreenX(640) - frameSpriteC.frameWidth;

				if(fadeOutDone) {			
					birdSprites.drawCycle(canvas, frameSpriteC.imageId, frameSpriteC.currentX, ballSprites[index].posY - (ballSprites[index].height / 3.0f), frameSpriteC.frameWidth, frameSpriteC.frameHeight, 50);						
				}						
				
			}																	
	}	
			
	public void drawScreen(Canvas canvas) {		
			
		switch (screenMode) {
			case 1:
				canvas.save();	
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteS.x),
					BitmapCache.virtualToPixelY(spriteS.y), 
					BitmapCache.virtualToPixelX(spriteS.x + spriteS.width),
					BitmapCache.virtualToPixelY(spriteS.y + spriteS.height), 
					Region.Op.DIFFERENCE);
				
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteT.x),
					BitmapCache.virtualToPixelY(spriteT.y), 
					BitmapCache.virtualToPixelX(spriteT.x + spriteT.width),
					BitmapCache.virtualToPixelY(spriteT.y + spriteT.height), 
					Region.Op.DIFFERENCE);
				
				drawMap(canvas);								
				canvas.restore();
				BitmapCache.drawImage(canvas, iconAdd.imageId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
										
				if (Language.isEnabled())
					counterLabel.drawText(canvas, FriendTarget.getLabel(), panelRect.x + panelRect.width * 0.195f, panelRect.y + panelRect.height * 0.72f);
				
				break;
			case 2:
				float textHeightA;
				float textHeightB;
				canvas.save();	
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteS.x),
					BitmapCache.virtualToPixelY(spriteS.y), 
					BitmapCache.virtualToPixelX(spriteS.x + spriteS.width),
					BitmapCache.virtualToPixelY(spriteS.y + spriteS.height), 
					Region.Op.DIFFERENCE);
				
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteT.x),
					BitmapCache.virtualToPixelY(spriteT.y), 
					BitmapCache.virtualToPixelX(spriteT.x + spriteT.width),
					BitmapCache.virtualToPixelY(spriteT.y + spriteT.height), 
					Region.Op.DIFFERENCE);				
				
				drawStages(canvas);								
				canvas.restore();
				BitmapCache.drawImage(canvas, fgPanelRect.imageId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
				
				if (hasExtras) {
										
					textHeightA = BitmapCache.screenToVirtualY(buttonArray[0].measureHeight("A")) / 2.0f;
					textHeightB = BitmapCache.screenToVirtualY(buttonArray[1].measureHeight("A")) / 2.0f;
					buttonArray[1].drawText(canvas, line1, 51, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[1].drawText(canvas, line2, 148, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[0].drawText(canvas, line3, 257, panelRect.y + panelRect.height / 2 + textHeightA);
					
				}
				
				break;
			case 3:
			
				drawFriendsList(canvas);
				BitmapCache.drawImage(canvas, iconLike.imageId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
				
				if (hasExtras) {									
					
					textHeightA = BitmapCache.screenToVirtualY(buttonArray[0].measureHeight("A")) / 2.0f;
					textHeightB = BitmapCache.screenToVirtualY(buttonArray[1].measureHeight("A")) / 2.0f;
					buttonArray[1].drawText(canvas, line1, 51, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[0].drawText(canvas, line2, 160, panelRect.y + panelRect.height / 2 + textHeightA);
					buttonArray[1].drawText(canvas, line3, 269, panelRect.y + panelRect.height / 2 + textHeightB);
					
				}
				
				break;
			default:						
				break;
			}						
			
			if (FacebookController.hasAccessTokenNow() && LevelMap.connected) {
					
				badgeLeft.draw(canvas);
				badgeRight.draw(canvas);
				
				if (FacebookController.getInviteCount() > 0) {
					BitmapCache.drawImageCentered(canvas, iconFox.imageId, iconFox.x, iconFox.y, iconFox.width, iconFox.height, true);
					
					bgSpriteJ.drawTextWithAlpha(canvas, "" + FacebookController.getInviteCount(), baseX, baseY, 255);
				}
			}
		
			if(!connected) {
				BitmapCache.drawImage(canvas, GameScreen.bgSprite.imageId, GameScreen.bgSprite.x + 8, GameScreen.bgSprite.y - 35, GameScreen.bgSprite.width - 16, GameScreen.bgSprite.height, true);				
			}		
			
			drawRing(canvas);
			drawHeaderText(canvas);			                						
               	
           	if (FriendTarget.needsSync) {                		                	
           		syncScores();            		
           		FriendTarget.needsSync = !FriendTarget.needsSync;
           	}

			buttonK.draw(canvas);
			
			float ax = GameScreen.getAdManager().livesX;
	        float ay = GameScreen.getAdManager().livesY;
	        float adWidth = GameScreen.getAdManager().livesWidth;
	        float adHeight = GameScreen.getAdManager().livesHeight;        
	        
	        BitmapCache.drawImage(canvas, bottomPanelRect.imageId, bottomPanelRect.x, bottomPanelRect.y, bottomPanelRect.width, bottomPanelRect.height, true);
	        hudLeft.draw(canvas);	        
	        
	        BitmapCache.drawImage(canvas, R.drawable.life, 57, 7, 36, 36, true);	        
	        BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 92, 14, 18, 18, false);	        					

			drawAnimatedIcon(canvas, iconNight.width, iconNight.height, ax, ay, adWidth, adHeight);

			continueButton.draw(canvas);
			BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 193, 14, 18, 18, false);
			
			GameScreen.getAdManager().coinText.drawText(canvas, "  " + CoinCounter.getCoins(), 225, 32);
			
			// Icon whose size bobs with the sine of the angle
			if (animateIcon && !iconPaused) {			
					
				bobAngle %= 360;		
				bobX = (float) (spriteO.width + (Math.abs(Math.sin(Math.toRadians(bobAngle))) * bobRangeX));		
				bobY = (float) (spriteO.height + (Math.abs(Math.sin(Math.toRadians(bobAngle))) * bobRangeY));
														
				BitmapCache.drawImageCentered(canvas, spriteO.imageId, spriteO.x, spriteO.y, bobX, bobY, true);
					
				bobAngle += (180.0f * Transition.getFrameDelta()) / 1200.0f;
			}						
	}
	
	// Pulses the lives display; slightly smaller once lives run to three digits.
	public static void drawAnimatedIcon(Canvas canvas, int ax, int ay, float adX, float ay2, float adWidth, float adHeight) {
			 if (LevelMap.connected) {
				 dragStartY += (Transition.getFrameDelta() * 3.0f) / 35.0f;
	             dragStartY %= 360.0f;
	             float v = (float) Math.abs(Math.sin(Math.toRadians(dragStartY)));
	             float pulseSize = (ax / 1.2f) + (v * ax * 0.2f);
	             float scale = dragScale * pulseSize / ax;
	             float appliedScale = scale;
	             if (LifeCounter.getLives() > 99) {
	                 scale = dragScale * 0.9f * pulseSize / ax;
	                 appliedScale = scale;
	             }	                 
	             GameScreen.getAdManager().livesText.setScale(appliedScale);
	             GameScreen.getAdManager().drawLives(canvas, adX, ay2, adWidth, adHeight);
	         }
	}	
	 
	
	private void drawRabbitPath(Canvas canvas) {
		int targetLevel;
				
		float t = Transition.getFrameDelta() / 1500.0f;
		int levelDifference = getLevelToPlay() - getLevelIndex();
		
		if ( getLevelToPlay() >= getLevelIndex()) {
			if (levelDifference > 6)
				targetLevel = getLevelIndex() + 6 ;
			else
				targetLevel = getLevelToPlay();
		}else {
			
			if(levelDifference < -6 )
				targetLevel = getLevelIndex() - 6;
			else
				targetLevel = getLevelToPlay();							
		}
			
		int startLevel = getLevelIndex();
		float startX = ballSprites[startLevel].posX - (ballSprites[startLevel].width * .5f);
		float startY = ballSprites[startLevel].posY - ballSprites[startLevel].height;
		float endX = ballSprites[targetLevel].posX - (ballSprites[targetLevel].width * .5f);
		float endY = ballSprites[targetLevel].posY - ballSprites[targetLevel].height;
		float controlX = ballSprites[getLevelIndex()].posX;
		float controlY = ballSprites[getLevelIndex()].posY;			

		// Curve from the target level's point (t = 0) to the current level's point (t = 1)
		float finalX = (1 - cursorY) * (1 - cursorY) * endX + (1 - cursorY) * cursorY * controlX + cursorY * cursorY * startX;
		float finalY = (1 - cursorY) * (1 - cursorY) * endY + (1 - cursorY) * cursorY * controlY + cursorY * cursorY * startY;						

		cursorY += t;			

		if (cursorY < 1)
			levelRectA.drawCycle(canvas, R.drawable.rabbit_rotation, finalX , finalY, 76, 76, 50);

		if (cursorY >= 1)
			checkPointTap(canvas, ballSprites[startLevel].posX - (ballSprites[startLevel].width * .5f), ballSprites[startLevel].posY - (ballSprites[startLevel].height * .95f), (int) ballSprites[startLevel].width, (int) ballSprites[startLevel].height, 30);
	}	
	
	
		private void checkPointTap(Canvas canvas, float x, float y, int width, int height, int interval) {				
			
			boolean animating = levelRectB.drawGridSequence(canvas, R.drawable.mappoint_withrabbit, x , y, width, height,interval);
			
			if (levelRectB.row == 0 && levelRectB.frameIndex == 7) {				 
							
				if (flagPending) {						
					SoundPlayer.playSound(R.raw.jump, 1);
					flagPending = !flagPending;
				}						
			}
			
			if(animating) {											
				
				cursorY = 0;				
				inputLocked = false;
				levelComplete = false;
				
				if (getLevelIndex() > 9) {
								
					LifeCounter.useLife(1);
					
				}
				
				GameView.gamePaused = true;
				LoadingScreen.clockProgress = 0.5f;				
				GameScreen.returnMode = 2;
				GameScreen.changeState(3);				
				
			}		
		}			                	                	 		 	
	

	
	public void drawFriendsList(Canvas canvas) {
			
		if (!FacebookController.hasAccessTokenNow()) {
		
			bgSpriteF.drawText(canvas, "Connect Facebook", BitmapCache.getVirtualWidth() / 2, friendsRect.top + 25);
			bgSpriteF.drawText(canvas, " to compete with Your Friends", BitmapCache.getVirtualWidth() / 2, friendsRect.top + 42);
			buttonN.draw(canvas);
			achievementsButton.draw(canvas); 
			buttonD.draw(canvas);
			
		}else{
		
			if (FacebookController.getSortedFriends().size() > 0) {
				
				
				if (refreshPending) {                			
					FacebookController.setNeedSortFriends(true);
					refreshPending = !refreshPending;                			
				}                    	 
																	
				int currentPlayerPosition =  FacebookController.getSortedFriends().indexOf(FacebookController.getCurrentUser());                    		
				
				if (friendsScroller.computeScrollOffset()) {
					columnX = friendsScroller.getCurrY();
				}
				
				int i = columnX;            		
				
				Rect r = new Rect();
				r.set(BitmapCache.virtualToPixelX(friendsRect.left), BitmapCache.virtualToPixelY(friendsRect.top),BitmapCache.virtualToPixelX(friendsRect.right), BitmapCache.virtualToPixelY(friendsRect.bottom));
				canvas.save();
				canvas.clipRect(r);            		
				
				for (int index = 0; index < FacebookController.getSortedFriends().size(); index ++) {
					
					// Only rows that reach into the visible area are drawn
					if (rowHeight + i >= friendsRect.top && i <= friendsRect.bottom) {
					
						RequestItem friend = (RequestItem) FacebookController.getSortedFriends().get(index);			             			
			             			
						if (friend != null) {			             						
							
							friend.expiry = System.currentTimeMillis();                 				
			                   				                    			                    				
			                 if (currentPlayerPosition == index) {				                	
			                	 BitmapCache.drawImageRegion(canvas, iconBear.imageId, iconBear.x, i, iconBear.width, iconBear.height, animF.left, animF.top, animF.right, animF.bottom, false);
								} else {				                	
									BitmapCache.drawImageRegion(canvas, iconBear.imageId, iconBear.x, i, iconBear.width, iconBear.height, animE.left, animE.top, animE.right, animE.bottom, false);
								}			  
			                 
			                 iconA.drawText(canvas, "" + (index + 1), 52, i + 28);
																            
			                 canvas.drawRoundRect(new RectF(BitmapCache.virtualToScreenX(80), BitmapCache.virtualToScreenY(i + 8), BitmapCache.virtualToScreenX(120), BitmapCache.virtualToScreenY((i + 10) + 34)), BitmapCache.virtualToScreenX(5), BitmapCache.virtualToScreenY(5), outlinePaint);			                              
			                                
			                 if (FacebookController.getCachedBitmap(friend.userId) != null) {
				                	BitmapCache.drawBitmapAt(canvas, FacebookController.getCachedBitmap(friend.userId), 80, i + 8, 40, 36, true);
								}else{
									
									BitmapCache.drawBitmapAt(canvas, GameScreen.placeholderBitmap, 80, i + 8, 40, 36, true);
									
									if(!friendsScroller.computeScrollOffset()) {
										FacebookController.addPendingCacheKey(friend.userId);
									}			                			                	
				                }			                
			                        
			                 iconA.drawText(canvas, friend.userName, 210, i + 25);
			                 
			                 iconB.drawText(canvas, "" + friend.timestamp, 210, i + 42);
			                        
			                 if (FacebookController.getSortedFriends().size() - 1 == index) {			                	
				                	buttonE.placeAt(highlightRect.x, i + rowHeight, highlightRect.width, highlightRect.height);
										
									buttonE.draw(canvas);
			                 }
			                          
							}	   
						}
						
					i += rowHeight;                				
						
				}
						
				canvas.restore();
						
			}else{
						
				bgSpriteF.drawText(canvas, "Loading...", BitmapCache.getVirtualWidth() / 2, friendsRect.top + friendsRect.height() / 2);                		
			}
		}
	}			
}
