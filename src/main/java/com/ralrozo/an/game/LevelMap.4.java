package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Scroller;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.unblockzoo.R;
import java.util.List;
import java.util.Random;

// Level map screen: scrolling level points, the quest list, the scrolling header text and the animated animals.

@SuppressLint({"DefaultLocale", "SdCardPath"})

public class LevelMap {

    public static Scroller flingScroller;

    public static MapIcon[] quests;

    static String eventTag;

    public static boolean inputLocked;
    public static boolean levelComplete;

    static int scrollY;
    public static float cursorX;
    static Scroller mapScroller;
    static Rect friendsRect;
    public int dayPhase = 0;
    static int lastScrollY;
    public static int gridOriginY;
    public static int mapMode;
    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;
    public static boolean connected;
    static int itemSpacing;
    static int listScrollY;
    static TextPainter shadowSprite;
    static float dragX;
    static float dragY;
    static float dragStartX;

    static ButtonSprite[] ballSprites;
    boolean cloudVisible = false;
    SpriteData cloudBottom = new SpriteData();
    SpriteData cloudTop = new SpriteData();
    SpriteData[] iconSlots = new SpriteData[8];
    SpriteData iconTiger = new SpriteData();
    SpriteData dayTile = new SpriteData();
    SpriteData greenTile = new SpriteData();
    public static MenuConfig[] packs;
    TextPainter bgSpriteG;
    TextPainter bgSpriteH;
    TextPainter bgSpriteI;
    TextPainter iconLabel;
    TextBlock buttonC;
    TextBlock buttonD2;
    int buttonHeight;
    int dragOffsetY;
    int gridRow;
    int gridCol;
    int gapX;
    int gapY;
    int gridWidth;
    int gridHeight;
    int minWidth;
    int minHeight;
    int pageOffset;
    int pageScroll;
    int pageFrames;
    int frameCount;
    int frameIndex;
    FrameAnimator tapCell;
    FrameAnimator levelRectC;
    FrameAnimator foxSprite;
    FrameAnimator bearSprite;
    FrameAnimator elephantSprite;
    FrameAnimator tigerSprite;
    FrameAnimator levelRectH;
    FrameAnimator elephantAnim;
    Rect clipRectA = new Rect();
    FrameAnimator levelRectJ;
    Rect clipRectB = new Rect();
    FrameAnimator levelRectM;
    Rect backRect = new Rect();
    FrameAnimator bearAnim;
    Rect clipRectD = new Rect();
    FrameAnimator foxAnim;
    Rect clipRectE = new Rect();
    public boolean backPressed = false;
    public boolean levelDone= false;
    public boolean levelFinal= false;
    public boolean backPressed2= false;
    public boolean foxActive= false;
    public boolean elephantSoundReady = true;
    public boolean introVisible = true;
    public boolean hudVisible = true;
    public boolean backFlag = true;
    public boolean foxSoundReady = true;
    Paint paintBlue;
    Paint paintCoin;
    Paint paintE;
    Rect drawRect;


    static List<Integer> achievedQuests;

    public static void checkRewardAd( int levelNumberToPlay) {

        // A level can only start when no level is already complete and tryUnlockLevel accepts the
        // level.
        if (!levelComplete && tryUnlockLevel(levelNumberToPlay)) {

            if(achievedQuests !=null)
                achievedQuests.clear();

            // With no lives left, the screen is put into its waiting state and a rewarded video is
            // cached. The level is not marked complete here.
            if (LifeCounter.getLives() <=0) {//No more lives, need rewarded video ad
                GameScreen.updateInProgress = true;//screen waits for the rewarded ad to load

                GameScreen.friendsLoaded = true;

                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();

            }
            else {

                // With at least one life, the level is started: input is locked and levelComplete
                // is set, which also blocks a second call from passing the check above.
                flagPending = true;
                inputLocked = true;
                levelComplete = true;
            }
            // When exactly one life is left, a rewarded video is cached ahead of time so it is
            // ready once that life is used.
            if (LifeCounter.getLives() <=1 && LifeCounter.getLives()>0 ) {//only one life, need to have ad ready
                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
            }
        }
    }

