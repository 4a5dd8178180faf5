/*
 * Runs two modal shop panels, one that trades coins for lives and one that starts in-app coin
 * purchases, each drawn over a dimmed screen and slid in and out by a back ease curve. The host
 * must call drawLifeShop or drawCoinShop each frame while the matching GameScreen visibility flag
 * is set, and route touches to onLifeTouch or onCoinTouch. GameScreen opening flags restart a
 * panel's slide. Setting the hidden flag from a back button lets the progress run past its resting
 * value, so the panel drops off screen until the draw method clears the visibility flag. Static
 * flags tie together button listeners, the draw methods, the touch handlers and other game
 * classes.
 */
package com.ralrozo.an.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.animation.Tweener;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.PulsingText;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ItemData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

/**
 * The static fields are shared by every instance. The constructor resets several of them, so
 * building a second overlay also clears the animation, pause and overlay flags the first one was
 * using.
 */
public class ShopOverlay {
	/**
	 * Set by the life panel's back button. While it is false, the slide progress is clamped at its
	 * resting value; once it is true the progress keeps growing and the panel eases off screen.
	 * The opening flag resets it to false.
	 */
	public static boolean lifeShopHidden = false;
	public static boolean coinShopHidden = false;
	public static boolean paused = false;
	public static ButtonSprite coinButton;
	public static ButtonSprite alertButton;
	/**
	 * Each is true while its wave animation is still drawing. Both must be false before a life
	 * pack can be bought or the life panel's back button reacts, which stops overlapping purchases
	 * during an animation.
	 */
	public static boolean coinFlyActive = false;
	public static boolean lifeFlyActive = false;
	/**
	 * Holds the Tweener created at the end of the constructor and is only used to stop scrolling.
	 * It is separate from UnBlockActivity.billingHelper, which handles the actual purchases and
	 * prices.
	 */
	public static Tweener billingHelper;
	public static boolean shopOpen = false;
	/**
	 * Touch handlers ignore all input unless this is true. It becomes true only once a panel has
	 * fully slid in, and the back buttons set it false, so taps are dropped while a panel is
	 * moving.
	 */
	public static boolean overlayActive = false;
	/**
	 * Life count at which no regeneration countdown is computed. It is read from
	 * LifeCounter.maxLives once, when the class is initialised.
	 */
	public static int timerIdle = LifeCounter.maxLives;
	/**
	 * Slide progress for each panel. It goes from 0 to 3 while the panel enters and rises above 3
	 * only while the panel is leaving.
	 */
	float lifeSlide;
	float coinSlide;
	public long lastUpdate = 0;
	TextPainter titleFont;
	TextPainter smallFont;
	TextPainter counterFont;
	PulsingText adNoticeText;
	TextPainter labelFont;
	TextPainter coinCountFont;
	TextPainter headerFont;
	TextPainter subtitleFont;
	TextPainter warningFont;
	TextPainter lifeTimerFont;
	TextPainter buttonFont;
	TextPainter coinTitleFont;
	TextPainter priceLabelFont;
	TextPainter lifeTitleFont;
	TextPainter priceFont;
	ButtonSprite lifeBackButton;
	ButtonSprite coinBackButton;
	ButtonSprite buy500Button;
	ButtonSprite buy2000Button;
	ButtonSprite buy5000Button;
	ButtonSprite buy25000Button;
	ButtonSprite life5Button;
	ButtonSprite life20Button;
	ButtonSprite life50Button;
	ButtonSprite life100Button;
	ButtonSprite freeLifeButton;
	ButtonSprite facebookConnectButton;
	ButtonSprite facebookInviteButton;
	ButtonSprite alertCloseButton;
	WaveAnimation coinEffect;
	WaveAnimation lifeEffect;
	boolean drawSkipped;
	TextPainter tinyFont;

