/*
 * Draws the per-frame overlays of a level screen and runs bomb detonation. The overlays are fading
 * tutorial text chosen by level number, the power-up buttons with their stock counts, tap and drag
 * hand hints, stars, and rising score and life popups. Much of the state is static, such as
 * currentDifficulty, bombs, the hint and selection flags and the level clocks, so other classes
 * can set it between frames. drawBombs is the one method that changes game state: an expired bomb
 * empties its cell, plays a blast and marks animals in its area as bombKilled, writing achievement
 * values through prefsEditor. Every position comes from originX/originY and cellWidth/cellHeight,
 * so these must be set before any draw call.
 */
package com.ralrozo.an.level;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;
import java.util.Random;

public class GameBoard2 extends AppBase {
	public static int rowCount;

	public static int columnCount;

	/**
	 * Bombs placed on the board; drawBombs visits every entry each frame but only acts on those
	 * whose tileLocked is true.
	 */
	static ArrayList<Tile> bombs;

	public static int bonusTierA;

	public static int bonusTierB;

	/**
	 * Set by drawStars from actionCount (1 to 3); any other actionCount leaves the previous value
	 * in place.
	 */
	public static int starCount = 0;

	public static int levelIndex = 0;

	/**
	 * Counts each animal killed by a bomb only once (guarded by bombKilled), and is mirrored to
	 * preferences under a fixed key.
	 */
	public static int bombAnimalKills = 0;

	/**
	 * Must be non-null before a blast reaches animals; nothing in this class commits or applies
	 * the edits it puts.
	 */
	public static SharedPreferences.Editor prefsEditor;

	static ButtonSprite meatButton;

	static ButtonSprite timerButton;

	static ButtonSprite elephantButton;

	static ButtonSprite bombButton;

	public static Boolean isLoaded = false;

	public static Boolean killedType2 = false;

	public static Boolean killedType3 = false;

	public static Boolean killedType4 = false;

	public static Boolean killedType5 = false;

	/**
	 * Has no initializer, so it stays null until one blast frame hits two or more animals of kinds
	 * 10 to 24.
	 */
	public static Boolean bombDoubleKill;

	/**
	 * These kind ids are compared against animalKind in drawBombs to set isLoaded and killedType2
	 * to killedType5.
	 */
	public static int animalTypeIdA = 20;

	public static int animalTypeIdB = 21;

	public static int FOX_TYPE = 22;

	public static int WOLF_TYPE = 23;

	public static int BEAR_TYPE = 24;

	public float deltaTime;

	/**
	 * While true, bombs show no icon or countdown and never detonate, whatever their elapsed time.
	 */
	public static boolean bombsFrozen = false;

	long startTime;

	/**
	 * Level number that selects the tutorial text and which power buttons exist: 4 and up bomb, 7
	 * and up meat, 9 and up elephant, 13 and up timer.
	 */
	public static int currentDifficulty = 0;

	Cell[][] cells;

	public float cellWidth;

	public float cellHeight;

	public int boardOffset;

	/**
	 * When it equals 1, bomb icons and detonation are both held back.
	 */
	public static int animating2 = 0;

	ArrayList<GameBoard> animals;

	float offsetX;

	float lifeY;

	public long levelStartMillis;

	int remainingTime;

	public static long levelStartTime;

	public static long elapsedTime2;

	static long elapsedTime;

	int savedY;

	public static boolean elephantHinted = false;

	public static boolean timerSelectionActive;

	float dragOriginX;

	float dragOriginY;

	PointF scorePos;

	int recordedMoves;

	final int boardLeft;

	final int boardTop;

	final int boardColCount;

	final int boardBottom2;

	final int buttonLeft;

	final int cellSpacing;

	int comboCounter;

	int bonusCounter;

	public final int boardRight;

	public int originX;

	public int originY;

	float handDriftX;

	boolean canUndo2;

	boolean animalsActive;

	Paint borderPaint;

	Paint fillPaint;

	Paint bgPaint;

	Paint dimPaint;

	/**
	 * Opacity of the tutorial text; drawHints lowers it by one per qualifying call and clamps it
	 * at 0.
	 */
	int alphaValue;

	boolean busy;

	boolean dirty;

	static boolean bombHintDismissed = false;

	static boolean meatHintDismissed = false;

	/**
	 * While true, the overlay is drawn every frame; it turns false when overlay.drawText returns
	 * false.
	 */
	boolean collected;

	boolean canContinue;