    static boolean flagPending;


    public void drawHeaderText(Canvas canvas) {
        float textWidth;

        if (eventTag!= null) {
            // The text width is turned into virtual units so it can be compared with the 320-unit
            // scroll positions below.
            textWidth = BitmapCache.screenToVirtualX( shadowSprite.measureWidth(eventTag));
            if (eventTag != null  && eventTag.length() !=0) {// Draws two copies that scroll one after the other
                // Both copies of the header text move 2 virtual units left per frame. A copy that
                // has fully left the screen (x below minus the text width) is placed again: at 320
                // (the right edge) when the other copy already ends before 320, otherwise right
                // behind the other copy, with dragStartX as the gap. This keeps the two copies
                // from overlapping.
                dragX -= 2; dragY -= 2;
                if (dragX < -1*textWidth && dragY +textWidth < 320 ) { dragX = 320; }
                else if (dragX < -1*textWidth) { dragX = dragY + textWidth + dragStartX; }
                if (dragY < -1*textWidth && dragX +textWidth < 320 ) { dragY = 320; }
                else if (dragY < -1*textWidth)  { dragY = dragX + textWidth + dragStartX ;}
                shadowSprite.drawTextLine(canvas, eventTag, dragX, frameCount);
                shadowSprite.drawTextLine(canvas, eventTag, dragY, frameCount);
            }
        }
    }

    // draw menu for all the quest items
    public void drawStages(Canvas canvas) {

        int numberOfQuests = quests.length;
        // While the fling is still running, the list offset follows the scroller. After the fling
        // ends, the last offset is kept.
        if (flingScroller.computeScrollOffset ()) {
            listScrollY = flingScroller.getCurrY();
        }
        float scrollY = listScrollY;
        for (int i = 0; i < numberOfQuests; i++) {

            // Quests fully outside friendsRect are skipped, but their spacing is still added so
            // the items after them keep their positions.
            if ((scrollY>friendsRect.bottom || (scrollY + itemSpacing) <friendsRect.top)  ) {
                scrollY += itemSpacing;
                continue; //skips the items that are not on the visible screen
            }

            drawRect.left = gapY;
            drawRect.top = BitmapCache.virtualToPixelY(scrollY) + BitmapCache.virtualToPixelY(pageScroll);
            drawRect.right = pageFrames;
            // drawRect.right and bottom are set from a width and a height value, not from edge
            // coordinates.
            drawRect.bottom = BitmapCache.virtualToPixelY(buttonHeight);

            if (quests[i].achieved) {
                // Draw the button background
                BitmapCache.drawImage(canvas, cloudBottom.resId, dragOffsetY, scrollY, cloudBottom.width, cloudBottom.height, false);
                BitmapCache.drawImage(canvas, cloudTop.resId, gridRow, scrollY + gridCol, cloudTop.width, cloudTop.height,true);
                BitmapCache.drawImageRegionCentered(canvas, quests[i].iconResId, minWidth + gridWidth /2 , gridHeight/2 + (minHeight + scrollY) , gridWidth, gridHeight, quests[i].iconRegion.x,quests[i].iconRegion.y,quests[i].iconRegion.width,quests[i].iconRegion.height, true);
                iconLabel.drawText(canvas, quests[i].title, gapX, pageOffset + scrollY);
                buttonD2.drawWrappedText(canvas, this.drawRect, quests[i].achievedText, 1);
            }
            else {
                BitmapCache.drawImagePaint(canvas, cloudBottom.resId, dragOffsetY, scrollY , cloudBottom.width, cloudBottom.height, paintBlue);
                bgSpriteI.drawTextWithAlpha(canvas,""+quests[i].reward,gridRow+20, 35 + (gridCol + scrollY), frameIndex);
                // The coin picture depends on the reward: below 50 uses qcoin1, 50 to 99 uses
                // qcoin2, and 100 or more uses qcoin3.
                if (quests[i].reward<50)
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin1,gridRow-6+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);
                else if (quests[i].reward>=100)
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin3,gridRow-10+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);
                else
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin2,gridRow-5+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);

