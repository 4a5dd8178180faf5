/*
 * Runs one level of a sliding-block board with moving animals. onLoad reads the level's line from
 * an asset file, sizes a square grid and sets the move budget. On each frame, onDraw calls
 * updateGameState, which drives handleTouchDrag and the animal updates. onTouch turns raw touches
 * into the static pressing, dragging2 and touch-point flags that handleTouchDrag reads on the next
 * frame. The grid cells, block list and these static flags are shared between the touch, drag and
 * animal code, so the order of steps inside a frame matters.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.ExitDialog;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RetryLifeDialog;
import com.ralrozo.unblockzoo.ShopScreen;
import com.ralrozo.unblockzoo.UnBlockActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GameBoard2 extends AppBase {
	/**
	 * Chooses which button set dispatchLayerTouch serves: 0 is normal play with the item buttons,
	 * 1 and 2 are the other two button sets. Any non-zero value also stops updateGameState.
	 */
	public static int lastResult;
	public static int rowCount;
	public static int columnCount;
	public static int levelIndex;
	/**
	 * Set only on ACTION_MOVE, so it holds the latest drag point rather than the first down point;
	 * handleTouchDrag reads it as the current finger position.
	 */
	public static int touchDownX;
	static ButtonSprite btnHint;
	static ButtonSprite hudLayerB;
	static ButtonSprite pauseLayerA;
	static ButtonSprite mainMenuButton;
	static ButtonSprite bannerLayer;
	static ButtonSprite btnMeat;
	static ButtonSprite btnTimer;
	static ButtonSprite elephantButton;
	static ButtonSprite btnBomb;
	public static int touchDownY;
	public static boolean gameOver;	// no moves left
	public static boolean exitReached;
	public static boolean crushActive;
	public static boolean showBonusPanel;
	public static boolean endless;
	public static boolean bombsFrozen;
	public static int movesLeft;		//moves left user can operate with
	public static int currentMoves;		//maximum moves allowed in a level
	public static boolean elephantHinted;
	static boolean bombHintDismissed;
	static boolean meatHintDismissed;
	static boolean dragPaused;
	public static boolean dragDirectionSet;
	static boolean canUndo;
	public static boolean isSelectingExit;
	public static boolean isTouching;
	public static boolean gameOverFlag;
	public static int hintStep;
	public static boolean clashActive;
	public static boolean hasExtraLife;
	public static boolean isEditing;
	public static int currentDifficulty = 0;
	/**
	 * Touch state shared with handleTouchDrag: pressing starts a selection, dragging2 makes the
	 * selected block follow the finger, and both false makes the next frame release the block.
	 */
	public static boolean pressing = false;
	public static boolean dragging2 = false;
	/**
	 * Any non-zero value freezes updateGameState and blocks new selections and item placement.
	 */
	public static int animating2 = 0;
	/**
	 * Item code placed on the next tap of a plain cell and then reset to 0; codes 101 and 102 also
	 * add a bomb or meat hint at the touch point.
	 */
	int pendingItem;
	int blockCount;
	int dataParseIndex;
	boolean eagleActive;
	/**
	 * Grid indexed [row][column]; a block being dragged has its own references removed, so it does
	 * not block itself.
	 */
	Cell[][] cells;
	public float cellWidth;
	public float cellHeight;
	public int boardOffset;
	int animalCount;
	int exitCount;
	int barrierCount;
	String animState;
	/**
	 * Tokens of the current level's line from the level file; index 0 is the level number and
	 * dataParseIndex walks the fields after it.
	 */
	String[] temp;
	Quad[] leftButtons;
	Quad[] borders;
	public int hitTestPixelX;
	public int hitTestPixelY;
	public float lastTouchX;						//hold the onTouch column for dragging
	public float lastTouchY;
	ArrayList<Block> blockList;
	ArrayList<GameBoard> animals;
	public boolean canSelect;
	int lastSelectedIndex;
	boolean hasPendingAnim;
	int currentScore;	//total score
	int unclampedScore;
	int scoreAtLevelStart;
	public int animalIndex;
	int timeLeftInSeconds;
	int initTimeSeconds;
	int selectedRow;
	int selectedCol;
	final int boardLeft;
	final int boardTop;
	final int boardColCount;
	final int boardBottom2;
	final int buttonLeft;
	final int cellSpacing;
	final int buttonTop;
	final int buttonSpacing;
	int hintStartRow;
	int hintStartCol;
	int hintEndRow;
	/**
	 * Decremented once per counted move and never allowed below 1.
	 */
	int hintEndCol;
	int barrierStartRow;
	int barrierStartCol;
	int barrierEndRow;
	public final int maxEntries;
	int carrotTarget;
	int alphaMax;
	String currentLevelFile;
	public int carrotsCollected;
	BoardImages gestureTracker;
	public int originX;
	public int originY;
	int activeBlockIndex;												//hold the block index where the button was pressed
	boolean pressed;
	boolean released;
	int comboCount;
	int emptyRow;
	int emptyCol;
	public boolean movedSinceTouch;
	boolean canUndo2;
	boolean animalsActive;
	Paint paint;
	Paint myPaint;
	boolean busy;
	boolean animating;
	RectF boardBounds;
	RetryLifeDialog boardRenderer;
	ExitDialog effects;
	ShopScreen levelLoader;
	ContinuePlayScreen hintPanel;
	ContinuePlayScreen bonusPanel;
	CaughtScreen bannerView;
	RectF clipBounds;
	ButtonSprite menuButtonA;
	ButtonSprite menuButtonB;
	ButtonSprite menuButtonC;

	/**
	 * Compares by identity with the block object, so every cell of a block of any size is cleared
	 * in a single full-grid scan.
	 */
	public void clearBlockCells(int blockIdx) {
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				if (cells[y][x].block == blockList.get(blockIdx)) {
					if (cells[y][x].block != null) {
						cells[y][x].block = null;
					}
				}
			}
		}
	}

	/**
	 * animalIndex is a shared field, so it has to be set before each updateCurrentAnimal call;
	 * collision checks run only when more than one animal exists.
	 */
	public void updateAnimals() {
		if (animalCount > 1)
			checkCollisions();
		for (int i = 0; i < animals.size(); i++) {
			animalIndex = i;
			updateCurrentAnimal();
		}
	}

	/**
	 * An animal advances when it is in move state 1 and not stopped, or whenever forceMove is set,
	 * even if it is stopped.
	 */
	private void updateCurrentAnimal() {
		if ((animals.get(animalIndex).moveState == 1 && !animals.get(animalIndex).isStopped) || animals.get(animalIndex).forceMove) {
			moveBlock(animalIndex, animals.get(animalIndex).originX,  animals.get(animalIndex).originY);
			updateAnimal(animalIndex);

		}
	}

	/**
	 * A three-phase state machine: press selects a block, drag moves it along its single axis, and
	 * release snaps it and counts a move.
	 */
	public void handleTouchDrag() {
		float deltaX;
		float deltaY;
		// -1 and 404 both mean that no block is selected
		if (pressing && GameView.tutorialActive && !clashActive && !isEditing && animating2 == 0 && !endless) {
			if (canSelect && isInsideBoard(GameView.scaleX, GameView.scaleY)) {
				if (activeBlockIndex == -1 || activeBlockIndex == 404) {
					activeBlockIndex = findBlockAt(GameView.scaleX, GameView.scaleY);
					lastSelectedIndex = activeBlockIndex;
				}
			}
			if (activeBlockIndex != 404 && activeBlockIndex != -1) {
				SoundPlayer.playSound(R.raw.blocktouch, 1);
				// The block's cells are emptied so the blocked-cell check below does not stop it
				// against its own footprint; rebuildGrid fills them again after each drag step.
				clearBlockCells(activeBlockIndex);
				blockList.get(activeBlockIndex).selected = true;
				// Records the pre-drag position, which release compares with the final target to
				// decide whether a move was used.
				blockList.get(activeBlockIndex).offsetX = blockList.get(activeBlockIndex).targetDrawX;
				blockList.get(activeBlockIndex).offsetY = blockList.get(activeBlockIndex).targetDrawY;
			}
			GameView.tutorialActive = false;
			lastTouchX = GameView.scaleX;
			lastTouchY = GameView.scaleY;
			return;
		}
		if (dragging2 && !clashActive) {
			if (activeBlockIndex == 404 || activeBlockIndex == -1) {
				return;
			}
			// Trying to drag with no moves left ends the level instead of moving the block.
			if (movesLeft <= 0) {
				startTimer();
				gameOver = true;
				pressing = false;
				dragging2 = false;
				return;
			}
			bombHintDismissed = false;
			dragPaused = false;
			meatHintDismissed = false;
			dragDirectionSet = false;
			pendingItem = 0;
			hitTestPixelX = touchDownX;
			hitTestPixelY = touchDownY;
			// Movement is the difference between the current finger point and the last one used,
			// so each frame applies only the new motion.
			deltaX = (hitTestPixelX - lastTouchX);
			deltaY = (hitTestPixelY - lastTouchY);
			// Type 0 blocks slide only horizontally, and type 1 blocks only vertically.
			if (blockList.get(activeBlockIndex).blockType == 0) {
				int nextColIndex;
				int movePixelX = (int) deltaX;
				if (Math.abs(deltaX) >= 1) {
					if (movePixelX > 0) {
						// Uses the leading edge in the direction of travel. Example: originX 10,
						// cellWidth 50, curDrawX 110, blockWidth 100 moving right gives
						// (110+100-10)/50 = 4.
						nextColIndex = (int) ((blockList.get(activeBlockIndex).curDrawX + blockList.get(activeBlockIndex).blockWidth - originX) / cellWidth);
					} else if (movePixelX < 0) {
						nextColIndex = (int) ((blockList.get(activeBlockIndex).curDrawX - originX) / cellWidth);
					} else {
						nextColIndex = 0;
					}

					if (!(nextColIndex >= columnCount || nextColIndex < 0)) {
						float adjustedMove = adjustHorizontal(deltaX);
						if (Math.abs(adjustedMove) > 3 && movedSinceTouch == false) {
							movedSinceTouch = true;
						}
						blockList.get(activeBlockIndex).curDrawX += adjustedMove;

					}
				}
				// Clamps the block inside the board: its left edge stays at or after originX and
				// its right edge at or before originX + columnCount*cellWidth.
				if (blockList.get(activeBlockIndex).curDrawX <= originX) {
					blockList.get(activeBlockIndex).curDrawX = originX;
				}
				if (blockList.get(activeBlockIndex).curDrawX >= originX
						+ (columnCount * cellWidth)
						- blockList.get(activeBlockIndex).blockWidth) {
					blockList.get(activeBlockIndex).curDrawX = originX + (columnCount * cellWidth) - blockList.get(activeBlockIndex).blockWidth;
				}
				// Integer truncation makes currentCol the column holding the block's left edge.
				blockList.get(activeBlockIndex).currentCol = (int) ((blockList.get(activeBlockIndex).curDrawX - originX) / cellWidth);
				// Only updated after a horizontal step, so a rejected step keeps the old reference
				// point and its motion builds up.
				lastTouchX = hitTestPixelX;
			}
			if (blockList.get(activeBlockIndex).blockType == 1 && Math.abs(deltaY) >= 1) {
				int nextRowIndex, currentCol = blockList.get(activeBlockIndex).currentCol;
				int movePixelY = (int) deltaY;
				if (movePixelY > 0) {
					nextRowIndex = (int) ((blockList.get(activeBlockIndex).curDrawY + blockList.get(activeBlockIndex).blockHeight - originY) / cellHeight);
				} else if (movePixelY < 0) {
					nextRowIndex = (int) ((blockList.get(activeBlockIndex).curDrawY - originY) / cellHeight);
				} else {
					nextRowIndex = -1;
				}
				if (!(nextRowIndex >= rowCount || nextRowIndex < 0)
						&& (nextRowIndex != -1)) {

					// another block is in the way
					if (cells[nextRowIndex][currentCol].block != null && cells[nextRowIndex][currentCol].block.blockIndex != activeBlockIndex) {
						return;
					}
					float adjustedMove = adjustVertical(deltaY);
					if (Math.abs(adjustedMove) > 3 && movedSinceTouch == false) {
						movedSinceTouch = true;
					}
					blockList.get(activeBlockIndex).curDrawY += adjustedMove;
				}


				if (blockList.get(activeBlockIndex).curDrawY <= originY) {
					blockList.get(activeBlockIndex).curDrawY = originY;
				}
				float yLimit = originY + rowCount * cellHeight;
				if (blockList.get(activeBlockIndex).curDrawY >= (yLimit - blockList.get(activeBlockIndex).blockHeight)) {
					blockList.get(activeBlockIndex).curDrawY = yLimit - blockList.get(activeBlockIndex).blockHeight;
				}
				// Truncates to the row holding the top edge; this is used for the next
				// blocked-cell lookup.
				blockList.get(activeBlockIndex).currentRow = (int)((blockList.get(activeBlockIndex).curDrawY - originY) / cellHeight);
				lastTouchY = hitTestPixelY;
			}
			for (int i = 0; i < blockList.size(); i++) {
				updateExitSegments(i);
			}
			rebuildGrid();
		} else if (!pressing) {
			if (activeBlockIndex == 404 || activeBlockIndex == -1) {
				activeBlockIndex = -1;
				return;
			}
			if (movedSinceTouch) {
				SoundPlayer.playSound(R.raw.blockrelease, 1);
				movedSinceTouch = false;
			}
			startDragging(activeBlockIndex);
			pressed = false;
			released = false;
			refreshBoard(activeBlockIndex);
			// A move is counted only when the settled target differs from the position recorded at
			// press, so dropping a block back in place costs nothing.
			if (blockList.get(activeBlockIndex).offsetX != blockList.get(activeBlockIndex).targetDrawX
					|| blockList.get(activeBlockIndex).offsetY != blockList.get(activeBlockIndex).targetDrawY) {
				tickTimers();
			}
			blockList.get(activeBlockIndex).selected = false;
			activeBlockIndex = -1;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// State is advanced before drawing, so each frame shows the result of the latest touch.
		updateGameState();
		drawLevel(canvas);
		for (int i = 0; i < animals.size(); i++) {
			// These flags last exactly one frame: whatever set them during the update is visible
			// to drawLevel and then cleared.
			animals.get(i).justTouched = false;
			animals.get(i).justCollided = false;
		}
	}

	private void updateGameState() {
		if (lastResult != 0 || gameOver || showBonusPanel || exitReached || bombsFrozen || animating2 != 0) {
            return;
        }

		// cycles through 0..4
		if(comboCount>3) comboCount=0;
		else comboCount++;

		// A crush pending from a previous frame releases the held piece before new drag input is
		// processed.
		if (crushActive) {
			releaseSelectedPiece();
		}
		handleTouchDrag();
		updateAnimals();
		if (animalCount > 1) {

			// Each moving, active animal is tested against every later animal, so each pair is
			// checked once from the lower index.
			for (int i = 0; i < animalCount; i++) {
				if (animals.get(i).moveState != 0 && !animals.get(i).isStopped && !animals.get(i).isExited) {
					for (int j = i + 1; j < animalCount; j++) {
						resolveCollision(animals.get(i), animals.get(j));
					}
				}
			}
		}
	}


	@Override
	public void onTouch(MotionEvent event) {
		// Touches are mapped to the game's scaled coordinate space before any hit test.
		Point point = (GameView.scaleTouchPoint(UnBlockActivity.screenWidth, UnBlockActivity.screenHeight, event));
		int eventX = point.x;   //getting coordinates x,y
		int eventY = point.y;   //getting coordinates x,y
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// on levels 4, 7 and 9 touches are only taken inside the board bounds
		if (LevelMap.getLevelIndex()==4||LevelMap.getLevelIndex()==9||LevelMap.getLevelIndex()==7) {
			if (!bombsFrozen && !boardBounds.contains(eventX, eventY) && !elephantHinted) {
				return;
			}
		}

		// Modal screens take every event in this priority order and stop board handling: level
		// result, exit-reached banner, out of moves, bonus time, exit dialog, retry dialog.
		if (gameOverFlag) {
			levelLoader.handleTouch(event);
			return;
		}
		if (exitReached) {
			// When the exit reached screen is displayed, pass all events there
			bannerView.onTouchEvent(event);
			return;
		}

		if (gameOver) {
			hintPanel.handleMovesTouch(event);
			return;
		} else if (showBonusPanel) {
			bonusPanel.handleTimeTouch(event);
			return;
		} else if (isTouching) {
			effects.onTouch(event);
			return;
		} else if (isSelectingExit) {
			boardRenderer.onTouch(event);
			return;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:   //when Down press
				GameView.scaleX = eventX;
				GameView.scaleY = eventY;
				GameView.tutorialActive = true;
				// Integer division maps the scaled point to a cell. Example: originX 10, cellWidth
				// 50, eventX 135 gives column 2.
				int col = (int)((eventX - originX) / cellWidth);
				int row = (int)((eventY - originY) / cellHeight);
				if(row >=0 &&row<rowCount&& col>=0&&col<columnCount && animating2 == 0 && lastResult == 0) {
					// Cells with content, and every cell while bombs are frozen or editing, only
					// record a tappable selection; a plain cell takes the pending item (0 when
					// none) and consumes the touch, so no drag starts from it.
					if (cells[row][col].hasObstacle || cells[row][col].hasPickup || cells[row][col].isTappable || cells[row][col].isBlocked || cells[row][col].placedItem !=0 || bombsFrozen||isEditing) {
						if (cells[row][col].isTappable) {
							selectedRow = row;
							selectedCol = col;
							canUndo = true;
							return;
						}
					} else {
						switch (pendingItem) {
							case 101:
								addBombHint(eventX, eventY);
								break;
							case 102:
								addMeatHint(eventX, eventY);
								break;
						}
						cells[row][col].placedItem = pendingItem;
						pendingItem = 0;
						canUndo2 = false;
						return;
					}
				}
				// Only a fresh press arms selection; a press that arrives during a drag does not
				// restart it.
				if(!pressing&&!dragging2)
					pressing = true;
				dragging2 = false;
				break;

			// A second finger going down or up cancels both press and drag, so multi-touch never
			// moves a block.
			case MotionEvent.ACTION_POINTER_UP:
				GameView.tutorialActive = false;
				dragging2 = false;
				pressing = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging starts only after pressing was armed and the point lies inside the
				// board.
				if(pressing &&canSelect&&isInsideBoard((float) eventX, (float) eventY)) {
					dragging2 = true;
					touchDownX = eventX;
					touchDownY = eventY;
				}
				break;
			case MotionEvent.ACTION_UP:   //when up
				pressing = false;
				dragging2 = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dragging2 = false;
				GameView.tutorialActive = false;
				pressing = false;
				break;

		}
		if(animalsActive)
			dispatchLayerTouch((int) event.getX(), (int) event.getY(), event);
	}


	/**
	 * Touches every animal at the given grid cell. Resting animals that are not waiting, and
	 * locked animals, are skipped, but a tap-aware one still gets wasTapped.
	 */
	public void touchAnimalAt(int targetX, int targetY) {
		for (int i = 0; i < animals.size(); i++) {
			if (animals.get(i).gridX == targetX
					&& animals.get(i).gridY == targetY) {
				if (animals.get(i).tapAware)
					animals.get(i).wasTapped = true;
				if (animals.get(i).isResting && !animals.get(i).isWaiting || animals.get(i).isLocked)
					continue;
				else {
					// Waking a waiting animal also clears the remembered empty cell.
					if (animals.get(i).isWaiting) {
						animals.get(i).isResting = false;
						animals.get(i).isWaiting = false;
						emptyCol = -1;
						emptyRow = -1;
					}
					// reverse the direction of movement
					if (animals.get(i).speedX == 0) {
						if (animals.get(i).gridColumns > 0) {
							animals.get(i).gridColumns = -animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						} else if (animals.get(i).gridColumns < 0) {
							animals.get(i).gridColumns = animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						}
					} else if (animals.get(i).gridColumns == 0) {
						if (animals.get(i).speedX > 0) {
							animals.get(i).speedX = -animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						} else if (animals.get(i).speedX < 0) {
							animals.get(i).speedX = animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						}
					}
					animals.get(i).wasTouched = true;
					// The sound is picked by type range: up to 4, exactly 5, 6 to 21, 22 to 23,
					// 24, and 25; other types play nothing.
					if (animals.get(i).animalType <= 4) {
						SoundPlayer.playSound(R.raw.rabbit_squeak, 1);
					} else if (animals.get(i).animalType == 5) {
						SoundPlayer.playSound(R.raw.rabbitvoice, 1);
					} else if (animals.get(i).animalType < 22) {
						SoundPlayer.playSound(R.raw.tiger_touch, 1);
					} else if (animals.get(i).animalType < 24) {
						SoundPlayer.playSound(R.raw.fox_map_sound, 1);
					} else if (animals.get(i).animalType == 24) {
						SoundPlayer.playSound(R.raw.beer_touch1, 1);
					} else if (animals.get(i).animalType == 25) {
						SoundPlayer.playSound(R.raw.elephant_touch, 1);
					}
				}
			}
		}
	}

	/**
	 * Runs once per counted move: spends a move, reduces the time counter and recomputes the
	 * score.
	 */
	private void tickTimers() {
		alphaMax--;
		hasExtraLife = false;
		if (alphaMax < 1) {
			alphaMax = 1;
		}
		movesLeft--;
		timeLeftInSeconds--;
		if (timeLeftInSeconds <= 0) {
			timeLeftInSeconds = 0;
		}
		// The bonus is proportional to the remaining fraction. Example: 20 of 40 left gives
		// 20*30000/40 = 15000 added to the level's start score.
		int timeBonusPoints = (timeLeftInSeconds * 30000)
				/ initTimeSeconds;
		currentScore = scoreAtLevelStart + timeBonusPoints;
		unclampedScore = currentScore;
		// The score never drops below 500; unclampedScore keeps the value from before this floor.
		if (currentScore > 500) {
		} else {
			currentScore = 500;
		}
		if (canUndo2 && currentDifficulty == 0)
			canUndo2 = false;
	}

	private void dispatchLayerTouch(int px, int py, MotionEvent event) {
		// Code 6 on down and code 5 on up are passed to ButtonSprite.handleTouch; the button set
		// follows lastResult.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (animating2 == 0 && lastResult == 0 && !clashActive && !busy) {
				btnHint.handleTouch((int) px, (int) py, 6);
				btnBomb.handleTouch((int) px, (int) py, 6);
				btnMeat.handleTouch((int) px, (int) py, 6);
				btnTimer.handleTouch((int) px, (int) py, 6);
				elephantButton.handleTouch((int) px, (int) py, 6);
			} else if (lastResult == 1) {
				pauseLayerA.handleTouch((int) px, (int) py, 6);
				hudLayerB.handleTouch((int) px, (int) py, 6);
				mainMenuButton.handleTouch((int) px, (int) py, 6);
				bannerLayer.handleTouch((int) px, (int) py, 6);
			} else if (lastResult == 2) {
				menuButtonA.handleTouch((int) px, (int) py, 6);
				menuButtonB.handleTouch((int) px, (int) py, 6);
				menuButtonC.handleTouch((int) px, (int) py, 6);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release handling in normal play is gated on isEditing instead of the busy and clash
			// checks used on press.
			if (animating2 == 0 && lastResult == 0 && !isEditing) {
				btnHint.handleTouch((int) px, (int) py, 5);
				btnMeat.handleTouch((int) px, (int) py, 5);
				btnTimer.handleTouch((int) px, (int) py, 5);
				btnBomb.handleTouch((int) px, (int) py, 5);
				elephantButton.handleTouch((int) px, (int) py, 5);
                // While the eagle is active, a release inside clipBounds stops the animating flag
                // and plays the eagle sound.
                if(clipBounds.contains(px, py))
                    if (eagleActive) {
                        animating = false;
                        SoundPlayer.playSound(R.raw.eagle_sud, 1);
                    }
			} else if (lastResult == 1) {
				pauseLayerA.handleTouch((int) px, (int) py, 5);
				hudLayerB.handleTouch((int) px, (int) py, 5);
				mainMenuButton.handleTouch((int) px, (int) py, 5);
				bannerLayer.handleTouch((int) px, (int) py, 5);
			} else if (lastResult == 2) {
				menuButtonA.handleTouch((int) px, (int) py, 5);
				menuButtonB.handleTouch((int) px, (int) py, 5);
				menuButtonC.handleTouch((int) px, (int) py, 5);
			}
		}
	}

	@Override
	public void onLoad(Context context){
		carrotsCollected = LevelMap.getPackIndex();
		currentDifficulty = LevelMap.getLevelIndex();

		alphaMax = 0;
		canSelect = false;
		hasPendingAnim = false;

		try {

			AssetManager am = context.getAssets();
			if (carrotsCollected != 0) {
			}
			InputStream is = am.open("sinBallfinal.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			// skip blank and comment lines until the line of the current level is found
			while (true) {
				animState = reader.readLine();
				if (animState != null && (animState.trim().length() == 0 || animState.startsWith("//"))) {
					continue;
				}
				if (animState == null) {
					break;
				}
				temp = animState.split(currentLevelFile);
				if (Integer.parseInt(temp[0]) == currentDifficulty) {
					break;
				}
			}
		} catch (IOException e) {

		}
		loadRepeatPlay();
		dataParseIndex = 1;
		// Fields follow in a fixed order: size, moves, blocks, animals, barriers, carrot target,
		// exits. The board is always square.
		rowCount = Integer.parseInt(temp[dataParseIndex++]);
		columnCount = rowCount;
		// The board is 300 units wide, so 6 columns give cells 50 units wide.
		cellWidth = (float) (300) / (float) columnCount;
		// The time counter and its starting value keep the file's move count; the bonus below
		// changes only movesLeft and currentMoves.
		timeLeftInSeconds = initTimeSeconds = currentMoves = movesLeft = Integer.parseInt(temp[dataParseIndex++]);
		// On a level whose status is 0, reaching hintStep 3 or more adds extra moves: max(2,
		// moves/10) for each step past 2. Example: 25 moves at hintStep 4 gives 25 + 2*2 = 29.
		if (LevelMap.packs[LevelMap.getPackIndex()].levels[LevelMap.getLevelIndex()].status==0)
			if (hintStep >=3 ) {
				int checkInt = movesLeft/10;
				if (checkInt<2) {
					checkInt = 2;
				}
				movesLeft = currentMoves = movesLeft+(checkInt*(hintStep-2));
			}
		cellHeight = cellWidth;
		blockCount = Integer.parseInt(temp[dataParseIndex++]);
		animalCount = Integer.parseInt(temp[dataParseIndex++]);
		barrierCount = Integer.parseInt(temp[dataParseIndex++]);
		carrotTarget = Integer.parseInt(temp[dataParseIndex++]);
		exitCount = Integer.parseInt(temp[dataParseIndex++]);
		cells = new Cell[rowCount][columnCount];
		boardOffset = 1;

		// Four quads are reserved for each block.
		leftButtons = new Quad[blockCount * 4];
		borders = new Quad[4];
		pressing = false;
		dragging2 = false;
		GameView.tutorialActive = false;
		initLevel();
		AnalyticsTracker.sendEvent(context, "UNBLOCK_ZOO", LevelMap.packs[LevelMap.getPackIndex()].title,
				"Lev"
					+ LevelMap.getLevelIndex(), 1L);
	}

	/**
	 * Loads the background and only the straight block bitmaps that occur on this board, each
	 * sized to the current cells.
	 */
	public void drawBoardFrame() {
		// Row 0 marks vertical blocks of height 2, 3, 4; row 1 marks horizontal blocks of width 2,
		// 3, 4.
		boolean[][] sizeTable = new boolean[2][3];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				sizeTable[i][j] = false;
			}
		}
		int b = 0;

		// note which block sizes occur on this board
		for (int i = 0; i < blockList.size(); i++) {
			// Blocks that are not 1x1 and are wider and taller than one cell match no entry, so no
			// bitmap is loaded for them here.
			if (blockList.get(i).blockGridWidth == 1 && blockList.get(i).blockGridHeight == 1)
				b = 1;
			else if (blockList.get(i).blockGridWidth == 1) {
				if (blockList.get(i).blockGridHeight == 2) {
					sizeTable[0][0] = true;
				}
				if (blockList.get(i).blockGridHeight == 3) {
					sizeTable[0][1] = true;
				}
				if (blockList.get(i).blockGridHeight == 4) {
					sizeTable[0][2] = true;
				}
			} else if (blockList.get(i).blockGridHeight == 1) {
				if (blockList.get(i).blockGridWidth == 2) {
					sizeTable[1][0] = true;
				}
				if (blockList.get(i).blockGridWidth == 3) {
					sizeTable[1][1] = true;
				}
				if (blockList.get(i).blockGridWidth == 4) {
					sizeTable[1][2] = true;
				}
			}
		}
		BitmapCache.loadImage(gestureTracker.background, 320.0F, 480.0F, false);

		for (int j = 0; j < 3; j++) {
			if (sizeTable[0][j]) {
				if (j == 0)
					BitmapCache.loadImageFull(gestureTracker.block1x2, cellWidth, cellHeight * 2, false, true);
				if (j == 1)
					BitmapCache.loadImageFull(gestureTracker.block1x3, cellWidth, cellHeight * 3, false, true);
				if (j == 2)
					BitmapCache.loadImageFull(gestureTracker.block1x4, cellWidth, cellHeight * 4, false, true);
			}
			if (sizeTable[1][j]) {
				if (j == 0)
					BitmapCache.loadImageFull(gestureTracker.block2x1, cellWidth * 2, cellHeight, false, true);
				if (j == 1)
					BitmapCache.loadImageFull(gestureTracker.block3x1, cellWidth * 3, cellHeight, false, true);
				if (j == 2)
					BitmapCache.loadImageFull(gestureTracker.block4x1, cellWidth * 4, cellHeight, false, true);
			}
		}
		if (b != 0)
			BitmapCache.loadImageFull(gestureTracker.block1x1, cellWidth, cellHeight, false, true);
		BitmapCache.loadImageScaled(gestureTracker.tileSheet, 6, 1, 18, 72, false);
	}

	public void resetBoard() {
		loadImages();
		preloadImages();
	}
}
