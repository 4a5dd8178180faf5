/*
 * Draws and runs an invite panel that slides down over a dimmed screen. The panel offers four
 * share buttons and shows a life badge under three of them. The constructor sets layout boxes,
 * fonts, buttons and tap listeners, and registers the view for share progress. draw then runs once
 * per frame, advancing elapsedTime to animate the panel with easeOutBack, and handleTouch forwards
 * touches to the buttons only while panelVisible. The static closed and panelVisible flags tie
 * together the close button, draw and handleTouch; once the panel has slid far enough back out,
 * draw clears GameScreen.giftOpen and resets itself for the next opening.
 */
package com.ralrozo.an.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.unblockzoo.EventLogger;
import com.ralrozo.unblockzoo.R;

public class InviteFriendsView implements ShareHelper.ShareListener {

    /**
     * Set by the close button; while it is true, draw stops clamping elapsedTime at 3, so the
     * panel slides back out along the same curve.
     */
    public static boolean closed;
    /**
     * True only from the end of the slide-in until a close tap; handleTouch ignores all input at
     * any other time.
     */
    public static boolean panelVisible;
    /**
     * Static, so each new InviteFriendsView replaces the buttons of the previous one.
     */
    public static ButtonSprite whatsappButton, messageButton, emailButton, shareOthersButton, closeButton;
    /**
     * Animation clock that grows by 1 for every 350 of frame delta; the slide-in ends at 3 and the
     * slide-out runs on past it.
     */
    float elapsedTime;
    /**
     * The four share boxes give the button positions and anchor the badges; lifeButtonBounds only
     * supplies the badge width and height of 86 by 26.
     */
    SpriteData whatsappBounds = new SpriteData(), messageBounds = new SpriteData(), emailBounds = new SpriteData(),shareBounds=new SpriteData(), lifeButtonBounds=new SpriteData();
    String appTitle = "";
    TextPainter smallFont, titleFont;
    /**
     * False until the first draw after construction or after a full slide-out; that draw then
     * restarts the animation from zero.
     */
    boolean initialized;