                BitmapCache.drawImageRegionCenteredPaint(canvas, quests[i].iconResId, minWidth + gridWidth /2, gridHeight/2 + (minHeight + scrollY) , gridWidth, gridHeight, quests[i].iconRegion.x,quests[i].iconRegion.y,quests[i].iconRegion.width,quests[i].iconRegion.height, paintE);
                bgSpriteH.drawTextWithAlpha(canvas, quests[i].title, gapX, scrollY + pageOffset, frameIndex);
                buttonC.drawWrappedTextAlpha (canvas, this.drawRect, quests[i].goalText, 1, frameIndex);
            }

            scrollY += itemSpacing;
        }
    }

    public static int animPhase2;


    public void layoutPoints(int scrollY) {

        // Points start one screen-rect height above the scroll position and go upward, toward
        // smaller y, as the index grows.
        int yOffset = scrollY-friendsRect.height() ;

        for (int i = 0; i < ballSprites.length; i++) {
            // Every 16 points (two rows of 8) a 128-unit gap is added for the transition strip,
            // matching the +128 that drawMap adds every other row.
            if (i %16==0 && i!=0) {
                yOffset -= (128);
            }
            // The 8 slot templates repeat for each row, so point i takes the layout of slot i % 8.
            int j =i %8;
            ballSprites[i].placeWithPivot (toScreenX((float)iconSlots[j].x), yOffset+toScreenY(  (float)iconSlots[j].y),
                    iconSlots[j].width,iconSlots[j].height, .5f, .95f);
            ballSprites[i].height = iconSlots[j].height;
            // Points are drawn at half height except the level to play, which is set back to full
            // scale just after.
            ballSprites[i].setScale (1, .5f);
            if (i == getLevelToPlay()) // the level to play is drawn at full scale
                ballSprites[i].setScale (1, 1f);

            // After the 8th point of a row, y moves up two rect heights, the height of one map
            // tile.
            if (j == 7) {
                yOffset -= 2 * (friendsRect.height());
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void drawMap(Canvas canvas) {  // 繪製地圖

        if (mapScroller.computeScrollOffset()) {
            scrollY = mapScroller.getCurrY();
            // One full day/green/night cycle spans four map rows plus a 128-unit transition strip.
            // (scrollY / k) % 3 picks which of the three phases is in view. For example, with a
            // row height of 100, k is 528, and scrollY 1100 gives phase 2.
            int k = friendsRect.height()*4 + 128;
            int j = (scrollY/k) %3;

            // Phases 0 and 2 choose the same raw resource and phase 1 chooses a different one.
            // gridOriginY holds that resource id, not a coordinate.
            if (j==0) { animPhase2 = 0;  gridOriginY = R.raw.green_fling;}
            else if (j==1) { animPhase2 = 1; gridOriginY = R.raw.water_splash_end ; }
            else if (j==2) { animPhase2 = 2; gridOriginY = R.raw.green_fling;}
        }
        // The points are only laid out again when the scroll position has changed since the last
        // frame, so a still map skips that loop.
        if (lastScrollY != scrollY) { //Refresh the grid
            lastScrollY = scrollY;
            layoutPoints(scrollY);
        }
        int i=0, yOffset = scrollY;
        // The loop covers at most 59 rows of 8 points, and each row steps up two rect heights. It
        // stops at the first row that is fully above the visible area. Because rows only move up,
        // no later row can be visible, so the phase state is reset and the loop ends.
        for (i=0; i<=58; i++, yOffset -= friendsRect.height() * 2) {
            if ( yOffset<friendsRect.top - friendsRect.height() -128) {//Only draw stuff visible on screen
                dayPhase = 0;
                cloudVisible = false;
                break;
            }
            // Every even row after the first gets a 128-unit transition strip and moves the
            // background phase forward. The phase wraps to 0 at 3, and it is also forced to 0 at
            // row 51.
            if ((i%2==0) && i !=0) { //Only every other row needs a transition drawn
                yOffset -= 128;
                dayPhase += 1;
                cloudVisible = true;
                if (dayPhase>=3 || i==51) dayPhase=0;

            }
            else
                cloudVisible = false;

            // Rows below the visible area are skipped, but the loop goes on because rows further
            // up may still be visible. dayPhase was already updated above, so skipping does not
            // break the phase order.
            if ((yOffset< friendsRect.top - friendsRect.height() -128) || (yOffset>friendsRect.bottom + friendsRect.height())) continue; //Skip
            if (i==0)
                BitmapCache.drawImage(canvas, iconTiger.resId, friendsRect.left,friendsRect.height()+yOffset, friendsRect.width(),friendsRect.height() * 2, true);
            if (dayPhase%3 ==1 && cloudVisible)
                BitmapCache.drawImage(canvas, R.drawable.map_green_water, friendsRect.left,friendsRect.height() +yOffset, friendsRect.width(),128 , true);
            else  if (dayPhase%3 ==2  && cloudVisible) {
                BitmapCache.drawImage(canvas, R.drawable.map_water_night, friendsRect.left, friendsRect.height() + yOffset, friendsRect.width(), 128, true);
            }
            else if (dayPhase%3 ==0 && cloudVisible )
                BitmapCache.drawImage(canvas, R.drawable.map_night_green, friendsRect.left,friendsRect.height() +yOffset, friendsRect.width(),128 , true);

            if (dayPhase%3 ==0 )
                BitmapCache.drawImage(canvas, iconTiger.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);
            else if (dayPhase%3 ==1 )
                BitmapCache.drawImage(canvas, greenTile.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);
            else if (dayPhase%3 ==2 )
                BitmapCache.drawImage(canvas, dayTile.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);

            for (int j = i * 8; j < i * 8 + 8; j++) {
                // The last row may be partly filled, so indices past the last point are skipped.
                if (j >= ballSprites.length) continue;
                int color = Color.rgb(192, 215, 232);
                // The lock is shown for active items and the level number for inactive ones. So
                // "active" here marks a level that is still locked.
                if (packs[LevelMap.getPackIndex()] .menuItems[j].active) {
                    ballSprites[j].draw(canvas);
                    bgSpriteG.setAlpha(20);
                } else {
                    ballSprites[j].draw(canvas);
                    bgSpriteG.setAlpha(255);
                }
                // The rabbit prompt is drawn on the level to play only when not in game mode 2 and
                // while input is not locked.
                if (GameScreen.gameMode != 2 && !inputLocked && getLevelToPlay() == j)
                {// draw rabbit prompt
                    float justX = ballSprites[j].posX - ballSprites[j].width * .5f;
                    float justY = ballSprites[j].posY - ballSprites[j].height * .95f ;
                    levelRectC.drawHalfLoop(canvas, R.drawable.mappoint_withrabbit, justX, justY, ballSprites[j].width, ballSprites[j].height, 250);
                    bgSpriteG.setAlpha(255);
                }
                drawStars(canvas, j);
                if (packs[LevelMap.getPackIndex() ] .menuItems[j].active) {
                    //draw lock, unless input is locked on this level
                    if (!inputLocked || j != getLevelIndex())
                    BitmapCache.drawImage(canvas, R.drawable.lock, ballSprites[j].posX - 8, ballSprites[j].posY - ballSprites[j].height / 2 + 5, 15, 15, true);
                }
                else if (!packs[LevelMap.getPackIndex() ] .menuItems[j].active  &&  //level number below the point
                        (!inputLocked || j != getLevelIndex())) {//no number if input is locked on this level
                    bgSpriteG.drawTextWithColor(canvas, (j + 1) + "", ballSprites[j].posX, ballSprites[j].posY - ballSprites[j].height / 4, 12, color);
                }

                // The tutorial hand stays on point 0 until the preference "first_Level_Login_pref"
                // is set to true.
                if (!prefs.getBoolean("first_Level_Login_pref",false) && j==0)//Didnt play level 1
                    drawTutorialHand(canvas,yOffset);

                drawDecoration(canvas, i, j);
            }
            if (cloudVisible)  {
                BitmapCache.drawImage(canvas, R.drawable.map_cloud, toScreenX(0), yOffset+friendsRect.height()-50, 300, 220, true);
            }
        }

        // While input is locked and the map is connected, the tap effect is drawn on the level to
        // play when it matches the current level index. Otherwise the rabbit path animation is
        // drawn.
        if (connected &&  inputLocked && getLevelIndex() == getLevelToPlay() ) {
            int j = getLevelIndex();
            checkPointTap(canvas, (ballSprites[j].posX - ballSprites[j].width * .5f), (ballSprites[j].posY - ballSprites[j].height * .95f),
                    (int)ballSprites[j].width, (int)ballSprites[j].height, 75);
        }

        else if (connected &&  inputLocked)
        {
            drawRabbitPath(canvas);
        }

    }

    public void drawDecoration(Canvas canvas, int i, int j) {
        // Which animals are drawn depends on the background phase, whether the row number is odd
        // or even, and the point's slot (j % 8). So each animal shows up at fixed places within
        // its kind of background.
        if (dayPhase%3 ==0 ) {
            if (i %2==1) {  //by forest
                int space = j%8;
                if (space==0) drawBear(canvas, j);
                if (space==2) drawFox(canvas, j);

                // A new Random is made for each call, so the flyer value changes every frame and
                // falls in the range 50 to 79.
                Random rand = new Random();
                if (space==4) updateFlyers(canvas,j,rand.nextInt(30) + 50, "DARK_PINK");
            }
            else
            if (i %2==0)
                drawBirdSpot(canvas, j);
        }
        else if (dayPhase%3 ==1 ) {//green

            if (i %2==1) {
                int space = j%8;
                if (space==7) drawElephant(canvas, j);
                if (space==1) drawDragonfly(canvas, j);
            }
        }
        else if (dayPhase%3 ==2 ) {//dark

            if (i %2==0) {
                int space = j%8;
                if (space==7) drawWolf(canvas, j);

            }
            else if (i %2==1) {
                int space = j%8;
                if (space==5) drawTiger(canvas, j);
            }

        }

    }

    void drawTutorialHand(Canvas canvas,int gCnt1)  {
        int frameIndex = tapCell.frameIndex;

        // The glow is shown only on frame 2 of the hand-tap animation.
        if (frameIndex==2)
            BitmapCache.drawImageCentered(canvas,R.drawable.glow,ballSprites[0].posX,ballSprites[0].posY-10,32, 32, true);
        tapCell.drawFourFrames(canvas,R.drawable.hand_tap,ballSprites[0].posX,ballSprites[0].posY-20,32 , 32, 1000  );
    }

    public void drawElephant(Canvas canvas, int i) { // 繪製 大象
        int widthMain = 96, heightMain = 96;
        int x = toScreenX((float)(5) ), y = (int)ballSprites[i].posY + 50;

        clipRectA.set(x,y,x+widthMain,y+heightMain);
        // While backPressed is true, the one-time animation plays. Its return value keeps the flag
        // set until the animation ends, and then the idle loop takes over again. The trumpet sound
        // plays once, on frame 1, until elephantSoundReady is set back to true.
        if (backPressed)     {
            backPressed = elephantAnim.drawWithHold (canvas, R.drawable.elephant_idle_map, x, y,
                    widthMain, heightMain, 150, 1, 4, 5);
            if (elephantAnim.frameIndex==1  && elephantSoundReady)   {
                SoundPlayer.playSound(R.raw.elephant_trumpet,1);
                elephantSoundReady = false;
            }
            }
        else
        elephantSprite.drawCappedLoop(canvas, R.drawable.elephant_idle_map, x,y, widthMain, heightMain, 100);

    }

    public void drawTiger(Canvas canvas, int i) {
        int widthMain = 64, heightMain =64;
        int x = toScreenX((float)(350) ), y = (int)(ballSprites[i].posY);

        clipRectB.set(x,y,x+widthMain,y+heightMain);
        // Same one-shot pattern as the elephant. levelDone is cleared when the clamped animation
        // finishes, and the sound is gated by introVisible.
        if (levelDone )    {
            levelDone =levelRectJ.drawClampedOnce(canvas, R.drawable.tiger_map_idle, x, y, widthMain, heightMain, 150);
            if (levelRectJ.frameIndex==2  && introVisible)   {
                SoundPlayer.playSound(R.raw.tiger_touch,1);
                introVisible = false;
            }
        }
        else
            tigerSprite.drawCappedLoop(canvas, R.drawable.tiger_map_idle, x,y, widthMain, heightMain, 100);

    }

    public void drawWolf(Canvas canvas, int i) {
        int widthMain = 64, heightMain =64;
        int x = toScreenX((float)(15) ), y = (int)ballSprites[i].posY-50;

        clipRectE.set(x,y,x+widthMain,y+heightMain);
        // Same one-shot pattern. The howl plays on frame 2 once per hudVisible reset.
        if (levelFinal)    {
            levelFinal = levelRectM.drawWithHold (canvas, R.drawable.wolf_map_idle, x, y, widthMain, heightMain,150,1,5,13);
            if (levelRectM.frameIndex==2 && hudVisible)
            {
                SoundPlayer.playSound(R.raw.wolf_howl,1);
                hudVisible = false;
            }
        }
        else
            levelRectH.drawCappedLoop(canvas, R.drawable.wolf_map_idle, x,y, widthMain, heightMain, 100);

    }

    public void drawBear(Canvas canvas, int i) { // 繪製 熊
        int widthMain = 80, heightMain =80;
        int x = toScreenX((float)(470) ), y = (int)ballSprites[i].posY- 30;

        // The bear's hit rect starts 40 units below its sprite top, so only the lower part of the
        // bear is covered.
        backRect.set(x,y+40,x+widthMain,y+heightMain);
        // Same one-shot pattern. The sound is gated by backFlag.
        if (backPressed2)    {
            backPressed2 = bearAnim.drawWithHold (canvas, R.drawable.bear_idle_map, x, y, widthMain, heightMain,150,1,5,10);
            if (bearAnim.frameIndex==2 && backFlag)
            {
            SoundPlayer.playSound(R.raw.bear_sound_map,1);
            backFlag = false;
            }
        }
        else
        bearSprite.drawCappedLoop(canvas, R.drawable.bear_idle_map, x,y, widthMain, heightMain, 100);

    }

    public void drawFox(Canvas canvas, int i) {
        int widthMain = 56, heightMain =56;
        int x = toScreenX((float)(300) ), y = (int)ballSprites[i].posY-30;

        clipRectD.set(x,y,x+widthMain,y+heightMain);
        // Same one-shot pattern. The sound is gated by foxSoundReady.
        if (foxActive)   {
            foxActive = foxAnim.drawWithHold(canvas, R.drawable.fox_idle_map, x, y, widthMain, heightMain, 150,3,9,5);
            if (foxAnim.frameIndex==2 && foxSoundReady){
                SoundPlayer.playSound(R.raw.fox_map_sound,1);
                foxSoundReady = false;
            }
        }
        else
            foxSprite.drawCappedLoop(canvas, R.drawable.fox_idle_map, x,y, widthMain, heightMain, 100);

    }

    public void drawBirdSpot(Canvas canvas, int j) {
        Random rand = new Random();
        int space = j%8;
        // Only slots 1 and 5 in even rows get flyers, each with its own random range: 40 to 69 for
        // BLUE and 20 to 49 for LIGHT_PINK.
        if (space==1) updateFlyers(canvas,j,rand.nextInt(30) + 40,"BLUE");
        else if (space==5) updateFlyers(canvas,j,rand.nextInt(30) + 20, "LIGHT_PINK");
    }
}
