/*
 * Draws the board's animated pieces and heads-up display each frame, working on shared per-animal,
 * hole, barrier and cell state. For each animal, the idle or sleep animation, the carrot-eating
 * animation or the shrinking crush animation runs until its animator reports it is done; then the
 * animal's motion and position are reset so the next turn can start. Deer walls animate while
 * filled, fade once emptied, and otherwise show a still first frame. The HUD methods count the
 * shown score toward its target, run the eagle countdown, which can end the level through
 * onTimeUp, and print the moves left.
 */
package com.ralrozo.an.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;
import java.util.Random;

public class GameBoard2 extends AppBase {

	public static int levelIndex;
	/**
	 * Minutes on the eagle countdown; the shown minutes are this value minus the elapsed whole
	 * minutes.
	 */
	public static int bonusTierA;
	public static boolean endless;
	public static boolean showBonusPanel;

	boolean animating;
	boolean eagleHidden;
	boolean canContinue;

	public static boolean bombsFrozen;
	public static int currentMoves;
	public static int movesLeft;
	boolean eagleVisible;
	boolean busy;

	// Set when the next finished crush should play its sound.
	boolean crushPending;

	/**
	 * animator loops the sitting eagle; eagleFlySprite plays the take-off that comes before it.
	 */
	FrameAnimator animator, eagleFlySprite;

	PointF eaglePosition;
	/**
	 * Entries 0 and 1 are used as sound ids, one picked at random, when a carrot is eaten.
	 */
	int[] colorIndexes;
	Random random;
	public int originY;
	public int originX;
	int boardColCount;

	public int carrotDrawable = 0;
	boolean eagleActive;
	public float cellHeight, cellWidth;
	public static Paint highlightPaint2;
	Paint fillPaint, borderPaint;
	long elapsedSeconds;
	int eagleSize;
	TextPainter labelText, highlightFont, ledFont, dimFont;
	ArrayList<GameBoard> animals;
	/**
	 * Board-level motion totals, copied into an animal when its carrot animation ends.
	 */
	double accumY, accumX;
	/**
	 * Time in milliseconds of the last countdown tick sound, so ticks play at most once per
	 * second.
	 */
	long lastTick;
	ArrayList<Hole> walls;
	Cell[][] cells;
	/**
	 * Barriers indexed by an animal's barrierIndex; a finished crush locks the barrier and frees
	 * its cell.
	 */
	ArrayList<Slot> barrierList;
	final int gridSize;
	final int gridMargin;
	final int gridSpacing;
	final int gridPadding;
	/**
	 * baseScore is the value shown; displayedScore is the target it counts toward.
	 */
	int baseScore;
	int displayedScore;
	/**
	 * Set when a carrot is taken; cleared once its sound has played, so the sound plays once.
	 */
	boolean carrotCollected;
	int cursorY;
	int offsetX;
	int offsetY;
	/**
	 * Supplies the left and right deer strip ids used by drawDeer.
	 */
	BoardImages gestureTracker;

	// Draws an animal at rest and, for the larger ones, the sleeping "zzz" above it.
	public void drawSleepingAnimal(Canvas canvas, int animalIndex, int bitmapId, float inset, float size) {
		// The modulo wraps at one minute, so at 70 s since the last move the value is 10, and with
		// sleepSeconds 8 the animal becomes asleep; alwaysAsleep skips the timer.
		if (getSecondsSinceLastMove(animalIndex) % 60L >= animals.get(animalIndex).sleepSeconds || animals.get(animalIndex).alwaysAsleep) {
			animals.get(animalIndex).isAsleep = true;
		}
		// Type 24 gets a taller frame raised by a full size: with size 40 and inset 5, half is 20
		// and side is 50, so a 50 by 70 image is drawn from originX-25, originY-45.
		if (animals.get(animalIndex).animalType == 24) {
			float half = size / 2.0F;
			float side = size + inset * 2.0F;
			animals.get(animalIndex).finished = animals.get(animalIndex).idleAnimator.playWhenTriggered(canvas, bitmapId, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - size, side, side + half, 175, animals.get(animalIndex).isAsleep);
		} else {
			// Other types use a square of size plus inset, centred by inset plus half.
			float half = size / 2.0F;
			float side = size + inset;
			animals.get(animalIndex).finished = animals.get(animalIndex).idleAnimator.playWhenTriggered(canvas, bitmapId, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - half, side, side, 175, animals.get(animalIndex).isAsleep);
		}
		// The zzz loop is drawn only while isAsleep is false; type 24 places it without the
		// vertical inset, and types above 21 other than 24 use the inset.
		if (!animals.get(animalIndex).isAsleep && animals.get(animalIndex).animalType == 24) {
			float half = size / 2.0F;
			animals.get(animalIndex).zzzAnimator.drawLoop(canvas, R.drawable.zzz_sleep, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - half, half, half, 125);
		} else if (!animals.get(animalIndex).isAsleep && animals.get(animalIndex).animalType > 21) {
			float half = size / 2.0F;
			animals.get(animalIndex).zzzAnimator.drawLoop(canvas, R.drawable.zzz_sleep, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - half, half, half, 125);
		}
		// Runs every frame, but only resets the animal once the idle animation has reported
		// finished.
		endRabbitTurn(animalIndex);
	}

