/*
 * Draws one frame of the puzzle board and, while drawing, moves much of its short-lived state
 * forward, so it has to be called once per frame. render picks a branch from lastResult: the board
 * itself, the pause menu or the game-over screen. It then stacks the exit, out-of-moves and
 * out-of-time panels on top of whichever branch ran. The board branch reads the level collections:
 * exits, holes, traps, carrots, blocks and animals. It also changes them as it goes: trap and
 * carrot alpha counts down, cells get blocked and unblocked, burning animals are switched off, and
 * the clash and crush sequences step forward. Timers advance by GameView.frameTimeDiff or
 * Transition.getFrameDelta, and the public static flags are shared with the screens and dialogs
 * that set them.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.ExitDialog;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RetryLifeDialog;
import com.ralrozo.unblockzoo.ShopScreen;
import java.util.ArrayList;

/**
 * Holds the board grid, the piece lists and the per-frame animation counters, which render reads
 * and changes each frame. The public statics are read and written outside this class, so they work
 * as shared switches between the board and its overlays.
 */
public class GameBoard2 extends AppBase {
	/**
	 * When true, render plays the clash sound once during an active clash and then sets it back to
	 * false, so the sound does not repeat every frame.
	 */
	public static boolean clashSoundPending;
	/**
	 * Chooses the render branch: 0 draws the live board, 1 the pause menu and 2 the game-over
	 * screen. Any other value draws only the panels that follow the switch. The clock also updates
	 * only while this is 0.
	 */
	public static int lastResult;
	public static Paint textPaint;
	/**
	 * Compared with ExitInfo.position to choose the top, middle or bottom exit art. A position of
	 * 0 uses the top strip and rowCount - 1 uses the bottom strip.
	 */
	public static int rowCount;
	/**
	 * An exit whose side equals this value is drawn as a right-edge exit, and side 0 as a
	 * left-edge exit. Exits with any other side value draw nothing through the "exits" image path.
	 */
	public static int columnCount;
	public static int hintCount;
	/**
	 * Goes up by one for each triggered trap that still had bait when it went off. Bait is then
	 * zeroed, so each trap counts at most once.
	 */
	public static int bombAnimalKills;
	//Preferences
	public static SharedPreferences.Editor prefsEditor;
	static ButtonSprite btnHint;
	static ButtonSprite hudLayerB;
	static ButtonSprite pauseLayerA;
	static ButtonSprite mainMenuButton;
	static ButtonSprite bannerLayer;
	/**
	 * Checked after the switch, so the out-of-moves panel appears over whichever lastResult branch
	 * ran.
	 */
	public static boolean gameOver;
	/**
	 * Checked after the switch, so bannerView is drawn over any branch, pause and game-over
	 * included.
	 */
	public static boolean exitReached;
	/**
	 * Set while the crush animation at crushX/crushY is playing. render clears it when the
	 * follow-up explosion finishes.
	 */
	public static boolean crushActive;
	/**
	 * The out-of-time panel is drawn only when this is set and isOverlay is not, so the shop-style
	 * overlay hides it.
	 */
	public static boolean showBonusPanel;
	/**
	 * While true, the clock stops updating, animals are not drawn, and the rotated arrow for
	 * difficulty 44 is hidden.
	 */
	public static boolean bombsFrozen;
	public static boolean isSelectingExit;
	/**
	 * While true, the animal loop is skipped entirely and a dimmed layer with the effects screen
	 * is drawn over the board.
	 */
	public static boolean isTouching;
	public static boolean isOverlay;
	public static boolean clashActive;
	/**
	 * These three values match the stage numbers 22, 23 and 24 that render tests to choose the
	 * fox, wolf and bear sprites.
	 */
	public static int FOX_TYPE = 22;
	public static int WOLF_TYPE = 23;
	public static int BEAR_TYPE = 24;
	/**
	 * render tests it for two values: 0 (with other conditions) draws the hand, and 44 draws the
	 * rotated arrow.
	 */
	public static int currentDifficulty = 0;
	/**
	 * Any positive value makes render clear alertActive and draw the scene layer every frame.
	 */
	public static int animating2 = 0;
	/**
	 * Elapsed seconds, refreshed from elapsedSeconds() and shown as mm:ss. Because the refresh
	 * runs after the text is drawn, the clock shows the previous frame's value.
	 */
	long startTime;
	long sessionSeconds;
	/**
	 * While set, the clock text is not drawn, although startTime keeps updating.
	 */
	boolean eagleActive;
	boolean touchLocked;
	/**
	 * Amount added to boardFrame and to each animal's frame when their timers roll over. A value
	 * of 0 freezes every sprite on its current frame.
	 */
	int frameCounter;
	/**
	 * Indexed [row][col]. Traps set and clear blocked and occupant here, and carrots clear
	 * carrotPresent when they finish fading.
	 */
	Cell[][] cells;
	/**
	 * Size of one board cell in virtual screen units. Piece positions come out as col * cellWidth
	 * + originX and row * cellHeight + originY.
	 */
	public float cellWidth;
	public float cellHeight;
	public int moveCount;
	/**
	 * Each carrot draws the left half of the carrot sheet while state is 1. In any other state it
	 * fades out using the right half.
	 */
	ArrayList<Carrot> carrots;
	long lastTick;
	String levelName;
	String[] levelLines;
	/**
	 * Together with targetCol, marks the cell where the blinking deer marker appears. The marker
	 * shows only while targetCol is 0 or more.
	 */
	int targetRow;
	int targetCol;
	/**
	 * Each trap draws bait meat while bait is 1 and plays its bamboo and explosion animations once
	 * triggered.
	 */
	ArrayList<Trap> trapList;
	ArrayList<Block> blockList;
	/**
	 * Animals are drawn in list order. A predator's targetIndex points back into this same list,
	 * so removing items would shift those indexes.
	 */
	ArrayList<Animal> animals;
	/**
	 * Holds Hole entries. Only those with active == 1 are drawn, chosen by type: 2 and 3 draw a
	 * hole, 5 a deer, 40 meat.
	 */
	ArrayList<Hole> wallList;
	/**
	 * Each exit has a side, a position, a state and an imageName. Exits are drawn only when
	 * barrierTotal is above 0.
	 */
	ArrayList<ExitInfo> exitList;
	int selectedIndex;
	boolean hasPendingAnim;
	int touchCol;
	int touchRow;
	/**
	 * Builds up frameTimeDiff while debugMode is on and switches debugMode off after 1000 units.
	 */
	float lifeLostTimer;
	/**
	 * Builds up frameTimeDiff while alertActive is set and clears the alert after 1000 units.
	 */
	float popupTimer;
	boolean alertActive;
	/**
	 * Drawable used for the elephant jump and arrival frames. It starts at 0, so a value must be
	 * set before those states are reached.
	 */
	public int jumpDrawable = 0;
	final int boardLeft;
	final int boardTop;
	final int boardRight;
	final int boardBottom;
	final int slotWidth;
	final int slotHeight;
	final int hudTop;
	final int hudBottom;
	final int panelTop;
	/**
	 * Recomputed for each animal before its switch. It is a field, not a local, only for storage;
	 * no value carries from one animal to the next.
	 */
	int animalStateCode;
	/**
	 * Kept between frames and between rabbits. A rabbit moving on both axes at once keeps whatever
	 * direction sheet was assigned last.
	 */
	int rabbitDrawable;
	int deerFrameId;
	int tigerFrame;
	int lionFrame;
	int foxFrame;
	int wolfFrame;
	int bearFrame;
	int jumboFrame;
	public final int levelCount;
	Paint bitmapPaint;
	Paint iconPaint;
	/**
	 * When this is 0 or below, no exits are drawn at all.
	 */
	int barrierTotal;
	final int maxRows;
	final int maxCols;
	final int maxAnimals;
	String levelFile;
	public int movesUsed;
	/**
	 * Supplies the background, exit, block and fill bitmaps that render draws.
	 */
	BoardImages gestureTracker;
	/**
	 * Top-left corner of the board grid in virtual coordinates. It is added to every cell-based
	 * position.
	 */
	public int originX;
	public int originY;
	// Animation variables
	float frameTimer;
	/**
	 * Builds up Transition.getFrameDelta and never resets in render, so the blinking target marker
	 * stops for good once it passes 15000.
	 */
	float animY;
	/**
	 * Runs from 0 up to 1000 and then resets. The target marker is visible during the 500–1000
	 * half of each cycle.
	 */
	float animAlpha;
	/**
	 * Board animation frame, moved forward by frameCounter every 100 units of frameTimeDiff and
	 * wrapped to 0 at 7.
	 */
	int boardFrame;
	/**
	 * Animation period for the current animal. It is chosen by stage before each frame advance and
	 * overwritten for every animal.
	 */
	int cycleTime;
	//Crush Animal Trap
	boolean crushPending;
	/**
	 * Becomes true when the crush animation reaches frame 7. While it stays true, the one-shot
	 * explosion plays instead of the crush restarting.
	 */
	boolean crushHold;
	/**
	 * One of three conditions, with level 0 not unlocked and difficulty 0, that makes render draw
	 * the hand.
	 */
	boolean canUndo2;
	/**
	 * Center of the clash effect. The effect is drawn one cell up and to the left of this point,
	 * two cells wide and tall.
	 */
	float clashX;
	float clashY;
	float crushX;
	float crushY;
	/**
	 * Progress counter for the clash effect. It grows by drawCycle's return value while below 3,
	 * then by one per frame from 2 on, and the clash ends at 8.
	 */
	int clashFrame;
	Context context;
	//Slider Drawables
	Paint borderPaint;
	Paint fillPaint;
	Paint alphaPaint;
	int alphaValue;
	/**
	 * Set to true just before onLevelFailed when a clash finishes.
	 */
	boolean canContinue;
	float dragX;
	float dragY;
	/**
	 * Together with animalSizeN, the anchor point for the elephant jump sprite. It is offset by
	 * half a cell and drawn two cells across.
	 */
	float animalSizeM;
	float animalSizeN;
	/**
	 * clashAnim, idleAnim and crushAnim are single animators shared by every caller. Two rabbits
	 * blocked at once therefore both draw from idleAnim's one frame position.
	 */
	FrameAnimator clashAnim;
	FrameAnimator idleAnim;
	FrameAnimator crushAnim;
	/**
	 * While set, the clock stops updating.
	 */
	boolean isEnded;
	long lastFrameTime;
	ExitDialog boardRenderer;
	CaughtScreen effects;
	ShopScreen levelLoader;
	ContinuePlayScreen hintPanel;
	ContinuePlayScreen bonusPanel;
	RetryLifeDialog bannerView;
	TextPainter headerFont;
	TextPainter highlightFont;
	/**
	 * While set, drawStars runs each frame after the overlays and scene layer.
	 */
	boolean starsVisible;

