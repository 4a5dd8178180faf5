/*
 * Runs one level's end-of-level sequences and moves each animal on a grid board every frame.
 * drawScene branches on the static animating2: value 1 plays a win celebration and then hands over
 * to the result screen, while the other values fly an eagle along a Bezier path, dim the board and
 * route to a result or map state once the slide ends. updateAnimal moves one animal either along a
 * scripted route or freely, with bounce, collision and slot checks, and it calls canMoveTo to
 * decide whether the animal is boxed in. The parts share state through many static flags
 * (clashActive, canUndo, boardChanged, the killed flags, prefs) and through the cells grid, whose
 * marked flags are rebuilt whenever an animal changes cell.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.animation.ScrollController;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.engine.graphicslibrary.FontRenderer;
import com.ralrozo.engine.graphicslibrary.GraphicsTimer;
import com.ralrozo.engine.graphicslibrary.MusicController;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.screens.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RateItDialog;
import com.ralrozo.unblockzoo.UnBlockActivity;
import com.ralrozo.an.share.ShareHelper;
import java.util.ArrayList;

public class GameBoard2 extends AppBase {

    public static boolean globalFlag;
    public static ParticleSystem particlePool;
    public static int lastResult;
    public static Paint gridPaint;
    public static int rowCount;
    public static int columnCount;

    static ArrayList<Tile> bombs;
    public static int levelIndex;
    public static int bombAnimalKills;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static Boolean bombDoubleKill;
    static boolean bounceStarted;
    static boolean boardChanged;
    static boolean canUndo;
    public static boolean isSelectingExit;
    public static boolean clashActive;
    public static Boolean isLoaded = false;
    public static Boolean killedType2 = false;
    public static Boolean killedType3 = false;
    public static Boolean killedType4 = false;
    public static Boolean killedType5 = false;

    /**
     * These five ids are the range 20–24 that updateAnimal tests to pick blocker routing, and each
     * one maps to one of the isLoaded/killedType flags when that kind settles in a slot.
     */
    public static int animalTypeIdA = 20, animalTypeIdB = 21, FOX_TYPE = 22, WOLF_TYPE = 23, BEAR_TYPE = 24;
    public static int currentDifficulty = 0;
    /**
     * Selects the branch drawScene takes: 1 is the celebration path, and 2, 3 and 4 choose where
     * control goes after the overlay slide finishes.
     */
    public static int animating2 = 0;
    public static ScrollController gameState = new ScrollController();
    int dataIndex;
    long startTime, elapsedSeconds;
    boolean timerStarted;
    int frameCounter;

    Cell[][] cells;

    public float cellWidth, cellHeight;
    public int boardColCount;

    ArrayList<Carrot> carrots;
    ArrayList<Slot> barrierList;
    ArrayList<GameBoard> animals;
    ArrayList<Hole> walls;

    int selectedRow, selectedCol;
    float goodPocketTime;
    public boolean needsLayout, needsSave;

    final int boardOffset, boardLeft, boardTop, buttonLeft, cellSpacing, cellOffset, cellBorder, frameWidth;
    int digitTotal, currentMoves, levelScore, emptyCol, emptyRow, deerFrameId, hitDelay, comboCounter, bonusCounter;
    int bearFrameId;
    public final int colLimit;
    int barrierTotal;
    public int hitCounter;
    public boolean hasBlocked;
    public int originX, originY;
    int boardBottom;
    int cursorY, cursorX;

    /**
     * The four Bezier control points passed to ScrollController.bezierPoint; when progress wraps
     * they collapse to pointD, pointD, pointE, pointE.
     */
    PointF dragStart, dragEnd, dragCurrent, dragTarget;
    PointF pointD, pointE;
    int eagleSize;
    boolean isPlaying;
    float progress;
    Context context;

    Paint fillPaint, borderPaint;

    boolean isRunning, busy, dirty, eagleHidden, canContinue;
    float boundLeft, boundTop;

    FrameAnimator animator;
    FrameAnimator eagleRabbitSprite;
    PointF eaglePosition;
    FontRenderer bigFont;
    boolean isWon, canDrag, isOverlay;
    SlideTransition effectManager;

    public void drawScene(Canvas canvas) {
        int i;

        if (animating2 == 1) {
            // needsLayout is a one-shot latch, so the two celebration sounds play on the first
            // frame of the sequence only and not on every redraw.
            if (needsLayout) {
                SoundPlayer.play(R.raw.woohoo, 1);
                SoundPlayer.play(R.raw.papperblast_sud, 1);
                needsLayout = false;
            }

            // A mostly opaque dark tint is drawn before the particles and the slide so that they
            // show over a dimmed board; the failure overlay uses the same colour.
            canvas.drawColor(Color.argb(200, 0, 16, 45));
            particlePool.drawParticles(canvas);
            effectManager.drawSlide(canvas, 50);

            // The handover waits for the particle system to finish. It then shows the summary and
            // the interstitial, sets result state 1, switches to state 4 in mode 1, restarts menu
            // music if enabled, and pre-caches a reward video and the rate prompt.
            if (particlePool.finished) {
                LevelMap.showScoreSummary();
                showInterstitialAd();
                ResultScreen.setScreenState(1);
                GameScreen.changeState(4);
                GameScreen.setScreenMode(1);
                if (MusicController.getInstance() != null && OptionsMenu.isMusicEnabled())
                    MusicController.getInstance().play(context, R.raw.game_menu, 5000);
                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
                RateItDialog.shouldShowPrompt();
            }
        } else {
            if (!isPlaying) {
                // progress advances once for each animal of kind 4 or lower, so two such animals
                // double its speed. With one animal and a 16 ms frame it gains 0.004, which takes
                // about 4000 ms to reach 1.
                for (i = 0; i < animals.size(); i++) {
                    if (animals.get(i).kind <= 4) {
                        progress += GameView.getFrameTimeDiff() * 0.00025F;
                        // On wrap the curve becomes a plain run from pointD to pointE. Both
                        // current and target then point to the same object, and the sprite choice
                        // below tests exactly that. The animal whose step caused the wrap is set
                        // back to stage 0.
                        if (progress >= 1) {
                            dragStart = pointD;
                            dragEnd = pointD;
                            animals.get(i).stage = 0;
                            dragCurrent = pointE;
                            dragTarget = pointE;
                            progress = 0;
                        }
                        eaglePosition = ScrollController.bezierPoint(dragStart, dragEnd, dragCurrent, dragTarget, 0, 0, progress);
                    }
                    // Only the most recently computed eaglePosition is tested. Once it passes x
                    // 120 and y 460, the failure overlay starts and eagleHidden is cleared, which
                    // stops all eagle drawing.
                    if (eaglePosition.x >= 120 && eaglePosition.y >= 460) {
                        canContinue = true;
                        eagleHidden = false;
                    }
                }
            } else if (!eagleHidden)
                canContinue = true;
            // There are three sprite states: a one-time takeoff whose playOnce result clears
            // isPlaying when it ends, a carrying loop once dragCurrent and dragTarget are the same
            // object, and a searching loop otherwise. Each is centred by subtracting half of
            // eagleSize, using integer division.
            if (eagleHidden) {
                if (isPlaying) {
                    isPlaying = animator.playOnce(canvas, R.drawable.eagle_fly_from_branch, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 150);
                } else if (dragCurrent == dragTarget) {
                    // isRunning works as a one-shot latch so the eagle sound plays only on the
                    // first carrying frame.
                    if (isRunning)
                        SoundPlayer.play(R.raw.eagle_sud, 1);
                    isRunning = false;

                    eagleRabbitSprite.drawQuarterPingPong(canvas, R.drawable.eagle_fly_rabbit, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 200);
                } else {
                    animator.drawQuarter(canvas, R.drawable.eagle_search_fly, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 200);
                }
            }
            if (canContinue) {
                // needsSave works as a one-shot latch for the level-failed sound. The slide here
                // is given 750, compared with 50 on the win path.
                if (needsSave) {
                    SoundPlayer.play(R.raw.ohoh_levelfailed, 1);
                    needsSave = false;
                }
                canvas.drawColor(Color.argb(200, 0, 16, 45));
                effectManager.drawSlide(canvas, 750);

            }
            // The slide's finished flag gates all three outcomes, so none of them fires while the
            // overlay is still moving.
            if (effectManager.finished) {
                if (animating2 == 2) {
                    LevelMap.showScoreSummary();
                    // The interstitial is shown only when at least 3 lives remain. With 2 or
                    // fewer, the block below may offer the gift flow.
                    if (LifeCounter.getLives() >= 3) {
                        showInterstitialAd();
                    }
                    GameScreen.setScreenMode(1);
                    ResultScreen.setScreenState(2);
                    GameScreen.changeState(4);
                    // The gift flow needs 2 or fewer lives, at least one taggable friend and a
                    // network connection. It clears any earlier ask selection, resets the
                    // controller flags and switches to state 14 with the gift view visible.
                    if (LifeCounter.getLives() <= 2 && FacebookController.getTaggableFriendIds().size() > 0 && ShareHelper.isNetworkAvailable(context)) {
                        if (GameScreen.askSelectedList != null)
                            GameScreen.askSelectedList.clear();
                        FacebookController.resetFlags();
                        GameScreen.changeState(14);
                        GameScreen.setAskVisible(false);
                        GameScreen.setGiftVisible(true);
                    }

                    UnBlockActivity.scheduleLifeNotification();
                    if (MusicController.getInstance() != null && OptionsMenu.isMusicEnabled())
                        MusicController.getInstance().play(context, R.raw.game_menu, 5000);
                }
                if (animating2 == 3) {
                    LevelMap.showScoreSummary();
                    showInterstitialAd();
                    GameScreen.changeState(1);
                    GameScreen.setScreenMode(1);
                    UnBlockActivity.scheduleLifeNotification();
                }
                // This outcome sets screenPhase and LevelMap.screenMode directly instead of
                // calling setScreenMode, and resets lastResult to 0.
                if (animating2 == 4) {
                    LevelMap.showScoreSummary();
                    GameScreen.screenPhase = 1;
                    LevelMap.screenMode = 1;
                    GameScreen.changeState(1);
                    UnBlockActivity.scheduleLifeNotification();
                    lastResult = 0;
                }
            }
        }
    }

    /**
     * While a share is pending the interstitial is skipped, so the ad cannot cover the share flow.
     */
    public void showInterstitialAd() {
        if (ResultScreen.isShareRequested())
            return;
        Ad_Handler.ad_ints_displayAd();
    }

    /**
     * The share caption is chosen by level first and by score only as a fallback. Level 40 passes
     * 40 < 100 and 40 % 20 == 0 and shares "41". Level 150 passes the every-50 rule and shares
     * "151". Level 0 also matches and shares "1". No share happens without an access token.
     */
    private void showScoreMilestone(int level, int score) {
        if (!FacebookController.hasAccessTokenNow()) return;

        if (level < 100 && level % 20 == 0) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionB(), "" + (level + 1));
        } else if (level > 99 && level % 50 == 0) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionB(), "" + (level + 1));
        } else if (score > 500000 + prefs.getInt("current_feed_story_score", 0)) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionA(), "" + score);
            prefsEditor.putInt("current_feed_story_score", score);
            // commit writes synchronously, so the new baseline is saved before the method returns.
            prefsEditor.commit();
        }
    }

    public void drawGoodPocket(Canvas canvas) {
        float centerY;
        // isWon starts the animation on the first call: it resets the timer and the latch once and
        // stays true until the exit test below clears it.
        if (!isWon) {
            goodPocketTime = 0;
            bounceStarted = false;
            isWon = true;
        }
        // The eased value is used as a horizontal offset: the text is drawn at that value plus
        // 160, on a fixed baseline of 245.
        centerY = easeOutBack(goodPocketTime, -250, 0, 4);
        bigFont.drawText(canvas, "Good Pocket", centerY + 160, 245.0F);
        // Time advances by the frame delta divided by 250, so it scales with real elapsed time
        // rather than with the frame count.
        goodPocketTime += GraphicsTimer.getFrameDelta() / 250.0F;
        if (goodPocketTime >= 3) {
            if (!bounceStarted)
                if (goodPocketTime >= 4) {
                    bounceStarted = true;
                }
        }
        // The sequence ends only when the eased value reaches 320. It then clears the overlay,
        // re-enables dragging and resets every field so the next call starts again.
        if (centerY >= 320) {
            isOverlay = false;
            bounceStarted = false;
            goodPocketTime = 0;
            canDrag = true;
            isWon = false;
        }
    }

    public boolean canMoveTo(int index, int row, int col) {
        // True when all four neighbours of (row, col) are closed; the animal is then recentred on its cell
        int kind = animals.get(index).kind;
        boolean a, b, c, d;

        // Kinds above 25 never count as boxed in.
        if (kind <= 25) {
            // A type-2 wall on this cell rules it out
            for (int idx = 0; idx < walls.size(); idx++) {
                if (walls.get(idx).holeIndex == 2) {
                    if (row == walls.get(idx).holeRow)
                        if (col == walls.get(idx).holeCol)
                            return false;
                }
            }

            // A side counts as closed when it is off the board or its cell is blocked
            if (!inBounds(row - 1, col))
                a = true;
            else a = cells[row - 1][col].occupied || cells[row - 1][col].blockedA || cells[row - 1][col].blockedB || cells[row - 1][col].barrier || (cells[row - 1][col].exit && kind > 4);

            if (!inBounds(row, col + 1))
                b = true;
            else b = cells[row][col + 1].occupied || cells[row][col + 1].blockedA || cells[row][col + 1].blockedB || cells[row][col + 1].barrier || (cells[row][col + 1].exit && kind > 4);

            if (!inBounds(row + 1, col))
                c = true;
            else c = cells[row + 1][col].occupied || cells[row + 1][col].blockedA || cells[row + 1][col].blockedB || cells[row + 1][col].barrier || (cells[row + 1][col].exit && kind > 4);

            if (!inBounds(row, col - 1))
                d = true;
            else d = cells[row][col - 1].occupied || cells[row][col - 1].blockedA || cells[row][col - 1].blockedB || cells[row][col - 1].barrier || (cells[row][col - 1].exit && kind > 4);

            // A stuck animal never counts as boxed in, whatever its neighbours are.
            if (a && b && c && d && !animals.get(index).stuck) {
                // updateAnimal stores this result in blocked, so the recentring runs only on the
                // first frame the animal becomes boxed in and not on every later frame.
                if (!animals.get(index).blocked) {
                    // The pixel centre of the cell is origin plus index times cell size plus half
                    // a cell. For gridCol 2 and cellWidth 80 that is originX + 200.
                    animals.get(index).originX = originX + (animals.get(index).gridCol * cellWidth) + (cellWidth / 2);
                    animals.get(index).originY = originY + (animals.get(index).gridRow * cellHeight) + (cellHeight / 2);
                    animals.get(index).bounceCount = 0;
                    animals.get(index).lastMoveTime = System.currentTimeMillis();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void updateAnimal(int index) {
        int col, row, targetCol, targetRow, kind;
        float newTargetY, newTargetX, edgeX, edgeY;
        float offsetX, offsetY;

        // The scripted branch needs a route with moves still left, and pathIndex must be inside
        // pendingMoves. Any other animal that has not arrived takes the free-movement branch.
        if (animals.get(index).routed && !animals.get(index).arrived && animals.get(index).pendingMoves.size() != 0 && animals.get(index).pathIndex < animals.get(index).pendingMoves.size()) {
            // Following a scripted path
            if (animals.get(index).stage == 1) {
                // Meat hints are added for kinds 4 and lower, or for any animal that has not
                // arrived.
                if (animals.get(index).kind <= 4 || !animals.get(index).arrived) {
                    addMeatHint(index, animals.get(index).hintIndex);
                }
                // The pixel-to-cell conversion truncates. For example, originX + 2.5 × cellWidth
                // gives column 2.
                col = (int) ((animals.get(index).originX - originX) / cellWidth);
                row = (int) ((animals.get(index).originY - originY) / cellHeight);
                animals.get(index).gridRow = row;
                animals.get(index).gridCol = col;
                targetCol = (int) ((animals.get(index).targetX - originX) / cellWidth);
                targetRow = (int) ((animals.get(index).targetY - originY) / cellHeight);
                // While clashActive is set, positions are not committed from targets, which
                // freezes every animal in place.
                if (!clashActive) {
                    animals.get(index).originX = animals.get(index).targetX;
                    animals.get(index).originY = animals.get(index).targetY;
                }
                // Entering a new cell clears moved, so the next arrival can plan again, and it
                // counts one more step.
                if (row != targetRow || col != targetCol) {
                    animals.get(index).moved = false;
                    animals.get(index).steps++;
                }
                // Route rebuilding is split by kind: kinds 4 and lower and kind 25 use sprite and
                // target routing, and kinds 20–24 use blocker and waypoint routing. Frozen animals
                // trigger neither.
                if (!animals.get(index).frozen && (animals.get(index).kind <= 4 || animals.get(index).kind == 25)) {
                    routeSprites(false);
                    routeToTargets(false);
                }
                if (!animals.get(index).frozen) {
                    if (animals.get(index).kind >= 20 && animals.get(index).kind <= 24) {
                        routeBlockers(false);
                        routeWaypoints();
                    }
                }

                // boardRect starts at the centre minus blockHalfSize and spans extent on each
                // axis, and it is converted to screen space with scaleX/scaleY.
                offsetX = animals.get(index).originX - animals.get(index).blockHalfSize;
                offsetY = animals.get(index).originY - animals.get(index).blockHalfSize;
                edgeX = (int) (animals.get(index).extent + offsetX);
                edgeY = (int) (animals.get(index).extent + offsetY);
                animals.get(index).boardRect.set(scaleX((int) offsetX), scaleY((int) offsetY), scaleX((int) edgeX), scaleY((int) edgeY));
                animals.get(index).gridX = (int) ((animals.get(index).originX - originX) / cellWidth);
                animals.get(index).gridY = (int) ((animals.get(index).originY - originY) / cellHeight);
                // The cursor marker is cleared once the animal occupies the cursor's cell.
                if (animals.get(index).gridY == cursorY && animals.get(index).gridX == cursorX) {
                    cursorY = -1;
                    cursorX = -1;
                }
                animals.get(index).gridX = (int) ((animals.get(index).originX - originX) / cellWidth);
                animals.get(index).gridY = (int) ((animals.get(index).originY - originY) / cellHeight);

                // Only slots with slotRow 1 accept animals, and only kinds above 5 other than 25.
                // As compared here, slotType holds the column and slotCol holds the row.
                for (int idx = 0; idx < barrierList.size(); idx++) {
                    if (barrierList.get(idx).slotRow == 1 && animals.get(index).kind > 5 && animals.get(index).kind != 25) {
                        if (animals.get(index).gridX == barrierList.get(idx).slotType && animals.get(index).gridY == barrierList.get(idx).slotCol) {
                            edgeX = barrierList.get(idx).slotType * cellWidth + originX;
                            edgeY = barrierList.get(idx).slotCol * cellWidth + originY;

                            // On settling, both origin and target are snapped to the slot's cell
                            // centre and motion is cleared. The animal is marked arrived, which
                            // excludes it from both movement branches on later frames.
                            animals.get(index).originX = (cellWidth / 2) + edgeX;
                            animals.get(index).targetX = edgeX + cellWidth / 2;

                            animals.get(index).originY = (cellHeight / 2) + edgeY;
                            animals.get(index).targetY = edgeY + cellHeight / 2;
                            clearRabbitMotion(index);
                            animals.get(index).arrived = true;
                            animals.get(index).exited = false;
                            animals.get(index).settledSlot = idx;

                            kind = animals.get(index).kind;

                            if (kind == animalTypeIdA) {
                                isLoaded = true;
                            } else if (kind == animalTypeIdB) {
                                killedType2 = true;
                            } else if (kind == FOX_TYPE) {
                                killedType3 = true;
                            } else if (kind == WOLF_TYPE) {
                                killedType4 = true;
                            } else if (kind == BEAR_TYPE) {
                                killedType5 = true;
                            }
                            // The slot is flagged as selected and the animal's slotIndex is set to
                            // -1 before resetEntry runs.
                            barrierList.get(idx).selected = true;

                            animals.get(index).slotIndex = -1;
                            resetEntry(index);
                            // This puts the achievement key only for difficulty above 7 and does
                            // not commit it here.
                            if (currentDifficulty > 7)
                                prefsEditor.putBoolean("use meat to complete a level", true);
                        }
                    }
                }
                animals.get(index).moved = false;
            }
        } else {
            if (!animals.get(index).arrived) {
                // bounceOffWalls runs once for each bomb tile of kind 1, so two such tiles apply
                // it twice in one frame.
                for (int idx = 0; idx < bombs.size(); idx++) {
                    if (bombs.get(idx).tileKind == 1)
                        bounceOffWalls(index);
                }
                bounceOffBarriers(index);

                if (animals.get(index).kind > 4 && animals.get(index).kind != 25) {
                    bounceOffBumpers(index);
                }

                col = (int) ((animals.get(index).originX - originX) / cellWidth);
                row = (int) ((animals.get(index).originY - originY) / cellHeight);
                animals.get(index).gridRow = row;
                animals.get(index).gridCol = col;
                targetCol = (int) ((animals.get(index).targetX - originX) / cellWidth);
                targetRow = (int) ((animals.get(index).targetY - originY) / cellHeight);
                newTargetY = animals.get(index).targetY;
                newTargetX = animals.get(index).targetX;
                edgeX = targetCol * cellWidth + originX + cellWidth / 2;
                edgeY = targetRow * cellHeight + originY + cellHeight / 2;
                animals.get(index).gridY = row;
                animals.get(index).gridX = col;
                // Changing cells clears every marked flag. The loop further down then re-marks
                // only the cells of stage-1 animals, so the grid always reflects the latest set.
                if (row != targetRow || col != targetCol) {
                    animals.get(index).moved = false;
                    for (int r = 0; r < rowCount; r++)
                        for (int c = 0; c < columnCount; c++) {
                            cells[r][c].marked = false;
                        }
                }
                // blockedNow is refreshed before the axis checks, and it suppresses planning on
                // both axes for this frame.
                animals.get(index).blockedNow = isBlinking(index);
                if (animals.get(index).velocityX > 0 && !animals.get(index).blockedNow) {
                    // Planning runs when the target crosses the centre of its cell in the
                    // direction of travel. With cellWidth 80, originX 0 and targetX 175, edgeX is
                    // 200, so planMove waits until targetX reaches 200. If it stops the animal,
                    // targetX snaps to 200.
                    if (!animals.get(index).moved && newTargetX >= edgeX && !animals.get(index).skipCollide) {
                        planMove(index, targetRow, targetCol);

                        if (animals.get(index).velocityX == 0)
                            animals.get(index).targetX = edgeX;
                    }
                } else if (animals.get(index).velocityX < 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetX <= edgeX && !animals.get(index).skipCollide) {
                        planMove(index, targetRow, targetCol);

                        if (animals.get(index).velocityX == 0)
                            animals.get(index).targetX = edgeX;
                    }
                }

                // The vertical axis repeats the same centre-crossing rule using edgeY and
                // velocityY.
                if (animals.get(index).velocityY > 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetY >= edgeY && !animals.get(index).skipCollide) {
                        planMove(index, targetRow, targetCol);

                        if (animals.get(index).velocityY == 0)
                            animals.get(index).targetY = edgeY;
                    }
                } else if (animals.get(index).velocityY < 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetY <= edgeY && !animals.get(index).skipCollide) {
                        planMove(index, targetRow, targetCol);

                        if (animals.get(index).velocityY == 0)
                            animals.get(index).targetY = edgeY;
                    }
                }

                for (int idx = 0; idx < animals.size(); idx++) {
                    if (animals.get(idx).stage == 1) {
                        if (inBounds(animals.get(idx).gridRow, animals.get(idx).gridCol))
                            cells[animals.get(idx).gridRow][animals.get(idx).gridCol].marked = true;
                    }
                }
                // blocked is recomputed every frame from the cell the animal is in now.
                if (!animals.get(index).arrived)
                    animals.get(index).blocked = canMoveTo(index, row, col);
                // A new direction is chosen only for kinds below 9 with neither edge flag set,
                // while nothing is busy and the animal has not yet planned in this cell.
                if (animals.get(index).kind < 9 && !animals.get(index).hasEdgeA && !animals.get(index).hasEdgeB && !busy && !animals.get(index).moved)
                    chooseRabbitDirection(index);
                if (collideBlock(index) == boardBottom) {
                    bounceOffBlocks(index);
                }
                if (!animals.get(index).bounceChecked) {
                    bounceBlock(index);
                }
                // The target is committed to the position only when the animal is not docked, held
                // or blocked and no clash is active. Otherwise it keeps its last drawn position.
                if (!animals.get(index).docked && !clashActive) {
                    if (!animals.get(index).blocked && !animals.get(index).held) {
                        animals.get(index).originX = animals.get(index).targetX;
                        animals.get(index).originY = animals.get(index).targetY;
                    }
                }
                // The free branch re-routes with true and includes kinds up to 9, while the
                // scripted branch passes false and stops at kind 4.
                if (col != targetCol || row != targetRow) {
                    if (animals.get(index).kind <= 9 || animals.get(index).kind == 25) {
                        routeSprites(true);
                        routeToTargets(true);
                    }
                }
                if (col != targetCol || row != targetRow) {
                    if (animals.get(index).kind >= 20 && animals.get(index).kind <= 24) {
                        routeBlockers(true);
                        routeWaypoints();
                    }
                }
                // boardChanged is a one-shot latch that forces one waypoint rebuild even when this
                // animal stayed in its cell.
                if (boardChanged) {
                    routeWaypoints();
                    boardChanged = false;
                }

                // applyMagicWall runs only while barrierTotal is positive, and clampToBounds runs
                // only while effectPending is set.
                if (barrierTotal > 0)
                    applyMagicWall(index);
                if (animals.get(index).effectPending)
                    clampToBounds(index);
                offsetX = animals.get(index).originX - animals.get(index).blockHalfSize;
                offsetY = animals.get(index).originY - animals.get(index).blockHalfSize;
                edgeX = (int) (animals.get(index).extent + offsetX);
                edgeY = (int) (animals.get(index).extent + offsetY);
                animals.get(index).boardRect.set(scaleX((int) offsetX), scaleY((int) offsetY), scaleX((int) edgeX), scaleY((int) edgeY));
            }
        }
        // A pending undo replays a touch at the selected cell exactly once. It runs after either
        // branch, or after neither if the animal has arrived.
        if (canUndo) {
            touchAnimalAt(selectedRow, selectedCol);
            canUndo = false;
        }
        // Carrot collection and rabbit collisions run on every call, including for animals that
        // have arrived or are waiting on a route.
        collectCarrots(index);
        handleRabbitCollisions(index);
    }


}
