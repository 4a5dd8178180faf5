/*
 * Drives animal movement on a grid board: each live animal gets a path toward a goal, then follows
 * that path frame by frame, and a lost level is recorded. Each route* method handles a range of
 * animal types. It turns pixel positions into cells using originX/originY and
 * cellWidth/cellHeight, and stores the findPath result in the animal's pathSteps and pathFound.
 * Carrot and hole routing set dirty, routed and routedTargets, which later passes read to skip
 * animals or mute sounds. routeTo is the fallback toward emptyRow/emptyCol. advanceSprite consumes
 * pathSteps, while chooseDirection steers by each animal's visit grid.
 */
package com.ralrozo.an.level;

import android.content.SharedPreferences;
import android.graphics.Paint;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.AchievementChecker;
import com.ralrozo.unblockzoo.EventLogger;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameBoard2 extends AppBase {
	/**
	 * Grid size shared by every bounds check; valid rows run from 0 to rowCount - 1 and valid
	 * columns from 0 to columnCount - 1.
	 */
	public static int rowCount, columnCount;
	int alphaLevel;

	public static int levelIndex;

	public float deltaTime;

	Paint borderPaint, fillPaint;
	/**
	 * Hint progress for the current level; onLevelFailed caps it so the stored value never exceeds
	 * 10, and loadRepeatPlay restores it.
	 */
	public static int hintStep;
	public static int currentDifficulty = 0;
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;

	public static Paint gridPaint;
	/**
	 * Set to 2 by onLevelFailed when the failure stamp is shown.
	 */
	public static int animating2 = 0;

	/**
	 * Scratch lists reused by chooseDirection and cleared at the start of every call, so they only
	 * reflect the latest decision.
	 */
	ArrayList<Integer> candidateMoves;
	ArrayList<Long> removedTimes;

	static ButtonSprite gameContext;
	public static SpriteData backgroundSprite;
	ArrayList<Slot> barrierList;

	/**
	 * Cleared at the start of routeSprites and set when an animal gets a carrot or hole route;
	 * routeBlockers plays its alarm only while it is still false.
	 */
	boolean dirty;
	ArrayList<Hole> walls;

	int[] boySoundIds;
	ArrayList<Carrot> carrots;

	ArrayList<GameBoard> animals;
	public float cellWidth, cellHeight;
	Cell[][] cells;

	int hitCounter, dragRow;
	String currentLevelFile;
	public static int totalLifeConsumed;
	/**
	 * Fallback target cell used by routeTo whenever a hole or waypoint route fails.
	 */
	int emptyRow, emptyCol;
	/**
	 * Pixel offset of the grid; every cell index here is (position - origin) / cell size,
	 * truncated, so posX 175 with originX 10 and cellWidth 60 gives column 2.
	 */
	public int originX, originY;

	// Picks a new heading for the animal at (row, col) without turning straight back:
	// an unvisited neighbour at random, else the neighbour visited longest ago.
	// Headings: 100 up, 101 right, 102 down, 103 left.
	public void chooseDirection(int i, int row, int col) {
		Coord current = new Coord(row, col);
		Coord[] neighbours = new Coord[3];
		int[] headings = new int[3];
		long[] ages = new long[3];
		long now = System.currentTimeMillis();
		double velY = this.animals.get(i).velY;
		int heading = 0;
		// Each branch lists only the three neighbours that don't reverse the current motion; a
		// stationary animal falls into the left-facing case and may go up, left or down.
		if (velY == 0) {
			if (this.animals.get(i).velX > 0) {
				neighbours[2] = new Coord(current.row + 1, current.col);
				neighbours[1] = new Coord(current.row, current.col + 1);
				neighbours[0] = new Coord(current.row - 1, current.col);
				headings[0] = 100;
				headings[1] = 101;
				headings[2] = 102;
			} else {
				neighbours[2] = new Coord(current.row + 1, current.col);
				neighbours[1] = new Coord(current.row, current.col - 1);
				neighbours[0] = new Coord(current.row - 1, current.col);
				headings[0] = 100;
				headings[1] = 103;
				headings[2] = 102;
			}
		} else if (this.animals.get(i).velY > 0) {
			neighbours[2] = new Coord(current.row + 1, current.col);
			neighbours[1] = new Coord(current.row, current.col + 1);
			neighbours[0] = new Coord(current.row, current.col - 1);
			headings[0] = 103;
			headings[1] = 101;
			headings[2] = 102;
		} else {
			neighbours[2] = new Coord(current.row, current.col + 1);
			neighbours[1] = new Coord(current.row, current.col - 1);
			neighbours[0] = new Coord(current.row - 1, current.col);
			headings[0] = 100;
			headings[1] = 103;
			headings[2] = 101;
		}
		// First pass collects headings toward in-bounds, unblocked cells this animal has never
		// visited.
		this.candidateMoves.clear();
		this.removedTimes.clear();
		for (int n = 0; n < 3; n++) {
			if (this.inBounds(neighbours[n].row, neighbours[n].col)
					&& !this.cells[neighbours[n].row][neighbours[n].col].blocked
					&& !this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visited) {
				this.candidateMoves.add(Integer.valueOf(headings[n]));
			}
		}
		int oldest;
		// With no fresh cell, measure how long ago each open visited neighbour was entered;
		// blocked or out-of-range neighbours keep age 0, so they lose to any older visit.
		if (this.candidateMoves.size() == 0) {
			for (int n = 0; n < 3; n++) {
				if (this.inBounds(neighbours[n].row, neighbours[n].col)
						&& !this.cells[neighbours[n].row][neighbours[n].col].blocked
						&& this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visited) {
					ages[n] = now
							- this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visitTime;
					this.removedTimes.add(Long.valueOf(ages[n]));
				}
			}
			long maxAge = ages[0];
			oldest = headings[0];
			// The strict comparison keeps the earliest slot on ties; for ages {0, 500, 200} the
			// heading in slot 1 is chosen.
			for (int n = 0; n < 3; n++) {
				if (maxAge < ages[n]) {
					maxAge = ages[n];
					oldest = headings[n];
				}
			}
		} else {
			// Placeholder only; when fresh candidates exist, the random pick below decides.
			oldest = 10;
		}
		Random random = new Random();
		// If both lists are empty, heading stays 0, the switch does nothing and the animal keeps
		// its velocity.
		if (this.candidateMoves.size() != 0) {
			int pick = random.nextInt(this.candidateMoves.size());
			heading = this.candidateMoves.get(pick).intValue();
		} else if (this.removedTimes.size() != 0) {
			heading = oldest;
		}
		GameBoard animal = this.animals.get(i);
		switch (heading) {
		case 100: {
			animal.velY = -animal.speed;
			animal.velX = 0;
			// Projects one frame ahead and stamps the cell being entered as visited now, so the
			// next call sees it as the most recently visited option.
			animal.animY = (float) (animal.posY + animal.velY * this.deltaTime);
			animal.turned = true;
			int next = row - 1;
			if (this.inBounds(next, col)) {
				animal.grid[next][col].visitTime = System.currentTimeMillis();
				animal.grid[next][col].visited = true;
			}
			break;
		}
		case 101: {
			animal.velX = animal.speed;
			animal.velY = 0;
			animal.animX = (float) (animal.posX + animal.velX * this.deltaTime);
			animal.turned = true;
			int next = col + 1;
			if (this.inBounds(row, next)) {
				animal.grid[row][next].visitTime = System.currentTimeMillis();
				animal.grid[row][next].visited = true;
			}
			break;
		}
		case 102: {
			animal.velY = animal.speed;
			animal.velX = 0;
			animal.animY = (float) (animal.posY + animal.velY * this.deltaTime);
			animal.turned = true;
			int next = row + 1;
			if (this.inBounds(next, col)) {
				animal.grid[next][col].visitTime = System.currentTimeMillis();
				animal.grid[next][col].visited = true;
			}
			break;
		}
		case 103: {
			animal.velX = -animal.speed;
			animal.velY = 0;
			animal.animX = (float) (animal.posX + animal.velX * this.deltaTime);
			animal.turned = true;
			int next = col - 1;
			if (this.inBounds(row, next)) {
				animal.grid[row][next].visitTime = System.currentTimeMillis();
				animal.grid[row][next].visited = true;
			}
			break;
		}
		default:
			break;
		}
	}

	public boolean inBounds(int row, int col) {
		return row >= 0 && row < rowCount && col >= 0
				&& col < columnCount;
	}

	/**
	 * Routes carrot eaters (state 1, type up to 4 or type 25, not locked) to whichever drawn
	 * carrot gives the shorter path, with at most one move sound per call.
	 */
	public void routeSprites(boolean withSound) {
		this.dirty = false;
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| (this.animals.get(i).type > 4 && this.animals.get(i).type != 25)
					|| this.animals.get(i).locked)
				continue;
			// Column comes from x and row from y; findPath takes the row before the column.
			int i2 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
			List[] paths = new List[2];
			boolean[] found = new boolean[2];
			// An animal that was already routed on an earlier pass doesn't trigger the sound, and
			// sound stays off for the rest of this call.
			if (this.animals.get(i).routed)
				withSound = false;
			for (int i4 = 0; i4 < this.carrots.size(); i4++) {
				// routed and the entry are cleared before each carrot so a failed search can't
				// leave a stale result; paths and found hold one slot each for carrots 0 and 1.
				this.animals.get(i).routed = false;
				resetEntry(i);
				paths[i4] = new LinkedList<Coord>();
				if (this.carrots.get(i4).carrotDraw != 1)
					continue;
				found[i4] = false;
				paths[i4] = findPath(i, i3, i2,
						this.carrots.get(i4).carrotRow,
						this.carrots.get(i4).carrotCol, false);

				if (this.animals.get(i).pathFound) {
					this.animals.get(i).routed = true;
					this.dirty = true;
					if (withSound) {
						this.playMoveSound();
						withSound = false;
					}

					if (i4 == 0) {
						this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
						found[i4] = this.animals.get(i).pathFound;
						// When the second carrot isn't drawn, the first carrot's path is final.
						if (this.carrots.get(i4 + 1).carrotDraw == 0) {
							break;
						}
					}
					if (i4 != 1)
						continue;
					// keep the shorter of the two carrot paths
					if (found[i4 - 1]) {
						if (paths[i4].size() >= paths[i4 - 1].size())
							break;
						this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
						found[i4] = this.animals.get(i).pathFound;
						break;
					}
					this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
					found[i4] = this.animals.get(i).pathFound;
					break;
				}
				// A failed search for carrot 1 cleared the flags set by carrot 0, so they are
				// restored when carrot 0 had succeeded.
				if (i4 != 1 || !found[i4 - 1])
					continue;
				this.animals.get(i).pathFound = true;
				this.animals.get(i).routed = true;
			}
		}
	}

	/**
	 * Sends animals of type up to 9, or type 25, that have no carrot route to a hole whose
	 * holeIndex equals their type; type 25 also accepts holeIndex 2.
	 */
	public void routeToTargets(boolean withSound) {
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| (this.animals.get(i).type > 9 && this.animals.get(i).type != 25)
					|| this.animals.get(i).routed
					|| this.animals.get(i).locked
					|| this.animals.get(i).removed)
				continue;
			int i2 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
			// Same rule as carrot routing: once an animal already had a hole route, the rest of
			// this call is silent.
			if (this.animals.get(i).routedTargets)
				withSound = false;
			for (int i4 = 0; i4 < this.walls.size(); i4++) {

				if (this.animals.get(i).type == this.walls.get(i4).holeIndex
						|| this.animals.get(i).type == 25
						&& this.walls.get(i4).holeIndex == 2) {

					int i5 = this.walls.get(i4).holeRow;
					int i6 = this.walls.get(i4).holeCol;
					this.animals.get(i).routedTargets = false;
					resetEntry(i);
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i5, i6,
							false);
					// The first reachable matching hole wins.
					if (this.animals.get(i).pathFound) {
						this.animals.get(i).routedTargets = true;
						this.dirty = true;
						if (!withSound)
							break;
						this.playMoveSound();

						break;
					}
					// An unreachable matching hole sends every eligible animal toward the empty
					// cell, and later holes are still tried.
					this.routeTo(this.emptyRow, this.emptyCol);

				}
			}

		}
	}

	/**
	 * Cycles through four move sounds: alphaLevel 3 plays entry 3 and becomes 4, and the next call
	 * wraps back to entry 0, so boySoundIds needs at least four entries.
	 */
	private void playMoveSound() {
		if (this.alphaLevel > 3) {
			this.alphaLevel = 0;
		}
		SoundPlayer.playSound(this.boySoundIds[this.alphaLevel], 1);
		++this.alphaLevel;
	}

	/**
	 * Gives each animal of type 20 to 24 a path toward the first live, unsafe animal of type up to
	 * 9 that it can reach. It stores that animal's index in blocker and flags it blocked, so
	 * routeTo leaves that animal alone.
	 */
	public void routeBlockers(boolean withSound) {
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).type < 20
					|| this.animals.get(i).type > 24
					|| this.animals.get(i).blockerRouted)
				continue;
			int i2 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
			// An animal that already had a prey stays silent, as does the rest of this call.
			if (this.animals.get(i).blocker >= 0)
				withSound = false;
			for (int i4 = 0; i4 < this.animals.size(); i4++) {
				if (this.animals.get(i4).type <= 9
						&& this.animals.get(i4).state == 1
						&& !this.animals.get(i4).safe) {
					// The prey's cell comes from its pixel position and is passed to findPath as
					// row, then column.
					int i5 = (int) ((this.animals.get(i4).posX - this.originX) / this.cellWidth);
					int i6 = (int) ((this.animals.get(i4).posY - this.originY) / this.cellHeight);
					this.animals.get(i).blocker = -1;
					resetEntry(i);
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i6, i5,
							false);
					if (this.animals.get(i).pathFound) {
						// The alarm plays only when no carrot or hole route has set dirty since
						// routeSprites last cleared it.
						if (withSound && !this.dirty) {
							SoundPlayer.playSound(R.raw.ohno_sud, 3);
							withSound = false;
						}
						this.animals.get(i).blocker = i4;
						if (!this.animals.get(i4).blocked) {
							this.animals.get(i4).blocked = true;
						}
						break;
					}
					// An unreachable prey is released from blocked before the next candidate is
					// tried.
					this.animals.get(i).blocker = -1;
					this.animals.get(i4).blocked = false;
					continue;
				}
				// Non-prey entries, including the animal itself, just clear any stale blocker.
				this.animals.get(i).blocker = -1;
				resetEntry(i);
			}
		}
	}

	/**
	 * Routes animals of type 15 to 24 that have no prey toward the first reachable active barrier
	 * slot, using the projected animX/animY instead of posX/posY.
	 */
	public void routeWaypoints() {
		for (int i = 0; i < this.animals.size(); ++i) {
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).type < 15
					|| this.animals.get(i).type > 24
					|| this.animals.get(i).blocker >= 0)
				continue;
			int i2 = (int) ((this.animals.get(i).animX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).animY - this.originY) / this.cellHeight);
			for (int i4 = 0; i4 < this.barrierList.size(); i4++) {
				resetEntry(i);
				// Only slots with slotRow 1 are targets; their slotCol and slotType are passed to
				// findPath as target row and column.
				if (this.barrierList.get(i4).slotRow == 1) {
					int i5 = this.barrierList.get(i4).slotType;
					int i6 = this.barrierList.get(i4).slotCol;
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i6, i5,
							false);
					if (this.animals.get(i).pathFound) {
						this.animals.get(i).waypointRouted = true;
						break;
					}
					// Each failed or inactive slot triggers the empty-cell fallback for the whole
					// board.
					this.animals.get(i).waypointRouted = false;
					this.routeTo(this.emptyRow, this.emptyCol);
					continue;
				}
				this.routeTo(this.emptyRow, this.emptyCol);
			}
			// With no slots at all, the animal still gets the empty-cell fallback.
			if (this.barrierList.size() != 0)
				continue;
			this.routeTo(this.emptyRow, this.emptyCol);
		}
	}

	/**
	 * Routes every animal that has no other goal toward (row, col); routeFound is set only on
	 * success and is never cleared here.
	 */
	public void routeTo(int row, int col) {
		for (int i = 0; i < this.animals.size(); ++i) {
			// First group: types up to 9 and type 25 with no carrot or hole route, not locked and
			// not held by a blocker.
			if (this.animals.get(i).state == 1
					&& (this.animals.get(i).type <= 9 || this.animals.get(i).type == 25)
					&& !this.animals.get(i).routed
					&& !this.animals.get(i).locked
					&& !this.animals.get(i).routedTargets
					&& this.inBounds(row, col)
					&& !this.animals.get(i).blocked) {
				int i2 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
				int i3 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
				resetEntry(i);
				this.animals.get(i).pathSteps = findPath(i, i3, i2, row,
						col, false);
				if (this.animals.get(i).pathFound)
					this.animals.get(i).routeFound = true;
			}
			// Second group: types 10 to 24 with no waypoint route or prey, checked on every
			// iteration independently of the first group.
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).type <= 9
					|| this.animals.get(i).type >= 25
					|| this.animals.get(i).waypointRouted
					|| this.animals.get(i).blocker >= 0
					|| !this.inBounds(row, col))
				continue;
			int i4 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
			int i5 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
			resetEntry(i);
			this.animals.get(i).pathSteps = findPath(i, i5, i4, row,
					col, false);
			if (!this.animals.get(i).pathFound)
				continue;
			this.animals.get(i).routeFound = true;
		}
	}

	/**
	 * Records a lost level: shows the failure stamp, empties the life count, adds one consumed
	 * life, saves hint progress and decides whether to offer a skip.
	 */
	public static void onLevelFailed() {
		GameBoard2.backgroundSprite.imageId = R.drawable.levelfailed_stamp;
		GameBoard2.animating2 = 2;
		ResultScreen.resetState();
		GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
		GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed",
				++GameBoard2.totalLifeConsumed);
		// Caps hintStep at 9 before the pre-increment below, so the stored value tops out at 10.
		if (GameBoard2.hintStep >= 10) {
			GameBoard2.hintStep = 9;
		}
		// Stored as pack~difficulty~hintStep; loadRepeatPlay reads the second and third fields
		// back.
		GameBoard2.prefsEditor.putString("igt_repeat_play", "" + LevelMap.getPackIndex()
				+ "~" + GameBoard2.currentDifficulty + "~"
				+ ++GameBoard2.hintStep);
		// A skip is offered from the fifth failure on, only for a level with no stars whose next
		// level in the same pack exists and is unlocked; hintStep 4 becomes 5 here and qualifies.
		if (GameBoard2.hintStep >= 5
				&& LevelMap.packs[LevelMap.getPackIndex()].levels[LevelMap
						.getLevelIndex()].stars == 0
				&& LevelMap.getLevelIndex() + 1 < LevelMap.packs[LevelMap
						.getPackIndex()].levels.length
				&& LevelMap.packs[LevelMap.getPackIndex()].levels[LevelMap.getLevelIndex() + 1].unlocked) {
			ResultScreen.setSkipMode(true);
		}
		// commit writes synchronously, so the values are saved before the achievement check runs.
		GameBoard2.prefsEditor.commit();
		AchievementChecker.checkAchievements(GameBoard2.gameContext.context);
		// Floors the sample count at one so a failure before any frame sample doesn't divide by
		// zero.
		if (Transition.fpsSampleCount <= 0L) {
			Transition.fpsSampleCount = 1L;
		}
		EventLogger.logFps(Transition.fpsSum
				/ (int) Transition.fpsSampleCount);
	}

	/**
	 * Moves animal i one frame along pathSteps at speed d. Each step is loaded once, the animal
	 * turns onto that step's row or column, and stepIndex advances when the projected position
	 * reaches the target cell.
	 */
	public void advanceSprite(int i, double d) {
		GameBoard animal = this.animals.get(i);

		// Loads the next step only when none is active; the target is the cell centre, so column 2
		// with cellWidth 60 and originX 10 gives targetX 160.
		if (!animal.stepReady && animal.stepIndex < animal.pathSteps.size()) {
			Coord coord = (Coord) animal.pathSteps.get(animal.stepIndex);
			animal.targetRow = coord.row;
			animal.targetCol = coord.col;
			animal.targetX = (int) (coord.col * this.cellWidth
					+ this.originX + this.cellWidth / 2.0f);
			animal.targetY = (int) (coord.row * this.cellHeight
					+ this.originY + this.cellHeight / 2.0f);
			animal.stepReady = true;
			animal.curCol = (int) ((animal.posX - this.originX) / this.cellWidth);
			animal.curRow = (int) ((animal.posY - this.originY) / this.cellHeight);
		}
		// A blocked target cell, or an edge cell for types up to 4, ends the route by clearing
		// pathFound.
		if (this.cells[animal.targetRow][animal.targetCol].blocked
				|| (this.cells[animal.targetRow][animal.targetCol].edgeUp || this.cells[animal.targetRow][animal.targetCol].edgeDown)
				&& animal.type <= 4) {
			animal.pathFound = false;
		} else if ((animal.curCol == 0 && animal.targetCol == columnCount - 1)
				|| (animal.curCol == columnCount - 1 && animal.targetCol == 0 && animal.curRow != animal.targetRow)) {
			// Steps between column 0 and the last column wrap across the board, so the animal
			// jumps straight to the target centre.
			animal.animX = animal.targetX;
			animal.animY = animal.targetY;
		} else if (animal.curRow != animal.targetRow
				&& animal.curCol != animal.targetCol) {
			animal.pathFound = false;

		} else if (animal.curRow != animal.targetRow
				&& animal.curCol == animal.targetCol) {

			if (animal.curRow > animal.targetRow) {

				// An animal already moving vertically keeps its x; one coming from horizontal
				// motion snaps x to the column centre so the turn stays on the grid line.
				if (animal.velX == 0) {
					animal.velY = -d;
					animal.velX = 0;
					animal.animY = (float) (animal.posY + animal.velY
							* this.deltaTime);
					animal.animX = animal.posX;
				} else {
					animal.velY = -d;
					animal.velX = 0;
					animal.animX = animal.curCol * this.cellWidth
							+ this.originX + this.cellWidth / 2.0f;
					animal.animY = (float) (animal.posY + animal.velY
							* this.deltaTime);
				}
			} else if (animal.curRow < animal.targetRow) {

				if (animal.velX == 0) {
					animal.velY = d;
					animal.velX = 0;
					animal.animY = (float) (animal.posY + animal.velY
							* this.deltaTime);
					animal.animX = animal.posX;
				} else {
					animal.velY = d;
					animal.velX = 0;
					animal.animX = animal.curCol * this.cellWidth
							+ this.originX + this.cellWidth / 2.0f;
					animal.animY = (float) (animal.posY + animal.velY
							* this.deltaTime);
				}
			}
		} else if (animal.curCol != animal.targetCol
				&& animal.curRow == animal.targetRow) {

			if (animal.curCol > animal.targetCol) {

				// Mirror of the vertical case: a turn from vertical motion snaps y to the row
				// centre.
				if (animal.velY == 0) {
					animal.velX = -d;
					animal.velY = 0;
					animal.animX = (float) (animal.posX + animal.velX
							* this.deltaTime);
					animal.animY = animal.posY;
				} else {
					animal.velX = -d;
					animal.velY = 0;
					animal.animY = animal.curRow * this.cellHeight
							+ this.originY + this.cellHeight / 2.0f;
					animal.animX = (float) (animal.posX + animal.velX
							* this.deltaTime);
				}
			} else if (animal.curCol < animal.targetCol) {

				if (animal.velY == 0) {
					animal.velX = d;
					animal.velY = 0;
					animal.animX = (float) (animal.posX + animal.velX
							* this.deltaTime);
					animal.animY = animal.posY;
				} else {
					animal.velX = d;
					animal.velY = 0;
					animal.animY = animal.curRow * this.cellHeight
							+ this.originY + this.cellHeight / 2.0f;
					animal.animX = (float) (animal.posX + animal.velX
							* this.deltaTime);
				}
			}
		}

		// Inside the target cell already, the animal keeps its current velocity.
		if (animal.curRow == animal.targetRow
				&& animal.curCol == animal.targetCol) {

			animal.animX = (float) (animal.posX + animal.velX * this.deltaTime);
			animal.animY = (float) (animal.posY + animal.velY * this.deltaTime);
		}
		// once half a cell short of the target, move on to the next path step
		if (animal.velY != 0) {
			if (animal.velY > 0) {
				// Half a cell short of the centre is the cell's near edge: targetY 250 with
				// cellHeight 60 advances at animY 220, and the cell being left is marked in the
				// visit grid.
				if (animal.animY >= animal.targetY - this.cellHeight / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			} else if (animal.velY < 0) {
				if (animal.animY <= animal.targetY + this.cellHeight / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			}
		} else if (animal.velX != 0) {
			if (animal.velX > 0) {
				if (animal.animX >= animal.targetX - this.cellWidth / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			} else if (animal.velX < 0) {
				if (animal.animX <= animal.targetX + this.cellWidth / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			}
		}

	}

	/**
	 * Restores hintStep from the repeat-play preference, which defaults to "9~0~0". The value is
	 * kept only when the stored difficulty field equals currentDifficulty; otherwise it starts
	 * again at zero.
	 */
	private void loadRepeatPlay() {
		// The stored string is split using currentLevelFile as the separator pattern, and fields 1
		// and 2 are parsed as integers.
		final String[] array = GameBoard2.prefs.getString("igt_repeat_play",
				"9~0~0").split(this.currentLevelFile);

		if (GameBoard2.currentDifficulty == Integer.parseInt(array[1])) {
			GameBoard2.hintStep = Integer.parseInt(array[2]);
		} else {
			GameBoard2.hintStep = 0;
		}
	}

}
