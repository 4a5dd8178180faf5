package com.ralrozo.unblockzoo;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.common.JobSchedulerService;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.GameServices;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.level.GameBoard;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.an.level.ItemCounter;
import com.ralrozo.an.level.Slot;
import com.ralrozo.an.level.Tile;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.PromoOverlay;
import com.ralrozo.facebook.FacebookController;
import com.talrolin.data.PurchaseManager;

/**
 * The game's one activity: it measures the screen, builds the loading screen and the game view,
 * starts the services the game uses, and runs on the UI thread the jobs that GameView, the
 * render thread and the dialogs ask for by handler message.
 */
public class UnBlockActivity extends Activity {

	public static float screenWidth;
	public static float screenHeight;
	/** True until loadResources has run (message 5); the intro is drawn meanwhile. */
	public static boolean isLoading;
	/** True while the activity is in the foreground; notifications are skipped then. */
	public static boolean A;
	/**
	 * Messages: 5 start menu music and load the game, 6 end a loading phase, 7 leave the app, 8
	 * surface created (start the render thread), 9 surface destroyed (stop it).
	 */
	public static Handler messageHandler;
	public static PurchaseManager billingHelper;
	static Analytics analytics;
	static Context appContext;

	// Outside services: ad units and server addresses are settings of this build; the servers
	// point at this machine.
	static final String BANNER_UNIT = "banner";
	static final String INTERSTITIAL_UNIT = "interstitial";
	static final String REWARD_UNIT = "reward";
	static final String AD_CONFIG_URL = "http://localhost/unblockzoo/adconfig.php";
	static final String PANEL_AD_URL = "http://localhost/unblockzoo/panelads.php";
	static final String SCORE_SYNC_URL = "http://localhost/unblockzoo/scoresync.php";
	static final String SCORE_POST_URL = "http://localhost/unblockzoo/scorepost.php";
	static final String SHARE_APP_ID = "unblockzoo";
	/** The store's licence key is not part of this checkout. */
	static final String BILLING_KEY = "";

	GameView gameView;
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		isLoading = true;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		BitmapCache.setScreenSize(screenHeight, screenWidth, this);

		messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onGameMessage(msg.what);
			}
		};

		LifeCounter.init(this, 5, 30);
		CoinCounter.init(this, 500);
		GameBoard.init(this, 3);
		Slot.init(this, 3);
		Tile.init(this, 3);
		ItemCounter.init(this, 3);

		billingHelper = new PurchaseManager();
		billingHelper.addProduct("igt.ubz.500coins", 500, 200, true);
		billingHelper.addProduct("igt.ubz.2000coins", 2000, 200, true);
		billingHelper.addProduct("igt.ubz.5000coins", 5000, 200, true);
		billingHelper.addProduct("igt.ubz.25000coins", 25000, 200, true);
		billingHelper.configure(this, CoinCounter.store, 210);
		billingHelper.setCallback(new PurchaseManager.PurchaseCallback() {
			public void onPurchaseResult(String message, boolean error) {
			}

			public void onPurchaseStarted(String message) {
			}

			public void onProductGranted(String message, boolean consumeStatus) {
				EventLogger.logPurchase(message, 1);
				// Any purchase removes the ads.
				if (billingHelper.isLicensed())
					Ad_Handler.ad_all_InApp_Hide();
			}

			public void onPriceLoaded(String message) {
			}
		});
		billingHelper.init(this, this, BILLING_KEY);

		AppBase.initAds(this, AppBase.shareMessage);
		GameServices.getInstance().init(this);
		AppBase.initShare(this, savedInstanceState, SHARE_APP_ID);

		// The view sets up the bitmap cache that the loading screen loads its images into.
		gameView = new GameView(this);
		GameView.gameScreen = new LoadingScreen(this);
		layout = new RelativeLayout(this);
		layout.addView(gameView);
		setContentView(layout);

		Ad_Handler.ad_all_InitialInAppStatus(billingHelper.isLicensed());
		Ad_Handler.ad_ban_init(this, BANNER_UNIT, (int) screenWidth, (int) screenHeight);
		AdView banner = Ad_Handler.ad_ban_getAdView();
		if (banner != null) {
			layout.addView(banner, Ad_Handler.ad_ban_getAdParams());
			Ad_Handler.ad_ban_displayAd();
		}
		Ad_Handler.ad_ints_init(this, INTERSTITIAL_UNIT, AD_CONFIG_URL);
		Ad_Handler.ad_RewardVideo_init(this, REWARD_UNIT, 3, AD_CONFIG_URL);
		Ad_Handler.ad_panelints_initV3(this, R.drawable.btn_close, layout, PANEL_AD_URL);
		gameView.registerAdListener();

		FacebookController.initFacebook(this, SCORE_SYNC_URL, SCORE_POST_URL, layout);

		// The web overlays take their size from the laid-out parent.
		layout.post(new Runnable() {
			public void run() {
				ConsentForm2.attachTo(UnBlockActivity.this, layout);
				PromoOverlay.setup(UnBlockActivity.this, R.drawable.btn_close, R.drawable.title_unblock, layout);
			}
		});
	}

	void onGameMessage(int what) {
		switch (what) {
		case 5:
			MusicService.initialize(this, R.raw.game_menu, 2000);
			gameView.loadResources(this);
			isLoading = false;
			break;
		case 6:
			GameView.gamePaused = false;
			break;
		case 7:
			finish();
			break;
		case 8:
			if (gameView.renderThread.getState() != Thread.State.NEW)
				gameView.renderThread = new RenderThread(gameView.getHolder(), gameView, false);
			gameView.renderThread.runState = 1;
			gameView.renderThread.start();
			break;
		case 9:
			gameView.renderThread.runState = 0;
			gameView.awaitRenderThread();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (Ad_Handler.ad_all_onBackPressed())
			return;
		// In a level the back key asks whether to leave the level; on the header screen it
		// returns to the header menu; on the map, it asks whether to leave the app.
		if (GameView.currentScene == GameView.menuScene && GameView.menuScene != null) {
			GameBoard2.startTimer();
			GameBoard2.isTouching = true;
		} else if (GameScreen.getState() == 8)
			GameScreen.changeState(6);
		else
			QuitDialog.active = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		billingHelper.handleActivityResult(requestCode, resultCode, data);
		FacebookController.onActivityResult(requestCode, resultCode, data);
		AppBase.getAds().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ad_Handler.ad_all_onStart(this);
		AppBase.getAds().onStart2(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		A = true;
		Ad_Handler.ad_all_onResume(this);
		MusicService.resume();
		if (!isLoading && MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled())
			MusicServiceConnection.getMusicService().fadeIn(1000);
	}

	@Override
	protected void onPause() {
		A = false;
		Ad_Handler.ad_all_onPause(this);
		MusicService.suspend();
		if (MusicServiceConnection.getMusicService() != null)
			MusicServiceConnection.getMusicService().pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Ad_Handler.ad_all_onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Ad_Handler.ad_all_onDestroy(this);
		billingHelper.dispose();
		super.onDestroy();
	}

	public static Analytics getAnalytics() {
		if (analytics == null)
			analytics = new Analytics();
		return analytics;
	}

	/** A retry costs a life: the player is told when the lives are full again. */
	public static void onRetryConfirmed() {
		scheduleLifeNotification();
	}

	/**
	 * Schedules the "lives refilled" reminder (JobSchedulerService, tag "life_notification") for
	 * the time the missing lives have come back.
	 */
	public static void scheduleLifeNotification() {
		int missing = LifeCounter.maxLives - LifeCounter.getLives();
		if (missing <= 0)
			return;
		long regenStart = (long) LevelMap.adManager.getIndexedDouble(130, 0, true);
		long wait = regenStart + missing * LifeCounter.regenMillis - System.currentTimeMillis();
		PersistableBundle extras = new PersistableBundle();
		extras.putString("tag", "life_notification");
		JobInfo job = new JobInfo.Builder(1, new ComponentName(appContext, JobSchedulerService.class))
				.setMinimumLatency(Math.max(wait, 0)).setExtras(extras).build();
		((JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
	}

	/**
	 * The analytics log EventLogger writes to: each value of an event goes on to the game's
	 * analytics tracker as event name, key and value.
	 */
	public static class Analytics {
		public void logEvent(String name, Bundle params) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				AnalyticsTracker.sendEvent(appContext, name, key, String.valueOf(value),
						value instanceof Integer ? (Integer) value : 1L);
			}
		}
	}
}
