/*
 * Runs the game on a SurfaceView. renderFrame draws either the loading intro, a sand-clock wait
 * screen, or the current scene with whichever overlays are open. Most coordination goes through
 * static flags shared with GameScreen, ResultScreen, QuitDialog, RateItDialog and the activity.
 * Surface lifecycle events are not handled here; they are forwarded to the activity's message
 * handler as numbered messages. loadResources creates both scenes and every overlay view, so it
 * must run before the game branch of renderFrame or the touch routing below can use them. Touches
 * go to the first open overlay in a fixed priority order, and reach the scene only after a scene
 * switch has settled.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.animation.Tweener;
import com.ralrozo.an.common.InviteFriendsView;
import com.ralrozo.an.common.LifeRewardPanel;
import com.ralrozo.an.common.ShopOverlay;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.talrolin.data.EncodedPrefs;

public class GameView extends SurfaceView implements SurfaceHolder.Callback2, IGT_Ad_IntsDataHelper.IGT_IntsAdListener{
    
    public static boolean tutorialActive;
    ConsentForm2 menuView;
    ShopOverlay levelSelectView;
    InviteFriendsView shopView;
    LifeRewardPanel rewardView;
    RateItDialog tutorialView;
    QuitDialog popupView;

    Tweener spriteLayer1;
    Tweener spriteLayer2;
    Tweener spriteLayer3;
    Tweener spriteLayer4;
    Tweener spriteLayer5;
    Tweener spriteLayer6;
    Tweener spriteLayer7;
    
    TextPainter titleFont;
    boolean firstLaunch=true;
    Context appContext;
  
    int frameCounter = 0;
    Paint textPaint;
    public static boolean menuOpen;
    
    public static int STATE_MENU = 1, STATE_PLAY = 2;
    public static EncodedPrefs adHelper;
    public static String gplusSignInAlertKey = "GAME_LAUNCHES_GPLUS_SIGN_IN_ALERT";
    
    public static boolean gamePaused = false;
    public static boolean resumed;
    public static boolean gameStarted;
	public static AppBase currentScene;
	/**
	 * Created in loadResources. switchScene makes it the current scene when screenMode is 1.
	 */
	GameScreen playScene = null;
	/**
	 * Created in loadResources. switchScene makes it the current scene when screenMode is 2, and
	 * resets its board when switching to playScene.
	 */
	public static GameBoard2 menuScene;
	public static LoadingScreen gameScreen;
	public static int pendingState = -1;
	boolean gameOver;
	public static boolean loadingStarted = false;
	public boolean menuMusicStarted = false;
	/**
	 * Created but not started in the constructor; awaitRenderThread waits for it to end.
	 */
	RenderThread renderThread = null;
	private boolean needsRedraw = true;
	public static float scaleX;
	public static float scaleY;
	/** Set once loadResources has run; LoadingScreen holds the intro at 70% until then. */
	static boolean loadingDone = false;
	/** While set, the board shows the life-lost banner (cleared by the board after a second). */
	public static boolean debugMode;
	public static boolean sceneReady;
	public static boolean bannerVisible;
    public static boolean modalOpen;

    public GameView(Context context) {
        super(context);
       
        lastFrameTime = System.currentTimeMillis();
        GameView.gamePaused = false;
        BitmapCache.initialize(context, R.drawable.noimage, 14.0f, false);
        frameCounter = 0;
		// Mode 1 makes the first switchScene call load playScene.
		GameScreen.screenMode = 1;
        menuMusicStarted = false;
		getHolder().addCallback(this);
    	renderThread = new RenderThread(getHolder(), this, false);
		sceneReady = true;
		menuOpen = false;
		splashShown = false;
		needsRedraw = true;
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Surface creation is passed to the activity's handler as message 8; nothing is drawn or
		// started here.
		UnBlockActivity.messageHandler.sendEmptyMessage(8);
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Surface loss is passed on as message 9 rather than handled here.
		UnBlockActivity.messageHandler.sendEmptyMessage(9);
	}
	
	/**
	 * Blocks until the render thread ends, swallowing interrupts and retrying the join. It returns
	 * only once that thread has been stopped by other code.
	 */
	public void awaitRenderThread() {
			boolean retry = true;
		    while (retry) {
		        try {
		            renderThread.join();
		            retry = false;
		        } catch (InterruptedException e) {
		        }
		    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While loading, every touch is consumed and ignored.
		if (UnBlockActivity.isLoading || !gameScreen.loadingDone) {
			return true;
		}
		// The consent form outranks every other overlay; until consent is given, no other view
		// sees touches.
		if (!ConsentForm2.isConsentGiven()) {
			return menuView.onTouch(event); 
		}
		if (QuitDialog.active) {
			return popupView.onTouch(event);
		}
		if (GameScreen.giftOpen) {
			return shopView.handleTouch(event);
		}
		if (modalOpen) {
			return rewardView.onTouch(event);
		}

		// The shops handle the touch but don't return. The scene check below then fails because a
		// shop is visible, so the result is still true.
		if (GameScreen.coinShopVisible) {	
			levelSelectView.onCoinTouch((int) event.getX(), (int) event.getY(),
					event);
		}
		else if (GameScreen.lifeShopVisible) {
			levelSelectView.onLifeTouch((int) event.getX(), (int) event.getY(),
					event);
		}
		else if (GameScreen.getState()==4 && RateItDialog.promptShown) {
			return tutorialView.onTouch(event);
		}
		
		// The scene only receives touches in screenMode 3, which switchScene sets after loading a
		// scene.
		if (currentScene!=null && !GameScreen.lifeShopVisible && !GameScreen.coinShopVisible && GameScreen.screenMode == 3)
			currentScene.onTouch(event);
		else return true;
		return true;
	}

    boolean splashShown;
	long  elapsedTime;
	public static long lastFrameTime;
    /**
     * Milliseconds between the last two frames, written at the start of renderFrame.
     */
    public static float frameTimeDiff;
    
    public static void setFrameTimeDiff(float x){
   	 GameView.frameTimeDiff = x;
    }
   
    public static float getFrameTimeDiff(){
   	 return frameTimeDiff;
    }
    
    /**
     * Draws one frame: the intro while loading, the loading screen while paused, otherwise the game and its overlays.
     */
    public void renderFrame(Canvas c) {
    	// Measured before lastFrameTime is overwritten: a last frame at 1000 and now at 1016 gives
    	// 16.
    	setFrameTimeDiff(System.currentTimeMillis()-lastFrameTime);
    	
    	Transition.recordFrame(System.currentTimeMillis()-lastFrameTime);
    	
    	lastFrameTime = System.currentTimeMillis();
    	if (UnBlockActivity.isLoading || GameView.gameScreen.loadingDone==false){
    		GameView.gameScreen.drawIntro(c);
    		frameCounter++;
    		// From the third intro frame on, message 5 is sent exactly once, guarded by
    		// splashShown and menuMusicStarted.
    		if (frameCounter>=3)
    			if (splashShown==false) {
    				splashShown = true;
    				if (!menuMusicStarted) {
	    				UnBlockActivity.messageHandler.sendEmptyMessage(5);
	    				menuMusicStarted = true;
    				}
			}
    	} else if (gamePaused || !GameView.gameScreen.ready) {
    		// Message 6 is sent only on the first paused frame. loadResources clears
    		// loadingStarted so a later pause can send it again.
    		if (!loadingStarted) {
    			loadingStarted = true;
    			GameView.gameScreen.ready = false;
                UnBlockActivity.messageHandler.sendEmptyMessage(6);
    		}
    	
    		GameView.gameScreen.drawSandClockScreen(c);
    		
    	} else if (!(UnBlockActivity.isLoading)) {
	    	int pState = GameScreen.getState();
	    	// The scene is switched and drawn only when no shop, reward panel or gift view is
	    	// open. Otherwise a full-screen 320x480 poster sits beneath the overlay.
	    	if (!GameScreen.lifeShopVisible && !GameScreen.coinShopVisible && !modalOpen && !GameScreen.giftOpen) {    		
	    		switchScene();	    	// First of all, let current scene render itself.
    			currentScene.onDraw(c);
	    	
    			// In state 1 each frame sleeps 2 ms.
    			if (GameScreen.getState()==1) 
	        		try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    		} else {
				 BitmapCache.drawImage(c, R.drawable.poster_play,
								0, 0,
								320, 480, false);
			}
    			
    		if (GameScreen.coinShopVisible)
    			levelSelectView.drawCoinShop(c);
    		else if (GameScreen.lifeShopVisible)
    			levelSelectView.drawLifeShop(c);
     	
    		if (GameView.modalOpen)
    			rewardView.draw(c);
    		
    		if (GameScreen.giftOpen)
    			shopView.draw(c, getContext());
    		
    		// Share states are refreshed here only on the result screen in state 4, with the
    		// banner shown and no shop, gift or skip mode active.
    		if (ResultScreen.screenState==2 && pState==4
    				&& !GameScreen.lifeShopVisible && GameScreen.coinShopVisible==false && ResultScreen.isSkipMode()==false 
    				&& GameScreen.giftOpen==false && bannerVisible==true && GameScreen.getState()!=3)
    			AppBase.getShare().refreshStates(getContext()); 

        	// Lives regenerate against wall-clock time every frame, whichever overlay is open.
        	LifeCounter.regenerate(System.currentTimeMillis());
        	if (ResultScreen.levelCleared && pState==4 && ResultScreen.screenState==1) {
        		if (RateItDialog.promptShown)
        			tutorialView.draw(c);
        	}
    		

	    	// frameTimeDiff is added here, so elapsedTime sums milliseconds of game frames only.
	    	elapsedTime += frameTimeDiff;
	
	    	if (QuitDialog.active)
	    		popupView.draw(c);

	    	
	    	// firstLaunch holds the music setting from loadResources. The menu track starts once
	    	// the music service exists, and the check repeats each frame until then.
	    	if (firstLaunch) {
	    		if (MusicServiceConnection.getMusicService()!=null) {
	    			firstLaunch = false;
	    			MusicServiceConnection.getMusicService().fadeIn(1);
	    			MusicServiceConnection.getMusicService().playInBackground(appContext, R.raw.game_menu, 5000);
	    		}    
    		}
	    		
	    	
	    	AppBase.getShare().refreshStates(getContext());
    		
        	if (needsRedraw && !ShopOverlay.shopOpen)
        		needsRedraw = false;
        	
        	// The consent form is drawn over everything except the toast.
        	if (!ConsentForm2.isConsentGiven())
        		menuView.draw(c);
        	
        	// Pending state changes are applied after the whole frame is drawn.
        	GameScreen.applyStateChange();
    	}

   	
    	// Toasts draw in every branch, including the intro and wait screen.
    	Toast2.draw(c);
    }

    
	/**
	 * Loads the scene requested by screenMode. Mode 1 shows playScene with the banner flag on.
	 * Mode 2 pauses playScene, hides the banner ad and shows menuScene. Any mode is then set to 3,
	 * so a switch runs only once per request.
	 */
	public void switchScene() {
		switch (GameScreen.screenMode) {
			case 1 :
				 menuScene.resetBoard();
				 currentScene = playScene;
				 currentScene.onUpdate();
				 currentScene.onLoad(this.getContext());
				 sceneReady = true;
				 if (MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled()) {
					 MusicServiceConnection.getMusicService().fadeIn(1000);
				 }
				 bannerVisible = true;
				 break;
			case 2 :
				 playScene.onPause();
				 Ad_Handler.ad_ban_hideAdView();
				 currentScene = menuScene;
				 currentScene.onUpdate();
				 currentScene.onLoad(this.getContext());
				 bannerVisible = false;
				 sceneReady = false;
				 gamePaused = false;
				 break;
			default :
				 break;
		}
		GameScreen.screenMode = 3;
	}
	

	
	/**
	 * Maps screen coordinates onto the 320x480 layout. With scaleWidth 640, a touch at x 200 gives
	 * 320/640·200 = 100.
	 */
	public static Point scaleTouchPoint(float scaleWidth, float scaleHeight, MotionEvent event) {
		Point p = new Point();
		p.x = (int)((320.0f/scaleWidth)*event.getX());
		p.y = (int)((480.0f/scaleHeight)*event.getY());
		return p;
	}

	/**
	 * Builds everything the game branch of renderFrame and onTouchEvent use: images, sounds,
	 * overlay views, both scenes and the prefs helper.
	 */
	public void loadResources(Context context) {
		
        appContext = context;
        
		Toast2.setStyle(Color.rgb(0, 0, 0), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), 0xffffffff, 3, true, "Nunito-Bold.ttf");
        
		BitmapCache.loadImage(R.drawable.life, 64, 64, false);
        BitmapCache.loadImage(R.drawable.icon, 100, 100, false);
        BitmapCache.loadImage(R.drawable.coin, 100, 100, false);
		BitmapCache.loadImage(R.drawable.btn_blank, 73, 35, false);

		
		BitmapCache.loadImage(R.drawable.consent_form_bg, 320, 480, false);	
		BitmapCache.loadImage(R.drawable.btn_iaccept, 150, 55, false);	
		BitmapCache.loadImage(R.drawable.btn_privacypolicy, 80, 25, false);	
		
		SoundPlayer.init(context, 20);
		
        NinePatchCache.preload(R.drawable.nine_patch_small);
        NinePatchCache.preload(R.drawable.nine_patch);
        // Lets the next pause send its message again.
        loadingStarted = false;
        

        adHelper = new EncodedPrefs(context);
        

        menuView = new ConsentForm2(context);
        levelSelectView = new ShopOverlay(context);
        shopView = new InviteFriendsView(context);
        rewardView = new LifeRewardPanel(context, 170);
        tutorialView = new RateItDialog(context, 120);
        popupView = new QuitDialog(context, 150);
        titleFont = new TextPainter(context, "Aclonica.ttf", 12, 0xffffffff, 2, 0xff000000, 1);
  
        textPaint = new Paint();
        textPaint.setTextSize(50);

		gameOver = false;

		playScene = new GameScreen(context);
		menuScene = new GameBoard2(context);
		
        spriteLayer1 = new Tweener(context);
        spriteLayer2 = new Tweener(context);
        spriteLayer3 = new Tweener(context);
        spriteLayer4 = new Tweener(context);
        spriteLayer5 = new Tweener(context);
        spriteLayer6 = new Tweener(context);
        spriteLayer7 = new Tweener(context);
        GameScreen.musicEnabled = false;
        
        // Music starts in renderFrame only if enabled here.
        firstLaunch = OptionsMenu.isMusicEnabled(); 
        LevelMap.loadStarRatings();
        
		if (MusicServiceConnection.getMusicService()!=null) {
			if (OptionsMenu.isMusicEnabled())
				MusicServiceConnection.getMusicService().fadeIn(2000);
			else
				MusicServiceConnection.getMusicService().fadeOut(200);

		}
		
		// Licensed users get all in-app ads hidden.
		if (UnBlockActivity.billingHelper.isLicensed()) {
			Ad_Handler.ad_all_InApp_Hide();
		}
		// Set after every view and scene above has been created.
		loadingDone = true;
	}
	
	/**
	 * Routes interstitial ad callbacks to the three methods below.
	 */
	public void registerAdListener() {
		Ad_Handler.ad_ints_skip_setIgtAdListener(this);
	}
	
	/**
	 * After an interstitial closes, the banner returns only in state 1 and stays hidden otherwise.
	 */
	@Override
	public void IntsAdClosed() {
		if (GameScreen.getState()==1)
			Ad_Handler.ad_ban_showAdView();
		else 
			Ad_Handler.ad_ban_hideAdView();
	}

	@Override
	public void IntsAdDisplayed() {
		
	}

	@Override
	public void IntsBgScrStart() {
		// The banner is hidden while the interstitial background screen runs.
		Ad_Handler.ad_ban_hideAdView();

	}
}
