/*
 * Runs the per-frame checks for each animal on a grid board: reaching a matching hole, picking up
 * carrots, choosing jump sprites, steering a chased animal away from its pursuer, and drawing a
 * floating score popup. handleRabbitCollisions retires an animal whose type matches a hole it
 * touches, and once no required animal is still active it writes the level result to shared
 * preferences, LevelMap and ScreenState. collectCarrots snaps an animal onto a carrot it touches,
 * hides the carrot and counts it, raising flags that drawScorePopup later reads and clears. Much
 * of the state is static and shared between calls (prefs, prefsEditor, isEditing, starCount and
 * the counters), and prefsEditor is committed only on the level-complete path. Pixel positions are
 * always the grid index times the cell size plus originX/originY, plus half a cell to reach the
 * cell centre.
 */
package com.ralrozo.an.level;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.common.Configurator;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.core.ScreenState;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.AchievementChecker;
import com.ralrozo.unblockzoo.EventLogger;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RateItDialog;
import java.util.ArrayList;

public class GameBoard2 extends AppBase
{
	int						dataIndex;

	long					startTime;

	/**
	 * Whole seconds; integer division by 60 turns it into the minute count used for the time bonus
	 * and for the bonusTierB failure check.
	 */
	long					elapsedSeconds;

	boolean					eagleActive;

	public static int		bonusTierB;

	public static Boolean	timeBonus					= false;

	public static int		currentDifficulty			= 0;

	public static int		animating2					= 0;

	/**
	 * Raised once per completed level and capped at 3 before it is saved.
	 */
	public static int		starCount;

	public static int		moveCount;

	int						completedCount;

	public static int		levelIndex;

	public static SharedPreferences			prefs;

	public static SharedPreferences.Editor	prefsEditor;

	static ButtonSprite						gameContext;

	public static int		lifeCount;

	public static int		movesLeft;

	public static int		currentMoves;

	Cell[][] cells;

	public float cellWidth, cellHeight;

	ArrayList<Carrot> carrots;

	ArrayList<GameBoard> animals;

	ArrayList<Hole> walls;

	public static boolean	isBoosting;

	int			baseScore;

	int displayedScore;

	int baseScore2;

	int carrotCount;

	public int	carrotDrawable		= 0;

	public int rabbitDrawable = 0;

	boolean carrotCollected;

	final int boardColCount;

	int dragRow, comboCounter, bonusCounter;

	int colLimit;

	/**
	 * Set while an animal is caught on a hole and cleared again when that animal is retired.
	 */
	public static boolean	isEditing;

	public int carrotsCollected;

	public static SpriteData	backgroundSprite;

	public int originX, originY;

	double accumX, accumY;

	boolean animalsActive;

	PointF dragStart, dragEnd, dragCurrent, dragTarget, pointC, pointD, pointE;

	Paint borderPaint;

	boolean busy;

	boolean eagleVisible;

	boolean eagleHidden;

	public static int	levelsWithoutKill;

	boolean canContinue;

	/**
	 * Written by setJumpFrame as a point one cell, or half a cell, back from the hole against the
	 * jumbo animal's direction of travel.
	 */
	float boundRight, boundBottom;

	FrameAnimator animator;

	FrameAnimator catchSound;

	int bonusMultiplier;

	int killCount;

	int actionCount;

	boolean isEnded;

	TextPainter labelText;

