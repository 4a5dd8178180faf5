/*
 * Draws and runs a popup, worded for a caught bunny or deer, that offers a rescue for 100 coins or
 * the end-game button. draw slides a nine-patch panel down with an overshooting ease and shows the
 * text and four buttons once the slide finishes. After a choice, draw keeps the clock running so
 * the panel moves off screen before the action is applied. Tap listeners only set flags or open
 * the coin shop; draw later applies the chosen action to GameBoard2, ResultScreen and CoinCounter
 * and resets itself for the next showing. onTouchEvent forwards touches to the buttons only while
 * popupVisible is true.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;

/**
 * Mixes static and instance state: the paints, coinHeadButton, popupVisible, dismissed,
 * endLevelPending and bunny are static, so every instance shares them, while animTime,
 * animationStarted and rewardCoinsPending belong to one instance.
 */
public class CaughtScreen {


    public static Paint fillPaint;
    public static Paint strokePaint;
    com.ralrozo.engine.graphicslibrary.TextPainter labelFont, titleFont, subtitleFont;
    com.ralrozo.engine.graphicslibrary.TextPainter greenFont;
    com.ralrozo.engine.graphicslibrary.TextPainter coinCountFont;
    com.ralrozo.engine.graphicslibrary.TextPainter priceFont;
    /**
     * Slide clock, advanced in draw by getFrameDelta()/350 per frame; 0 to 3 is the slide-in, and
     * values past 3 after dismissal drive the slide-out.
     */
    float animTime;
    public static com.ralrozo.engine.graphicslibrary.ButtonSprite coinHeadButton;
    com.ralrozo.engine.graphicslibrary.ButtonSprite coinBuyButton, purchaseCoinButton, endGameButton;
    /**
     * True only while the finished popup is on screen. It gates onTouchEvent, and the choice
     * handlers clear it, so touches are ignored during the slide-out.
     */
    public static boolean popupVisible;
    boolean animationStarted;
    /**
     * Set by a choice; it stops the content from drawing and stops animTime being held at 3, which
     * lets the panel slide away.
     */
    static boolean dismissed;
    /**
     * Pending actions that draw applies once the panel has left; endLevelPending is checked before
     * rewardCoinsPending.
     */
    static boolean endLevelPending;
    boolean rewardCoinsPending;
    /**
     * Chooses the bunny or deer wording; set only through setBunny.
     */
    static boolean bunny;

    public CaughtScreen(Context activity) {

        coinCountFont = new com.ralrozo.engine.graphicslibrary.TextPainter(activity, "TT_Master.otf", 5,  Color.rgb(0, 51,
                67), 2, Color.rgb(255, 255, 255), 1);
        fillPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setColor(Color.rgb(210, 198, 28));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is given in 320-wide design units and scaled to pixels, so 4 becomes 9 on a
        // 720-pixel-wide screen.
        strokePaint.setStrokeWidth(scaleWidth(4));

        coinBuyButton = new com.ralrozo
                .engine.graphicslibrary.ButtonSprite(activity,  R.drawable.qcoin3, 0);
        coinBuyButton.placeAt(131, 245, 64, 64);
        coinBuyButton.setEnabled(true);
        coinBuyButton.setShaking(true, 5);
        coinBuyButton
                .startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);

