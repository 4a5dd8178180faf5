/*
 * Holds the state of one board: a grid of Cells sized by GameBoard2's column and row counts, eight
 * FrameAnimators, undo and redo lists, and many flags set in the constructor. The static methods
 * wrap a PowerStore count kept under key 600. init must run before any of them, because they all
 * use the static store it creates.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralrozo.an.animation.FrameAnimator;
import com.talrolin.data.PowerStore;

import java.util.LinkedList;
import java.util.List;

public class GameBoard {
	public static PowerStore store;
	public static int storeSize;
	boolean soundEnabled, musicEnabled;
	int slotXOffset, slotYOffset;
	float blockHalfSize, curDrawX, curDrawY, targetDrawX, targetDrawY, originY, originX, slideStart, slideEnd;
	double angleA, velY, velX, angleB, angleC, angleD;
	float trailX, trailY;
	int selectedRow, selectedCol, activeSlot, slotWidth, slotHeight, turn;
	/**
	 * Indexed [column][row]; the constructor fills every entry with a new Cell.
	 */
	Cell[][] grid = new Cell[GameBoard2.columnCount][GameBoard2.rowCount];
	int maxSteps = 100;
	boolean paused = false;
	long startTime = 0;
	boolean invalidated = false;
	int targetIndex = -1;
	boolean ready = true, hintVisible = false, solved = false, fastMode = true;
	float[] slotX = new float[9]; 
	float[] slotY = new float[9];
	/**
	 * Eight rectangles placed around (originX, originY); which index goes in which direction is
	 * set in the constructor.
	 */
	Quad[] slotRects  = new Quad[8];
	float rowOffset = 0, moveSpeed = 10;
	boolean soundOn = true,vibrate = true;
	FrameAnimator cellBufferA, cellBufferB, cellBufferC,cellBufferF,cellBufferE,cellBufferD,cellBufferG,cellBufferH;
	List pathSteps;
	boolean moveReady, reversed, blockedMove, wasDragged, needsRedraw, flashing;
	Paint paint;
	int alphaValue;
	long lastMoveTime, lastTick, lastSoundTime, elapsedMillis;
	int moveAttempts, combo;
	boolean won, tipShown, animating, inputLocked, drawTrail;
	int score;
	float progress;
	RectF boardRect;
	boolean hasPending;
	int viewX, viewY;
	boolean touchActive, selectable, doubleTap, lockInput;
	int hoverIndex;
	boolean showHints, levelComplete, tilesLocked, showOverlay, lockBlock;
	boolean showTips, showScore, frozen;
	int moveCount;
	boolean gameOver;
	/**
	 * Coord lists, both empty when the board is built.
	 */
	LinkedList<Coord> undoList, redoList;
	int hintRow, hintCol, moveRow, moveCol, targetRow, targetCol;
	boolean enabledA, enabledB, enabledC, locked, visibleA, visibleB, visibleC, hidden, availableA, availableB, availableC, requested;
	boolean readyA, readyB, readyC, readyD, activeA, activeB, activeC, activeD;
	/** Alive while 1; retired, caught or burnt animals drop to 0. */
	int state = 1;
	int animalType, curRow, curCol, speed, index, level, hp, timer, maxEnergy, maxShield, displayEnergy;
	float posX, posY, hitSize, homeX, homeY, rise, animTimer, baseSize, drawSize, crushSize, lastSpeed;
	int frame, animCounter, stepIndex, settledSlot, slotIndex, hintIndex, steps, bounceCount, spriteIndex, crushStep, jumpDelay, timerDelay, spawnDelay;
	long appearTime, effectTimerStart, spawnTimerStart, lastTeleportTime, blinkTime, selectedTime, stallTime, turnStartTime;
	/** Breadth-first work queue of findPath; pathFound is set when the target was reached. */
	LinkedList<Coord> path = new LinkedList<Coord>();
	boolean pathFound, stepReady, routed, routedTargets, routeFound, waypointRouted, blockerRouted, safe, removed, blocked, arrived;
	boolean hitTop, hitRight, hitBottom, hitLeft, blockHitTop, blockHitRight, blockHitBottom, blockHitLeft;
	boolean flagTop, flagRight, flagBottom, flagLeft, wallTop, wallRight, wallBottom, wallLeft;
	boolean interactive = true, settled, moved, blockedNow, skipCollide, hasEdgeA, hasEdgeB, bounceChecked, docked, held, effectPending, exited, stuck;
	boolean hunting, jumping, touching, hurt, collided, clearOnClash, cleared, shiftLeft, shiftRight, stepState, stepState2;
	boolean routing, hit, landed, running, pendingRelease, playCollect, finished, isAsleep, alwaysAsleep, moveDone;
	boolean caught, crushed, dead, fixed, isBomb, needsClamp, blockedH, blockedV, anchored, canMove;
	boolean appeared, pushed, isWaiting, isResting, isStopped, isTurning, forceMove, tapAware, wasTapped;

	/**
	 * Sets every flag and counter to its starting value, then lays out slotRects from the current
	 * origin and size fields.
	 */
	GameBoard(){
	        		
		for(int x = 0; x < GameBoard2.columnCount; x++)
			for(int y = 0; y < GameBoard2.rowCount; y++)
				grid[x][y] = new Cell();

        cellBufferA = new FrameAnimator();
        cellBufferB = new FrameAnimator();
        cellBufferC = new FrameAnimator();
        cellBufferF = new FrameAnimator();
        cellBufferE = new FrameAnimator();
        cellBufferD = new FrameAnimator();
        cellBufferG = new FrameAnimator();
        cellBufferH = new FrameAnimator();
        pathSteps = new LinkedList();
        moveReady = false;
        reversed = false;
        blockedMove = false;
        wasDragged = false;
        needsRedraw = false;
        flashing = false;
        paint = new Paint(); 	        
		alphaValue = 255;
    	lastMoveTime = 0;
    	lastTick = 0;
    	moveAttempts = 0;
        lastSoundTime = 0;
        combo = 0;
        elapsedMillis = 0;
        won = false;
		tipShown = false;
    	animating = false;
    	inputLocked = false;
        drawTrail = false;
        score = 0;
        progress = 0;
        boardRect = new RectF();
    	hasPending = false;
    	viewX = 0;
    	viewY = 0;
        touchActive = false;
        selectable = false;
        doubleTap = false;
        lockInput = false;
        hoverIndex = -1;
        showHints = false;
        levelComplete = false;
        tilesLocked = false;
        showOverlay = false;	
        lockBlock = false;
        showTips = true;
        showScore = true;
        frozen = false;
        moveCount = 0;
        gameOver = false;
        undoList = new LinkedList<>();
        redoList = new LinkedList<>();
        hintRow = 0;
        hintCol = 0;
        moveRow = 0;
        moveCol = 0;
        targetRow = 0;
        targetCol = 0;
        enabledA = true;
        enabledB = true;
        enabledC = true;
        locked = false;
        visibleA = true;
        visibleB = true;
        visibleC = true;
        hidden = false;
        availableA = true;
        availableB = true;
        availableC = true;
        requested = false;
        readyA = true;
        readyB = true;
        readyC = true;	
        readyD = true;	
        activeA = true;
        activeB = true;
        activeC = true;	
        activeD = true;	        
    	hintVisible = false;
		solved = false;
		fastMode = true;
		targetIndex = -1;      
		
	    // Each rectangle is slotWidth × slotHeight, offset by blockHalfSize from the origin: 0
	    // below, 1 left, 2 above, 3 right, 4 upper-left, 5 upper-right, 6 lower-right, 7
	    // lower-left. They are computed once, so later changes to origin or sizes do not move
	    // them.
	    slotRects[1] = new Quad(originX - blockHalfSize,  originY, originX - blockHalfSize+slotWidth, originY+slotHeight);		
	    slotRects[3] = new Quad(originX + blockHalfSize,  originY, originX + blockHalfSize+slotWidth, originY+slotHeight);
	    slotRects[2] = new Quad(originX,  originY-blockHalfSize, originX+slotWidth, originY-blockHalfSize+slotHeight);		
	    slotRects[0] = new Quad(originX,  originY+blockHalfSize, originX+slotWidth, originY+blockHalfSize+slotHeight);		
	    slotRects[4] = new Quad(originX - blockHalfSize,  originY-blockHalfSize, originX - blockHalfSize+slotWidth, originY -blockHalfSize+slotHeight);		
	    slotRects[5] = new Quad(originX + blockHalfSize,  originY-blockHalfSize, originX + blockHalfSize+slotWidth, originY -blockHalfSize+slotHeight);
	    slotRects[6] = new Quad(originX + blockHalfSize,  originY+blockHalfSize, originX + blockHalfSize+slotWidth, originY +blockHalfSize+slotHeight);		
	    slotRects[7] = new Quad(originX - blockHalfSize,  originY+blockHalfSize, originX - blockHalfSize+slotWidth, originY +blockHalfSize+slotHeight);			      
			      		
	}	
		
	/**
	 * Remembers the initial count in storeSize, gives it to the store under key 600, then commits.
	 */
	public static void init(Context context, int initial) {
		storeSize = initial;
		store = new PowerStore(context);
		store.initRemaining(600, initial);
		store.commitPending();
	}	
	
	/**
	 * Current count stored under key 600.
	 */
	public static int getStoreCount() {
		return store.getRemaining(600);
	}	
	
	/**
	 * Adds price to the stored count.
	 */
	public static void addToStore(int price) {
		store.addRemaining(600, price);
	}	
	
	/**
	 * Subtracts only when the result stays at zero or above; otherwise the count is left as it is,
	 * with no signal. With 5 stored, a price of 8 changes nothing, and a price of 5 leaves 0.
	 */
	public static void consumeFromStore(int price) {
		int nCoins = getStoreCount();
		if (nCoins -  price < 0) ;
		else store.addRemaining(600, -price);
	}	  


}
