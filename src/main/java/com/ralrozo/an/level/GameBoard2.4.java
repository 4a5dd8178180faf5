/*
 * Moves the animal pieces across a grid of cells. Each piece probes ahead of itself with short
 * line segments, and it is snapped or turned when a probe crosses the field's outline or a block's
 * outline. Each frame, moveBlock advances a piece by its velocity times the clamped frame time and
 * rebuilds its eight probes. bounceBlock and collideBlock then test those probes through intersect
 * against the border segments from buildBorders and the block edges from updateExitSegments. A hit
 * overwrites the piece's position and velocity, so probes must be rebuilt before each test.
 * applyTheme separately chooses the drawables and music for one of three themes.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.framework.AudioSettings;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;

public class GameBoard2 extends AppBase {

	/**
	 * Passed to the music service when a theme starts its track.
	 */
	Context context;
	public static int levelIndex;

	/** rows and columns present in the grid */
	public static int rowCount, columnCount;
	/** metrics of the play field */
	public float cellWidth, cellHeight;
	/**
	 * Moving pieces. Each entry carries its position, velocity, the eight probe segments in
	 * slotRects, and the turn flags that bounceBlock and collideBlock toggle.
	 */
	ArrayList<GameBoard> animals;
	int musicResId;
	/** all the blocks that exist on the field */
	ArrayList<Block> blockList;
	/** all block holes */
	ArrayList<Hole> walls;
	/** segments demarcating the boundary of the play field */
	Quad[] borders;

	/** sentinel index and distance meaning that no segment was hit */
	int boardBottom;

	/** location of the play field */
	public int originX, originY;

	/**
	 * Seconds since the previous frame, as last clamped by moveBlock.
	 */
	public float deltaTime;
	float moveDistance;

	Paint borderPaint;
	Paint fillPaint;

	/**
	 * Receives the drawable resource ids of the active theme from applyTheme.
	 */
	BoardImages gestureTracker;

	/**
	 * Values of LevelMap.animPhase2 other than 0, 1 and 2 match no case, so the previous drawables
	 * and musicResId stay in place. Music starts only once the scene is ready, music is enabled
	 * and a music service exists. Otherwise only the id is stored.
	 */
	public void applyTheme() {
		switch (LevelMap.animPhase2) {
		case 0:
			gestureTracker.background = R.drawable.gamebg_green;

			gestureTracker.block1x2 = R.drawable.block_green_1x2;
			gestureTracker.block1x3 = R.drawable.block_green_1x3;
			gestureTracker.block1x4 = R.drawable.block_green_1x4;
			gestureTracker.block2x1 = R.drawable.block_green_2x1;
			gestureTracker.block3x1 = R.drawable.block_green_3x1;
			gestureTracker.block4x1 = R.drawable.block_green_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_green;
			musicResId = R.raw.green_music;
			if (GameView.sceneReady && AudioSettings.isMusicEnabled() && MusicService.getMusicService() != null) {
				MusicService.getMusicService().playMusic(context, musicResId, 1000);

			}
			gestureTracker.exitLeft = R.drawable.deer_exit_green_left;
			gestureTracker.exitRight = R.drawable.deer_exit_green_right;
			break;
		case 1:
			gestureTracker.background = R.drawable.gamebg_water;

			gestureTracker.block1x2 = R.drawable.block_water_1x2;
			gestureTracker.block1x3 = R.drawable.block_water_1x3;
			gestureTracker.block1x4 = R.drawable.block_water_1x4;
			gestureTracker.block2x1 = R.drawable.block_water_2x1;
			gestureTracker.block3x1 = R.drawable.block_water_3x1;
			gestureTracker.block4x1 = R.drawable.block_water_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_water;
			musicResId = R.raw.ocean_music;
			if (GameView.sceneReady && AudioSettings.isMusicEnabled() && MusicService.getMusicService() != null) {
				MusicService.getMusicService().playMusic(context, musicResId, 1000);

			}
			gestureTracker.exitLeft = R.drawable.deer_exit_left;
			gestureTracker.exitRight = R.drawable.deer_exit_right;
			break;
		case 2:
			gestureTracker.background = R.drawable.gamebg_night;

			gestureTracker.block1x2 = R.drawable.block_night_1x2;
			gestureTracker.block1x3 = R.drawable.block_night_1x3;
			gestureTracker.block1x4 = R.drawable.block_night_1x4;
			gestureTracker.block2x1 = R.drawable.block_night_2x1;
			gestureTracker.block3x1 = R.drawable.block_night_3x1;
			gestureTracker.block4x1 = R.drawable.block_night_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_night;
			musicResId = R.raw.night_music;
			if (GameView.sceneReady && AudioSettings.isMusicEnabled() && MusicService.getMusicService() != null) {

				MusicService.getMusicService().playMusic(context, musicResId, 1000);

			}

			gestureTracker.exitLeft = R.drawable.deer_leftexit_nightmode;
			gestureTracker.exitRight = R.drawable.deer_rightexit_nightmode;

			break;
		}
	}

	/**
	 * Builds the outline clockwise from the top-left corner: top runs left to right, right runs
	 * top to bottom, bottom runs right to left, and left runs bottom to top. bounceBlock relies on
	 * this index order (0 top, 1 right, 2 bottom, 3 left). borders must already hold four slots,
	 * and this must run again whenever origin, cell size or grid size changes.
	 */
	public void buildBorders() {
		borders[0] = new Quad(originX, originY, originX + (cellWidth * columnCount), originY);
		borders[1] = new Quad(originX + (columnCount * cellWidth), originY, originX + (cellWidth * columnCount), originY
				+ (cellHeight * rowCount));
		borders[2] = new Quad(originX + (cellWidth * columnCount), originY + (cellHeight * rowCount), originX, originY + (cellHeight * rowCount));
		borders[3] = new Quad(originX, originY + (cellHeight * rowCount), originX, originY);
	}

	/**
	 * Takes the piece's current centre as x and y. Settled pieces are left untouched, probes
	 * included.
	 */
	public void moveBlock(int i, float x, float y) {
		if (animals.get(i).settled) {
			return;
		}
		// The frame difference is divided by 1000 to give seconds. A gap of one second or more is
		// replaced by half a second, which limits how far one step can jump past a probe.
		deltaTime = (float) (GameView.getFrameTimeDiff() / 1000f);

		float checkOffset = 0;
		if (deltaTime >= 1) {
			deltaTime = .5f;
		}
		// Half the block size, so probes start on the block's edges rather than at its centre.
		checkOffset = (animals.get(i).blockSize / 2);

		animals.get(i).posX = ((float) (x + (animals.get(i).velX * ((double) deltaTime))));
		animals.get(i).posY = ((float) (y + (animals.get(i).velY * ((double) deltaTime))));

		// Per-frame displacement truncated toward zero, so any step under one pixel stores 0.
		animals.get(i).slotWidth = (int) (animals.get(i).velX * ((double) deltaTime));

		animals.get(i).slotHeight = (int) (animals.get(i).velY * ((double) deltaTime));

		moveDistance = 0;

		// Default probes stretch from the bottom, left, top and right edge midpoints (0 to 3) and
		// from the four corners (4 top-left, 5 top-right, 6 bottom-right, 7 bottom-left), each by
		// this frame's displacement.
		animals.get(i).slotRects[0].setBounds(x, y + checkOffset, x, y + checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[1].setBounds(x - checkOffset, y, x - checkOffset + (animals.get(i).posX - x), y);
		animals.get(i).slotRects[2].setBounds(x, y - checkOffset, x, y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[3].setBounds(x + checkOffset, y, x + checkOffset + (animals.get(i).posX - x), y);
		animals.get(i).slotRects[4].setBounds(x - checkOffset, y - checkOffset, x - checkOffset + (animals.get(i).posX - x), y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[5].setBounds(x + checkOffset, y - checkOffset, x + checkOffset + (animals.get(i).posX - x), y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[6].setBounds(x + checkOffset, y + checkOffset, x + checkOffset + (animals.get(i).posX - x), y + checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[7].setBounds(x - checkOffset, y + checkOffset, x - checkOffset + (animals.get(i).posX - x), y + checkOffset + (animals.get(i).posY - y));

		// For purely vertical motion, the vertical probes are rebuilt from the centre row and
		// reach half the cell-to-block gap past the block's edge. Example: blockSize 40, cellWidth
		// 50, y 100, velY 200, dt 0.05 gives posY 110, so probe 0 runs from y 100 to 100+20+10+5 =
		// 135.
		if (animals.get(i).velX == 0 && animals.get(i).velY != 0) {

			animals.get(i).slotRects[0].setBounds(x, y, x, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).blockSize) / 2));
			animals.get(i).slotRects[6].setBounds(x + checkOffset, y, x + checkOffset, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).blockSize) / 2));
			animals.get(i).slotRects[7].setBounds(x - checkOffset, y, x - checkOffset, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).blockSize) / 2));
			animals.get(i).slotRects[2].setBounds(x, y, x, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).blockSize) / 2));
			animals.get(i).slotRects[4].setBounds(x - checkOffset, y, x - checkOffset, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).blockSize) / 2));
			animals.get(i).slotRects[5].setBounds(x + checkOffset, y, x + checkOffset, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).blockSize) / 2));
		} else if (animals.get(i).velY == 0 && animals.get(i).velX != 0) {
			// For purely horizontal motion, the horizontal probes are rebuilt the same way. The
			// overshoot again uses cellWidth. A piece with both velocities zero or both nonzero
			// keeps the default probes.
			animals.get(i).slotRects[1].setBounds(x, y, x + (animals.get(i).posX - x) - checkOffset - ((cellWidth - animals.get(i).blockSize) / 2), y);
			animals.get(i).slotRects[4].setBounds(x, y - checkOffset, x - checkOffset + (animals.get(i).posX - x) - ((cellWidth - animals.get(i).blockSize) / 2), y - checkOffset);
			animals.get(i).slotRects[7].setBounds(x, y + checkOffset, x - checkOffset + (animals.get(i).posX - x) - ((cellWidth - animals.get(i).blockSize) / 2), y + checkOffset);
			animals.get(i).slotRects[3].setBounds(x, y, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).blockSize) / 2), y);
			animals.get(i).slotRects[5].setBounds(x, y - checkOffset, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).blockSize) / 2), y - checkOffset);
			animals.get(i).slotRects[6].setBounds(x, y + checkOffset, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).blockSize) / 2), y + checkOffset);
		}

	}

	/**
	 * Rebuilds a block's four edges clockwise from its draw position: 0 top, 1 right, 2 bottom, 3
	 * left. collideBlock switches on that edge order, so this must run whenever curDrawX or
	 * curDrawY change. Index -1 or 404 is ignored.
	 */
	public void updateExitSegments(int index) {
		if (index == -1 || index == 404) {
			// do nothing
		} else {
			blockList.get(index).corners[0].setBounds(blockList.get(index).curDrawX, blockList.get(index).curDrawY,
					blockList.get(index).curDrawX + blockList.get(index).blockWidth, blockList.get(index).curDrawY);
			blockList.get(index).corners[1].setBounds(blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY,
					blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight);
			blockList.get(index).corners[2].setBounds(blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight, blockList.get(index).curDrawX,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight);
			blockList.get(index).corners[3].setBounds(blockList.get(index).curDrawX,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight, blockList.get(index).curDrawX,
					blockList.get(index).curDrawY);
		}

	}

	/**
	 * Same clockwise edge layout for a hole, treated as a square whose side is holeWidth. Index -1
	 * or 404 is ignored.
	 */
	public void updateWallSegments(int index) {
		if (index == -1 || index == 404) {
			// do nothing
		} else {
			walls.get(index).corners[0].setBounds(walls.get(index).holeDrawX, walls.get(index).holeDrawY,
					walls.get(index).holeDrawX + walls.get(index).holeWidth, walls.get(index).holeDrawY);
			walls.get(index).corners[1].setBounds(walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY,
					walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY + walls.get(index).holeWidth);
			walls.get(index).corners[2].setBounds(walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY + walls.get(index).holeWidth, walls.get(index).holeDrawX,
					walls.get(index).holeDrawY + walls.get(index).holeWidth);
			walls.get(index).corners[3].setBounds(walls.get(index).holeDrawX,
					walls.get(index).holeDrawY + walls.get(index).holeWidth, walls.get(index).holeDrawX,
					walls.get(index).holeDrawY);
		}
	}

	/**
	 * Intersection of segment AB with segment CD, with endpoints counted as touching. Returns null
	 * when they miss.
	 */
	public PointF intersect(PointF A, PointF B, PointF C, PointF D) {
		PointF result_ret = new PointF();
		double Ax, Ay, Bx, By, Cx, Cy;

		Ax = B.x - A.x;
		Ay = B.y - A.y;
		Bx = D.x - C.x;
		By = D.y - C.y;
		Cx = A.x - C.x;
		Cy = A.y - C.y;

		// Parallel, collinear or zero-length segments make Det zero. The divisions then give an
		// infinity or NaN, which fails the range test below, so null is returned.
		double Det = (-Bx * Ay + Ax * By);

		double Alpha = (-By * Cx + Bx * Cy) / Det;
		double Beta = (-Ay * Cx + Ax * Cy) / Det;

		// Alpha is the fraction along AB and Beta the fraction along CD. Example: A(0,0) B(2,0)
		// C(1,-1) D(1,1) gives Det 4, Alpha 0.5 and Beta 0.5, so the point is (1,0).
		if (Alpha >= 0.0f && Alpha <= 1.0f && Beta >= 0.0f && Beta <= 1.0f)

		{
			// They intersect! Start with point A
			result_ret.x = (float) (A.x + (Ax * Alpha));
			result_ret.y = (float) (A.y + (Alpha * Ay));
			return result_ret;
		} else {
			return null;
		}
	}

	/**
	 * Finds the nearest crossing between the piece's edge-midpoint probes (0 to 3) and the four
	 * field borders. It snaps the piece half a cell inside that border and may turn it. Returns
	 * the border index 0 to 3, or boardBottom when nothing was crossed, in which case position and
	 * velocity stay untouched. moveBlock must have built the probes first.
	 */
	public int bounceBlock(int i) {
		PointF intersectPoint = new PointF();
		PointF borderPoint = new PointF();
		intersectPoint.set(0, 0);

		int borderIndex = boardBottom;
		float rangeX = 0;
		float rangeY = 0;

		float checkOffset = 0;

		checkOffset = animals.get(i).blockSize;

		int slot = 0;
		double length = borderIndex;
		double range = 0;
		for (int k = 0; k < borders.length; k++) {
			// The four j passes visit the four edge probes in an order that depends on travel
			// direction. Moving down tests only probe 0, four times. With no single axis of
			// motion, slot stays at its last value.
			for (int j = 0; j < 4; j++) {
				if (animals.get(i).velX == 0) {
					if (animals.get(i).velY > 0) {
						slot = (0) % 4;
					} else if (animals.get(i).velY < 0) {
						slot = (j + 2) % 4;
					}
				} else if (animals.get(i).velY == 0) {
					if (animals.get(i).velX > 0) {
						slot = (j + 3) % 4;
					} else if (animals.get(i).velX < 0) {
						slot = (j + 1) % 4;
					}
				}

				intersectPoint = intersect(borders[k].topLeft,
						borders[k].bottomRight,
						animals.get(i).slotRects[slot].topLeft,
						animals.get(i).slotRects[slot].bottomRight);

				if (intersectPoint != null) {
					borderPoint = intersectPoint;
					range = (double) distance((float) borderPoint.x,
							(float) borderPoint.y, animals.get(i).slotRects[slot].topLeft.x, animals.get(i).slotRects[slot].topLeft.y);
					// The first hit is always taken. Later hits replace it only when they lie
					// closer to the probe's topLeft point.
					if (length == boardBottom || length > range) {
						length = range;
						borderIndex = k;
						rangeX = borderPoint.x;
						rangeY = borderPoint.y;

					}

				}
			}

		}

		// rangeX and rangeY are 0 when no border was hit. They are only read here when a border
		// case matches.
		switch (borderIndex) {
		case 0:
			animals.get(i).posX = rangeX;
			animals.get(i).posY = rangeY + (cellWidth / 2);

			// Hitting the top while moving up turns the piece sideways. The turn direction
			// alternates through hitTop. Example: velY -300 with hitTop false gives velX 300
			// (right) and hitTop true. The next such hit gives velX -300.
			if (animals.get(i).velY < 0) {
				if (animals.get(i).hitTop) {
					animals.get(i).velX = animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitTop = false;
				} else {
					animals.get(i).velX = -animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitTop = true;
				}

			}
			break;
		// Hitting the right side while moving right turns the piece up first (velY negative), then
		// down on the next hit, alternating through hitRight. The bottom and left cases alternate
		// the same way through their own flags.
		case 1: // right

			animals.get(i).posX = originX + (cellWidth * columnCount)
					- (cellWidth / 2);
			animals.get(i).posY = rangeY;

			if (animals.get(i).velX > 0) {
				if (animals.get(i).hitRight) {
					animals.get(i).velY = animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitRight = false;
				} else {
					animals.get(i).velY = -animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitRight = true;
				}

			}
			break;
		case 2:
			animals.get(i).posX = rangeX;
			animals.get(i).posY = rangeY - (cellHeight / 2);

			if (animals.get(i).velY > 0) {
				if (animals.get(i).hitBottom) {
					animals.get(i).velX = -animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitBottom = false;
				} else {
					animals.get(i).velX = animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitBottom = true;
				}

			}
			break;
		case 3: // left
			animals.get(i).posX = originX + (cellWidth / 2);
			animals.get(i).posY = rangeY;

			if (animals.get(i).velX < 0) {
				if (animals.get(i).hitLeft) {
					animals.get(i).velY = -animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitLeft = false;
				} else {
					animals.get(i).velY = animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitLeft = true;
				}

			}
			break;
		default:
			break;
		}

		return borderIndex;
	}

	/**
	 * Euclidean distance, computed in float before the square root.
	 */
	public double distance(float x, float y, float x2, float y2) {
		float deltaX = x2 - x;
		float deltaY = y2 - y;
		return Math.sqrt(deltaX * deltaX
				+ deltaY * deltaY);
	}

	/**
	 * Tests all eight probes of piece i against every edge of every block. It applies the position
	 * and velocity from the nearest crossing. Returns that edge's index 0 to 3 (not the block's
	 * index), or boardBottom if nothing was crossed.
	 */
	public int collideBlock(int i) {
		PointF intersectPoint = new PointF();
		PointF blockPoint = new PointF();
		// Working values start from the piece's state. Each hit overwrites them, and a turn at one
		// hit changes the velocity seen by later hits in the same call.
		float blockX = animals.get(i).posX;
		float blockY = animals.get(i).posY;
		double blockVelX = animals.get(i).velX;
		double blockVelY = animals.get(i).velY;
		float nearestX = 0;
		float nearestY = 0;
		float checkOffset = 0;

		double nearestVelX = 0;
		double nearestVelY = 0;
		intersectPoint.set(0, 0);

		int minBlockIndex = boardBottom;
		checkOffset = animals.get(i).blockSize;

		double length = minBlockIndex;
		double range = 0;
		for (int m = 0; m < blockList.size(); m++) {
			for (int j = 0; j < 8; j++) {
				for (int k = 0; k < 4; k++) {

					intersectPoint = intersect(blockList.get(m).corners[k].topLeft,
							blockList.get(m).corners[k].bottomRight,
							animals.get(i).slotRects[j].topLeft,
							animals.get(i).slotRects[j].bottomRight);
					if (intersectPoint != null) {

						// On a top or bottom edge the piece is centred on its offsetX column and
						// placed half a cell beyond the edge. On a left or right edge it is
						// centred on its offsetY row. A piece heading into the edge turns onto the
						// other axis, alternating direction through its blockHit flag.
						switch (k) {
						case 0:
							blockX = originX
									+ (animals.get(i).offsetX * cellWidth)
									+ cellWidth / 2;
							blockY = (float) (intersectPoint.y - cellHeight / 2);

							if (blockVelY > 0) {
								// The flags toggle on every crossing found, including crossings
								// later discarded as farther away.
								if (animals.get(i).blockHitTop) {
									animals.get(i).blockHitTop = false;
									blockVelX = -blockVelY;
									blockVelY = 0;
								} else {
									animals.get(i).blockHitTop = true;
									blockVelX = blockVelY;
									blockVelY = 0;
								}
							}

							break;
						case 1:

							blockX = intersectPoint.x + cellWidth / 2;
							blockY = originY + (animals.get(i).offsetY * cellHeight) + cellHeight / 2;

							if (blockVelX < 0) {
								if (animals.get(i).blockHitRight) {
									animals.get(i).blockHitRight = false;
									blockVelY = blockVelX;
									blockVelX = 0;
								} else {
									animals.get(i).blockHitRight = true;
									blockVelY = -blockVelX;
									blockVelX = 0;
								}
							}

							break;
						case 2:
							blockX = originX
									+ (animals.get(i).offsetX * cellWidth)
									+ cellWidth / 2;
							blockY = (float) (intersectPoint.y + cellHeight / 2);
							if (blockVelY < 0) {
								if (animals.get(i).blockHitBottom) {
									animals.get(i).blockHitBottom = false;
									blockVelX = blockVelY;
									blockVelY = 0;
								} else {
									animals.get(i).blockHitBottom = true;
									blockVelX = -blockVelY;
									blockVelY = 0;
								}
							}

							break;

						case 3:
							blockX = intersectPoint.x - cellWidth / 2;
							blockY = originY + (animals.get(i).offsetY * cellHeight) + cellHeight / 2;

							// The left edge reverses the flag test of the other cases: the first
							// hit with the flag clear turns the piece up (velY negative), and the
							// next turns it down.
							if (blockVelX > 0) {
								if (!animals.get(i).blockHitLeft) {
									animals.get(i).blockHitLeft = true;
									blockVelY = -blockVelX;
									blockVelX = 0;
								} else {
									animals.get(i).blockHitLeft = false;
									blockVelY = blockVelX;
									blockVelX = 0;
								}
							}

							break;
						}
						blockPoint = intersectPoint;

						range = (double) distance((float) blockPoint.x,
								(float) blockPoint.y, animals.get(i).slotRects[j].topLeft.x, animals.get(i).slotRects[j].topLeft.y);
						// keep the state of the nearest hit
						if (length == boardBottom || length > range) {
							length = range;
							minBlockIndex = k;
							nearestVelY = blockVelY;
							nearestVelX = blockVelX;
							nearestY = blockY;
							nearestX = blockX;

						}
					}
				}
			}
		}
		// Nothing is written back unless some crossing was found.
		if (minBlockIndex != boardBottom) {
			animals.get(i).posX = nearestX;
			animals.get(i).posY = nearestY;
			animals.get(i).velX = nearestVelX;
			animals.get(i).velY = nearestVelY;
		}

		return minBlockIndex;
	}

}