	public void endRabbitTurn(int rabbitIndex) {
		// Stamps the time, draws a new random jump delay, returns the animal to its home cell and
		// clears moveDone and isAsleep.
		if (animals.get(rabbitIndex).finished) {
			animals.get(rabbitIndex).lastTimeMillis = System.currentTimeMillis();
			setRandomJumpDelay(rabbitIndex);
			animals.get(rabbitIndex).accumX = 0.0;
			animals.get(rabbitIndex).posX = animals.get(rabbitIndex).homeX;
			animals.get(rabbitIndex).posY = animals.get(rabbitIndex).homeY;
			animals.get(rabbitIndex).accumY = animals.get(rabbitIndex).posX;
			animals.get(rabbitIndex).moveDone = false;
			animals.get(rabbitIndex).isAsleep = false;
		}
	}

	public void animateCrush(Canvas canvas, int rabbitIndex, int bitmapIndex, float horizDistance) {
		// crushPending starts true, so the sound plays on the first frame of a crush only; it is
		// set true again when the crush completes, ready for the next one.
		if (crushPending) SoundPlayer.playSound(R.raw.t_crush, 1);
		crushPending = false;
		// Draws one frame of an eight-frame strip: spriteIndex 3 takes the span 0.375 to 0.5,
		// centred on the animal at crushSize.
		BitmapCache.drawImageRegion(canvas, bitmapIndex, animals.get(rabbitIndex).originX - (animals.get(rabbitIndex).crushSize / 2), animals.get(rabbitIndex).originY - (animals.get(rabbitIndex).crushSize / 2), animals.get(rabbitIndex).crushSize, animals.get(rabbitIndex).crushSize, animals.get(rabbitIndex).spriteIndex / 8.0F, 0, (animals.get(rabbitIndex).spriteIndex + 1) / 8.0F, 1, true);
		// The sprite shrinks by one unit per call, so the crush lasts about as many frames as its
		// starting size.
		animals.get(rabbitIndex).crushSize -= 1.0F;
		// At zero size the barrier is locked, its cell marked unoccupied and crushStep reset to 0.
		if (animals.get(rabbitIndex).crushSize <= 0) {
			int b = animals.get(rabbitIndex).barrierIndex;
			crushPending = true;
			barrierList.get(b).locked = true;
			cells[barrierList.get(b).slotCol][barrierList.get(b).slotType].occupied = false;
			animals.get(rabbitIndex).crushStep = 0;
		}
	}