        purchaseCoinButton = new com.ralrozo
                .engine.graphicslibrary.ButtonSprite(activity,  R.drawable.btn_purch_coin, 0);
        purchaseCoinButton.placeAt(133, 295, 60, 30);
        purchaseCoinButton.setEnabled(true);
        purchaseCoinButton
                .startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);

        endGameButton = new com.ralrozo.engine.graphicslibrary
                .ButtonSprite(activity,  R.drawable.btn_endgame, 0);
        endGameButton.placeAt(116, 340, 90, 47);
        endGameButton.setEnabled(true);
        endGameButton
                .startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);


        coinHeadButton = new com.ralrozo.engine.graphicslibrary.ButtonSprite(activity,  R.drawable.coin_head, 0);
        coinHeadButton.placeScaled(117, 156, 90, 36);
        coinHeadButton.setEnabled(true);
        coinHeadButton.startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);
        // Tapping the coin header opens the coin shop without dismissing the popup or changing any
        // pending flag.
        coinHeadButton
                .setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {
                    @Override
                    public void onTap(com.ralrozo.engine.graphicslibrary.ButtonSprite s) {
                        GameScreen.coinShopVisible=true;
                        GameScreen.coinShopOpening=true;
                    }
                });


        endGameButton
                .setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {
                    @Override
                    public void onTap(com.ralrozo.engine.graphicslibrary.ButtonSprite s) {
                        popupVisible = false;
                        dismissed = true;
                        endLevelPending = true;

                    }
                });


        coinBuyButton
                .setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {
                    @Override
                    public void onTap(
                            com.ralrozo.engine.graphicslibrary.ButtonSprite s) {


                        // Needs at least 100 coins. With fewer, tapping opens invite and share
                        // instead of rescuing. The coins are spent only later in draw,
                        // through CoinCounter.spendCoins(100).
                        if(CoinCounter.getCoins()>=100) {

                            popupVisible = false;
                            dismissed = true;
                            rewardCoinsPending = true;
                        }

                        else {
                            GameScreen.coinShopVisible=true;
                            GameScreen.coinShopOpening=true;
                        }


                    }
                });

        purchaseCoinButton
                .setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {
                    @Override
                    public void onTap(
                            com.ralrozo.engine.graphicslibrary.ButtonSprite s) {

                        // Same logic as coinBuyButton, so the coin icon and the price button are
                        // two targets for one choice.
                        if(CoinCounter.getCoins()>=100) {

                            popupVisible = false;
                            dismissed = true;
                            rewardCoinsPending = true;
                        }

                        else{
                            GameScreen.coinShopVisible=true;
                            GameScreen.coinShopOpening=true;
                        }


                    }
                });
        labelFont = new com.ralrozo
                .engine.graphicslibrary.TextPainter(activity,  "Aclonica.ttf", 14,
                Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
        titleFont = new com.ralrozo
                .engine.graphicslibrary.TextPainter(activity,  "Lemon-Regular.ttf", 22,
                Color.rgb(239, 180, 1), 3, Color.BLACK, 1);
        subtitleFont = new com.ralrozo
                .engine.graphicslibrary.TextPainter(activity, "Lemon-Regular.ttf", 12,
                Color.rgb(239, 180, 1), 2, Color.BLACK, 1);
        greenFont = new com.ralrozo
                .engine.graphicslibrary.TextPainter(activity, "Lemon-Regular.ttf", 11,
                Color.GREEN, 2, Color.BLACK, 1);
        priceFont = new com.ralrozo
                .engine.graphicslibrary.TextPainter(activity, "TT_Master.otf", 14,
                Color.WHITE, 2, Color.BLACK, 1);
        // Clears the pending actions and visibility so a new instance starts with nothing queued;
        // dismissed and animTime are reset on the first draw instead.
        endLevelPending = false;
        rewardCoinsPending = false;
        animationStarted = false;
        popupVisible = false;


    }

    public static void setBunny(boolean value) {
        bunny = value;


    }

    /**
     * animTime advances only here, so the popup moves only while this is called each frame. The
     * vertical offset comes from easeOutBack over animTime 0 to 3: it starts 170 design units
     * above rest, briefly overshoots, and settles at 0.
     */
    public void draw(Canvas canvas) {

        GameView.getFrameTimeDiff();

        // The first draw after construction, or after a completed cycle, restarts the clock and
        // clears dismissed.
        if (!animationStarted) {
            animTime = 0.0f;
            dismissed = false;
            animationStarted = true;
        }


        float dy = easeOutBack(animTime, -170, 0, 3.0f);

        // Dividing by 350 means the slide-in takes 3 × 350 = 1050 units of getFrameDelta.
        animTime += com.ralrozo
                .engine.graphicslibrary.Transition.getFrameDelta() / 350.0f;
        canvas.drawColor(Color.argb(150, 0, 0, 0));

        // The panel is drawn on every frame, the slide-out included, while the text and buttons
        // appear only in the block below.
        NinePatchCache.drawNinePatch(
                canvas, R.drawable.nine_patch_small, 10,
                100 + dy, 300, 300);



        // Popup content is shown once the slide-in has finished and until it is dismissed
        if (animTime >= 3.0f&&!dismissed) {
                popupVisible = true;
            // Clamping at 3 holds the panel at rest while it waits for a choice. Once dismissed is
            // true, this block is skipped, the clamp stops, and animTime keeps growing.
            animTime = 3.0f;
            drawRoundedPanel(canvas, 43, 210, 234, 127, 5, 5,
                    Color.rgb(10, 74, 55), 255);
            if (bunny == true) {
                titleFont.drawText(canvas, "Bunny  Caught", 160,
                        145);
                subtitleFont.drawText(canvas, "Rescue Your Bunny",
                        160, 225);

            } else {
                titleFont.drawText(canvas, "Deer Caught", 160, 145);
                subtitleFont.drawText(canvas, "Rescue Your Deer", 160,
                        225);
            }
            subtitleFont.drawText(canvas, "by Spending", 160, 245);
            endGameButton.draw(canvas);
            coinBuyButton.draw(canvas);
            coinHeadButton.draw(canvas);
            BitmapCache.drawImageCentered(canvas, R.drawable.btn_add,
                    142, 163, 14, 14, false);
            // Shows the live coin balance beside the coin header; the price label below is fixed
            // text matching the 100-coin test in the tap handlers.
            coinCountFont.drawTextWithColor(canvas, CoinCounter.getCoins() + "",
                    170,
                    180, 14, Color.rgb(0, 51, 67));

            purchaseCoinButton.draw(canvas);
            priceFont.drawTextWithColor(canvas, "100", 172,
                    313, 14, Color.rgb(255, 255, 255));


        }

        // Panel has slid off screen: apply the chosen action and reset
        if (dy >= 490) {
                // Past animTime 3, easeOutBack grows quickly: dy first reaches 490 near animTime
                // 5.65 and is about 680 at 6. The panel top is then 100 + dy, below the 480-unit
                // design height. Only one branch runs, and endLevelPending wins if both flags are
                // set.
                if (endLevelPending) {

                    ResultScreen.achievementPanelOpen = true;
                    ResultScreen.bonusCoinActive = false;
                    ResultScreen.countingCoins = false;
                    GameBoard2.clashActive = true;
                    GameBoard2.clashSoundPending = true;
                    GameBoard2.resume();
                    endLevelPending = false;
                    GameBoard2.exitReached = false;

                } else if (rewardCoinsPending) {
                    rewardCoinsPending = false;
                    SoundPlayer.playSound(R.raw.woohoo, 1);
                    CoinCounter.spendCoins(100);
                    GameBoard2.exitReached=false;

                    GameBoard2.crushActive=true;
                    GameBoard2.resume();

                }

                // Clearing animationStarted makes the next draw call begin a fresh slide-in from
                // -170.
                dismissed = false;
                animTime = 0;
                popupVisible = false;
                animationStarted = false;

        }


    }


    /**
     * Forwards each press and each release to all four buttons with the touch coordinates cut to
     * int, passing handleTouch a different code for down and up. It returns true whether or not
     * the popup is visible, so the event is always reported as handled.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (popupVisible) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                coinBuyButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 6);

                purchaseCoinButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 6);

                endGameButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 6);

                coinHeadButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 6);
            }
            if (e.getAction() == MotionEvent.ACTION_UP) {
                coinBuyButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 5);
                purchaseCoinButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 5);
                endGameButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 5);

                coinHeadButton.handleTouch((int) e.getX(),
                        (int) e.getY(), 5);
            }
        }
        return true;
    }

    /**
     * These map 320 × 480 design coordinates to pixels through BitmapCache's screen size; on a 720
     * × 1280 screen, scaleWidth(160) is 360 and scaleHeight(240) is 640.
     */
    public static float scaleWidth(float width) {
        return (width * BitmapCache.screenWidth) / 320;
    }

    public static float scaleHeight(float height) {
        return (height * BitmapCache.screenHeight) / 480;
    }

    /**
     * Draws the outline first and then the fill over the same scaled rectangle, so the fill covers
     * the inner half of the centred stroke. It uses the static paints the constructor creates, so
     * a CaughtScreen must exist first. It is synchronized on the class, and each call rewrites
     * fillPaint's colour and alpha.
     */
    public synchronized static void drawRoundedPanel(Canvas canvas, float x, float y, float w,
                                                     float h, float rx, float ry, int bgColor, int opacity) {

        fillPaint.setColor(bgColor);
        // Alpha is set after the colour because setColor also replaces alpha; the opacity argument
        // therefore overrides bgColor's own alpha.
        fillPaint.setAlpha(opacity);
        canvas.drawRoundRect(new RectF(scaleWidth(x), scaleHeight(y), scaleWidth(x + w),
                        scaleHeight(y + h)), scaleWidth(rx), scaleHeight(ry),
                strokePaint);
        canvas.drawRoundRect(new RectF(scaleWidth(x), scaleHeight(y), scaleWidth(x + w),
                        scaleHeight(y + h)), scaleWidth(rx), scaleHeight(ry),
                fillPaint);

    }

    // Interpolates from b to c with a back overshoot over duration a
    public float easeOutBack(float t, float b, float c, float a) {
        float s = 1.50158f;
        // The assignment inside the expression runs first, so every later t is u = t/a − 1. At t =
        // 0, u is −1 and the result is b; at t = a, u is 0 and the result is c. With b = −170, c =
        // 0, a = 3 and t = 6, u is 1 and the result is 170 × 5.00316 − 170, about 680.
        return (c - b) * ((t = t / a - 1) * t * ((s + 1) * t + s) + 1) + b;
    }
}