	/**
	 * Runs every frame. It draws the header and clock first, then the board or menu picked by
	 * lastResult, then the result panels. Many branches change game state while drawing: traps
	 * unblock cells, burning rabbits, deer and elephants call onLevelFailed, and a finished clash
	 * fails the level. Skipping a frame therefore delays game logic as well as the picture.
	 */
	public void render(Canvas canvas)
	{
		// Fills the whole 320 by 480 virtual screen first, so everything drawn after it sits on
		// top.
		BitmapCache.drawImage(canvas, gestureTracker.boardBackground, 0, 0, 320, 480, false);

		// getLevelIndex is zero-based, so index 0 is shown as "LEVEL 1".
		headerFont.drawTextWithColor(canvas, "LEVEL " + (LevelMap.getLevelIndex() + 1), 170, 13, 14, Color.WHITE);

		// Minutes are wrapped mod 60 and seconds mod 60. For example, startTime 125 shows as 02:05
		// and 3725 as 02:05 too, because whole hours are dropped.
		if(!eagleActive)
			highlightFont.drawTextWithColor(canvas, ""+String.format("%02d:%02d", (int) (startTime/60) % 60, (int) (startTime % 60)), 182, 31, 10, Color.WHITE);
		
		// The move, move-counter and eagle-timer widgets are drawn every frame, whatever
		// lastResult is.
		drawMovesLeft(canvas);
		drawMoveCounter(canvas);
		drawEagleTimer(canvas);
		// This draw happens before the switch. When lastResult is 0 the same call is made again
		// near the end of the board branch, so the life-lost graphic is drawn twice in that case.
		if(GameView.debugMode)
		{
			drawLifeLost(canvas, 50);
		}
		
		// The clock and total seconds are refreshed only while play is live: not frozen, on the
		// board branch, no GameScreen update running, and the level not ended. Any of these stops
		// the shown time.
		if (!bombsFrozen && lastResult == 0 && !GameScreen.updateInProgress && !isEnded)
		{
			startTime = elapsedSeconds();
			sessionSeconds = totalSeconds();
		}

		// Drawn in every branch, so the pause and game-over screens dim a board base that is still
		// visible.
		drawBoardBase(canvas);

		switch (lastResult)
		{
		case 0:
			// Builds up frame time. Once it reaches 100, it resets and boardFrame moves forward by
			// frameCounter; reaching 7 wraps it to 0, so with a step of 1 the frames run 0 to 6.
			frameTimer += GameView.frameTimeDiff;
			if (frameTimer / 100 >= 1)
			{
				frameTimer = 0;
				boardFrame += frameCounter;
				if (boardFrame >= 7)
				{
					boardFrame = 0;
				}
			}
			// debugMode turns itself off after 1000 units of frameTimeDiff, so the life-lost
			// graphic shows for about that long.
			if (GameView.debugMode)
			{
				lifeLostTimer += GameView.frameTimeDiff;
				if (lifeLostTimer / 1000 >= 1)
				{
					lifeLostTimer = 0;
					GameView.debugMode = false;
				}
			}
			// The score popup times out the same way, after 1000 units of popupTimer. animating2
			// can clear it sooner.
			if (alertActive)
			{
				popupTimer += GameView.frameTimeDiff;
				if (popupTimer / 1000 >= 1)
				{
					popupTimer = 0;
					alertActive = false;
				}
			}
			
			//Draw exits
			if(barrierTotal>0){		
				
				// imageID is looked up by resource name for every exit on every frame. It is only
				// used by the two fallback branches for images not named "exits".
				for(int i=0;i<exitList.size();i++)
				{	
					final String thisImageName = exitList.get(i).imageName;
					int imageID = context.getResources().getIdentifier(thisImageName, "drawable", context.getPackageName());
					// The shared exit sheet is split into six horizontal strips of one sixth each.
					// The side and position choose the strip, and u runs from start to start +
					// 1/6.
					if (thisImageName.equalsIgnoreCase("exits"))
					{
						// Left-edge exits are drawn 15 units left of the exit x. (5 / cellHeight)
						// * cellHeight is float arithmetic, so it works out to about 5 and the art
						// starts 5 units above the exit.
						if (exitList.get(i).side == 0)
						{
							// The top-row left exit uses the 0.5 to 0.6667 strip and is stretched
							// 10 units taller than a cell so it overlaps the board edge above and
							// below.
							if (exitList.get(i).position == 0)
							{
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 15, exitList.get(i).y - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (10 / cellHeight) * cellHeight, 0.5f, 0f, 0.6666667f, 1f, true);
								// The slot graphic is drawn for any exit state except 1. The
								// left-side slot is passed 0 and raised 2 units to line up with
								// the taller top art.
								if (exitList.get(i).state != 1)
									drawExitSlot(0, exitList.get(i).y - 2, canvas);

							}else if (exitList.get(i).position == rowCount - 1)
							{
								// The bottom-row left exit uses the last strip, 0.8333 to 1.0. It
								// starts 11 units above and is 11 units taller, and its slot is
								// lowered 4 units.
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 15, exitList.get(i).y - (11 / cellHeight) * cellHeight,
                                              18, cellHeight + (11 / cellHeight) * cellHeight, 0.8333333f, 0f, 1.0f, 1f, true);
								if (exitList.get(i).state != 1)
									drawExitSlot(0, exitList.get(i).y + 4, canvas);

							} else
							{
								// Middle-row left exits use the 0.1667 to 0.3333 strip and are 5
								// units taller than a cell, with the slot at the exit's own y.
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 15, exitList.get(i).y - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (5 / cellHeight) * cellHeight, 0.16666667f, 0f, 0.33333334f, 1f, true);
								if (exitList.get(i).state != 1)
									drawExitSlot(0, exitList.get(i).y, canvas);

							}
						}
						// A right-edge exit sits 5 units left of its x, rather than 15, so the
						// 18-wide art reaches into the board from the right. Its slot is passed 1.
						if (exitList.get(i).side == columnCount)
						{
							if (exitList.get(i).position == 0)
							{
								// The top-row right exit uses the 0.3333 to 0.5 strip, with the
								// same 5 up and 10 taller sizing as the top-left exit.
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 5, exitList.get(i).y - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (10 / cellHeight) * cellHeight, 0.33333334f, 0f, 0.5f, 1f, true);
								if (exitList.get(i).state != 1)
									drawExitSlot(1, exitList.get(i).y - 2, canvas);
							}else if (exitList.get(i).position == rowCount - 1)
							{
								// The bottom-row right exit uses the 0.6667 to 0.8333 strip, with
								// the 11-unit stretch and the slot lowered 4 units.
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 5, exitList.get(i).y - (11 / cellHeight) * cellHeight,
                                              18, cellHeight + (11 / cellHeight) * cellHeight, 0.6666667f, 0f, 0.8333333f, 1f, true);
								if (exitList.get(i).state != 1)
									drawExitSlot(1, exitList.get(i).y + 4, canvas);

							} else
							{
								// Middle-row right exits use the first strip, 0 to 0.1667.
								BitmapCache.drawImageRegion(canvas, gestureTracker.exitImage,
                                              exitList.get(i).x - 5, exitList.get(i).y - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (5 / cellHeight) * cellHeight, 0f, 0f, 0.16666667f, 1f, true);
								if (exitList.get(i).state != 1)
									drawExitSlot(1, exitList.get(i).y, canvas);

							}

						}
					}
					else if (exitList.get(i).position == 0)
					{
						// Exits with their own image are drawn 12 wide and one cell tall. A
						// position-0 exit is raised 4 units.
						BitmapCache.drawImage(canvas, imageID, exitList.get(i).x, exitList.get(i).y - 4, 12, cellHeight, true);
					}
					else
					{
						// Any other position shifts the image 3 units right instead.
						BitmapCache.drawImage(canvas, imageID, exitList.get(i).x + 3, exitList.get(i).y, 12, cellHeight, true);
					}

				}
			}
			
			//Draw Holes
			for(int i=0;i<wallList.size();i++)
			{
				// Inactive holes (active not equal to 1) are skipped without drawing anything.
				if(wallList.get(i).active==1)
				{
					// Types 2 and 3 both draw the hole at 1.5 cells wide and 1.5 cells tall,
					// raised half a cell. Type 2 is shifted left by a quarter cell and type 3 by a
					// fifth. With cellWidth 40, that is 10 and 8 units.
					if(wallList.get(i).type==2)
					{
						BitmapCache.drawImage(canvas, R.drawable.rabi_hole, wallList.get(i).col * cellWidth + originX - cellWidth / 4, wallList.get(i).row * cellHeight + originY - cellHeight / 2, cellWidth / 2 + cellWidth, cellHeight + (cellHeight / 2), true);
					}
					if(wallList.get(i).type==3)
					{
						BitmapCache.drawImage(canvas, R.drawable.rabi_hole, wallList.get(i).col * cellWidth + originX - cellWidth / 5, wallList.get(i).row * cellHeight + originY - cellHeight / 2, cellWidth / 2 + cellWidth, cellHeight + (cellHeight / 2), true);
					}
					// Type 5 hands drawing to drawDeer with the hole's list index, not an animals
					// index.
					if (wallList.get(i).type == 5)
					{
						drawDeer(canvas, i);
					}
					if(wallList.get(i).type==40)
					{
						BitmapCache.drawImage(canvas, R.drawable.meat, wallList.get(i).col * cellWidth + originX, wallList.get(i).row * cellHeight + originY, cellWidth, cellHeight, true);
					}
				}
			}
			
			//Draw traps
			for(int i=0;i<trapList.size();i++)
			{
				// Trap origins are computed once here and used for the bamboo and explosion
				// frames. The bait meat below uses its own row * cellHeight position.
				float trapX = trapList.get(i).col * cellWidth + originX;
				float trapY = trapList.get(i).row * cellWidth + originY;
				// Bait is drawn only while bait is exactly 1. Triggering zeroes it, so the meat
				// disappears the frame the trap goes off.
				if(trapList.get(i).bait==1)
				{
					BitmapCache.drawImage(canvas, R.drawable.meat, originX + trapList.get(i).col * cellWidth, originY + trapList.get(i).row * cellHeight, cellWidth, cellHeight, true);
				}
				if(trapList.get(i).triggered)
				{
					// Counting before the reset means a trap adds to bombAnimalKills only on its
					// first triggered frame.
					if(trapList.get(i).bait!=0)
						bombAnimalKills++;
					trapList.get(i).bait=0;
					
					// The fade alpha is loaded into iconPaint before the last bamboo frame is
					// drawn with it.
					iconPaint.setAlpha(trapList.get(i).alpha);
					
					// Frames 0 to 6 play the eight-frame bamboo strip. After that the final eighth
					// of the sheet (u 0.875 to 1.0) is held and faded with iconPaint.
					if(trapList.get(i).bambooAnim.frameIndex < 7){
						trapList.get(i).bambooAnim.drawClampedEight(canvas, R.drawable.trap_bamboo, trapX, trapY, cellWidth, cellHeight, 100);
					}
					else{
						BitmapCache.drawImageRegionPaint(canvas, R.drawable.trap_bamboo, trapX, trapY, cellWidth, cellHeight, 0.875f, 0, 1.0f, 1.0f, iconPaint);
					}
					// The trap cell is marked blocked on every triggered frame until the fade
					// ends, so pieces cannot enter it while it is visible.
					cells[trapList.get(i).row][trapList.get(i).col].blocked = true;
					// Alpha drops by 3 per frame. Starting from 255, for example, the trap clears
					// after 85 frames.
					trapList.get(i).alpha-=3;
					
					// When the fade ends, alpha is clamped at 0, the trap is disarmed, and its
					// cell is unblocked and emptied. A later frame would otherwise leave the cell
					// blocked for good.
					if(trapList.get(i).alpha<=0)
					{
						trapList.get(i).alpha=0;
						trapList.get(i).armed=false;
						cells[trapList.get(i).row][trapList.get(i).col].blocked = false;
						cells[trapList.get(i).row][trapList.get(i).col].occupant = 0;
					}
					
					// The explosion keeps playing while playOnce returns true. The flag takes that
					// return value, so the explosion stops itself after one pass.
					if(trapList.get(i).exploding)
					{
						trapList.get(i).exploding = trapList.get(i).explodeAnim.playOnce(canvas, R.drawable.trap_128, trapX, trapY, cellWidth, cellHeight, 50);
					}
					
					// Once three baited traps have fired in this level, the count is put into the
					// shared preferences editor under a fixed key on every following triggered
					// frame.
					if(bombAnimalKills>=3){
						prefsEditor.putInt("igt_unblock__bomb_3_animal_in_a_level", bombAnimalKills);
					}
				}
			}
			
			// The crush runs in two stages. The clamped bamboo animation plays to frame 7, then
			// the trap explosion plays once, and then the whole sequence is switched off.
			if(crushActive)
			{
				crushAnim.drawClampedEight(canvas, R.drawable.trap_bamboo, crushX, crushY, cellWidth, cellHeight, 100);
				// The sound plays on the first crush frame only. The flag is set back to true when
				// the sequence ends, so the next crush plays it again.
				if (crushPending)
				{
					SoundPlayer.playSound(R.raw.t_crush, 1);
					crushPending = false;
				}
				// Reaching frame 7 starts the explosion stage. Resetting crushAnim keeps the
				// bamboo strip from sticking on its last frame.
				if (crushAnim.frameIndex == 7)
				{
					crushHold = true;
					crushAnim.reset();
				}
				
				if (crushHold)
				{
					// crushHold takes playOnce's result. When it turns false, the explosion has
					// finished and the crush is closed below.
					crushHold = crushAnim.playOnce(canvas, R.drawable.trap_128, crushX, crushY, cellWidth, cellHeight, 50);
					if (!crushHold)
					{
						crushPending = true;
						crushActive = false;
					}
				}
				
			}
			//Draw carrots
			for(int t=0;t<carrots.size();t++)
			{
				float X=carrots.get(t).x;
				float Y=carrots.get(t).y;
				
				// A carrot in state 1 shows the whole-carrot half of the sheet. Any other state
				// shows the eaten half while fading.
				if(carrots.get(t).state==1)
				{
					BitmapCache.drawImageRegion(canvas, R.drawable.carrot, (X - cellWidth / 2), (Y - cellHeight / 2), cellWidth, cellHeight,0,0,0.5f,1.0f,true);
				}else
				{
					// The fading carrot uses the shared bitmapPaint, so its alpha is set here
					// before every draw.
					bitmapPaint.setAlpha(carrots.get(t).alpha);
					BitmapCache.drawImageRegionPaint(canvas, R.drawable.carrot,(X - cellWidth / 2), (Y - cellHeight / 2), cellWidth, cellHeight,0.5f,0,1.0f,1.0f,bitmapPaint);
					// The fade drops by 1 per frame, so a carrot starting at 255 takes 255 frames.
					// At 0 it stops blocking the cell's carrot flag but is still drawn, fully
					// transparent.
					carrots.get(t).alpha--;
					if(carrots.get(t).alpha<=0)
					{
						cells[carrots.get(t).row][carrots.get(t).col].carrotPresent=false;
						carrots.get(t).alpha=0;
					}
				}
			}
			
			//Draw blocks
			for(int i=0;i<blockList.size();i++)
			{
				// Orientation 0 uses the top-facing art and 1 the side-facing art, each picked by
				// type 2, 3 or 4. Orientation 2 uses the fill block. Any other combination is not
				// drawn.
				if(blockList.get(i).orientation==0)
				{
					if(blockList.get(i).topType==2)
					{
					    BitmapCache.drawImage(canvas, gestureTracker.topBlockA, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height,  true);
					}
		    		if(blockList.get(i).topType==3)
		    		{
						BitmapCache.drawImage(canvas, gestureTracker.topBlockB, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
					}
		    		if(blockList.get(i).topType==4)
		    		{
		    			BitmapCache.drawImage(canvas, gestureTracker.topBlockC, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
		    		}
	    		}else if(blockList.get(i).orientation==1){
	    			
	    			if(blockList.get(i).sideType==2)
	    			{
	    				BitmapCache.drawImage(canvas, gestureTracker.sideBlockA, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
					}
		    		if(blockList.get(i).sideType==3)
		    		{
		    			BitmapCache.drawImage(canvas, gestureTracker.sideBlockB, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
					}
		    		if(blockList.get(i).sideType==4)
		    		{
		    		    BitmapCache.drawImage(canvas, gestureTracker.sideBlockC, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
		    		}
	    		}
	    		else if(blockList.get(i).orientation==2)
	    		{
	    			BitmapCache.drawImage(canvas, gestureTracker.fillBlock, blockList.get(i).x, blockList.get(i).y, blockList.get(i).width, blockList.get(i).height, true);
	    		}
			}
			
			// Animals are not drawn at all while the effects overlay is showing or bombs are
			// frozen, and their frame timers do not advance.
			if (!isTouching && !bombsFrozen)
			{
				//Draw Animals
				for (int i = 0; i < animals.size(); i++)
				{
					// Animation cycle speed depends on the animal type
					animals.get(i).animTimer += GameView.frameTimeDiff;
					
					// Smaller stages animate faster. Stage 4 or below rolls over every 47 units,
					// stages above 23 every 120, and everything between every 90. The frame wraps
					// to 0 at 7.
					if (animals.get(i).stage <= 4)
					{
						cycleTime = 47;
					} else if (animals.get(i).stage > 23)
					{
						cycleTime = 120;
					}else{
						cycleTime=90;
					}
					if (animals.get(i).animTimer / cycleTime >= 1)
					{
						animals.get(i).animTimer = 0;
						animals.get(i).frame += frameCounter;
						if (animals.get(i).frame >= 7)
						{
							animals.get(i).frame = 0;
						}
					}
	
					// baseSize is the sprite's small side. For stages below 25, drawSize is the
					// rest of the cell, so drawWidth + drawHeight equals cellWidth. For example,
					// cellWidth 40 and baseSize 30 give drawHeight 10 and a full-size sprite of
					// 40.
					float drawWidth=animals.get(i).baseSize;
							
					// Stage 25 and above add 20% of cellWidth to drawSize. With cellWidth 40 and
					// baseSize 30, drawHeight becomes 18 instead of 10.
					if (animals.get(i).stage< 25)
					{
						animals.get(i).drawSize = cellWidth-animals.get(i).baseSize;
					}else
					{
						animals.get(i).drawSize = cellWidth-animals.get(i).baseSize+(cellWidth*20/100);
					}
					float drawHeight=animals.get(i).drawSize;
					
					// Animals with active not equal to 1 are skipped. That is how burned, clashed
					// and collided animals drop off the board.
					if (animals.get(i).active==1)
					{
						//Rabbit
						if (animals.get(i).stage == 2)
						{
							// markStalledPiece runs before the state is chosen, so any flags it
							// sets are seen in this same frame.
							markStalledPiece(i);								
							
							// The order of these checks sets priority. Burning beats hunting,
							// which beats blocked, arrived, standing still and touching. Only a
							// rabbit that is none of these gets the moving sprites.
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).hunting)
							{
								animalStateCode = 8;
							} else if (animals.get(i).blocked && !animals.get(i).hasCarrotTarget)
							{
								animalStateCode = 6;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 9;
							} else if (animals.get(i).velX == 0 && animals.get(i).velY == 0)
							{
								animalStateCode = 10;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								// A direction sheet is picked only when one velocity is zero.
								// Right or down is used for positive speeds and left or up
								// otherwise.
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										rabbitDrawable = R.drawable.rabbit_right;
									} else
									{
										rabbitDrawable = R.drawable.rabbit_left;
									}
								} else if (animals.get(i).velX == 0)
								{
									if (animals.get(i).velY > 0)
									{
										rabbitDrawable = R.drawable.rabbit_down;
									} else
									{
										rabbitDrawable = R.drawable.rabbit_up;
									}
								}
							}	
							switch (animalStateCode)
							{
								case (1):
									// Shifted rabbits are drawn at the smaller drawWidth square.
									// The right shift moves it half of the full sprite size to the
									// right; with 30 and 10 that is 20 units.
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + (drawWidth + drawHeight) / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
									
								case (6):
									// The blocked idle plays in halves. playHalf's return value
									// adds to animCounter until it passes 2, and from then on the
									// grid rows loop with no end.
									if (animals.get(i).animCounter <= 2)
									{
										animals.get(i).animCounter += idleAnim.playHalf(canvas, R.drawable.rabbit_idle_block, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 125);
									}else{
										idleAnim.drawGridRows(canvas, R.drawable.rabbit_idle_block, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 125);
									}
									break;
									
								case (8):
									drawRabbitBody(canvas, i, drawHeight, drawWidth);
									break;
									
								case(9):
									// On arrival, motion is cleared first, then the arrival sheet
									// plays once. stepState takes the return value, so it shows
									// whether the arrival animation is still running.
									clearRabbitMotion(i);
									animals.get(i).stepState=animals.get(i).cellBufferF.drawGridOnce(canvas, R.drawable.rabbit_reachdestination, animals.get(i).originX-cellWidth/4-cellWidth/2, animals.get(i).originY -cellHeight / 2-cellHeight/2, cellWidth/2+cellWidth, cellHeight+cellHeight/2,25);
									// The jump sound plays when the arrival animation is at stage
									// 0, frame 5. That ties the sound to the jump moment, not to
									// the first arrival frame.
									if (animals.get(i).cellBufferF.stage == 0 && animals.get(i).cellBufferF.frameIndex == 5)
									{
										SoundPlayer.playSound(R.raw.jump,1);
									}
									break;
									
								case(10):
									float startX=animals.get(i).originX - drawHeight / 2, startY=animals.get(i).originY - drawWidth / 2 - drawHeight;
									// A stationary rabbit shows one still frame of the idle sheet:
									// u 0 to 0.125 and v 0.5 to 1, the first cell of its lower
									// row.
									BitmapCache.drawImageRegion(canvas, R.drawable.rabbit_idle_block,startX-drawWidth/2,startY,drawWidth+drawHeight,drawWidth+drawHeight,0,0.5f,0.125f,1f,true);
									break;
									
								case(11):
									//Set burn effect rabbit
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									// Burning fades through the animal's own paint, 5 alpha per
									// frame. From 255 that is 51 frames.
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									// When a rabbit finishes burning it is switched off and the
									// level fails. Deer and elephants do the same, while burning
									// predators are only switched off.
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
										onLevelFailed();
									}
									break;
									
								case(12):
									// touching takes playOnce's result, so the touch animation
									// ends the touching state by itself after one pass.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.bunny_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							// A carrot target marker takes priority over a home marker. The home
							// marker is hidden once the rabbit has arrived. cellWidth / 3 * 3 is
							// simply one cell, drawn 1.5 cells above originY.
							if (!animals.get(i).removed)
							{
								if (animals.get(i).hasCarrotTarget)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_carrot, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								} else if (animals.get(i).hasHomeTarget && !animals.get(i).arrived)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						//Deer sprites
						if(animals.get(i).stage==5)
						{
							// A deer has fewer states than a rabbit: burning, blocked, touching or
							// moving. Unlike the other animals, it picks its direction sheet every
							// frame, whatever its state.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
							}
							// With no vertical speed, a positive velX draws deer_right. A zero or
							// negative velX, including a deer standing still, draws deer_left.
							if (animals.get(i).velY == 0)
							{
								//Horizontal frame set
								if (animals.get(i).velX > 0)
								{
									deerFrameId = R.drawable.deer_right;
								} else
								{
									deerFrameId = R.drawable.deer_left;
								}
							} else if (animals.get(i).velY > 0)
							{
								deerFrameId = R.drawable.deer_down;
							} else
							{
								deerFrameId = R.drawable.deer_top;
							}
							
							switch (animalStateCode)
							{
								case (1):
									BitmapCache.drawImageRegion(canvas, deerFrameId, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									break;
								case (2):
									// A blocked deer uses the wide idle helper, as the blocked
									// elephant does. The predators use drawActorFrame instead.
									drawWideActorFrame(canvas, i, R.drawable.deer_idle, drawHeight, drawWidth);
									break;
								case (11):
									//Set burn effect deer
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
										onLevelFailed();
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.deer_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
									
								default:break;
							}
							// Deer show only a home marker, and only while not burning.
							if (!animals.get(i).removed && animals.get(i).hasHomeTarget)
							{
								BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
							}
						}
	
						//Tiger
						if (animals.get(i).stage == 20)
						{
							// Tiger, lion and bear call activateActor before markStalledPiece. Fox
							// and wolf skip it.
							activateActor(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).chasing)
							{
								// Chasing outranks blocked, hurt and touching. Because the
								// direction sheet is picked only in the moving branch, a chase is
								// drawn with the last tigerFrame chosen.
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hurt)
							{
								animalStateCode=3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										tigerFrame = R.drawable.tiger_right;
									} else
									{
										tigerFrame = R.drawable.tiger_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									tigerFrame = R.drawable.tiger_down;
								} else
								{
									tigerFrame = R.drawable.tiger_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawActorFrame(canvas, i, R.drawable.tiger_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									// The hurt state reuses the sleep-idle sheet through
									// drawRabbit.
									drawRabbit(canvas, i, R.drawable.tiger_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									// animateCrush receives the kept direction sheet and the
									// small-side size only.
									animateCrush(canvas, i, tigerFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										// A burning predator only becomes inactive. The level does
										// not fail here.
										animals.get(i).active=0;
									}
									break;
								case(12):
									// The tiger touch animation is raised by half of drawHeight
									// rather than all of it, so it sits lower than the moving
									// sprite.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.tiger_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								// A target at stage 4 or below gets the rabbit marker, and stages
								// below 9 the deer marker. An inactive target or a higher stage
								// shows no marker.
								if (animals.get(animals.get(i).targetIndex).stage <= 4 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).stage < 9 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Lion
						if (animals.get(i).stage == 21)
						{
							activateActor(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).chasing)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hurt)
							{
								animalStateCode=3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										lionFrame = R.drawable.lion_right;
									} else
									{
										lionFrame = R.drawable.lion_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									lionFrame = R.drawable.lion_down;
								} else
								{
									lionFrame = R.drawable.lion_up;
								}
							}
							
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawActorFrame(canvas, i, R.drawable.lion_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									drawRabbit(canvas, i, R.drawable.lion_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, lionFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.lion_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).stage <= 4 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).stage < 9 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Fox
						if (animals.get(i).stage == 22)
						{
							// The fox follows the tiger's logic but without activateActor and
							// without a hurt state, so case 3 never applies to it.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).chasing)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										foxFrame = R.drawable.fox_right;
									} else
									{
										foxFrame = R.drawable.fox_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									foxFrame = R.drawable.fox_down;
								} else
								{
									foxFrame = R.drawable.fox_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										// The unshifted fox sprite is raised by only half of
										// drawHeight, so it sits lower in its cell than the tiger
										// or lion at the same sizes.
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawActorFrame(canvas, i, R.drawable.fox_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, foxFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.fox_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).stage <= 4 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).stage < 9 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Wolf
						if (animals.get(i).stage == 23)
						{
							// The wolf has the same states as the fox. Its unshifted sprite uses
							// the full drawHeight offset, like the tiger.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).chasing)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										wolfFrame = R.drawable.wolf_right;
									} else
									{
										wolfFrame = R.drawable.wolf_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									wolfFrame = R.drawable.wolf_down;
								} else
								{
									wolfFrame = R.drawable.wolf_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawActorFrame(canvas, i, R.drawable.wolf_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, wolfFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.wolf_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).stage <= 4 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).stage < 9 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Bear
						if (animals.get(i).stage == 24)
						{
							// The bear has the same state set as the tiger, but its sprites are
							// larger.
							activateActor(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).chasing)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).hurt)
							{
								animalStateCode = 3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										bearFrame = R.drawable.bear_right;
									} else
									{
										bearFrame = R.drawable.bear_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									bearFrame = R.drawable.bear_down;
								} else
								{
									bearFrame = R.drawable.bear_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										// Shifted bears keep the full sprite size. The right shift
										// adds drawWidth / 2, unlike the rabbit's shift.
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										// The unshifted bear adds drawHeight on every side. With
										// cellWidth 40 and baseSize 30 the sprite is 50 square and
										// centered 10 units further out than a tiger's.
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight - drawWidth / 2, animals.get(i).originY - drawHeight - drawWidth / 2, drawWidth + drawHeight * 2, drawWidth + drawHeight * 2, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawActorFrame(canvas, i, R.drawable.bear_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									drawRabbit(canvas, i, R.drawable.bear_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, bearFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
									}
									break;
								case(12):
									// The bear touch animation uses the same enlarged square as
									// its moving sprite.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.bear_toch_anim, animals.get(i).originX - drawHeight - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight * 2, drawWidth + drawHeight * 2, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).stage <= 4 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).stage < 9 && animals.get(animals.get(i).targetIndex).active == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Elephant
						if (animals.get(i).stage == 25)
						{
							// Elephants check blocked before hunting, and jumping before arrived.
							// A rabbit checks hunting first.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hunting)
							{
								animalStateCode = 8;
							} else if (animals.get(i).jumping)
							{
								animalStateCode = 9;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 10;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										jumboFrame = R.drawable.jambo_right;
									} else
									{
										jumboFrame = R.drawable.jambo_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									jumboFrame = R.drawable.jambo_down;
								} else
								{
									jumboFrame = R.drawable.jambo_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									// The moving elephant is drawWidth * 2 + drawHeight square.
									// With cellWidth 40 and baseSize 30 that is 78, offset half a
									// cell left and a full cell up from its origin.
									BitmapCache.drawImageRegion(canvas, jumboFrame, animals.get(i).originX - cellWidth / 2 - drawWidth / 2, animals.get(i).originY - cellHeight - drawWidth / 2, drawWidth * 2 + drawHeight, drawWidth * 2 + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									break;
								case (2):
									drawWideActorFrame(canvas, i, R.drawable.elephant_idle, drawHeight, drawWidth);
									break;
								case(8):
									drawRabbitBody(canvas, i, drawHeight, drawWidth);
									break;
								case(9):
									clearRabbitMotion(i);
									// The jump plays jumpDrawable at the shared
									// animalSizeM/animalSizeN anchor, not at the elephant's own
									// origin. stepState2 holds whether it is still running.
									animals.get(i).stepState2=animals.get(i).cellBufferE.drawClampedSix(canvas, jumpDrawable, animalSizeM-cellWidth/2, animalSizeN-cellHeight/2, cellWidth*2,cellHeight*2,125);
									// jumping is cleared when the clamped six-frame jump finishes,
									// which lets the state fall through to arrived or moving next
									// frame.
									if(!animals.get(i).stepState2)
									{
										animals.get(i).jumping=false;
									}
									break;
								case(10):
									clearRabbitMotion(i);
									animals.get(i).stepState2=animals.get(i).cellBufferE.drawClampedSix(canvas, jumpDrawable, animalSizeM-cellWidth/2, animalSizeN-cellHeight/2, cellWidth*2,cellHeight*2,125);
									// After arrival the jump frames keep drawing, while the
									// reach-destination sheet plays once and then stops when
									// stepState turns false.
									if (animals.get(i).stepState)
									{
										animals.get(i).stepState=animals.get(i).cellBufferF.drawGridOnce(canvas, R.drawable.rabbit_reachdestination, animals.get(i).originX-cellWidth/4-cellWidth/2, animals.get(i).originY -cellHeight / 2-cellHeight/2, cellWidth/2+cellWidth, cellHeight+cellHeight/2,25);
									}
									if (animals.get(i).cellBufferF.stage == 0 && animals.get(i).cellBufferF.frameIndex == 5)
									{
										SoundPlayer.playSound(R.raw.jump,1);
									}
									break;
								case (11):
									//Set burn effect elephant animal
									animals.get(i).paint.setAlpha(animals.get(i).burnAlpha);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).burnAlpha-=5;
									
									if(animals.get(i).burnAlpha<=0)
									{
										animals.get(i).active=0;
										// A burned elephant fails the level, just as a rabbit or
										// deer does.
										onLevelFailed();
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.jumbo_touch_anim, animals.get(i).originX - cellWidth / 2 - drawWidth / 2, animals.get(i).originY - cellHeight - drawWidth / 2, drawHeight + drawWidth * 2, drawHeight + drawWidth * 2, 120);
									break;
							}
							//draw target
							if (!animals.get(i).removed)
							{
								if(animals.get(i).hasCarrotTarget){
									// Elephant markers sit two cells above originY, half a cell
									// higher than the rabbit's.
									BitmapCache.drawImage(canvas, R.drawable.targ_carrot, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight * 2), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}else if(animals.get(i).hasHomeTarget && !animals.get(i).arrived){
									BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight * 2), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
					}
				}
			}
			
			// drawEffects runs after all pieces, so its output is drawn over the animals.
			drawEffects(canvas);
			
			//Collision effect between animals
			if(clashActive)
			{
				// Until clashFrame reaches 3, drawCycle's return value drives it. From 2 on, it
				// also gains one per frame, so it reaches 8 within about six frames after that.
				if(clashFrame<3){
					clashFrame+=clashAnim.drawCycle(canvas, R.drawable.clash_rabbit, clashX-cellWidth, clashY-cellHeight, cellWidth*2, cellHeight*2, 100);
				}
			    for(int i = 0; i < animals.size(); i++)
			    {
			    	// Every animal flagged as collided is switched off on each clash frame.
			    	if(animals.get(i).collided){
			    		animals.get(i).active=0;
			    	}
			    	// Animals marked clearOnClash have cleared set to false while the clash runs.
			    	if(animals.get(i).clearOnClash)
			    		animals.get(i).cleared = false;
			    }
				if(clashSoundPending)
				{
					SoundPlayer.playSound(R.raw.clash_sound,1);
					clashSoundPending = false;
				}
				
				if(clashFrame>=2){
					clashFrame+=1;
				}
				
				// The clash ends by setting canContinue, failing the level, then clearing
				// clashActive, which stops these steps on the next frame.
				if(clashFrame>=8)
				{
					canContinue = true;
					onLevelFailed();
					clashActive = false;					
				}
			}
	
			// Blinking target marker
			animY += (float) Transition.getFrameDelta();
	        // animAlpha counts frame deltas. The marker below shows while it is between 500 and
	        // 1000, and at 1000 or more the count resets, so it blinks every 1000 units.
	        this.animAlpha+=(float) Transition.getFrameDelta();
								
			// The blinking target stays only until animY reaches 15000, and only if a target
			// column has been set.
			if ((animY / 15000)<1 && targetCol >= 0)
			{
				if(this.animAlpha/500>=1)
				{
					// The reset happens before the draw, so the marker still shows on the frame
					// that wraps the cycle.
					if(this.animAlpha/500>=2)
					{
						this.animAlpha = 0;
					}
					BitmapCache.drawImage(canvas, R.drawable.targ_deer, targetCol * cellWidth + originX, targetRow * cellHeight + originY, cellWidth, cellHeight, true);
				}
			}
			
			// Pending animation work runs after the pieces and before the hints and HUD, so those
			// are drawn over it.
			if (this.hasPendingAnim)
			{
				runPendingAnim();
			}
			drawHints(canvas);
			btnHint.draw(canvas);
			drawButtons(canvas);
			drawHud(canvas);
			
			// The hand is drawn only at difficulty 0, while level 0 is reported as not unlocked
			// and canUndo2 is set.
			if (!LevelMap.isLevelUnlocked(0) && currentDifficulty == 0 && canUndo2) 
			{
				drawHand(canvas);
			}
			
			// This second life-lost draw comes after the HUD, so the graphic sits above the
			// buttons.
			if(GameView.debugMode)
				drawLifeLost(canvas, 50);
			
			//Draw menu items
			if(isTouching){
				// Each overlay adds its own dark translucent layer, alpha 200. If more than one
				// flag is set, the layers stack and the board gets darker.
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				effects.draw(canvas);
			}
			if(isOverlay){
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				levelLoader.draw(canvas);
			}
			if(isSelectingExit){
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				boardRenderer.draw(canvas);
			}

			// While the scene layer is running, any score popup is cancelled so it does not draw
			// over the scene.
			if(animating2 > 0)
			{
				if(alertActive)
					alertActive = false;
				
				drawScene(canvas);
			}
	
			if(starsVisible)
			{
				drawStars(canvas);
			}
			drawForeground(canvas);
	
			// The arrow is rotated -45 degrees around board cell (5, 5). The pivot is converted to
			// pixels because canvas.rotate works in pixels while drawImagePaint takes virtual
			// units. save and restore keep the rotation from affecting later draws.
			if(currentDifficulty== 44 && !bombsFrozen){
				canvas.save();
				canvas.rotate(-45, BitmapCache.virtualToPixelX(originX + cellWidth * 5), BitmapCache
						.virtualToPixelY(originY + cellHeight * 5));
		        BitmapCache.drawImagePaint(canvas, R.drawable.arrow, originX + 1 * cellWidth, originY + cellHeight * 5, cellWidth + 260, 16, alphaPaint);
		        // The alpha is set after the draw, so the new alphaValue takes effect on the next
		        // frame's arrow.
		        alphaPaint.setAlpha(alphaValue);
		        canvas.restore();
			}
			
		    // The popup is drawn last in the board branch, so it appears above the overlays and
		    // the arrow.
		    if(alertActive)
		    	 drawScorePopup(canvas, 70);
			break;
	
		// The pause menu dims the board base and draws its panel and four buttons. Nothing on the
		// board moves forward while it is shown.
		case 1:
			//Pause menu
			canvas.drawColor(Color.argb(200, 0, 16, 45));
			BitmapCache.drawImage(canvas, R.drawable.bg_pause, 40, 140, 240, 252, true);
			pauseLayerA.draw(canvas);
			hudLayerB.draw(canvas);
			mainMenuButton.draw(canvas);
			bannerLayer.draw(canvas);
			break;
			
		// Game over dims the board base the same way and hands the rest to drawGameOver.
		case 2:
			canvas.drawColor(Color.argb(200, 0, 16, 45));
			drawGameOver(canvas);
			break;

		default:
			break;
		}
		
		// These panels are drawn after the switch, so they appear over the board, pause or
		// game-over branch alike.
		if( exitReached )
		{
			bannerView.draw(canvas);
		}
		if( gameOver )
		{
			hintPanel.drawOutOfMoves(canvas);
		}
		
		// The out-of-time panel is held back while the isOverlay screen is up, so the two never
		// draw at the same time.
		if (showBonusPanel && !isOverlay)
		{
			bonusPanel.drawOutOfTime(canvas);
		}
	}
}