	/**
	 * Builds every font and button and wires their tap listeners. An instance has to exist before
	 * either draw or touch method is used, because those methods dereference these fields without
	 * checks.
	 */
	public ShopOverlay(Context context) {
		// These flags are cleared because coinEffect and lifeEffect start out null on a new
		// instance. A true flag carried over from an earlier instance would make drawLifeShop call
		// drawWave on a null effect.
		coinFlyActive = false;
		lifeFlyActive = false;
		// One ItemData is reused as scratch for the first few fonts, so each block overwrites the
		// values set by the one before it.
		ItemData fontData = new ItemData();
		fontData.weight = 22;
		fontData.ratio = 3.00f;
		fontData.label = "Aclonica.ttf";
		fontData.count = Color.RED;
		fontData.rank = Color.argb(0, 255, 0, 0);
		this.titleFont = new TextPainter(context, fontData.label,
				fontData.weight, fontData.count, fontData.ratio, fontData.rank,
				0);
		fontData.weight = 11;
		fontData.ratio = 1.50f;
		fontData.label = "ariblk.TTF";
		fontData.count = Color.rgb(255, 255, 255);
		fontData.rank = Color.argb(255, 0, 0, 0);
		this.smallFont = new TextPainter(context, fontData.label,
				fontData.weight, fontData.count, fontData.ratio, fontData.rank,
				1);
		// The label, weight and ratio left here are also read later by adNoticeText and
		// coinCountFont, so changing this block changes those two as well.
		fontData.weight = 11;
		fontData.ratio = 0.50f;
		fontData.label = "ariblk.TTF";
		fontData.count = Color.rgb(0, 128, 192);
		fontData.rank = Color.argb(0, 0, 0, 0);
		// Only the label and weight are taken from fontData. Colour, ratio and outline are passed
		// as literals, so the colours set just above do not reach this font.
		this.counterFont = new TextPainter(context, fontData.label,
				fontData.weight, Color.rgb(0x8b, 0xf3, 0xcc), 2.0f, Color.BLACK,
				1);
		this.adNoticeText = new PulsingText(context, fontData.label,
				fontData.weight, Color.rgb(10, 200, 200), fontData.ratio,
				Color.argb(0, 0, 0, 0), 1);
		this.adNoticeText.startPulse(true, true, false);
		this.labelFont = new TextPainter(context, "Nunito-Bold.ttf", 12.0f,
				Color.rgb(255, 253, 204), 2.0f, Color.BLACK, 1);
		this.coinCountFont = new TextPainter(context, fontData.label, 18,
				Color.rgb(223, 74, 50), fontData.ratio,
				Color.argb(255, 255, 255, 255), 1);
		this.headerFont = new TextPainter(context, "Nunito-Bold.ttf", 19.0f,
				Color.WHITE, 2.0f, Color.BLACK, 1);
		this.subtitleFont = new TextPainter(context, "Aclonica.ttf", 16.0f,
				Color.WHITE, 2.0f, Color.BLACK, 1);
		this.lifeTitleFont = new TextPainter(context, "Aclonica.ttf", 26.0f,
				Color.rgb(0xc0, 0xd7, 0xe8), 3.0f, Color.BLACK, 1);
		this.lifeTimerFont = new TextPainter(context, "Aclonica.ttf", 26.0f,
				Color.rgb(0xaa, 0xff, 0xf6), 3.0f, Color.BLACK, 1);
		this.warningFont = new TextPainter(context, "Aclonica.ttf", 20.0f,
				Color.rgb(255, 0, 0), 3.0f, Color.BLACK, 1);
		this.buttonFont = new TextPainter(context, "Aclonica.ttf", 14.0f,
				Color.WHITE, 2.0f, Color.BLACK, 1);
		this.coinTitleFont = new TextPainter(context, "Aclonica.ttf", 25.0f,
				Color.rgb(0xc0, 0xd7, 0xe8), 3.0f, Color.BLACK, 1);
		this.priceLabelFont = new TextPainter(context, "Nunito-Bold.ttf", 12.0f,
				Color.rgb(0xc0, 0xd7, 0xe8), 2.0f, Color.BLACK, 1);
		alertCloseButton = new ButtonSprite(
				context,
				R.drawable.btn_close,
				0);
		alertCloseButton.setEnabled(true);
		alertCloseButton.placeScaled(285, 145, 32,32);
		// This listener uses billingHelper, which is only assigned near the end of the
		// constructor. That works because a tap can only arrive after construction has finished.
		alertCloseButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				billingHelper.stopScroll();
				shopOpen = false;
			}
		});
		// Opens the coin shop by setting GameScreen's flags. The next drawCoinShop call consumes
		// coinShopOpening and restarts the slide from 0.
		coinButton = new ButtonSprite(context, R.drawable.coin_head, 0);
		coinButton.placeScaled(65, 92, 90, 32);
		coinButton.setEnabled(true);
		coinButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				GameScreen.coinShopVisible = true;
				GameScreen.coinShopOpening = true;
			}
		});
		alertButton = new ButtonSprite(context, R.drawable.alert_blank, 0);
		alertButton.placeScaled(160, 92, 90, 32);
		alertButton.setEnabled(true);
		alertButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
			}
		});
		// Both back buttons share position 280,54. Only one panel's button is drawn and hit-tested
		// at a time, so they do not compete.
		lifeBackButton = new ButtonSprite(context,
				R.drawable.btn_close, 0);
		lifeBackButton.placeScaled( 280, 54, 32, 32);
		lifeBackButton.setEnabled(true);
		lifeBackButton.startTransition(Transition.Effect.ZOOM_IN);
		this.tinyFont = new TextPainter(context, "TT_Master.otf", 10.0f,
				Color.WHITE, 2.0f, Color.BLACK, 1);
		this.priceFont = new TextPainter(context, "TT_Master.otf", 12.0f,
				Color.BLACK, 2.0f, Color.WHITE, 1);
		coinBackButton = new ButtonSprite( context,
				R.drawable.btn_close, 0);
		coinBackButton.placeScaled( 280, 54, 32, 32);
		coinBackButton.setEnabled(true);
		coinBackButton.startTransition(Transition.Effect.ZOOM_IN);
		buy500Button = new ButtonSprite(context,
				R.drawable.btn_blank, 0);
		buy500Button.placeScaled( 82, 210, 60, 30);
		buy500Button.setEnabled(true);
		buy500Button.startTransition(Transition.Effect.ZOOM_IN);
		buy2000Button = new ButtonSprite(context,
				R.drawable.btn_blank, 0);
		buy2000Button.placeScaled( 175, 210, 60, 30);
		buy2000Button.setEnabled(true);
		buy2000Button.startTransition(Transition.Effect.ZOOM_IN);
		buy5000Button = new ButtonSprite(context,
				R.drawable.btn_blank, 0);
		buy5000Button.placeScaled( 82, 300, 60, 30);
		buy5000Button.setEnabled(true);
		buy5000Button.startTransition(Transition.Effect.ZOOM_IN);
		buy25000Button = new ButtonSprite(context, R.drawable.btn_blank, 0);
		buy25000Button.placeScaled( 175, 300, 60, 30);
		buy25000Button.setEnabled(true);
		buy25000Button.startTransition(Transition.Effect.ZOOM_IN);
		life5Button = new ButtonSprite(context,
				R.drawable.btn_purch_coin, 0);
		life5Button.placeScaled(82, 193, 60, 30);
		life5Button.setEnabled(true);
		life5Button.startTransition(Transition.Effect.ZOOM_IN);
		life20Button = new ButtonSprite(context, R.drawable.btn_purch_coin, 0);
		life20Button.placeScaled( 175, 193, 60, 30);
		life20Button.setEnabled(true);
		life20Button.startTransition(Transition.Effect.ZOOM_IN);
		life50Button = new ButtonSprite(context,
				R.drawable.btn_purch_coin, 0);
		life50Button.placeScaled( 82, 283, 60, 30);
		life50Button.setEnabled(true);
		life50Button.startTransition(Transition.Effect.ZOOM_IN);
		life100Button = new ButtonSprite(context, R.drawable.btn_purch_coin, 0);
		life100Button.placeScaled( 175, 283, 60, 30);
		life100Button.setEnabled(true);
		life100Button.startTransition(Transition.Effect.ZOOM_IN);
		this.freeLifeButton = new ButtonSprite(
				context,
				R.drawable.btn_getfreelife,
				0);
		this.freeLifeButton.placeAt(45, 335, 90, 47);
		this.freeLifeButton.setEnabled(true);
		this.freeLifeButton.startTransition(Transition.Effect.ZOOM_IN);
		// The connect and invite buttons share the same rectangle. Both drawLifeShop and
		// onLifeTouch choose between them with the same access-token check, so only one can be
		// seen or tapped.
		this.facebookConnectButton = new ButtonSprite(
				context,
				R.drawable.btn_fconnect2,
				0);
		this.facebookConnectButton.placeAt(175, 335, 90, 47);
		this.facebookConnectButton.setEnabled(true);
		this.facebookConnectButton.startTransition(Transition.Effect.ZOOM_IN);
		this.facebookInviteButton = new ButtonSprite(
				context,
				R.drawable.btn_finvitengetlife,
				0);
		this.facebookInviteButton.placeAt(175, 335, 90, 47);
		this.facebookInviteButton.setEnabled(true);
		this.facebookInviteButton.startTransition(Transition.Effect.ZOOM_IN);
		lifeBackButton.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    // Closing is refused while either wave is still playing, so the purchase
	                    // animation always finishes on screen.
	                    if (!coinFlyActive && !lifeFlyActive) {
	                        overlayActive = false;
	                        lifeShopHidden = true;
	                    }
	                }
	            });
		// Coin packs are bought through UnBlockActivity.billingHelper using the product id and
		// CoinCounter.store. No coins are credited here; the result is left to the billing code.
		buy500Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    UnBlockActivity.billingHelper.purchase( "igt.ubz.500coins", CoinCounter.store);
	                }
	            });
		buy2000Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    UnBlockActivity.billingHelper.purchase( "igt.ubz.2000coins", CoinCounter.store);
	                }
	            });
		buy5000Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    UnBlockActivity.billingHelper.purchase( "igt.ubz.5000coins", CoinCounter.store);
	                }
	            });
		buy25000Button.setTapListener(new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    UnBlockActivity.billingHelper.purchase( "igt.ubz.25000coins", CoinCounter.store);
	                }
	            });
		// Life packs cost coins: 5 lives for 300, 20 for 1000, 50 for 2000 and 100 for 3000. Each
		// listener repeats the same check, animation and exchange with different numbers.
		life5Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    if (CoinCounter.getCoins() >= 300) {
	                        // When enough coins are held but a wave is still playing, the tap does
	                        // nothing. Nothing is charged and nothing is queued.
	                        if (!coinFlyActive && !lifeFlyActive) {
	                            // The coin wave flies from the coin counter button to the tapped
	                            // pack button.
	                            ShopOverlay.this.coinEffect = new WaveAnimation(5, 
	                            		R.drawable.coin, 
	                            		30, 20, 
	                            		coinButton.posX, 
	                            		coinButton.posY, 
	                            		ShopOverlay.this.life5Button.posX, 
	                            		ShopOverlay.this.life5Button.posY, 
	                            		10, 140);
	                            coinFlyActive = true;
	                            // The life wave starts 20 units above the centre of the pack
	                            // button and ends at 160,92, where alertButton is placed and the
	                            // life icon is drawn at 163,91.
	                            ShopOverlay.this.lifeEffect = new WaveAnimation(3,
	                            		R.drawable.life, 
	                            		20, 35, 
	                            		ShopOverlay.this.life5Button.posX + ShopOverlay.this.life5Button.width / 2.0f, 
	                            		ShopOverlay.this.life5Button.posY - 20.0f, 
	                            		160.0f, 92.0f, 260, 140);
	                            lifeFlyActive = true;
	                            // Coins and lives change immediately, before either wave is drawn,
	                            // so the coin total drawn on the next frame already shows the new
	                            // balance.
	                            CoinCounter.spendCoins(300);
	                            // The pack's lives are added to the current ones.
	                            LifeCounter.addLives(5);
	                        }
	                    } else {
	                        // Too few coins sends the player to the coin shop instead. The life
	                        // panel stays visible underneath.
	                        GameScreen.coinShopVisible = true;
	                        GameScreen.coinShopOpening = true;
	                    }
	                }
	            });
		life20Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    if (CoinCounter.getCoins() >= 1000) {
	                        if (!coinFlyActive && !lifeFlyActive) {
	                            ShopOverlay.this.coinEffect = new WaveAnimation(7, 
	                            		R.drawable.coin, 
	                            		30, 20, 
	                            		coinButton.posX, 
	                            		coinButton.posY, 
	                            		ShopOverlay.this.life20Button.posX, 
	                            		ShopOverlay.this.life20Button.posY, 
	                            		40, 140);
	                            coinFlyActive = true;
	                            ShopOverlay.this.lifeEffect = new WaveAnimation(5, 
	                            		R.drawable.life, 
	                            		20, 35, 
	                            		ShopOverlay.this.life20Button.posX + ShopOverlay.this.life20Button.width / 2.0f, 
	                            		ShopOverlay.this.life20Button.posY - 20.0f, 
	                            		160.0f, 92.0f, 290, 140);
	                            lifeFlyActive = true;
	                            CoinCounter.spendCoins(1000);
	                            LifeCounter.addLives(20);
	                        }
	                    } else {
	                        GameScreen.coinShopVisible = true;
	                        GameScreen.coinShopOpening = true;
	                    }
	                }
	            });
		life50Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    if (CoinCounter.getCoins() >= 2000) {
	                        if (!coinFlyActive && !lifeFlyActive) {
	                            ShopOverlay.this.coinEffect = new WaveAnimation(10, 
	                            		R.drawable.coin, 
	                            		30, 20, 
	                            		coinButton.posX, 
	                            		coinButton.posY, 
	                            		ShopOverlay.this.life50Button.posX, 
	                            		ShopOverlay.this.life50Button.posY, 
	                            		5, 180);
	                            coinFlyActive = true;
	                            ShopOverlay.this.lifeEffect = new WaveAnimation(5, 
	                            		R.drawable.life, 
	                            		20, 35, 
	                            		ShopOverlay.this.life50Button.posX + ShopOverlay.this.life50Button.width / 2.0f, 
	                            		ShopOverlay.this.life50Button.posY - 20.0f, 
	                            		160.0f, 92.0f, 260, 140);
	                            lifeFlyActive = true;
	                            CoinCounter.spendCoins(2000);
	                            LifeCounter.addLives(50);
	                        }
	                    } else {
	                        GameScreen.coinShopVisible = true;
	                        GameScreen.coinShopOpening = true;
	                    }
	                }
	            });
		life100Button.setTapListener( new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    if (CoinCounter.getCoins() >= 3000) {
	                        if (!coinFlyActive && !lifeFlyActive) {
	                            ShopOverlay.this.coinEffect = new WaveAnimation(10, 
	                            		R.drawable.coin, 
	                            		30, 20, 
	                            		coinButton.posX, 
	                            		coinButton.posY, 
	                            		ShopOverlay.this.life100Button.posX, 
	                            		ShopOverlay.this.life100Button.posY, 
	                            		30, 180);
	                            coinFlyActive = true;
	                            ShopOverlay.this.lifeEffect = new WaveAnimation(5, 
	                            		R.drawable.life, 
	                            		20, 35,
	                            		ShopOverlay.this.life100Button.posX + ShopOverlay.this.life100Button.width / 2.0f, 
	                            		ShopOverlay.this.life100Button.posY - 20.0f, 
	                            		160.0f, 92.0f, 290, 140);
	                            lifeFlyActive = true;
	                            CoinCounter.spendCoins(3000);
	                            LifeCounter.addLives(100);
	                        }
	                    } else {
	                        GameScreen.coinShopVisible = true;
	                        GameScreen.coinShopOpening = true;
	                    }
	                }
	            });
		// Unlike the life panel's back button, this one has no animation check, because the coin
		// panel starts no waves.
		coinBackButton.setTapListener(new ButtonSprite.OnTapListener() {
	                @Override
	                public void onTap(ButtonSprite button) {
	                    overlayActive = false;
	                    coinShopHidden = true;
	                }
	            });
		freeLifeButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
            	// Only raises GameView's modal flag. Whatever shows the free-life offer reads that
            	// flag.
            	GameView.modalOpen = true;
            }
        });
		facebookConnectButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
            	// Only success gives feedback, as a toast. Errors and cancellations are silently
            	// ignored.
            	FacebookController.loginWithCallback(new FacebookController.LoginCallback() {
                    @Override
                    public void onSuccess2() {
                        Toast2.show("Connected to Facebook", 360, 2000);
                    }
                    @Override
                    public void onError2() {}
                    @Override
                    public void onCancel2() {}
                });
            }
        });
		facebookInviteButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite button) {
            	
            	// With no network the tap ends here after a toast, before any Facebook call is
            	// made.
            	if (!ShareHelper.isNetworkAvailable(button.context)) {
					Toast2.show("No Internet Connection...", 1200);
					return;
				}
				
				// The steps run in order: log in first if there is no access token, then ask for
				// user_friends if it is missing, and share only when both are in place. Each tap
				// moves through at most one of these steps.
				if (!FacebookController.hasAccessTokenNow()) {
	            	FacebookController.loginWithCallback(new FacebookController.LoginCallback() {
	                    @Override
	                    public void onSuccess2() {
	                        Toast2.show("Connected to Facebook", 360, 2000);
	                    }
	                    @Override
	                    public void onError2() {}
	                    @Override
	                    public void onCancel2() {}
	                });
	            } else {
	            	if (!FacebookController.hasPermission("user_friends")) {
	            		GameScreen.requestFriendsPermission();
	                } else {
	                	FacebookController.shareWithCallback(new FacebookController.DoneListener(){
	    					@Override
	    					public void onDone() {
	    					}
	                	});
	                }
	            	
	            }
            }
        });
		// billingHelper is static, so each new overlay replaces the Tweener seen by the alert
		// close listener of every earlier instance.
		this.billingHelper = new Tweener(context);
		this.drawSkipped = false;
		this.overlayActive = false;
		paused = false;

	}
	
	/**
	 * Draws one frame of the life panel, either entering, at rest or leaving. The method also
	 * finishes the close when the panel has left the screen.
	 */
	public void drawLifeShop(Canvas canvas) {
		// The opening flag is consumed on the first frame. It restarts progress at 0 and clears
		// the hidden flag, so reopening a panel that was just closed slides it in again from the
		// top.
		if (GameScreen.lifeShopOpening){
			lifeSlide = 0;    
			lifeShopHidden = false;
			GameScreen.lifeShopOpening = false;
		}
		
		canvas.drawColor(Color.argb(150,0,0,0));		
		// The offset is computed from last frame's progress before it is advanced. At progress 0
		// it is -300, which puts the panel at 60-300 = -240, above the screen; at progress 3 it is
		// 0.
		float yShift = easeOutBack(this.lifeSlide, -300.0f, 0.0f, 3.0f);		
		// Progress grows by one unit for every 350 units of frame delta, so the 0 to 3 entrance
		// spans 1050 units.
		lifeSlide += Transition.getFrameDelta() / 350.0f;	
		BitmapCache.drawImage(canvas, R.drawable.shop_life_bg, 10,60+yShift,300,340,true);	
		// Buttons, labels and waves are drawn only when the panel is fully in and not leaving.
		// While it is sliding, only the background and header move.
		if (lifeSlide >= 3 && !lifeShopHidden) {
			// Clamping holds the panel at rest. Without it the progress would keep growing and the
			// panel would drift off screen while open.
			this.lifeSlide = 3.0f;
			this.overlayActive = true;
			lifeBackButton.draw(canvas);
			freeLifeButton.draw(canvas);
			if (FacebookController.hasAccessTokenNow()) {
            	facebookInviteButton.draw(canvas);
            } else {
            	facebookConnectButton.draw(canvas);
            }
			long currentTime;
			// The countdown is regenMillis minus the time elapsed since a stored timestamp,
			// converted to whole seconds. For example, with regenMillis 600000 and 150000 ms
			// elapsed, 450 seconds remain. The value is negative once the stored time is older
			// than regenMillis.
			if (LifeCounter.getLives() != timerIdle) {
				currentTime = 
						(LifeCounter.regenMillis - (long)(System.currentTimeMillis()
						  - LevelMap.adManager.getIndexedDouble(130, 0.0, true))) / 1000;
			} else {
				currentTime = 0L;
			}
		
            final boolean timerExpired = currentTime < 0L;
			alertButton.draw(canvas);

	        BitmapCache.drawImage(canvas, R.drawable.life, 163,91,32,32,true);
	        LevelMap.drawAnimatedIcon(canvas, 90, 32, 218, 114+yShift,  180, 107+yShift);

			life5Button.draw(canvas);	    	
			this.priceFont.drawTextWithColor(canvas, "5", 133, 153, 11.0f, Color.BLACK);
	    	this.tinyFont.drawText(canvas, "300", 122, 211);
	    	
	        life20Button.draw(canvas);
	    	this.priceFont.drawTextWithColor(canvas, "20", 226, 153, 11.0f,Color.BLACK);
	    	this.tinyFont.drawText(canvas, "1000", 215, 211);
	    	
	        life50Button.draw(canvas);
	    	this.priceFont.drawTextWithColor(canvas, "50", 133, 243, 11.0f, Color.BLACK);
	    	this.tinyFont.drawText(canvas, "2000", 122, 301);

	        life100Button.draw(canvas);
	    	this.priceFont.drawTextWithColor(canvas, "100", 226, 243, 10.0f, Color.BLACK);
	    	this.tinyFont.drawText(canvas, "3000", 215, 301);

	        coinButton.draw(canvas);
			BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 90, 98,16,16,false);
			
	    	GameScreen.getAdManager().labelFont.drawText(canvas,
	    			"  " + CoinCounter.getCoins(), 115, 114+yShift);
			
			// The waves play one after the other. The life wave is only drawn once the coin wave's
			// drawWave returns false and clears coinFlyActive.
			if (coinFlyActive) {
                coinFlyActive = coinEffect.drawWave(canvas);
            } else if (lifeFlyActive) {
                lifeFlyActive = lifeEffect.drawWave(canvas);
            }
		}
		// This is reached only after the back button sets lifeShopHidden, because otherwise
		// progress stays at 3 and yShift stays 0. Solving the curve for 490 gives a progress of
		// about 5.12.
		if (yShift >= 490) {
			this.lifeSlide = 0.0f;
			GameScreen.lifeShopVisible =  false;
			// The board is resumed only from the menu scene of a game that is not over, and only
			// when its bombs were frozen.
			if (GameView.currentScene == GameView.menuScene
                    && !GameBoard2.gameOver) {
                if (GameBoard2.bombsFrozen) {
                	GameBoard2.bombsFrozen = false;
                	GameBoard2.resume();
                }
            } 
			// An interstitial ad is requested every time the life panel finishes closing.
			Ad_Handler.ad_ints_displayAd();
		}
		
		// The header is drawn after the panel contents so it sits on top of them, and it moves
		// with the same offset.
		BitmapCache.drawImage(canvas, R.drawable.head_shop, 92,33+yShift,135,60,true);
	}
	
	/**
	 * Draws the coin panel with the same slide and close scheme as the life panel. There are no
	 * purchase animations, and no board resume or ad when it closes.
	 */
	public void drawCoinShop(Canvas canvas) {
		if (GameScreen.coinShopOpening){
			coinShopHidden = false;
			coinSlide = 0;
			GameScreen.coinShopOpening = false;
		}
		
		canvas.drawColor(Color.argb(150,0,0,0));	
		float yShift = easeOutBack(this.coinSlide, -300.0f, 0.0f, 3.0f);		
		coinSlide += Transition.getFrameDelta() / 350.0f;	
		BitmapCache.drawImage(canvas, R.drawable.shop_coin_bg, 10,60+yShift,300,340,true);	
		BitmapCache.layoutCentered(160,230+yShift,300,340);

		if (coinSlide >= 3 && !coinShopHidden) {
			this.coinSlide = 3.0f;
			this.overlayActive = true;
			BitmapCache.drawImageCentered(canvas, R.drawable.coin_head, 160,128+yShift,90,32,true);
			GameScreen.getAdManager().labelFont.drawText(canvas,
					"  " + CoinCounter.getCoins(), 160+5, 128+5+yShift);
			buy500Button.draw(canvas);
			priceFont.drawTextWithColor(canvas, "500", 110, 172, 12.0f,Color.BLACK);
		    // getPrice is passed a fallback string for each product, which is used as the label
		    // when the store cannot supply a price.
		    this.tinyFont.drawText(canvas, UnBlockActivity.billingHelper.getPrice("igt.ubz.500coins", "$0.99"), 110, 228);
		    buy2000Button.draw(canvas);
		    priceFont.drawTextWithColor(canvas, "2000", 205, 172, 12.0f,Color.BLACK);
		    this.tinyFont.drawText(canvas, UnBlockActivity.billingHelper.getPrice("igt.ubz.2000coins", "$2.99"), 205, 228);
		    buy5000Button.draw(canvas);
		    priceFont.drawTextWithColor(canvas, "5000", 110, 263, 12.0f,Color.BLACK);
		    this.tinyFont.drawText(canvas, UnBlockActivity.billingHelper.getPrice("igt.ubz.5000coins", "$5.99"), 110, 318);
		    buy25000Button.draw(canvas);
		    priceFont.drawTextWithColor(canvas, "25000", 205, 263, 12.0f,Color.BLACK);
		    this.tinyFont.drawText(canvas, UnBlockActivity.billingHelper.getPrice("igt.ubz.25000coins", "$19.99"), 205, 318);
			coinBackButton.draw(canvas);
		}	 
		
		// Closing only clears coinShopVisible. Whatever screen lies underneath, for example the
		// life panel, keeps drawing.
		if (yShift >= 490) {
			this.coinSlide = 0.0f;
			GameScreen.coinShopVisible =  false;
		}
		BitmapCache.drawImage(canvas, R.drawable.head_shop, 92,35+yShift,135,60,true);	
		// The pulsing notice is shown only while the billing helper reports no license, and it
		// moves with the panel.
		if (!UnBlockActivity.billingHelper.isLicensed()){
			adNoticeText.drawTextAt(canvas, "*Any Purchase Will Remove Ads!*", 160, 365+yShift);
		}
	}
	
	/**
	 * Passes touch down and touch up to every live button on the life panel. Other actions, such
	 * as moves, are ignored.
	 */
	public boolean onLifeTouch(int touchX, int touchY, MotionEvent me) {
		if (overlayActive && GameScreen.lifeShopVisible) {
	     	// Android's ACTION_DOWN is 0 and ACTION_UP is 1. Each button gets 6 on down and 5 on
	     	// up.
	     	if (me.getAction() == 0) {
	            lifeBackButton.handleTouch(touchX, touchY, 6);
	            freeLifeButton.handleTouch(touchX, touchY, 6);
	    		coinButton.handleTouch(touchX, touchY, 6);
	            life5Button.handleTouch(touchX, touchY, 6);
	            life20Button.handleTouch(touchX, touchY, 6);
	            life50Button.handleTouch(touchX, touchY, 6);
	            life100Button.handleTouch(touchX, touchY, 6);
	            // The token check matches the one in drawLifeShop, so only the Facebook button
	            // being drawn receives the touch.
	            if (FacebookController.hasAccessTokenNow()) {
	            	facebookInviteButton.handleTouch(touchX, touchY, 6);
	            } else {
	            	facebookConnectButton.handleTouch(touchX, touchY, 6);
	            }
	        }
	     	if (me.getAction() == 1) {
	            lifeBackButton.handleTouch(touchX, touchY, 5);
	    		coinButton.handleTouch(touchX, touchY, 5);
	            life5Button.handleTouch(touchX, touchY, 5);
	            life20Button.handleTouch(touchX, touchY, 5);
	            life50Button.handleTouch(touchX, touchY, 5);
	            life100Button.handleTouch(touchX, touchY, 5);
	            freeLifeButton.handleTouch(touchX, touchY, 5);
	            if (FacebookController.hasAccessTokenNow()) {
	            	facebookInviteButton.handleTouch(touchX, touchY, 5);
	            } else {
	            	facebookConnectButton.handleTouch(touchX, touchY, 5);
	            }
	        }
	    }
		// The method returns true whether or not the panel was active, so it consumes every event
		// it is given.
		return true;
	}
	
	/**
	 * Does the same as onLifeTouch for the four coin packs and the coin back button, and it also
	 * returns true in every case.
	 */
	public boolean onCoinTouch(int touchX, int touchY, MotionEvent me) {
		if (overlayActive && GameScreen.coinShopVisible) {
	     	if (me.getAction() == 0) {
	        	coinBackButton.handleTouch(touchX, touchY, 6);
	            buy500Button.handleTouch(touchX, touchY, 6);
	            buy2000Button.handleTouch(touchX, touchY, 6);
	            buy5000Button.handleTouch(touchX, touchY, 6);
	            buy25000Button.handleTouch(touchX, touchY, 6);
	        }
	     	if (me.getAction() == 1) {
	     		coinBackButton.handleTouch(touchX, touchY, 5);
	            buy500Button.handleTouch(touchX, touchY, 5);
	            buy2000Button.handleTouch(touchX, touchY, 5);
	            buy5000Button.handleTouch(touchX, touchY, 5);
	            buy25000Button.handleTouch(touchX, touchY, 5);
	        }
	    }
		return true;
	}
	

	   // Back ease-out from b to c, with progress duration running up to s.
	   public float easeOutBack(float duration, float b, float c, float s) {
	        // Progress is mapped so that t runs from -1 at the start to 0 at the end. Values past
	        // s make t positive and push the result beyond c, which is what slides a closing panel
	        // away.
	        float t = duration / s - 1.0f;
	        // At t=-1 the bracket is 0 and the result is b; at t=0 it is 1 and the result is c. At
	        // the midpoint, progress 1.5 with b=-300 and c=0 gives t=-0.5, a bracket of 1.0627 and
	        // a result of about 18.8, an overshoot past rest before settling.
	        return (c - b) * (t * t * (2.50158f * t + 1.50158f) + 1.0f) + b;
	    }
	   
}