	public void drawRabbitBody(Canvas canvas, int rabbitIndex, float horizDistance, float vertDistance) {
		if (animals.get(rabbitIndex).animalType == 25) {
			// Type 25 plays the jumbo carrot once, sized 2*vertDistance plus 5/3 of horizDistance;
			// the upward carrot sits 2/3 of a cell above carrotY, the other 4/3 of a cell.
			animals.get(rabbitIndex).active = animals.get(rabbitIndex).carrotAnimator.playOnce(canvas, carrotDrawable, animals.get(rabbitIndex).carrotX - (cellWidth / 3 * 2) - (vertDistance / 2), carrotDrawable == R.drawable.jumbo_carrot_up ?
					animals.get(rabbitIndex).carrotY - (cellHeight / 3 * 2) - (vertDistance / 2) :
					animals.get(rabbitIndex).carrotY - (cellHeight / 3 * 4) - (vertDistance / 2), (vertDistance * 2) + (horizDistance / 3 * 5), (vertDistance * 2) + (horizDistance / 3 * 5), 200);
			// The eating sound waits until frame 2, and clearing carrotCollected keeps it from
			// repeating on later frames.
			if (animals.get(rabbitIndex).carrotAnimator.frameIndex >= 2 && carrotCollected) {
				carrotCollected = false;
				int c = random.nextInt(2);
				SoundPlayer.playSound(colorIndexes[c], 1);
			}
		} else {
			// Other animals play the cell-sized rabbit carrot grid; the sound triggers once the
			// animator reaches row 1.
			animals.get(rabbitIndex).active = animals.get(rabbitIndex).carrotAnimator.drawGridOnce(canvas, R.drawable.rabbit_carrot, animals.get(rabbitIndex).carrotX - (cellWidth / 2), animals.get(rabbitIndex).carrotY - (cellHeight / 2), cellWidth, cellHeight, 100);
			if (animals.get(rabbitIndex).carrotAnimator.row == 1 && animals.get(rabbitIndex).carrotAnimator.frameIndex >= 0 && carrotCollected) {
				carrotCollected = false;
				int c = random.nextInt(2);
				SoundPlayer.playSound(colorIndexes[c], 1);
			}
		}
		if (animals.get(rabbitIndex).hintVisible) {
			drawScorePopup(canvas, rabbitIndex, animals.get(rabbitIndex).originX, animals.get(rabbitIndex).originY);

		}
		float h = (animals.get(rabbitIndex).originX - (cellWidth / 2));
		float v = (animals.get(rabbitIndex).originY - (cellWidth / 2));
		// The hit area is a square one cellWidth wide on both sides around the animal's origin,
		// converted with scaleX and scaleY.
		animals.get(rabbitIndex).hitRect.set(scaleX((int) h), scaleY((int) v), scaleX((int) (h + cellWidth)), scaleY((int) (v + cellWidth)));
		// When the carrot animation ends the animal rests, the board is no longer busy, the animal
		// returns home and sprites and targets are routed again.
		if (!animals.get(rabbitIndex).active) {
			animals.get(rabbitIndex).resting = true;
			busy = false;
			animals.get(rabbitIndex).accumY = accumY;
			animals.get(rabbitIndex).accumX = accumX;
			animals.get(rabbitIndex).posX = animals.get(rabbitIndex).homeX;
			animals.get(rabbitIndex).posY = animals.get(rabbitIndex).homeY;
			routeSprites(true);
			routeToTargets(true);
		}
	}

	public void clearRabbitMotion(int rabbitIndex) {
		animals.get(rabbitIndex).accumX = 0.0;
		animals.get(rabbitIndex).accumY = 0.0;
		animals.get(rabbitIndex).posX = 0;
		animals.get(rabbitIndex).posY = 0;
	}

