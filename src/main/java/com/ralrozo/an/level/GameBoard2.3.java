/*
 * Sets up one level of a grid puzzle in which blocks, animals, carrots, holes and exits sit on a
 * board of rowCount by columnCount cells. The static fields hold flags and counters shared across
 * the game, and the instance fields hold the current board, its objects and its drawing state.
 * initLevel first resets every per-level flag and timer. It then reads the level's tokens in a
 * fixed order from labels, using dataIndex as a cursor. From them it builds each kind of object,
 * marks them on the cells grid and on each animal's grid, and then enables tools and hints based
 * on the level number. Before the call, labels, dataIndex and the counts (blockCount, animalCount,
 * carrotCount, extraParam, barrierTotal) must already hold the new level's values, and the arrays,
 * paints, buttons and helpers it uses must already exist.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.EventLogger;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;

public class GameBoard2 extends AppBase {

	public static boolean soundPending;
	public static ParticleSystem particlePool;
	public static int lastResult;
	static long elapsedTime;
	public static Paint textPaint;
	public static int rowCount;
	public static int columnCount;
	static ArrayList<BoardObject> boardObjects;
	public static int bonusTierA;
	public static int bonusTierB;
	public static int animating;
	public static int starCount;
	public static int currentDifficulty;
	static boolean soundOn;
	public static SharedPreferences prefs;
	static ButtonSprite btnHint;
	static ButtonSprite meatButton;
	static ButtonSprite timerButton;
	static ButtonSprite elephantButton;
	static ButtonSprite bombButton;
	public static Boolean unblocked;
	public static boolean gameOver;
	public static boolean crushActive;
	public static boolean showBonusPanel;
	public static boolean endless;
	public static boolean showHint;
	public static boolean bombsFrozen;
	public static boolean alertActive;
	public static int lifeCount;
	public static long levelStartTime;
	public static long elapsedTime2;
	public static long levelLoadTime;
	public static int currentMoves;
	public static boolean toolHintPending;
	static boolean bombHintSeen;
	static boolean meatHintDismissed;
	static boolean bombHintActive;
	static boolean bombHintDismissed;
	public static boolean dragPaused;
	public static boolean isBoosting;
	static boolean meatHintSeen;
	static boolean dragDirectionSet;
	static boolean dragDirectionLocked;
	static boolean elephantHintSeen;
	public static boolean isSelectingExit;
	public static boolean clashSoundPending;
	public static boolean bombDoubleKillActive;
	public static SpriteData backgroundSprite;
	public static boolean exitReached;
	public static boolean canUndo;
	public static boolean isEditing;
	public static Boolean isLoaded = false;
	public static int levelNumber = 0;
	public static int tickCount = 0;
	int frame;
	int blockCount;
	/**
	 * Read cursor into labels; every parse in initLevel moves it forward, so on entry it must
	 * point at the first block token.
	 */
	int dataIndex;
	long pauseStartTime;
	long pausedTotal;
	boolean eagleActive;
	boolean eagleShown;
	int actionCount;
	/**
	 * rowCount by columnCount grid whose cells record the covering block, occupancy, hole and
	 * carrot flags; initLevel replaces every Cell on each level.
	 */
	Cell[][] cells;
	public float cellWidth;
	public float cellHeight;
	public int boardPadding;
	ArrayList<Carrot> carrots;
	int animalCount;
	int carrotCount;
	int extraParam;
	/**
	 * Flat token list for the level, read in order: blocks, animals, carrots, holes, exits, then
	 * one boolean token for eagleActive.
	 */
	String[] labels;
	int targetRow;
	int targetCol;
	ArrayList<Slot> barrierList;
	ArrayList<Block> blockList;
	ArrayList<GameBoard> animals;
	ArrayList<Hole> walls;
	ArrayList<ExitInfo> anchorList;
	public boolean canSelect;
	int idleTimeout;
	int idleRemaining;
	int idleElapsed;
	boolean carrotCollected;
	float offsetX;
	float touchDeltaX;
	float touchDeltaY;
	float cursorY;
	public long levelStartMillis;
	boolean animalsActive;
	boolean levelComplete;
	float dragOriginX;
	float dragOriginY;
	public boolean undoEnabled;
	public boolean resetEnabled;
	public int moveCount;
	boolean levelEnded;
	int bonusCounter;
	/**
	 * Grid coordinates of the left-edge exit (exitRow1/exitCol1) and the right-edge exit
	 * (exitRow2/exitCol2); exitCol2 is already moved in to the last column.
	 */
	int exitRow1;
	int exitCol1;
	int exitRow2;
	int exitCol2;
	final int cellSpacing;
	final int undoLimit;
	int x;
	int y;
	int boardWidth;
	int boardHeight;
	public final int gridSize;
	int barrierTotal;
	int recordedMoves;
	int meterValue;
	public int score;
	public float touchX;
	public float touchY;
	BoardState boardState;
	public int originX;
	public int originY;
	int activeBlockIndex;
	float scale;
	float animY;
	float animAlpha;
	int animFrame;
	int dragRow;
	int dragCol;
	int[] colorIndexes;
	int[] boySoundIds;
	boolean crushPending;
	boolean needsLayout;
	int killCount;
	boolean needsSave;
	float scrollX;
	float scrollY;
	int clashFrame;
	float arrowOffset;
	float clashX;
	float clashY;
	int alphaMax;
	boolean hintArrowVisible;
	boolean hintGlowVisible;
	float shiftY;
	Context context;
	Paint borderPaint;
	Paint fillPaint;
	Paint bgPaint;
	Paint dimPaint;
	Paint alphaPaint;
	int alphaValue;
	boolean isActive;
	boolean isRunning;
	boolean collideX;
	boolean collideY;
	boolean isOverlay;
	boolean twinkleActive;
	boolean eagleHidden;
	boolean optionsShown;
	boolean quitShown;
	FrameAnimator animator;
	PointF eaglePosition;
	RectF boardBounds;
	int emptyRow;
	int emptyCol;
	boolean isEnded;
	boolean eagleVisible;
	boolean eagleReady;
	boolean eagleHinting;
	SlideTransition effectManager;

	/**
	 * Resets everything from the previous level and prepares a fresh one:
	 * parses the level data and builds blocks, animals, carrots, holes and exits,
	 * then marks them on the board grid and sets up the tool buttons.
	 */
	public void initLevel(){

		// This only ever sets soundOn to true; when music is off, the previous value stays.
		if(OptionsMenu.isMusicEnabled()) soundOn = true;
		dragDirectionSet = false;
		dragDirectionLocked = false;
		isBoosting = false;
		meatHintDismissed = false;
		bombHintDismissed = false;
		bombHintActive = false;
		dragPaused = false;

		frame = 0;

		// Holds two sound resource ids despite its name; the array must have room for at least two
		// entries, and boySoundIds for at least four.
		colorIndexes[0] = R.raw.yummy;
		colorIndexes[1] = R.raw.sweet;

		boySoundIds[0] = R.raw.boy_wow;
		boySoundIds[1] = R.raw.boy_yes3;
		boySoundIds[2] = R.raw.boy_oohoo;
		boySoundIds[3] = R.raw.boy_yipee;

		alphaValue = 255;
		carrotCollected = false;
		isEditing = false;
		isEnded = false;
		isActive = true;
		soundPending = false;
		crushPending = true;
		isRunning = true;
		animY = 0;
		animAlpha = 0;
		targetCol = -1;
		targetRow = -1;
		currentDifficulty = 0;
		dragRow = -1;
		dragCol = -1;
		pauseStartTime = 0;
		pausedTotal = 0;
		animFrame = 0;
		emptyRow = 0;
		emptyCol = 0;
		animating = 0;
		scrollX = 0;
		scrollY = 0;
		clashFrame = 0;
		// The offset is scaled through scaleY, so it follows the screen size instead of being a
		// fixed pixel count.
		arrowOffset = scaleY(-35);
		alphaMax = 128;
		isOverlay = false;
		twinkleActive = true;
		eagleHidden = false;
		exitReached = false;
		collideX = false;
		collideY = false;
		shiftY = 0;
		optionsShown = false;
		quitShown = false;
		hintArrowVisible = true;
		hintGlowVisible = true;
		this.eaglePosition.x = 171;
		this.eaglePosition.y = 68;
		animator.reset();
		LifeCounter.lifeRegained = false;
		activeBlockIndex = -1;
		isSelectingExit = false;
		needsLayout = true;
		tickCount = 0;
		needsSave = true;
		undoEnabled = true;
		resetEnabled = true;
		canUndo = true;
		actionCount = 1;
		lastResult = 0;
		alertActive = false;
		recordedMoves = 0;
		animalsActive = false;
		levelComplete = false;
		meterValue = 100;
		gameOver = false;
		crushActive = false;
		showBonusPanel = false;
		endless = false;
		showHint = false;
		bombsFrozen = false;
		levelEnded = false;
		clashSoundPending = false;
		bombDoubleKillActive = false;
		isSelectingExit = false;
		cursorY = 400f;
		moveCount = 0;
		killCount = 0;
		bonusCounter = 0;
		scale = 1.0f;
		offsetX = 0;
		idleTimeout = 30000;
		idleRemaining = 30000;
		idleElapsed = 0;
		eagleVisible = false;
		eagleReady = true;
		eagleHinting = false;
		// When the key has never been saved, getInt returns the default, so a new install starts
		// with 0 lives here.
		lifeCount = prefs.getInt("igt_unblock_life_count", 0);
		touchDeltaX = 0;
		touchDeltaY = 0;

		buildBorders();

		Bundle[] blocks;

		// Fresh lists are made every level, so nothing from the previous level carries over.
		blockList = new ArrayList<Block>();
		blockList.clear();

		blocks = new Bundle[blockCount];
		levelLoadTime = System.currentTimeMillis();
		// Each block uses five tokens: type, row, col, width and height, all counted in cells.
		// Width and height are each parsed twice, once without moving the cursor, so the block
		// gets both a cell count and a pixel size. For example, width 2 with cellWidth 40 gives
		// nBWidth 2 and nBlockWidth 80.
		for(int i = 0; i < blockCount ; i++)
		{
			blocks [i] = new Bundle();

			blocks[i].putInt("blockType", Integer.parseInt(labels[dataIndex++]));

			blocks[i].putInt("nBlockIndex", i);
			blocks[i].putInt("nCurrentRow", Integer.parseInt(labels[dataIndex++]));

			blocks[i].putInt("nCurrentCol",   Integer.parseInt(labels[dataIndex++]));

			blocks[i].putInt("nBWidth", Integer.parseInt(labels[dataIndex]));

			blocks[i].putFloat("nBlockWidth", Integer.parseInt(labels[dataIndex++])*cellWidth);
			blocks[i].putInt("nBHeight", Integer.parseInt(labels[dataIndex]));
			blocks[i].putFloat("nBlockHeight", Integer.parseInt(labels[dataIndex++])*cellHeight);
			// Screen position is the top-left corner of the block's cell, col*cellWidth+originX;
			// the target position is set equal to it, so the block starts at rest.
			blocks [i].putFloat("nCurDrawPosX", blocks[i].getInt("nCurrentCol", 1)* cellWidth +originX);

			blocks[i].putFloat("nCurDrawPosY", blocks[i].getInt("nCurrentRow", 1)* cellHeight +originY);

			blocks[i].putFloat("nTarDrawPosX", blocks[i].getFloat("nCurDrawPosX", 1));
			blocks[i].putFloat("nTarDrawPosY", blocks[i].getFloat("nCurDrawPosY", 1));

			blockList.add(new Block ( blocks[i]));
		}

		animals = new ArrayList<GameBoard>();
		animals.clear();

		GameBoard[] animalz = new GameBoard[animalCount];

		// Each animal uses eight tokens: row, col, energy, shield, speed, hp, level, kind.
		for(int i = 0; i < animalCount ; i++)
		{
			GameBoard roundedCorners = new GameBoard();
			animalz[i] =  roundedCorners;

			roundedCorners.index = i;

			roundedCorners.row = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.col = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.timer = 0;

			// energy and shield get a 30% bonus over the level data
			float energyValue = Integer.parseInt(labels[dataIndex++]);
			// Worked example: energy 50 gives 50+15 = 65, and 33 gives 42.9, which the int cast
			// cuts to 42. energy and displayEnergy both start full.
			roundedCorners.maxEnergy = (int) (energyValue + energyValue/100f*30f);
			roundedCorners.energy = roundedCorners.maxEnergy;
			roundedCorners.displayEnergy = roundedCorners.maxEnergy;

			float shieldValue = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.maxShield = (int) (shieldValue + shieldValue/100f*30f);
			roundedCorners.shield = roundedCorners.maxShield;
			roundedCorners.speed = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.speedBase =  roundedCorners.speed;

			// The centre is the middle of the animal's cell; for example, col 2 with cellWidth 40
			// gives 80+20+originX.
			roundedCorners.centreX = roundedCorners.col*cellWidth +originX + (cellWidth/2f);
			roundedCorners.centreY = roundedCorners.row*cellHeight +originY + (cellHeight/2f);

			roundedCorners.hp = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.level = Integer.parseInt(labels[dataIndex++]);
			roundedCorners.kind = Integer.parseInt(labels[dataIndex++]);
			// radius is derived from the base speed value, so speed 20 gives radius 10.
			roundedCorners.radius = (float) roundedCorners.speedBase/2f;

			animals.add(roundedCorners);
		}

		boardObjects = new ArrayList<BoardObject>();
		boardObjects.clear();

		barrierList = new ArrayList<Slot>();
		barrierList.clear();

		carrots = new ArrayList<Carrot>();
		carrots.clear();

		Bundle[] carrotz = new Bundle[carrotCount];

		// Each carrot uses four tokens: row, col, a draw value and an image name. It covers
		// exactly one cell and its draw position is the cell centre.
		for(int i = 0; i < carrotz.length; i++){
			carrotz[i] = new Bundle();

			int row = Integer.parseInt(labels[dataIndex++]);
			int col = Integer.parseInt(labels[dataIndex++]);

			carrotz[i].putInt("carrotRow", row);
			carrotz[i].putInt("carrotCol", col);
			carrotz[i].putInt("carrotDraw", Integer.parseInt(labels[dataIndex++]));
			carrotz[i].putString("imageName", labels[dataIndex++]);

			carrotz[i].putFloat("centreX", col*cellWidth +originX + (cellWidth/2f));
			carrotz[i].putFloat("centreY", row*cellHeight +originY + (cellHeight/2f));
			carrotz[i].putFloat("nCurDrawPosX",
					carrotz[i].getInt("carrotCol")*cellWidth +originX + (cellWidth/2f));
			carrotz[i].putFloat("nCurDrawPosY",
					carrotz[i].getInt("carrotRow")*cellHeight +originY + (cellHeight/2f));

			carrotz[i].putFloat("nCarrotWidth", 1*cellWidth);
			carrotz[i].putFloat("nCarrotHeight", 1*cellHeight);

			carrots.add(new Carrot(carrotz[i]));
		}

		walls = new ArrayList<Hole>();
		walls.clear();

		Bundle[] wallBrick = new Bundle[extraParam];

		// Each hole uses four tokens: index, row, col and image name. Row and col are each read
		// once for the grid position and again, with the cursor moving on, for the centre point.
		// holeDrawX/holeDrawY give the cell's top-left corner.
		for(int i = 0; i < wallBrick.length ; i++){
			wallBrick[i] = new Bundle();
			wallBrick[i].putInt("holeIndex", Integer.parseInt(labels[dataIndex++]));
			int holeRow = 0, holeCol = 0;
			holeRow = Integer.parseInt(labels[dataIndex]);
			wallBrick[i].putInt("holeRow", holeRow);
			wallBrick[i].putFloat("centreY", Integer.parseInt(labels[dataIndex++])*cellHeight +originY + (cellHeight/2f));

			holeCol = Integer.parseInt(labels[dataIndex]);
			wallBrick[i].putInt("holeCol", holeCol);
			wallBrick[i].putFloat("holeDrawX", holeCol*cellWidth +originX);
			wallBrick[i].putFloat("holeDrawY", holeRow*cellHeight +originY);
			wallBrick[i].putFloat("width",
					cellWidth);
			wallBrick[i].putFloat("centreX", Integer.parseInt(labels[dataIndex++])*cellWidth +originX + (cellWidth/2f));
			wallBrick[i].putString("imageName", labels[dataIndex++]);

			wallBrick[i].putFloat("cellSize", cellWidth);

			walls.add(new Hole(wallBrick[i]));
		}
		// The list is created even when there are no exits, so later loops over anchorList simply
		// find it empty.
		anchorList = new   ArrayList<ExitInfo>();

		if(barrierTotal>0){
			anchorList.clear();

			Bundle[] anchor = new Bundle[barrierTotal];

			// Each exit uses four tokens: index, row, col and image name. The col token is read
			// twice before the cursor moves past it at the dataIndex++ step.
			for(int i = 0; i < barrierTotal ; i++)
			{
				anchor[i] = new Bundle();

				int exitIndex = Integer.parseInt(labels[dataIndex++]);
				anchor[i].putInt("nExitIndex",exitIndex );
				int exitRow = Integer.parseInt(labels[dataIndex]);
				anchor[i].putInt("nExitRow", exitRow );

				int exitY = Integer.parseInt(labels[dataIndex++]);

				anchor[i].putFloat("nExitDrawY", exitY*cellHeight+originY);

				int exitCol = Integer.parseInt(labels[dataIndex]);
				anchor[i].putInt("nExitCol", exitCol);

				int exitX = Integer.parseInt(labels[dataIndex]);

				if(exitX == 0)
					anchor[i].putFloat("nExitDrawX", exitX*cellWidth+originX);
				else
					anchor[i].putFloat("nExitDrawX", exitX*cellWidth+originX);

				dataIndex++;
				anchor[i].putString("imageName", labels[dataIndex++]);

				anchorList.add(new ExitInfo (anchor[i]));
			}

		}
		// This must be the level's last token; parseBoolean yields true only for the text "true",
		// ignoring case, and false for anything else.
		eagleActive  = Boolean.parseBoolean(labels[dataIndex++]);

		canSelect = true;

		// Every tool button is enabled first, then the ones not yet unlocked are disabled: bomb
		// from level 4, meat from level 7 and elephant from level 9.
		elephantButton.setEnabled(true);
		bombButton.setEnabled(true);
		meatButton.setEnabled(true);

		if(levelNumber < 4) bombButton.setEnabled(false);
		if(levelNumber < 7) meatButton.setEnabled(false);
		if(levelNumber < 9) elephantButton.setEnabled(false);

		int npcLevelCount = 0;

		// The shared cells grid is rebuilt on every animal pass, together with that animal's own
		// grid. Blocks, holes and carrots are marked only after this loop ends, so those marks are
		// not wiped.
		for(int i = 0; i<animals.size(); i++ ){

			for(int j = 0; j<rowCount; j++){
				for(int k = 0 ; k<columnCount; k++){
					cells[j][k] = new Cell();
					cells[j][k].block = null;
					cells[j][k].occupied = false;

					animals.get(i).grid[j][k].obstacle = false;
					animals.get(i).grid[j][k].lastUpdate = 0;
				}
			}

			// Each animal gets its own start time and random jump delay, and then its entry state
			// is reset by resetEntry.
			animals.get(i).startMillis = System.currentTimeMillis();
			setRandomJumpDelay(i);

			if(levelNumber == 4 || levelNumber == 7 )
				animals.get(i).stage = 0;

			resetEntry(i);

			// Exits in column 0 are marked where they are; any other exit is marked one column in.
			// For example, with 6 columns an exit at col 6 marks column 5.
			if(barrierTotal>0){
				for(int  k = 0; k<anchorList.size(); k++){
					if(anchorList.get(k).exitCol == 0) {
						exitRow1 = anchorList.get(k).exitRow;
						exitCol1 = anchorList.get(k).exitCol;
						animals.get(i).grid[anchorList.get(k).exitRow][anchorList.get(k).exitCol].exit = true;
					} else {
						// exits on the right edge lie outside the grid, so mark the last column
						exitRow2 = anchorList.get(k).exitRow;
						exitCol2 = anchorList.get(k).exitCol-1;
						animals.get(i).grid[anchorList.get(k).exitRow][anchorList.get(k).exitCol-1].exit = true;
					}
				}
			}

			// Counts animals whose level is 5 or lower; with more than one, the elephant tool and
			// the eagle are turned off below.
			if(animals.get(i).level <=5) npcLevelCount++;
		}
		// This can turn the eagle on for levels above 39 with at most 14 moves, but the
		// npcLevelCount check that follows can still turn it off.
		if(levelNumber>39 && currentMoves<=14){
			this.eagleActive = true;
		}
		bgPaint.setAlpha(255);
		// An alpha of 100 dims the button's paint so that it looks disabled; every paint is first
		// reset to 255.
		if(npcLevelCount > 1)	{elephantButton.setEnabled(false); bgPaint.setAlpha(100);  this.eagleActive = false;}

		timerButton.setEnabled(true);
		dimPaint.setAlpha(255);
		alphaPaint.setAlpha(alphaValue);
		// The timer button follows eagleActive. When the eagle is active, the elephant tool is
		// disabled instead, so the two are never enabled together.
		if(!eagleActive) {timerButton.setEnabled(false);dimPaint.setAlpha(100);}
		else {
			elephantButton.setEnabled(false);
			bgPaint.setAlpha(100);
		}

		// This must run after the animal loop, because that loop replaces every Cell object.
		for(int i = 0; i<blockList.size(); i++ ){

			int naxXRow = blockList.get(i).currentRow, naxXColumn =blockList.get(i).currentCol;

			// The block's size in cells comes back from its pixel size, for example 80/40 = 2. It
			// covers rows currentRow up to currentRow+height-1, and these must lie inside the
			// grid.
			int blockHeight =(int)  ( blockList.get(i).blockHeight/ (float) cellHeight);

			int blockWidth =(int) ( blockList.get(i).blockWidth/cellWidth );

			for ( int j = naxXRow; j<naxXRow+blockHeight; j++){
				for ( int k =  naxXColumn; k<naxXColumn+blockWidth; k++){
					cells[j][k].block = blockList.get(i);
					cells[j][k].occupied = true;

					cells[j][k].filled = cells[j][k].occupied;
				}
			}
		}

		for(int  k = 0; k<walls.size(); k++){

			// Holes with index 5 are not marked on the grid. Their draw position and cell go to
			// clashX/clashY and targetRow/targetCol instead, and if there are several, the last
			// one wins.
			if(walls.get(k).holeIndex != 5)cells[walls.get(k).holeRow][walls.get(k).holeCol].hole = true;

			if(walls.get(k).holeIndex == 5) {

				clashX = walls.get(k).holeDrawX;
				clashY = walls.get(k).holeDrawY;

				targetRow = walls.get(k).holeRow;
				targetCol = walls.get(k).holeCol;
			}
		}
		for(int  k = 0; k<carrots.size(); k++){
			cells[carrots.get(k).carrotRow][carrots.get(k).carrotCol].carrot = true;
		}
		// Levels 4, 7 and 9 are where bomb, meat and elephant unlock. There, the hint starts from
		// a point half a cell right of and below the matching button's position, and boardBounds
		// gets a fixed rectangle for that button.
		if(LevelMap.getLevelIndex()==4){
			toolHintPending = bombHintSeen;
			dragOriginX = bombButton.posX + cellWidth/2f;
			dragOriginY = bombButton.posY + cellHeight/2f;
			boardBounds.set(174, 432, 222, 478);
		}
		else if(LevelMap.getLevelIndex()==7){
			toolHintPending = meatHintSeen;
			dragOriginX = meatButton.posX + cellWidth/2f;
			dragOriginY = meatButton.posY + cellHeight/2f;
			boardBounds.set(116, 432, 164, 478);
		}else if(LevelMap.getLevelIndex()==9){

			toolHintPending = elephantHintSeen;
			dragOriginX = elephantButton.posX + cellWidth/2f;
			dragOriginY = elephantButton.posY + cellHeight/2f;
			boardBounds.set(58, 432, 106, 478);
		}
		// The hint flags are cleared again here, after the board has been built.
		meatHintDismissed = false;
		bombHintDismissed = false;
		dragPaused = false;
		bombHintActive = false;
		btnHint.setEnabled(true);
		// Both start times are taken after parsing, so time spent loading is not counted against
		// the level.
		levelStartMillis = System.currentTimeMillis();
		levelStartTime = System.currentTimeMillis();
		elapsedTime2 = 59000;
		bonusTierA = 2;
		bonusTierB = 3;
		elapsedTime = 0;

		// The pool is cleared before spawning, so particles from the previous level do not stay on
		// screen.
		particlePool.clear();
		particlePool.spawn(160f, 260f, 60, 10, 5f, 5f, 5, 5);
		effectManager.setup(backgroundSprite);
		applyTheme();
		drawBoardFrame();

		// eagleShown is only ever set to true here; when the eagle is off, it keeps its earlier
		// value.
		if(eagleActive)	{
			eagleShown = true;
		}
		EventLogger.logMissionProgress(LevelMap.getLevelIndex());
		// The frame-rate totals are reset, so measurements for this level start from zero.
		Transition.fpsSum = 0;
		Transition.fpsSampleCount = 0L;
	}

}
