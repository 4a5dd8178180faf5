package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.PromoOverlay;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.ConsentForm2;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.an.util.NetworkUtils;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {

    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;
    static Rect panelRect;
    static ButtonSprite menuButton;
    static ButtonSprite[] ballSprites;
    protected static ButtonSprite hudLeft;
    protected static ButtonSprite continueButton;
    public static MapIcon[] quests;
    public static int clickSound;
    public static SharedPreferences.Editor gameEditor;
    public static SharedPreferences questPrefs;
    public static SharedPreferences ratePrefs;
    static int levelPanelY;
    static int questPanelY;
    static int ratePanelY;
    static int panelY;
    static int scorePanelY;
    static int friendsPanelY;
    static boolean flagPending;
    public static boolean rateVisible;
    public static String eventLabel;
    static float targetFps;
    public static boolean showMoreGamesAnim;
    public static boolean rateClicked;
    public static boolean rateDismissing;
    static boolean dirty;
    public static SpriteData friendsSprite = new SpriteData();
    protected static SpriteData continueState = new SpriteData();
    static DecimalFormat decimalFormat = new DecimalFormat();
    ButtonSprite playButton;
    ButtonSprite moreGamesButton;
    ButtonSprite achievementsButton;
    ButtonSprite leaderboardButton;
    ButtonSprite inviteButton;
    ButtonSprite rateButton;
    ButtonSprite rateLaterButton;
    ButtonSprite rateNeverButton;
    ButtonSprite soundButton;
    ButtonSprite friendsButton;
    ButtonSprite invitableButton;
    ButtonSprite facebookLoginButton;
    ColorMatrix grayMatrix;
    ColorMatrixColorFilter grayFilter;
    int panelX;
    int panelWidth;
    int panelHeight;
    int rowWidth;
    int rowHeight;
    int toolbarTargetY;
    int menuPanelY;
    int panelAlpha;
    int moreGamesIntervalDays;
    int toolbarY;
    long hintCooldown;
    boolean iconPaused;
    private int fadeAlpha;
    private int overlayAlpha;
    SpriteData playState = new SpriteData();
    SpriteData menuState = new SpriteData();
    SpriteData moreGamesState = new SpriteData();
    SpriteData logoSprite = new SpriteData();
    SpriteData starSprite = new SpriteData();
    SpriteData bannerFrameSprite = new SpriteData();
    SpriteData shareSprite = new SpriteData();
    SpriteData hintSprite = new SpriteData();
    SpriteData statsRowSprite = new SpriteData();
    SpriteData coinSprite = new SpriteData();
    SpriteData invitableSprite = new SpriteData();
    SpriteData facebookLoginSprite = new SpriteData();
    SpriteData toolBarSprite = new SpriteData();
    SpriteData inviteSprite = new SpriteData();
    boolean dragging = false;
    SpriteData[] iconSlots = new SpriteData[8];
    SpriteData panelSprite = new SpriteData();
    Rect touchRect = new Rect();
    public boolean menuOpen = false;
    public boolean questsOpen = false;
    public boolean rateOpen = false;
    public boolean settingsOpen = false;
    public boolean soundOn = true;
    public boolean musicOn = true;
    public boolean vibrationOn = true;
    SpriteData ratePanelSprite = new SpriteData();
    SpriteData achievementsSprite = new SpriteData();
    SpriteData leaderboardSprite = new SpriteData();
    SpriteData iconNight = new SpriteData();
    SpriteData rateSprite = new SpriteData();
    SpriteData rateLaterSprite = new SpriteData();
    Paint fadePaint;
    Paint overlayPaint;

    public void createButtons(Context context) {

        ballSprites = new ButtonSprite[452];

        hudLeft = new ButtonSprite(context, iconNight.resId, 0);
        hudLeft.setEnabled(true);
        hudLeft.placeScaled(iconNight.x, iconNight.y, iconNight.width, iconNight.height);
        hudLeft.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite button) {
				LifeCounter.setPulsing(false);
				GameScreen.updateInProgress = true;
				GameScreen.friendsLoaded = true;
			}
        });
        continueButton = new ButtonSprite(context, continueState.resId, 0);
        continueButton.placeScaled(continueState.x, continueState.y, continueState.width, continueState.height);
        continueButton.setEnabled(true);
        continueButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite button) {
				GameScreen.inviteOpen = true;
                GameScreen.shareOpen = true;
			}
        });

        for (int i = 0; i < ballSprites.length; i++) {

            // Level buttons cycle through the 8 icon slots, so sprite i reuses the art and layout
            // of slot i % 8; for example, sprite 13 takes slot 5.
            int index2 = i % 8;
            // The trailing i becomes the button's groupId, which the tap handler reads back as the
            // level index passed to checkRewardAd.
            ballSprites[i] = new ButtonSprite(context, iconSlots[index2].resId, 0, i);
            ballSprites[i].setEnabled(true);
            // Pivot 0.5, 0.95 anchors each icon at its horizontal centre and near its bottom edge,
            // so the icon sits on the screen point that toScreenX and toScreenY give.
            ballSprites[i].placeWithPivot(toScreenX(iconSlots[index2].x), toScreenY(iconSlots[index2].y), iconSlots[index2].width, iconSlots[index2].height, 0.5F, 0.95F);
            ballSprites[i].setTapListener(new OnTapListener() {

				@Override
				public void onTap(ButtonSprite button) {

                    int reqWorld = button.groupId;

                    // Offline taps go straight to checkRewardAd and skip the Facebook login offer,
                    // but they still set the first-login flag, so that offer is never made later
                    // either.
                    if (!NetworkUtils.isNetworkAvailable(button.context)) {

                        checkRewardAd(reqWorld);

                        prefsEditor.putBoolean("first_Level_Login_pref", true);
                        prefsEditor.commit();

                    } else {
                        // The first level offers a Facebook login once, on the first tap.
                        if (button.groupId == 0 && !prefs.getBoolean("first_Level_Login_pref", false) && getFbLoginLevel() == 1)
                        {
                            // With no access token yet, the login is started and every outcome
                            // (success, error or cancel) then opens level 0 through
                            // checkRewardAd(0), so a failed login never blocks play.
                            if (!FacebookController.hasAccessTokenNow()) {
                                FacebookController.loginWithCallback(new FacebookController.LoginCallback() {

                                    @Override
                                    public void onSuccess2() {
                                        Toast2.showAt("Connected to Facebook", 360, 2000);
                                        checkRewardAd(0);
                                    }

                                    @Override
                                    public void onError2() {
                                        Toast2.showAt("LOGIN ERROR", 380, 2000);
                                        checkRewardAd(0);
                                    }

                                    @Override
                                    public void onCancel2() {
                                        Toast2.showAt("LOGIN CANCELLED", 380, 2000);
                                        checkRewardAd(0);
                                    }
                                });
                            } else {
                                // A token already exists, so no login prompt is needed.
                                checkRewardAd(reqWorld);
                            }

                            // The flag is written before the asynchronous login finishes, so a
                            // second tap during the login no longer takes this branch.
                            prefsEditor.putBoolean("first_Level_Login_pref", true);
                            prefsEditor.commit();

                        } else {
                            // Every tap sets the first-login flag, whichever branch runs, so the
                            // login offer can appear at most once per install.
                            checkRewardAd(button.groupId);
                            prefsEditor.putBoolean("first_Level_Login_pref", true);
                            prefsEditor.commit();
                        }
                    }
                }
			});
        }
        // layoutPoints runs after all level sprites exist, since those sprites are what it
        // positions.
        layoutPoints(145);

        moreGamesButton = new ButtonSprite(context, moreGamesState.resId, 0);
        moreGamesButton.setEnabled(true);
        moreGamesButton.placeScaled(moreGamesState.x, moreGamesState.y, moreGamesState.width, moreGamesState.height);
        moreGamesButton.setTransition(Transition.Effect.ZOOM_IN);
        moreGamesButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                dirty = true;
                iconPaused = true;
                // Tapping more-games records the time and marks the animation as seen, which
                // restarts the interval that the day check at the end of createButtons measures.
                hintCooldown = System.currentTimeMillis();
                // Tapping more-games writes true for OUTER_ANIM_SEEN, and createButtons reads that
                // key back into iconPaused on the next load.
                gameEditor.putBoolean("OUTER_ANIM_SEEN", iconPaused);
                gameEditor.putLong("MORE_GAMES_LAST_SEEN", hintCooldown);
                gameEditor.commit();
                // The overlay is shown only when one has been prepared; otherwise the tap just
                // saves the seen state.
                if (PromoOverlay.getOverlay() != null) {
                    PromoOverlay.show();
                }
            }
        });

        playButton = new ButtonSprite(context, playState.resId, 0);
        playButton.setEnabled(true);
        playButton.placeScaled(playState.x, playState.y, playState.width, playState.height);
        playButton.setTransition(Transition.Effect.ZOOM_IN);
        playButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(2);
                dirty = true;
                if (EventTracker.isActive()) {
                    // The label is looked up only while an event is active, because
                    // EventTracker.index has no meaning otherwise.
                    eventLabel = EventCatalog.events[EventTracker.index].getLabel();
                }
            }
        });

        menuButton = new ButtonSprite(context, menuState.resId, 0);
        menuButton.setEnabled(true);
        menuButton.placeScaled(menuState.x, menuState.y, menuState.width, menuState.height);
        menuButton.setTransition(Transition.Effect.ZOOM_IN);
        menuButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(6);
                dirty = true;
            }
        });

        achievementsButton = new ButtonSprite(context, achievementsSprite.resId, 0);
        achievementsButton.setEnabled(true);
        achievementsButton.placeScaled(achievementsSprite.x, achievementsSprite.y, achievementsSprite.width, achievementsSprite.height);
        achievementsButton.setTransition(Transition.Effect.ZOOM_IN);
        achievementsButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameServices.getInstance().showAchievements();
            }
        });

        leaderboardButton = new ButtonSprite(context, leaderboardSprite.resId, 0);
        leaderboardButton.setEnabled(true);
        leaderboardButton.placeScaled(leaderboardSprite.x, leaderboardSprite.y, leaderboardSprite.width, leaderboardSprite.height);
        leaderboardButton.setTransition(Transition.Effect.ZOOM_IN);
        leaderboardButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameServices.getInstance().showLeaderboards();
            }
        });

        rateButton = new ButtonSprite(context, rateSprite.resId, 0);
        rateButton.setEnabled(true);
        rateButton.placeAt(rateSprite.x, rateSprite.y, rateSprite.width, rateSprite.height);
        rateButton.setTransition(Transition.Effect.LEFT_IN);
        rateButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // This opens the store page for this app's own package through a market URI, so
                // the same code works for any build package name.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + button.context.getPackageName()));
                button.context.startActivity(intent);
                // Saving RATE_IT_CLICKED here stops the rate prompt from coming back, in the same
                // way the never button does.
                rateClicked = true;
                gameEditor.putBoolean("RATE_IT_CLICKED", rateClicked);
                gameEditor.commit();
            }
        });

        rateLaterButton = new ButtonSprite(context, rateLaterSprite.resId, 0);
        rateLaterButton.setEnabled(true);
        rateLaterButton.placeAt(rateLaterSprite.x, rateLaterSprite.y, rateLaterSprite.width, rateLaterSprite.height);
        rateLaterButton.setTransition(Transition.Effect.RIGHT_IN);
        rateLaterButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                resetRateTimer();
            }
        });

        rateNeverButton = new ButtonSprite(context, rateNeverSprite.resId, 0);
        rateNeverButton.setEnabled(true);
        rateNeverButton.placeAt(rateNeverSprite.x, rateNeverSprite.y, rateNeverSprite.width, rateNeverSprite.height);
        rateNeverButton.setTransition(Transition.Effect.ZOOM_IN);
        rateNeverButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Choosing never counts as rated, so the prompt is not asked for again.
                rateClicked = true;
                // rateDismissing stays true for one second while the panel is hidden; then both
                // flags are cleared from the Timer thread, not the UI or render thread.
                rateDismissing = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        rateVisible = false;
                        rateDismissing = false;
                    }
                }, 1000L);
                gameEditor.putBoolean("RATE_IT_CLICKED", rateClicked);
                gameEditor.commit();
            }
        });

        soundButton = new ButtonSprite(context, soundSprite.resId, 0);
        soundButton.setEnabled(true);
        soundButton.placeAt(soundSprite.x, soundSprite.y, soundSprite.width, soundSprite.height);
        soundButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.soundChanged = true;
                SoundPlayer.play(clickSound, 1);
            }
        });

        friendsButton = new ButtonSprite(context, friendsSprite.resId, 0);
        friendsButton.setEnabled(true);
        friendsButton.placeAt(friendsSprite.x, friendsSprite.y, friendsSprite.width, friendsSprite.height);
        friendsButton.setTransition(Transition.Effect.ZOOM_IN);
        friendsButton.setBlink(true, 5);
        friendsButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!NetworkUtils.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                // A list size is never negative, so the >= 0 test is always true and only the
                // login state decides what happens.
                if (FacebookController.isLoggedIn() && FacebookController.getFriends().size() >= 0) {
                    // Paging is reset and any cached entries are cleared before the list screen
                    // opens, so results from an earlier session do not mix with the new load.
                    FacebookController.resetPaging();
                    GameScreen.changeState(12);
                    GameScreen.friendsTab.setEnabled(false);
                    // The tab stays disabled and the spinner stays on until the friend data
                    // arrives.
                    GameScreen.loadingSpinner.setEnabled(true);
                    if (GameScreen.friendScores != null) {
                        GameScreen.friendScores.clear();
                    }
                    if (GameScreen.friendEntries != null) {
                        GameScreen.friendEntries.clear();
                    }
                }
            }
        });

        invitableButton = new ButtonSprite(context, invitableSprite.resId, 0);
        invitableButton.setEnabled(true);
        invitableButton.placeAt(invitableSprite.x, invitableSprite.y, invitableSprite.width, invitableSprite.height);
        invitableButton.setTransition(Transition.Effect.ZOOM_IN);
        invitableButton.setBlink(true, 5);
        invitableButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!NetworkUtils.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                if (FacebookController.isLoggedIn() && FacebookController.getInvitableFriends().size() >= 0) {
                    FacebookController.resetPaging();
                    if (GameScreen.invitableEntries != null) {
                        GameScreen.invitableEntries.clear();
                    }
                    // Entries are cleared before the state change here, unlike the friends button,
                    // which clears them after it.
                    GameScreen.changeState(13);
                    GameScreen.invitableTab.setEnabled(false);
                    GameScreen.loadingSpinner.setEnabled(true);
                }
            }
        });

        facebookLoginButton = new ButtonSprite(context, facebookLoginSprite.resId, 0);
        facebookLoginButton.setEnabled(true);
        facebookLoginButton.placeAt(facebookLoginSprite.x, facebookLoginSprite.y, facebookLoginSprite.width, facebookLoginSprite.height);
        facebookLoginButton.setTransition(Transition.Effect.ZOOM_IN);
        facebookLoginButton.setBlink(true, 5);
        facebookLoginButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!NetworkUtils.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                FacebookController.loginWithCallback(new FacebookController.LoginCallback() {

                    @Override
                    public void onSuccess2() {
                        Toast2.showAt("Connected to Facebook", 360, 2000);
                    }

                    @Override
                    public void onError2() {}

                    @Override
                    public void onCancel2() {}
                });
            }
        });

        inviteButton = new ButtonSprite(context, inviteSprite.resId, 0);
        inviteButton.setEnabled(true);
        inviteButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!NetworkUtils.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                // Invites need the user_friends permission; without it the permission request is
                // shown instead, and the user must tap again afterwards.
                if (FacebookController.hasPermission("user_friends")) {
                    FacebookController.sendInvites(new FacebookController.InviteCallback() {
                        @Override
                        public void onComplete() {}
                    });
                } else {
                    GameScreen.askFriendsPermission();
                }
            }
        });

        // Every panel starts at the top of panelRect; panelRect must already be set before this
        // method runs, or this line throws.
        panelY = panelRect.top;
        levelPanelY = panelRect.top;
        questPanelY = panelRect.top;
        ratePanelY = panelRect.top;
        scorePanelY = panelRect.top;
        menuPanelY = panelRect.top;
        friendsPanelY = panelRect.top;
        toolbarY = toolBarSprite.y;
        toolbarTargetY = toolBarSprite.y;
        rowHeight = statsRowSprite.height;
        rowWidth = statsRowSprite.width;
        // targetFps is set after all buttons exist, so listeners cannot see a zero rate during
        // setup.
        targetFps = 60.0F;
        decimalFormat.setMaximumFractionDigits(1);
        // Each quest's achieved state is restored from the key QUEST_ACHIEVED plus its index, so
        // quest order must stay the same between versions or saved progress moves to the wrong
        // quest.
        for (int i = 0; i < quests.length; i++) {
            quests[i].achieved = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
        }
        fadePaint.setAlpha(fadeAlpha);
        fadePaint.setFilterBitmap(true);
        overlayPaint.setAlpha(overlayAlpha);
        overlayPaint.setFilterBitmap(false);
        panelPaint.setAlpha(panelAlpha);
        panelPaint.setFilterBitmap(false);
        shadowPaint.setAlpha(150);
        shadowPaint.setFilterBitmap(false);
        grayMatrix = new ColorMatrix();
        // Saturation 0 removes all colour, so grayPaint draws bitmaps in grayscale, for example
        // for locked items.
        grayMatrix.setSaturation(0.0F);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        grayPaint.setColorFilter(grayFilter);
        grayPaint.setFilterBitmap(true);
        panelWidth = panelSprite.width;
        panelHeight = panelSprite.height;
        // Copying the rects gives this screen its own instances, so later changes do not affect
        // the rects they were copied from.
        panelRect = new Rect(panelRect.left, panelRect.top, panelRect.right, panelRect.bottom);
        scoreRect = new Rect(scoreRect.left, scoreRect.top, scoreRect.right, scoreRect.bottom);
        starRect = new Rect(starRect.left, starRect.top, starRect.right, starRect.bottom);
        coinRect = new Rect(coinRect.left, coinRect.top, coinRect.right, coinRect.bottom);
        bannerRect = new Rect(bannerFrameSprite.x, bannerFrameSprite.y, bannerFrameSprite.x + bannerFrameSprite.width, bannerFrameSprite.y + bannerFrameSprite.height);
        // panelRectF is built from panelX, panelY and the panel size; panelY was set from
        // panelRect.top above, so this line must stay after that step.
        panelRectF = new RectF(panelX, panelY, panelX + panelWidth, panelY + panelHeight);
        // This reads MORE_GAMES_LAST_SEEN from ratePrefs but writes it through gameEditor, so the
        // two must point to the same preferences file for the stored time to last.
        hintCooldown = ratePrefs.getLong("MORE_GAMES_LAST_SEEN", 0L);
        // The first launch has no stored time, so the current time is saved. The interval
        // therefore counts from first launch, and the animation does not fire at once.
        if (hintCooldown == 0L) {
            hintCooldown = System.currentTimeMillis();
            gameEditor.putLong("MORE_GAMES_LAST_SEEN", hintCooldown);
            gameEditor.commit();
        }
        // The elapsed time is measured in milliseconds since more-games was last seen or first
        // recorded.
        long elapsed = System.currentTimeMillis() - hintCooldown;
        // If the key is missing, iconPaused defaults to true, so the icon stays still unless the
        // interval below has passed.
        iconPaused = ratePrefs.getBoolean("OUTER_ANIM_SEEN", true);
        // Show the more-games animation again once the configured number of days has passed.
        if (moreGamesIntervalDays * 86400000L <= elapsed) {
            showMoreGamesAnim = true;
            iconPaused = false;
        } else {
            showMoreGamesAnim = false;
        }
    }

    public void createSideButtons(Context context) {

        // The banner nine-patch is preloaded before the side buttons are built, so the first draw
        // does not stall on decoding it.
        NinePatchCache.preload(bannerSprite.resId);
        buttonA = new ButtonSprite(context, bannerSpriteB.resId, 0);
        buttonA.setEnabled(true);
        buttonA.placeScaled(bannerSpriteB.x, bannerSpriteB.y, bannerSpriteB.width, bannerSpriteB.height);
        buttonA.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                showInterstitialAd();
            }
        });

        buttonB = new ButtonSprite(context, bannerSpriteC.resId, 0);
        buttonB.setEnabled(true);
        buttonB.placeAt(bannerSpriteC.x, bannerSpriteC.y, bannerSpriteC.width, bannerSpriteC.height);
        buttonB.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(7);
                // The list image is loaded right after the state change, so the new screen can
                // draw with its bitmap at the given size.
                BitmapCache.loadImage(ScrollPanel.listSprite.resId, ScrollPanel.listSprite.width, ScrollPanel.listSprite.height, true);
            }
        });

        buttonF = new ButtonSprite(context, bannerSpriteD.resId, 0);
        buttonF.setEnabled(true);
        buttonF.placeAt(bannerSpriteD.x, bannerSpriteD.y, bannerSpriteD.width, bannerSpriteD.height);
        buttonF.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
            	ConsentForm2.show();
            }
        });

        buttonG = new ButtonSprite(context, bannerSpriteE.resId, 0);
        buttonG.setEnabled(true);
        buttonG.placeAt(bannerSpriteE.x, bannerSpriteE.y, bannerSpriteE.width, bannerSpriteE.height);
        buttonG.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(8);
                BitmapCache.loadImage(ScrollPanel.headerSprite.resId, ScrollPanel.headerSprite.width, ScrollPanel.headerSprite.height, true);
            }
        });

        buttonJ = new ButtonSprite(context, R.drawable.like_game, 0);
        buttonJ.setEnabled(true);
        // The two like buttons use fixed positions of 64 by 64 at y 270, not sprite layout data,
        // so they do not follow layout changes.
        buttonJ.placeAt(130, 270, 64, 64);
        buttonJ.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                FacebookController.flushPendingRequests();
            }
        });

        likeIgoldButton = new ButtonSprite(context, R.drawable.like_igold, 0);
        likeIgoldButton.setEnabled(true);
        likeIgoldButton.placeAt(80, 270, 64, 64);
        likeIgoldButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
            }
        });
        // The score text is built last, after every side button exists.
        buildScoreText();
    }

}