	FrameAnimator exitSprite;

	FrameAnimator handTapSprite;

	FrameAnimator elephantSprite;

	FrameAnimator meatSprite;

	FrameAnimator bombSprite;

	FrameAnimator slideTween15;

	/**
	 * Set while the elephant selection animation plays; drawOverlay replaces it with playOnce's
	 * return value.
	 */
	static boolean dragPaused = false;

	int actionCount;

	TextPainter labelText;

	TextPainter footerFont;

	TextPainter dataFont;

	TextPainter negativeFont;

	TextPainter captionFont;

	TextPainter scoreFont;

	TextPainter lifeFont;

	WaveAnimation overlay;

	ButtonSprite menuButtonA;

	ButtonSprite menuButtonB;

	ButtonSprite menuButtonC;

	/**
	 * Draws the tutorial lines only for levels 9, 3, 0, 25 and 44, at cell-based positions. It
	 * fades them by lowering alphaValue once per call while startTime % 60 exceeds 10 (or 5 on
	 * levels 0 and 25).
	 */
	private void drawHints(Canvas c) {
		if (GameBoard2.currentDifficulty == 9) {
			footerFont.drawTextWithAlpha(c, "Elephant guards", originX
					+ cellWidth * 7, originY + cellHeight * 8 + cellHeight / 3,
					alphaValue);
			footerFont.drawTextWithAlpha(c, "Bunny", originX + cellWidth * 7,
					originY + cellHeight * 9, alphaValue);

			// For example, startTime 75 gives 75 % 60 = 15, which is above 10, so this call fades
			// by one step; startTime 65 gives 5 and no fade.
			if (startTime % 60 > 10) {
				alphaValue--;
			}
			// Clamping stops the repeated decrements from pushing the alpha below zero once the
			// text has gone.
			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 3) {
			footerFont.drawTextWithAlpha(c, "Tap   an  Animal", originX
					+ cellWidth * 2, originY + cellHeight * 4 + cellHeight / 2,
					alphaValue);
			footerFont.drawTextWithAlpha(c, "to", originX + cellWidth * 2,
					originY + cellHeight * 5, alphaValue);
			footerFont.drawTextWithAlpha(c, "Divert  its   Path", originX
					+ cellWidth * 2, originY + cellHeight * 5 + cellHeight / 2,
					alphaValue);

			if (startTime % 60 > 10) {
				alphaValue--;
			}
			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 0) {
			footerFont.drawTextWithAlpha(c,
					"Help  Bunny  to  Reach  Home   >>>>", originX
							+ cellHeight * 4, originY + cellHeight * 2
							- cellHeight / 3, alphaValue);
			if (startTime % 60 > 5) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 25) {
			footerFont.drawTextWithAlpha(c, "<<<   Magic Wall", originX
					+ cellWidth * 1 + cellWidth / 3, originY + cellHeight * 6
					- cellHeight / 3, alphaValue);
			footerFont.drawTextWithAlpha(c, "<<<", originX + cellWidth * 7
					+ cellWidth / 2, originY + cellHeight * 2 - cellHeight / 3,
					alphaValue);
			if (startTime % 60 > 5) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 44) {
			footerFont.drawTextWithAlpha(c, "Help  Deer  to", originX
					+ cellWidth * 2 + cellWidth / 2, originY + cellHeight * 8
					+ cellHeight / 2, alphaValue);
			footerFont.drawTextWithAlpha(c, "Escape from  Zoo", originX
					+ cellWidth * 2 + cellWidth / 2, originY + cellHeight * 9,
					alphaValue);
			if (startTime % 60 > 10) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
	}

	/**
	 * Tutorial spotlight for levels 4, 7 and 9 while elephantHinted is false and canUndo2 is true.
	 * It dims the whole screen, redraws the one power button and its count on top, then adds the
	 * tapping hand. On levels 4 and 7 a dismissed hint skips the dim and the button, but the hand
	 * is still drawn.
	 */
	private void drawSelectionButtons(Canvas c) {
		if (GameBoard2.currentDifficulty == 4
				&& GameBoard2.elephantHinted == false) {
			if (canUndo2) {
				if (!bombHintDismissed) {
					// The translucent fill covers everything drawn earlier, so the button must be
					// drawn after it to stand out.
					c.drawColor(Color.argb(200, 0, 16, 45));
					bombButton.draw(c);
					BitmapCache.drawImage(c, R.drawable.btn_power_frame,
							bombButton.posX + bombButton.width / 2,
							bombButton.posY, 20, 20, true);
					dataFont.drawTextWithColor(c, ""
							+ formatCount(Tile.getStoreCount()), bombButton.posX
							+ bombButton.width / 2 + 10, bombButton.posY + 14,
							numberWidth(Tile.getStoreCount()),
							Color.rgb(192, 215, 232));
				}
				drawTapHint(c);
			}
		} else if (GameBoard2.currentDifficulty == 7
				&& GameBoard2.elephantHinted == false) {
			if (canUndo2) {
				if (!meatHintDismissed) {
					c.drawColor(Color.argb(200, 0, 16, 45));
					meatButton.draw(c);
					BitmapCache.drawImage(c, R.drawable.btn_power_frame,
							meatButton.posX + meatButton.width / 2,
							meatButton.posY, 20, 20, true);
					dataFont.drawTextWithColor(c, ""
							+ formatCount(MeatCounter.getStoreCount()),
							meatButton.posX + meatButton.width / 2 + 10,
							meatButton.posY + 14, numberWidth(MeatCounter
									.getStoreCount()), Color
									.rgb(192, 215, 232));
				}
				drawTapHint(c);
			}
		} else if (GameBoard2.currentDifficulty == 9
				&& GameBoard2.elephantHinted == false && canUndo2) {

			c.drawColor(Color.argb(200, 0, 16, 45));
			elephantButton.draw(c);
			BitmapCache.drawImage(c, R.drawable.btn_power_frame,
					elephantButton.posX + elephantButton.width / 2,
					elephantButton.posY, 20, 20, true);
			dataFont.drawTextWithColor(c, ""
					+ formatCount(GameBoard.getStoreCount()),
					elephantButton.posX + elephantButton.width / 2 + 10,
					elephantButton.posY + 14,
					numberWidth(GameBoard.getStoreCount()), Color.rgb(192, 215,
							232));

			drawTapHint(c);
		}

	}

	/**
	 * Draws each unlocked power button with its stock count. While that button's selection flag is
	 * set, a selection animation replaces the button. The elephant and timer counts switch to
	 * negativeFont in grey when their button is disabled.
	 */
	public void drawOverlay(Canvas c) {
		int midnightSky = Color.rgb(192, 215, 232);
		if (GameBoard2.currentDifficulty >= 9) {
			if (!dragPaused) {
				elephantButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						elephantButton.posX + elephantButton.width / 2,
						elephantButton.posY, 20, 20, bgPaint);
				if (elephantButton.isEnabled()) {
					dataFont.drawTextWithColor(c, ""
							+ formatCount(GameBoard.getStoreCount()),
							elephantButton.posX + elephantButton.width / 2 + 10,
							elephantButton.posY + 14,
							numberWidth(GameBoard.getStoreCount()), midnightSky);
				} else {
					negativeFont.drawTextWithColor(
							c,
							""
									+ formatCount(GameBoard
											.getStoreCount()),
							elephantButton.posX + elephantButton.width / 2 + 10,
							elephantButton.posY + 14, numberWidth(GameBoard
									.getStoreCount()), Color
									.rgb(196, 196, 196));
				}
			} else {
				// The flag takes playOnce's result, so the button returns only after playOnce
				// reports false.
				dragPaused = elephantSprite
						.playOnce(c, R.drawable.elephant_selection,
								elephantButton.posX, elephantButton.posY,
								elephantButton.width, elephantButton.height,
								200);
			}
		}
		if (GameBoard2.currentDifficulty >= 7) {
			if (!meatHintDismissed) {
				meatButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						meatButton.posX + meatButton.width / 2,
						meatButton.posY, 20, 20, true);
				dataFont.drawTextWithColor(c, ""
						+ formatCount(MeatCounter.getStoreCount()), meatButton.posX
						+ meatButton.width / 2 + 10, meatButton.posY + 14,
						numberWidth(MeatCounter.getStoreCount()), midnightSky);

			} else {
				// This branch does not clear meatHintDismissed; the animation repeats until other
				// code resets the flag.
				meatSprite.drawCycle(c, R.drawable.meat_selection,
						meatButton.posX, meatButton.posY - 2,
						meatButton.width, meatButton.height, 100);
			}
		}
		if (GameBoard2.currentDifficulty >= 4) {
			if (!bombHintDismissed) {
				bombButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						bombButton.posX + bombButton.width / 2,
						bombButton.posY, 20, 20, true);
				dataFont.drawTextWithColor(c, ""
						+ formatCount(Tile.getStoreCount()), bombButton.posX
						+ bombButton.width / 2 + 10, bombButton.posY + 14,
						numberWidth(Tile.getStoreCount()), midnightSky);

			} else {
				bombSprite.drawCycle(c, R.drawable.bomb_selection,
						bombButton.posX, bombButton.posY - 2,
						bombButton.width, bombButton.height, 100);
			}
		}
		if (GameBoard2.currentDifficulty >= 13) {
			if (!timerSelectionActive) {
				timerButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						timerButton.posX + timerButton.width / 2,
						timerButton.posY, 20, 20, dimPaint);
				if (timerButton.isEnabled()) {
					dataFont.drawTextWithColor(c, ""
							+ formatCount(LifeCounter.getCount()), timerButton.posX
							+ timerButton.width / 2 + 10, timerButton.posY + 14,
							numberWidth(LifeCounter.getCount()), midnightSky);
				} else {
					negativeFont.drawTextWithColor(
							c,
							""
									+ formatCount(LifeCounter
											.getCount()),
							timerButton.posX + timerButton.width / 2 + 10,
							timerButton.posY + 14, numberWidth(LifeCounter
									.getCount()), Color.rgb(196,
									196, 196));
				}
			} else {
				// Same pattern as the elephant: the timer button returns once playOnce reports
				// false.
				timerSelectionActive = slideTween15.playOnce(c,
						R.drawable.timer_selection, timerButton.posX,
						timerButton.posY - 2, timerButton.width,
						timerButton.height, 125);
			}
		}
		if (collected) {
			// The block below runs only on the frame where drawText first returns false, because
			// collected is false afterwards.
			collected = overlay.drawText(c);
			if (!collected) {
				bonusTierA++;
				bonusTierB++;

				// Shift both level clocks by 59 seconds once the overlay has finished
				elapsedTime2 = elapsedTime2 + 59000;
				levelStartTime = levelStartTime + 59000;
			}
		}

	}

	/**
	 * An empty stock shows "+" instead of "0", for example 0 gives "+" and 12 gives "12".
	 */
	private String formatCount(int amount) {
		return amount == 0 ? "+" : Integer.toString(amount);
	}

	/**
	 * For each locked bomb, sets its blast area to two cells wide and tall, centred on its cell,
	 * and shows the icon with a 3-second countdown. Once the bomb has run 3 seconds, it clears the
	 * cell and plays the blast. From blast frame 2 onward, animals overlapping the area are
	 * resolved.
	 */
	public void drawBombs(Canvas c) {
		for (int i = 0; i < bombs.size(); i++) {
			if (bombs.get(i).tileLocked) {

				// The bounds start half a cell before drawX and end 1.5 cells after it, so a tile
				// at drawX 100 with cellWidth 40 spans 80 to 160.
				float l = bombs.get(i).drawX - cellWidth / 2;
				float t = bombs.get(i).drawY - cellHeight / 2;
				float r = bombs.get(i).drawX + cellWidth + cellWidth / 2;
				float b = bombs.get(i).drawY + cellHeight + cellHeight / 2;
				bombs.get(i).bounds.set(scaleX((int) l), scaleY((int) t),
						scaleX((int) r), scaleY((int) b));

				float cx = bombs.get(i).tileCol * cellWidth + originX;
				float cy = bombs.get(i).tileRow * cellWidth + originY;
				if (bombs.get(i).tileKind == 1 && animating2 != 1) {
					if (GameBoard2.bombsFrozen == false) {
						bombs.get(i).frontLayer.playOnce(c, R.drawable.bomb, cx
								+ cellWidth / 4, cy + cellHeight / 4, cellWidth
								* 2 / 3, cellWidth * 2 / 3, 500);
						// The font size shrinks as the board gets more rows, for example rowCount
						// 8 gives size 12.
						int tsize = 20 - GameBoard2.rowCount;
						// Countdown until the bomb goes off
						labelText.drawTextWithColor(c, ""
								+ (3 - (bombElapsedSeconds(i) % 60)), cx
								+ cellWidth / 2, cy + cellWidth / 2
								+ cellWidth / 4, tsize, Color.rgb(126, 214,
								255));
					}
				}
				if (GameBoard2.bombsFrozen == false
						&& bombElapsedSeconds(i) % 60 >= 3
						&& animating2 != 1) {
					if (bombs.get(i).tileKind == 1)
						SoundPlayer.playSound(R.raw.bomb, 1);
					// Resetting the kind to 0 stops the sound and the countdown after the first
					// detonating frame, while the blast keeps drawing.
					bombs.get(i).tileKind = 0;
					cells[bombs.get(i).tileRow][bombs.get(i).tileCol].occupied = false;
					cells[bombs.get(i).tileRow][bombs.get(i).tileCol].cellKind = 0;
					if (bombs.get(i).tileLocked) {
						// The blast's playOnce result becomes tileLocked, so the bomb drops out of
						// later frames when the animation ends.
						bombs.get(i).tileLocked = bombs.get(i).backLayer
								.playOnce(c, R.drawable.bomb_blast, cx
										+ cellWidth / 4 - cellWidth, cy
										+ cellHeight / 4 - cellHeight,
										cellWidth * 2 / 3 + cellWidth * 2,
										cellHeight * 2 / 3 + cellHeight * 2,
										100);

					} else {
						bombs.get(i).lastTick = 0;
					}
					// Hits are only applied from the third blast frame on, and they are rechecked
					// on every frame after that.
					if ((bombs.get(i).backLayer.frameIndex >= 2)) {
						int animalhits = 0;
						for (int j = 0; j < animals.size(); j++) {

							// Kinds 10 to 24 count as kills. They also feed the achievement flags.
							if ((animals.get(j).boardRect.intersect(bombs.get(i).bounds))
									&& (animals.get(j).animalKind >= 10)
									&& (animals.get(j).animalKind <= 24)) {
								// The guard keeps the counter from rising again on later frames
								// that hit the same animal.
								if (animals.get(j).bombKilled == false) {
									bombAnimalKills++;
									prefsEditor
											.putInt(
													"igt_unblock__bomb_3_animal_in_a_level",
													bombAnimalKills);
								}
								animals.get(j).bombKilled = true;
								// Level 4 is left out of this preference flag.
								if (GameBoard2.currentDifficulty != 4) {
									prefsEditor.putBoolean(
											"kill any animal using BOMB", true);
								}

								if (animals.get(j).animalKind == animalTypeIdA) {
									isLoaded = true;
								} else if (animals.get(j).animalKind == animalTypeIdB) {
									killedType2 = true;
								} else if (animals.get(j).animalKind == FOX_TYPE) {
									killedType3 = true;
								} else if (animals.get(j).animalKind == WOLF_TYPE) {
									killedType4 = true;
								} else if (animals.get(j).animalKind == BEAR_TYPE) {
									killedType5 = true;
								}
								// animalhits restarts at zero for each bomb on each frame, so two
								// animals inside one blast in the same frame set bombDoubleKill.
								animalhits++;
								if (animalhits >= 2) {
									bombDoubleKill = true;
								}
							} else if ((animals.get(j).boardRect
									.intersect(bombs.get(i).bounds))
									&& ((animals.get(j).animalKind < 10) || (animals
											.get(j).animalKind == 25))) {

								animals.get(j).bombKilled = true;
								animalsActive = false;

								startTime = 0;
								canContinue = true;
							}
						}

					}

				}

			}
		}
	}

	/**
	 * Picks a base of 10, 20 or 30 and adds 0 to 9, giving 10 to 39; for example, base 20 plus 4
	 * gives 24.
	 */
	public void setRandomJumpDelay(int k) {
		Random rand = new Random();
		int[] jumpDelays = { 10, 20, 30 };
		int select = rand.nextInt(3);
		int j = jumpDelays[select];
		animals.get(k).jumpDelay = j + rand.nextInt(10);
	}

	/**
	 * Gives a value from 10 to 19.
	 */
	public void setRandomTimer(int k) {
		Random rand = new Random();
		animals.get(k).timerDelay = rand.nextInt(10) + 10;
	}

	/**
	 * Slides the hand right by deltaTime * 50 each call. It wraps back near the left edge: with
	 * originX 10 and cellWidth 40, passing 110 resets it to 30.
	 */
	private void drawHand(Canvas c) {
		handDriftX += deltaTime * 50;
		BitmapCache.drawImage(c, R.drawable.hand_hd, handDriftX, originY + 2
				* cellHeight + cellHeight / 3, 64, 64, true);
		if (handDriftX > originX + (cellWidth * 3) - 20) {
			handDriftX = originX + 20;
		}
	}

	private void drawTapHint(Canvas canvas) {
		// The glow is drawn before the hand, and only on frame 2, so it sits under the finger as a
		// tap flash.
		if (handTapSprite.frameIndex == 2) {
			BitmapCache.drawImageCentered(canvas, R.drawable.glow, dragOriginX
					+ 4, dragOriginY + 8, 32, 32, true);
		}
		handTapSprite.drawFourFrames(canvas, R.drawable.hand_tap, dragOriginX,
				dragOriginY, 32, 32, 1000);
	}

	/**
	 * Moves the "-1" life icon up by deltaTime * speed each call; lifeY is not reset here, so the
	 * caller must set its start.
	 */
	private void drawLifeLost(Canvas c, int speed) {
		offsetX = deltaTime * speed;
		lifeY -= offsetX;
		BitmapCache.drawImage(c, R.drawable.life, 142, lifeY, 32, 32, false);
		lifeFont.drawText(c, "-1", 142 + 16, lifeY + 18);
	}

	/**
	 * Shares the offsetX scratch field with drawLifeLost; scorePos keeps rising until the caller
	 * repositions it.
	 */
	private void drawScorePopup(Canvas c, int speed) {
		offsetX = deltaTime * speed;
		scorePos.y -= offsetX;
		scoreFont.drawText(c, "" + recordedMoves, scorePos.x, scorePos.y);
	}

	/**
	 * Draws a panel with the first two OptionsMenu labels at y 220 and 255, so OptionsMenu.items
	 * needs at least two entries, then the three menu buttons.
	 */
	public void drawMenuCards(Canvas canvas) {
		int nY = 185;
		NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small, 25, 185,
				270, 100);
		for (int x = 0; x < 2; x++) {
			nY += 35;
			captionFont.drawTextWithColor(canvas, OptionsMenu.items[x].label, 95,
					nY, 17.0F, Color.rgb(224, 224, 224));
		}

		menuButtonA.draw(canvas);
		menuButtonB.draw(canvas);
		menuButtonC.draw(canvas);
	}

	/**
	 * Side 0 draws the exit at the left edge; any other value draws it just right of the last
	 * column.
	 */
	private void drawExitSlot(int side, float exitY, Canvas c) {
		if (side == 0) {
			exitSprite.drawPingPong(c, R.drawable.exitenter, -6, exitY - 9,
					originX + 11, 12 + cellHeight, 100);
		}

		if (side != 0) {
			exitSprite.drawPingPong(c, R.drawable.exitenter, originX + columnCount
					* cellWidth - 5, exitY - 8, originX + 11, 10 + cellHeight,
					100);
		}
	}

	/**
	 * Draws one band of star_hd at full width, then overlays the other band clipped to 60, 40 or
	 * 20 pixels for 3, 2 or 1 earned stars. The x offset is 65 when LevelMap.animPhase2 is 1,
	 * otherwise 60.
	 */
	private void drawStars(Canvas canvas) {
		int i = remainingTime;
		int j = savedY;
		int offset = LevelMap.animPhase2 == 1 ? 5 : 0;
		offset += 60;
		BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
				60, 20, 0, .5f, 1f, 1f, true);
		if (actionCount == 3) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					60, 20, 0, 0, 1f, .5f, true);
			starCount = 3;
		}
		if (actionCount == 2) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					40, 20, 0, 0, 2f / 3f, .5f, true);
			starCount = 2;
		}
		if (actionCount == 1) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					20, 20, 0, 0, 1f / 3f, .5f, true);
			starCount = 1;
		}
	}

	/**
	 * Integer seconds since levelStartMillis minus the time in elapsedTime; for example, now
	 * 10500, start 1000 and elapsedTime 2000 give 7.
	 */
	public long elapsedSeconds() {
		return (System.currentTimeMillis() - levelStartMillis - elapsedTime) / 1000;
	}

	/**
	 * Adds elapsedTime2 to the span since levelStartTime before removing elapsedTime; values 0,
	 * 1000, 6000 and 2000 give 3 seconds.
	 */
	public long totalSeconds() {
		return (elapsedTime2 + System.currentTimeMillis() - levelStartTime - elapsedTime) / 1000;
	}

	/**
	 * Subtracts both the static Tile.lastTick and this bomb's timestamp from the current time;
	 * integer division drops partial seconds.
	 */
	public long bombElapsedSeconds(int k) {
		long currentTime = System.currentTimeMillis();
		return (currentTime - Tile.lastTick - bombs.get(k).timestamp) / 1000;
	}

}