	/**
	 * Checks the animal at index against every hole; on a type match it retires the animal, and
	 * when that was the last required animal it runs the full level-complete save sequence.
	 */
	public void handleRabbitCollisions(int index){
		for (int j = 0; j < walls.size(); j++) {
			float x;
			float y;
			// Only types up to 4 and type 25 rebuild the hole's hit box here, as a scaled square
			// cellWidth wide; other types test against whatever box the hole already has.
			if(animals.get(index).animalType <=4 || animals.get(index).animalType ==25 ){
				x = walls.get(j).holeDrawX;

				y = walls.get(j).holeDrawY;
				int squaresize = (int) cellWidth;


				walls.get(j).bounds.set((int) scaleX((int)x),
						scaleY((int) y), (int) scaleX((int)x +
								squaresize), (int) scaleY((int) y + squaresize));
			}

			// Top-left of the hole's cell; cellWidth is used for both axes, so this assumes square
			// cells.
			x = walls.get(j).holeCol * cellWidth + originX;
			y = walls.get(j).holeRow * cellWidth + originY ;
			// Picks the jump sprite for this hole before the match test, so type 25 changes sprite
			// even when the hole does not match.
			setJumpFrame(j, index);
			// Matches on contact, or when the animal is not interactive, or when the hole is
			// visible; the type must equal holeIndex, except that type 25 also accepts hole 2.
			if((animals.get(index).boardRect.intersect(walls.get(j).bounds) || animals.get(index).interactive==false || walls.get(j).visible)
					&& (animals.get(index).animalType == walls.get(j).holeIndex || (animals.get(index).animalType == 25 && walls.get(j).holeIndex == 2)))
			{

				// Types 5 to 8 that are still active become inactive and hit, and a hidden hole is
				// marked filled; the other matching types are snapped to the hole centre instead.
				if(animals.get(index).animalType >4 && animals.get(index).animalType !=25 ){

					if((animals.get(index).animalType)<9 && animals.get(index).active==1)
					{
						if(walls.get(j).visible == false)
							walls.get(j).filled=true;
						animals.get(index).active = 0;
						animals.get(index).hit = true;
						isEditing =true;

					}

				}else{
					animals.get(index).originX = x + cellWidth /2;
					animals.get(index).originY = y + cellHeight /2;
					animals.get(index).onTarget = true;
					isEditing =true;
				}
				// The animal is retired unless it is stuck on a hidden hole, which leaves it
				// caught with isEditing still set.
				if( animals.get(index).stuck == false || walls.get(j).visible){
					isEditing = false;
					animals.get(index).hit = false;
					animals.get(index).active = 0;
					resetActor(index);
					completedCount++;
					if(currentDifficulty>9 && animals.get(index).animalType ==25)
						prefsEditor.putBoolean("call elephant to complete a level", true);


					// The level counts as complete only when no animal of type up to 9, or type
					// 25, is still active; the scan stops at the first such animal, so later
					// animals are not checked for the no-kill flag.
					boolean complete = true;
					boolean noWildAnimalKilled = true;
					for (int q = 0; q < animals.size(); q++) {
						if((animals.get(q).animalType<=9 || animals.get(q).animalType==25 || animals.get(j).locked) && animals.get(q).active==1){
							complete = false;
							break;
						}else if(animals.get(q).animalType>10 && animals.get(q).active==0){
							noWildAnimalKilled = false;
						}

					}
					if(complete){
						if(currentDifficulty>=13 && GameBoard2.isBoosting)
						{
							GameBoard2.prefsEditor.putBoolean("use timer to complete a level", true);
						}
						isEnded = true;
						actionCount++;
						starCount++;
						// Keeps the saved star count within 0 to 3.
						if(starCount>3){
							starCount = 3;
						}

						if(currentDifficulty> 9)
							LifeCounter.setLives(1);
						backgroundSprite.resId = R.drawable.levelup_stamp;
						animalsActive=false;
						animating2 = 1;
						// Integer minutes, so 119 s gives 1, which still earns the time bonus
						// while eagleActive is set.
						long min = (elapsedSeconds )/60;
						if(min<=1 && eagleActive){
							timeBonus=true;
						}
						// The stored value defaults to 500, so the first clear of a level adds 5
						// coins; for example, killCount 3 and bonusMultiplier 2 give 3*2+5 = 11
						// coins.
						int i=0;
						if(prefs.getInt("Level Completed"+LevelMap.getLevelIndex(),500)!=LevelMap.getLevelIndex())
							i=5;
						else
							i=0;
						int coins = killCount*bonusMultiplier+i;
						GameBoard2.prefsEditor.putInt("Level Completed"+LevelMap.getLevelIndex(), LevelMap.getLevelIndex());
						// Records the index of each carrot eaten on this run that has no stored
						// entry yet, so that collectCarrots can recognise it on later replays.
						for (int k = 0; k < carrots.size(); k++) {

							if(carrots.get(k).carrotDraw==0 && GameBoard2.prefs.getInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+k,500)==500)
								GameBoard2.prefsEditor.putInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+k,k);
						}
						if(currentDifficulty==9 && LevelMap.packs[LevelMap.getPackIndex()].levels[LevelMap.getLevelIndex()].stars==0){
							RateItDialog.markShown();
						}
						// The stars value is read before setLevelStars below, so these lifetime
						// counters only grow on a level's first clear; moving that call above this
						// block would stop them growing.
						if(LevelMap.packs[LevelMap.getPackIndex()].levels[LevelMap.getLevelIndex()].stars==0){
							// Counts the clear toward the move statistic only when the moves used,
							// currentMoves minus movesLeft, are 10 or fewer.
							if(GameBoard2.currentMoves-movesLeft<=10)
								GameBoard2.prefsEditor.putInt("igt_unblock__move_count", ++moveCount);
							GameBoard2.prefsEditor.putInt("igt_unblock_life_count", ++lifeCount);
							if(noWildAnimalKilled)
								levelsWithoutKill++;
							else
								levelsWithoutKill=0;
							GameBoard2.prefsEditor.putInt("igt_level_count_without_killing_wildAnimal", levelsWithoutKill);
						}
						LevelMap.setLevelStars(carrotsCollected, currentDifficulty, starCount);

						LevelMap.recordLevelResult(
								baseScore,
								starCount,
								coins);
						LevelMap.unlockNextLevel();
						LevelMap.setLevelToPlay(currentDifficulty + 1);
						ScreenState.levelFinished = true;
						ScreenState.resultPending = true;
						ScreenState.gameRunning = false;
						ScreenState.gamePaused = false;
						// All puts above go through prefsEditor and are written in one commit
						// after the pack has been updated.
						Configurator.updatePack(gameContext.context, LevelMap.getPackIndex(), LevelMap.packs[LevelMap.getPackIndex()].packInfo);
						GameBoard2.prefsEditor.commit();
						AchievementChecker.checkAchievements(gameContext.context);
						AchievementChecker.showLeaderboards(gameContext.context);
						showScoreMilestone(LevelMap.getUnlockedPacks(), LevelMap.getPacksCount());
						// Guards the average-FPS division against a zero sample count.
						if(Transition.fpsSampleCount<=0)
							Transition.fpsSampleCount=1;
						EventLogger.logFps(Transition.fpsSum/(int)Transition.fpsSampleCount);

					}
				}
			}