    public InviteFriendsView(Context context) {
        appTitle = "Unblock Zoo";
        // Registering here routes share progress to onProgress, which adds lives.
        ShareHelper.setListener(this);
        // The slots with a badge (message, WhatsApp, email) each give one life a minute after a
        // share, and are ready again 20 minutes after it.
        for (byte slot : new byte[] {0, 3, 5})
            AppBase.shareDialog.updateState(context, slot, 1, (byte) 3, 20);

        whatsappBounds.x = 60;
        whatsappBounds.y = 175;
        whatsappBounds.width = 82;
        whatsappBounds.height = 68;

        messageBounds.x = 60;
        messageBounds.y = 265;
        messageBounds.width = 82;
        messageBounds.height = 68;

        emailBounds.x = 178;
        emailBounds.y = 175;
        emailBounds.width = 82;
        emailBounds.height = 68;

        shareBounds.x = 178;
        shareBounds.y = 265;
        shareBounds.width = 82;
        shareBounds.height = 68;

        lifeButtonBounds.x=119;
        lifeButtonBounds.y=338;
        lifeButtonBounds.width=86;
        lifeButtonBounds.height=26;

        // draw shows share_getlife one third at a time, with a different third for each share
        // status.
        BitmapCache.loadImageScaled(R.drawable.share_getlife,3,1,86,26,false);

        smallFont = new TextPainter(context, "Nunito-Bold.ttf", 9f, Color.WHITE, 2, Color.BLACK, 1);
        titleFont = new TextPainter(context, "alpha_echo.ttf", 17f, Color.rgb(88, 49, 33), 0, Color.BLACK, 1);

        whatsappButton = new ButtonSprite(context, R.drawable.btn_whatsapp, 0);
        whatsappButton.setEnabled(true);
        messageButton = new ButtonSprite(context, R.drawable.btn_message, 0);
        messageButton.setEnabled(true);
        emailButton = new ButtonSprite(context, R.drawable.btn_email, 0);
        emailButton.setEnabled(true);
        shareOthersButton=new ButtonSprite(context,R.drawable.btn_share_others,0);
        shareOthersButton.setEnabled(true);

        closeButton = new ButtonSprite(context, R.drawable.btn_close, 0);
        closeButton.setEnabled(true);
        // Closing only flips the two flags; draw lets the animation run on and performs the reset.
        closeButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite b) {
                panelVisible = false;
                closed = true;
            }
        });

        // Slot numbers match those given to updateState and read by getStatus in draw: 0 here, 3
        // for whatsappButton, 5 for emailButton, and 6 for shareOthersButton, which has no badge.
        // The analytics event is sent even when shareDialog is null.
        messageButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite b) {
                if (AppBase.shareDialog != null) {
                    AppBase.shareDialog.share(b.context, "", (byte) 0, "#UnBlockZoo");

                }
                AnalyticsTracker.sendEvent(b.context, "SHARE", "MESSAGE_SHARE_CLICKED", "NONE", 1L);
                EventLogger.logShare("MESSAGE_SHARE_CLICKED");
            }
        });
        whatsappButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite b) {
                if (AppBase.shareDialog != null) {
                    AppBase.shareDialog.share(b.context, "", (byte) 3, "#UnBlockZoo");
                }
                AnalyticsTracker.sendEvent(b.context, "SHARE", "WHATSAPP_SHARE_CLICKED", "NONE", 1L);
                EventLogger.logShare("WHATSAPP_SHARE_CLICKED");
            }
        });
        emailButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite b) {
                if (AppBase.shareDialog != null) {
                    AppBase.shareDialog.share(b.context, "", (byte) 5, "#UnBlockZoo");
                }
                AnalyticsTracker.sendEvent(b.context, "SHARE", "EMAIL_SHARE_CLICKED", "NONE", 1L);
                EventLogger.logShare("EMAIL_SHARE_CLICKED");
            }
        });
        shareOthersButton.setTapListener(new ButtonSprite.OnTapListener() {
            @Override
            public void onTap(ButtonSprite b) {
                if (AppBase.shareDialog != null) {
                    AppBase.shareDialog.share(b.context, "", (byte) 6, "#UnBlockZoo");
                }
                AnalyticsTracker.sendEvent(b.context, "SHARE", "OTHERS_SHARE_CLICKED", "NONE", 1L);
                EventLogger.logShare("OTHERS_SHARE_CLICKED");
            }
        });


        // Leaving initialized false makes the first draw reset elapsedTime and closed.
        initialized = false;
        panelVisible = false;
    }

    public void draw(Canvas canvas, Context context) {
        // Dims the whole screen under the panel every frame.
        canvas.drawColor(Color.argb(180, 0, 0, 0));
        if (initialized == false) {
            elapsedTime = 0;
            closed = false;
            initialized = true;
        }
        // yPos runs from -302 at elapsedTime 0 to 0 at 3 and overshoots on the way: at 1.5 it is
        // about +18.9. It is computed before elapsedTime advances, so each frame draws the
        // position from the previous step.
        float yPos = (float) easeOutBack(elapsedTime, 0 - 302, 0, 3f);
        float animDuration = 350;
        float delta = Transition.getFrameDelta();
        // At 350 frame-delta per unit, reaching 3 takes 1050 of frame delta.
        elapsedTime += delta / animDuration;

        NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small, 25, 132 + yPos, 270, 248);

        titleFont.drawText(canvas, "Invite Friends", 160, 166 + yPos);


        shareOthersButton.placeScaled(shareBounds.x, (int) (shareBounds.y + yPos), 80, 80);
        emailButton.placeScaled(emailBounds.x, (int) (emailBounds.y + yPos), 80, 80);
        messageButton.placeScaled(messageBounds.x, (int) (messageBounds.y + yPos), 80, 80);
        whatsappButton.placeScaled(whatsappBounds.x, (int) (whatsappBounds.y + yPos), 80, 80);

        // Placed at a fixed spot with no yPos offset; the close button is drawn and tappable only
        // once the panel has stopped.
        closeButton.placeScaled(265, 127, 32, 32);
        whatsappButton.draw(canvas);
        messageButton.draw(canvas);
        emailButton.draw(canvas);
        shareOthersButton.draw(canvas);

        // Reached from the end of the slide-in until a close tap. Clamping to 3 holds yPos at 0,
        // and setting panelVisible turns on touch handling. The badges below use their boxes
        // without yPos because yPos is 0 here.
        if (elapsedTime >= 3 && closed == false) {
            panelVisible = true;
            elapsedTime = 3f;
            closeButton.draw(canvas);

            // Share status: 1 shows "Get Life", 2 "Processing", 4 shows no badge, others "Added"

            //Draw Email Button
            byte emailShareStatus = AppBase.shareDialog.getStatus((byte) 5);
            // Status 4 draws no badge for this slot, which is email, slot 5. The badge sits 3 left
            // of the box and 18 above its bottom, so the email badge is at 175, 225.
            if(emailShareStatus!=4) {

                switch (emailShareStatus) {
                    case 1:
                        // Status 1 draws the middle range of share_getlife, from 0.333 to 0.666.
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, emailBounds.x - 3, emailBounds.y + emailBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.333f, 1f, 0.666f, true);
                        // The spaces in the label leave room for the remaining count, which is
                        // drawn on the next line at nearly the same x and the same y.
                        smallFont.drawText(canvas, " Get          Life", emailBounds.x + emailBounds.width / 2 - 3, emailBounds.y + emailBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 5), emailBounds.x + emailBounds.width / 2 - 2, emailBounds.y + emailBounds.height - 3);
                        break;
                    case 2:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, emailBounds.x - 3, emailBounds.y + emailBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0f, 1f, 0.333f, true);
                        smallFont.drawText(canvas, "Processing", emailBounds.x + emailBounds.width / 2, emailBounds.y + emailBounds.height - 3);
                        break;
                    default:
                        // Covers every status except 1, 2 and 4. Added is drawn right of centre
                        // and the remaining count near the left edge of the box.
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, emailBounds.x - 3, emailBounds.y + emailBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.667f, 1f, 1f, true);
                        smallFont.drawText(canvas, "Added", emailBounds.x + emailBounds.width / 2 + 10, emailBounds.y + emailBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 5), emailBounds.x + 15, emailBounds.y + emailBounds.height - 3);

                        break;
                }

            }


            //Whatsapp button
            byte whatsappShareStatus = AppBase.shareDialog.getStatus((byte) 3);
            // Same badge layout as email, for slot 3.
            if(whatsappShareStatus!=4) {

                switch (whatsappShareStatus) {
                    case 1:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, whatsappBounds.x - 3, whatsappBounds.y + whatsappBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.333f, 1f, 0.666f, true);
                        smallFont.drawText(canvas, " Get          Life", whatsappBounds.x + whatsappBounds.width / 2 - 3, whatsappBounds.y + whatsappBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 3), whatsappBounds.x + whatsappBounds.width / 2 - 2, whatsappBounds.y + whatsappBounds.height - 3);
                        break;
                    case 2:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, whatsappBounds.x - 3, whatsappBounds.y + whatsappBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0f, 1f, 0.333f, true);
                        smallFont.drawText(canvas, "Processing", whatsappBounds.x + whatsappBounds.width / 2 - 3, whatsappBounds.y + whatsappBounds.height - 3);
                        break;
                    default:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, whatsappBounds.x - 3, whatsappBounds.y + whatsappBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.667f, 1f, 1f, true);
                        smallFont.drawText(canvas, "Added", whatsappBounds.x + whatsappBounds.width / 2 + 10, whatsappBounds.y + whatsappBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 3), whatsappBounds.x + 15, whatsappBounds.y + whatsappBounds.height - 3);

                        break;
                }
            }

            //Message button
            byte messageShareStatus = AppBase.shareDialog.getStatus((byte) 0);
            // Same badge layout as email, for slot 0.
            if(messageShareStatus!=4) {

                switch (messageShareStatus) {
                    case 1:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, messageBounds.x - 3, messageBounds.y + messageBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.333f, 1f, 0.666f, true);
                        smallFont.drawText(canvas, " Get          Life", messageBounds.x + messageBounds.width / 2 - 3, messageBounds.y + messageBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 0), messageBounds.x + messageBounds.width / 2 - 2, messageBounds.y + messageBounds.height - 3);

                        break;
                    case 2:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, messageBounds.x - 3, messageBounds.y + messageBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0f, 1f, 0.333f, true);
                        smallFont.drawText(canvas, "Processing", messageBounds.x + messageBounds.width / 2 - 3, messageBounds.y + messageBounds.height - 3);
                        break;
                    default:
                        BitmapCache.drawImageRegion(canvas, R.drawable.share_getlife, messageBounds.x - 3, messageBounds.y + messageBounds.height - 18, lifeButtonBounds.width, lifeButtonBounds.height, 0f, 0.667f, 1f, 1f, true);
                        smallFont.drawText(canvas, "Added", messageBounds.x + messageBounds.width / 2 + 10, messageBounds.y + messageBounds.height - 3);
                        smallFont.drawText(canvas, "" + AppBase.shareDialog.getRemaining((byte) 0), messageBounds.x + 15, messageBounds.y + messageBounds.height - 3);

                        break;
                }
            }


        }

        // After a close, elapsedTime runs past 3 and the curve pushes yPos downward, passing 485
        // at about elapsedTime 5.1. Resetting here clears the gift flag on GameScreen and makes
        // the next draw start the slide-in again. Before a close, yPos never gets near 485 because
        // elapsedTime is held at 3.
        if (yPos >= 485) {
            GameScreen.giftOpen = false;
            closed = false;
            elapsedTime = 0;
            panelVisible = false;
            initialized = false;

        }
    }

    /**
     * Returns true whether or not the panel is showing, so every event passed here counts as
     * consumed. Only ACTION_DOWN (code 6) and ACTION_UP (code 5) reach the buttons, and all five
     * buttons get the same point.
     */
    public boolean handleTouch(MotionEvent event) {
        if (panelVisible) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
                messageButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
                emailButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
                whatsappButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
                shareOthersButton.handleTouch((int) event.getX(), (int) event.getY(), 6);

            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
                messageButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
                emailButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
                whatsappButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
                shareOthersButton.handleTouch((int) event.getX(), (int) event.getY(), 5);

            }
        }


        return true;
    }


    @Override
    public void onProgress(int progress) {
        // Share progress is added to the lives.
        LifeCounter.addLives(progress);
    }

    // Back-style easing from b to c over duration d
    public float easeOutBack(float t, float b, float c, float d) {
        // With b = -302, c = 0 and d = 3, t = 0 gives t = -1 here and a factor of 0, so the result
        // is b. t = 3 gives t = 0 and a factor of 1, so the result is c. Above that the factor
        // keeps growing, which is what carries the panel out on close.
        t = t / d - 1;
        return (c - b) * (t * t * (2.50158F * t + 1.50158F) + 1) + b;
    }
}