	public void drawDeer(Canvas canvas, int holeIndex) {
		// A positive holeCol draws the right-facing deer; otherwise the two-cell-wide strip starts
		// one column to the left. Both are two cells tall and raised half a cell.
		if (walls.get(holeIndex).holeCol > 0) {
			// While filled, the tiles animate and the deer walks; visible follows the walker's
			// result.
			if (walls.get(holeIndex).filled) {
				walls.get(holeIndex).tiles.drawClampedEight(canvas, gestureTracker.rightId, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
				walls.get(holeIndex).visible = moveWalker(canvas, R.drawable.deer_right, walls.get(holeIndex).holeDrawX + (cellWidth * 2), holeIndex, "RIGHT");
			} else if (walls.get(holeIndex).visible) {
				walls.get(holeIndex).visible = walls.get(holeIndex).tiles.fadeOut(canvas, gestureTracker.rightId, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
			} else {
				// When idle, only the first frame of the eight-frame strip (0 to 1/8) is shown.
				BitmapCache.drawImageRegion(canvas, gestureTracker.rightId, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 0, 0, 1.0F / 8, 1, true);
			}
		} else {
			if (walls.get(holeIndex).filled) {
				walls.get(holeIndex).tiles.drawClampedEight(canvas, gestureTracker.leftId, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
				walls.get(holeIndex).visible = moveWalker(canvas, R.drawable.deer_left, walls.get(holeIndex).holeDrawX - cellWidth, holeIndex, "LEFT");
			} else if (walls.get(holeIndex).visible) {
				walls.get(holeIndex).visible = walls.get(holeIndex).tiles.fadeOut(canvas, gestureTracker.leftId, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
			} else {
				BitmapCache.drawImageRegion(canvas, gestureTracker.leftId, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 0, 0, 1.0F / 8, 1, true);
			}
		}
	}

	// Counts the shown score up towards the target score.
	public void drawMoveCounter(Canvas canvas) {
		// The step scales with the target and frame time: a target of 4000 and a frame delta of 16
		// gives 32 per call, never less than 1.
		int s = Math.round((displayedScore / 2000F) * Transition.getFrameDelta());
		if (s < 1) {
			s = 1;
		}
		if (baseScore < displayedScore) {
			baseScore += s;
		}
		// Clamping to the target stops overshoot; the floor below keeps the shown score at least
		// 500.
		if (baseScore >= displayedScore) {
			baseScore = displayedScore;
		}
		if (baseScore <= 500) {
			baseScore = 500;
		}
		int h = 310 - 30, v = 64, sz = 26;
		// animPhase2 equal to 1 selects the smaller layout.
		if (LevelMap.animPhase2 == 1) {
			h = 263;
			v = 58;
			sz = 20;
		}
		highlightFont.drawTextWithColor(canvas, baseScore + "", h, v, sz, Color.rgb(225, 240, 170));
	}

	private void drawEagleTimer(Canvas canvas) {
		BitmapCache.drawImage(canvas, R.drawable.wood_piece, 138.0F, 65.0F, 70.0F, 70.0F, false);
		if (eagleActive && !bombsFrozen) {
			// drawEagle runs until it returns true; then the take-off plays until it reports done,
			// after which the sitting loop repeats.
			if (!eagleVisible && !eagleHidden && !canContinue) {
				eagleVisible = drawEagle(canvas);
			}
			if (eagleVisible && !eagleHidden && !canContinue) {
				if (animating) {
					animator.drawCycle(canvas, R.drawable.eagle_sitting, eaglePosition.x - (eagleSize / 2), eaglePosition.y - (eagleSize / 2), eagleSize, eagleSize, 2000);
				} else {
					animating = eagleFlySprite.drawBackAndForth(canvas, R.drawable.eagle_fly_from_branch, eaglePosition.x - (eagleSize / 2), eaglePosition.y - (eagleSize / 2), eagleSize, eagleSize, 150);
				}
			}
			// Minutes left are bonusTierA minus elapsed whole minutes, and seconds are 59 minus
			// elapsed seconds: with bonusTierA 2 and 75 s elapsed this shows " 1:44". Negative
			// minutes hide the timer.
			if ((bonusTierA - ((int) (elapsedSeconds / 60) % 60)) >= 0) {
				ledFont.drawTextWithColor(canvas, "" + String.format("%2d", (bonusTierA - ((int) (elapsedSeconds / 60) % 60))) + ":" + String.format("%02d", 59 - (int) (elapsedSeconds % 60)), 171.0F, 108.0F, 16, Color.WHITE);
				// Ticks sound only in the last five seconds of the final minute, throttled by
				// lastTick to one per second.
				if ((59 - (int) (elapsedSeconds % 60)) <= 5) {
					if (bonusTierA - ((int) (elapsedSeconds / 60) % 60) == 0 && System.currentTimeMillis() - lastTick >= 1000) {
						lastTick = System.currentTimeMillis();
						if (!bombsFrozen) {
							// At zero seconds the final sound plays, and outside endless mode the
							// bonus panel is flagged and onTimeUp ends the round.
							if (59 - (int) (elapsedSeconds % 60) < 1) {
								SoundPlayer.playSound(R.raw.countdown_extreme, 1);
								if (!endless) {
									showBonusPanel = true;
									onTimeUp();
								}
							} else {
								SoundPlayer.playSound(R.raw.countdown_normal, 1);
							}
						}
					}
				}
			}
		}
	}

	private void drawMovesLeft(Canvas canvas) {
		int offset;
		int h;
		int labelY;
		int sz;
		// animPhase2 equal to 1 selects the compact layout, shifted right by 5.
		if (LevelMap.animPhase2 == 1) {
			offset = 5;
			h = 56;
			labelY = 71;
			sz = 11;
		} else {
			h = 65;
			labelY = 83;
			sz = 13;
			offset = 0;
		}
		labelText.drawTextWithColor(canvas, "MOVES LEFT", 79 + 13 + offset, labelY, sz, Color.rgb(126, 214, 255));
		dimFont.drawTextWithColor(canvas, "/" + currentMoves, 84 + 7 + offset, h, 14, Color.rgb(179, 179, 179));
		// A negative count is shown as 0, drawn at a fixed height of 80.
		if (movesLeft < 0) {
			highlightFont.drawTextWithColor(canvas, "0", offset + 87, 80, 23, Color.rgb(255, 254, 185));
		} else {
			highlightFont.drawTextWithColor(canvas, "" + movesLeft, offset + 87, h, 23, Color.rgb(255, 254, 185));
		}
	}
}