			// Runs once per hole, but eagleActive is cleared inside, so the failure normally fires
			// only once; it needs the elapsed minutes to equal bonusTierB exactly.
			if(elapsedSeconds/60 == bonusTierB && eagleActive && !isEnded){
				if(!canContinue)
					eagleHidden = true;
				eagleVisible = false;
				animator.reset();
				for (int k = 0; k < animals.size(); k++) {
					if(animals.get(k).animalType <=4){
						animals.get(k).velocityX = 0;
						animals.get(k).gridColumns = 0;
						float speed = animals.get(k).lastSpeed;	
						// Sets up the animation path: a fixed start (155,77), the animal's
						// position and a fixed end (152,500); dragStart and dragEnd both refer to
						// the same pointC object.
						pointC.x=155;pointC.y=77; pointD.x=animals.get(k).originX; pointD.y = animals.get(k).originY;pointE.x=152; pointE.y=500;
						dragStart = dragEnd = pointC; dragCurrent=pointD; dragTarget= pointE;
						SoundPlayer.playSound(R.raw.eagle_sud, 1);
						eagleActive = false;
						if(animals.get(j).active==0)
							break;

					}

				}
				// Resets the timer and stops the animals before handing over to onLevelFailed.
				startTime=0;
				animalsActive = false;
				onLevelFailed();			

			}

		}
	}

	/**
	 * Tests the animal at index against every carrot; only types up to 4 and type 25 can eat
	 * carrots.
	 */
	public void collectCarrots(int index){
		for (int j = 0; j < carrots.size(); j++) {
			if((animals.get(index).animalType>4 && animals.get(index).animalType !=25)) continue;
			// The hit box starts a third of a cell left of the carrot's draw point.
			float x = carrots.get(j).curDrawX - cellWidth/3;
			float y = carrots.get(j).curDrawY;

			if(animals.get(index).animalType ==25){
				// Type 25 gets a box two-thirds of a cell wide and half a cell tall; other types
				// get a zero-area box at the draw point.
				int carrotsize = (int) (cellWidth/3*2);
				carrots.get(j).bounds.set((int) scaleX((int)x),
						scaleY((int) y), (int) scaleX((int)x +
								carrotsize), (int) scaleY((int) (y + cellHeight/2)));
			}else{
				carrots.get(j).bounds.set((int) scaleX((int)carrots.get(j).curDrawX),
						scaleY((int) carrots.get(j).curDrawY), (int) scaleX((int)carrots.get(j).curDrawX), (int) scaleY((int) carrots.get(j).curDrawY));
			}

			// Only carrots that are still shown (carrotDraw 1) can be eaten.
			if(animals.get(index).boardRect.intersect(carrots.get(j).bounds) && carrots.get(j).carrotDraw == 1 ){
				// Ordinary animals snap to the carrot cell centre; type 25 instead chooses its
				// carrot sprite from its motion, with gridColumns acting as vertical speed
				// (positive means down).
				if(animals.get(index).animalType!=25){
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth + originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight + originY + (cellHeight / 2));

				}else if(animals.get(index).velocityX==0){
					if(animals.get(index).gridColumns> 0)
						carrotDrawable = R.drawable.jumbo_carrot_down;
					else if(animals.get(index).gridColumns <0)
						carrotDrawable = R.drawable.jumbo_carrot_up;
				}else if(animals.get(index).velocityX >0){
					carrotDrawable = R.drawable.jumbo_carrot_right;
				}else if(animals.get(index).velocityX <0){
					carrotDrawable = R.drawable.jumbo_carrot_left;
				}

				// Keeps the current velocities in accumX/accumY before clearRabbitMotion runs.
				accumX = animals.get(index).velocityX;
				accumY = animals.get(index).gridColumns;
				clearRabbitMotion(index);
				animals.get(index).pendingRelease = false;


				// A carrot already recorded on a level that was cleared before does not raise
				// killCount, so replays earn no coins for it; both branches otherwise hide the
				// carrot and move the animal's position and home to the carrot cell centre.
				if(prefs.getInt("Level Completed"+LevelMap.getLevelIndex(),500) == LevelMap.getLevelIndex() &&	prefs.getInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+j,500) == j){
					carrots.get(j).carrotDraw = 0;
					carrotCount--;
					actionCount++;
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					animals.get(index).homeX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).homeY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					carrotCollected=true;
				}else{

					carrots.get(j).carrotDraw = 0;
					carrotCount--;
					killCount++;
					actionCount++;
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					animals.get(index).homeX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).homeY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));

					carrotCollected = true;
				}

				// These flags start the score popup and the catch sound; drawScorePopup clears
				// showScore when its arc ends.
				animals.get(index).isCollected = true;
				busy = true;
				animals.get(index).showScore = true;
				catchSound.reset();
				animals.get(index).running = false;
				animals.get(index).landed = false;
				resetEntry(index);


			}
		}
	}

	/**
	 * Only type 25 touching the hole changes frame; the else-if chain is the body of the unbraced
	 * if, checked in the order down, left, up, right.
	 */
	public void setJumpFrame(int j, int index){

		if(animals.get(index).animalType ==25 && animals.get(index).boardRect.intersect(walls.get(j).bounds))
			if(animals.get(index).gridColumns > 0){
				// Moving down, the bound sits one cell above the hole, on the side the animal came
				// from.
				boundRight = walls.get(j).holeDrawX;
				boundBottom = walls.get(j).holeDrawY - cellHeight;
				rabbitDrawable = R.drawable.jumbo_rabbit_jump_down;
				if(animals.get(index).interactive)
					animals.get(index).jumpFlag = true;


			}else if(animals.get(index).velocityX < 0){
				boundRight = walls.get(j).holeDrawX + cellWidth;
				boundBottom = walls.get(j).holeDrawY - cellHeight/2;
				rabbitDrawable = R.drawable.jumbo_rabbit_jump_left;
				if(animals.get(index).interactive)
					animals.get(index).jumpFlag = true;

			}else if(animals.get(index).gridColumns < 0){
				boundRight = walls.get(j).holeDrawX ;
				boundBottom = walls.get(j).holeDrawY + cellHeight;
				rabbitDrawable = R.drawable.jumbo_rabbit_jump_up;
				if(animals.get(index).interactive)
					animals.get(index).jumpFlag = true;

			}else if(animals.get(index).velocityX > 0){
				boundRight = walls.get(j).holeDrawX - cellWidth;
				boundBottom = walls.get(j).holeDrawY- cellHeight/2;
				rabbitDrawable = R.drawable.jumbo_rabbit_jump_right;
				if(animals.get(index).interactive)
					animals.get(index).jumpFlag = true;
			}
	}

	// Steers the animal to the free neighbouring cell farthest from the animal that follows it.
	public void chooseRabbitDirection(int index){
		// Only the first active animal of types 10 to 24 whose groupIndex equals index is used,
		// because the loop breaks after handling it.
		float targetX;
		float targetY;
		for (int j = 0; j < animals.size(); j++) {
			if(animals.get(j).active==1 && animals.get(j).animalType >9 && animals.get(j).animalType<25  &&  animals.get(j).groupIndex==index){
				// Needs 1 to 8 pending moves; otherwise routing is switched off and the animal
				// keeps its course.
				if(animals.get(j).pendingMoves.size()>0 && animals.get(j).pendingMoves.size()<9){
					int row = (int)(animals.get(index).row);
					int col = (int)(animals.get(index).col);
					// With more than 3 pending moves, the point to flee is the second-to-last
					// queued PathStep's cell centre; otherwise it is the pursuer's own cell
					// centre.
					if(animals.get(j).pendingMoves.size()>3){
						PathStep step = (PathStep) animals.get(j).pendingMoves.get(animals.get(j).pendingMoves.size()-2);
						targetX = step.col * cellWidth + originX + (cellWidth/2);
						targetY = step.row * cellHeight + originY + (cellHeight/2);
					}else{
						targetX = animals.get(j).col * cellWidth + originX + (cellWidth/2);
						targetY = animals.get(j).row * cellHeight + originY + (cellHeight/2);
					}
					int dist = 0;
					int mag = 0;
					int dir = 0;
					animals.get(index).routing = false;
					// The current cell is marked visited first, so neighbours already passed
					// through are skipped and the animal does not double back.
					animals.get(index).grid[row][col].visited = true;
					if (isInBounds(row, col))
					{
						if (!cells[row][col].blocked)
						{
							// Candidates are scored in the order stay, up, left, right, down, with
							// a strict greater-than, so the earlier one wins a tie. Example:
							// cellWidth 40, origin 0, animal at (2,2) with its centre at (100,100)
							// and the target at (180,100): stay 80, up 89, left 120, right 40,
							// down 89, so left (103) wins.
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 104;
								animals.get(index).routing = true;
							}
						}
					}
					if (isInBounds(row-1, col))
					{
						if (!cells[row-1][col].blocked && !animals.get(index).grid[row - 1][col].visited)
						{
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									(((((row-1) * cellHeight + originY + (cellHeight/2))-targetY)*
											(((row-1) * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 100;
								animals.get(index).routing = true;
							}
						}
					}
					if (isInBounds(row, col-1))
					{
						if (!cells[row][col-1].blocked && !animals.get(index).grid[row][col - 1].visited)
						{
							dist = (int)Math.sqrt(((((col-1) * cellWidth + originX + (cellWidth/2)) - targetX)*
									(((col-1) * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 103;
								animals.get(index).routing = true;
							}
						}
					}

					if (isInBounds(row, col+1))
					{
						if (!cells[row][col+1].blocked && !animals.get(index).grid[row][col+1].visited)
						{
							dist = (int)Math.sqrt(((((col+1) * cellWidth + originX + (cellWidth/2)) - targetX)*
									(((col+1) * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 101;
								animals.get(index).routing = true;
							}
						}
					}

					if (isInBounds(row+1, col))
					{
						if (!cells[row+1][col].blocked && !animals.get(index).grid[row + 1][col].visited)
						{
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									(((((row+1) * cellHeight + originY + (cellHeight/2))-targetY)*
											(((row+1) * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 102;
								animals.get(index).routing = true;
							}
						}
					}
					// 100 is up, 101 right, 102 down, 103 left and 104 stay; when the move turns a
					// corner, the old axis's anchor is moved to the current cell centre.
					switch (dir)
					{
					case 103: {
						animals.get(index).velocityX = -animals.get(index).speed;
						if(animals.get(index).gridColumns!=0)
							animals.get(index).anchorY = (animals.get(index).fracRow * cellHeight) + originY + (cellWidth/2);
						animals.get(index).gridColumns = 0;
						break;
					}
					case 101: {
						animals.get(index).velocityX = animals.get(index).speed;
						if(animals.get(index).gridColumns!=0)
							animals.get(index).anchorY = (animals.get(index).fracRow* cellHeight) + originY + (cellWidth/2);
						animals.get(index).gridColumns = 0;
						break;
					}
					case 100: {
						animals.get(index).gridColumns = -animals.get(index).speed;
						if(animals.get(index).velocityX!=0)
							animals.get(index).anchorX =  (animals.get(index).fracCol * cellWidth) + originX + (cellWidth/2);
						animals.get(index).velocityX = 0;
						break;
					}
					case 102: {
						animals.get(index).gridColumns = animals.get(index).speed;
						if(animals.get(index).velocityX!=0)
							animals.get(index).anchorX =  (animals.get(index).fracCol * cellWidth) + originX + (cellWidth/2);
						animals.get(index).velocityX = 0;
						break;
					}
					// Staying where it is gives the animal no new direction and clears routing.
					case 104: {
						animals.get(index).routing = false;
						break;
					}
					default:
						break;
					}

				}else{
					animals.get(index).routing= false;
				}
				break;
			}
		}

	}

	/**
	 * Plays the collect sound only on the first frame of a popup, then moves the "10000" label
	 * along a curve for about one second.
	 */
	public void drawScorePopup(Canvas g, int i, float start_x, float start_y){
		if(animals.get(i).playCollect)
			SoundPlayer.playSound(R.raw.collect, 1);
		animals.get(i).playCollect = false;
		// Frame delta in seconds; adding it to progress makes the arc finish after about one
		// second of frames.
		float dt =	Transition.getFrameDelta()/ 1000f;

		// quadratic Bezier curve from the start point towards (258, 62)
		float x = (1-animals.get(i).progress)*(1-animals.get(i).progress)*start_x+2*(1-animals.get(i).progress)*animals.get(i).progress * 280f +animals.get(i).progress*animals.get(i).progress* 258f;
		float y = (1-animals.get(i).progress)*(1-animals.get(i).progress)*start_y+2*(1-animals.get(i).progress)*animals.get(i).progress * 140f +animals.get(i).progress*animals.get(i).progress * 62f;

		// rise grows by 0.015 per millisecond, so about 0.24 in a 16 ms frame; it is capped at 23
		// only after drawing, so one frame can pass 23.
		animals.get(i).rise += (Transition.getFrameDelta() * 0.015f);
		animals.get(i).progress += dt;

		labelText.drawTextWithColor(g, "10000", x, y, animals.get(i).rise,Color.rgb(225, 240,170));

		if(animals.get(i).rise>=23)
			animals.get(i).rise=23;
		// When the arc ends, rise and progress reset for the next popup, 10000 is added to
		// baseScore2, and displayedScore is set to baseScore plus 10000.
		if(animals.get(i).progress>=1){
			animals.get(i).rise = 10f;
			animals.get(i).progress = 0f;
			baseScore2+=10000;
			displayedScore = baseScore+10000;
			animals.get(i).showScore=false;
		}
	}

}
