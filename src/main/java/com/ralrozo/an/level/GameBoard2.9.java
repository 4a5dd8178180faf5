/*
 * Moves the active block of a sliding-block grid and keeps animals on the board in step with it.
 * clampHorizontalMove and clampVerticalMove scan the block's row or column in the cells grid for
 * the first cell that stops it. They shrink that limit by one cell for each animal caught in the
 * path, clamp the drag, shove overlapping animals past the block's edges, and store the result in
 * scrollX or scrollY. teleportThroughMagicWall moves an animal between the type 3 and type 4
 * entries of anchorList. The drawing helpers advance the eagle, a sliding wall, animal spawning
 * and effect frames by elapsed time, and each returns or sets a flag when its motion ends.
 */
package com.ralrozo.an.level;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.engine.graphicslibrary.GameClock;
import com.ralrozo.engine.graphicslibrary.ScreenMetrics;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.an.sprite.SpriteAnimator;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.GameLoop;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;
import java.util.Random;

public class GameBoard2 extends AppBase
{
	/** number of grid rows */
	public static int gridRows;
	/** number of grid columns */
	public static int gridColumns;
	public static int levelIndex;
	public static int packIndex;
	/** true while magic walls must not move animals */
	public static boolean magicWallsDisabled;
	/** true when hole cells stop a sliding block */
	public static boolean holesBlock;
	public static int animalTypeIdA = 20;
	int cellSize;
	long startTime;
	long clashStartTime;
	/** true until the eagle sound has been played */
	boolean eagleSoundPending;
	int frameCounter;
	/**
	 * Indexed as cells[row][col]; the drag scans read its block, wall, locked, hole and blocked
	 * flags, and teleporting reads occupied.
	 */
	Cell[][] cells;
	/** distance between vertical lines in grid */
	public float cellWidth;
	/** distance between horizontal lines in grid */
	public float cellHeight;
	/** furthest position the active block may be dragged to */
	public float stopPosition;
	/**
	 * activeBlockIndex indexes this list, and it is also compared with a cell's block.blockIndex
	 * so the active block never stops on its own cells.
	 */
	ArrayList<Block> blockList;
	/**
	 * Only animals with state 1 are counted or pushed by the drag clamps; resetAnimalMotion sets
	 * state back to 0.
	 */
	ArrayList<GameBoard> animals;
	ArrayList<Hole> walls;
	/**
	 * Teleporting pairs the first entry of type 3 with the first of type 4, using each entry's row
	 * and col.
	 */
	ArrayList<ExitInfo> anchorList;
	/** grid cells of the two magic walls */
	int exitRow1;
	int exitCol1;
	int exitRow2;
	int exitCol2;
	final int boardLeft;
	final int boardColCount;
	final int buttonLeft;
	final int cellBorder;
	int animalStateCode;
	int bonusCounter;
	int bearFrameId;
	int colLimit;
	/** frame shown by the animal effect sprites */
	int frameIndex;
	public int carrotsCollected;
	/** horizontal drag offset of the active block */
	public float scrollX;
	/** vertical drag offset of the active block */
	public float scrollY;
	/** left edge of the grid in screen coordinates */
	public int originX;
	/** top edge of the grid in screen coordinates */
	public int originY;
	/** index of block still being moved */
	int activeBlockIndex;
	/** vertical position of the entering eagle */
	float eagleY;
	/** position of the sliding wall sprite */
	float shiftX;
	float shiftY;
	/** size of eagle bitmap */
	int eagleSize;
	Paint borderPaint;
	Paint fillPaint;
	/** true when locked cells stop a sliding block */
	boolean lockedCellsBlock;
	/** animator for the eagle */
	SpriteAnimator animator;
	/** animator for wall sliding */
	SpriteAnimator slideSprite;
	/** position of the eagle */
	PointF eaglePosition;

	/** Moves an animal standing on a magic wall to the matching wall on the other side. */
	private void teleportThroughMagicWall(int animalIndex) {
		// Every anchor is tested on each call, and both the type 3 and type 4 branches may run for
		// the same anchor index.
		for (int wallIndex = 0; wallIndex < anchorList.size(); wallIndex++) {
			int animalRow = animals.get(animalIndex).gridRow;
			int animalCol = animals.get(animalIndex).gridCol;
			int wallRow = anchorList.get(wallIndex).row;
			int wallCol = anchorList.get(wallIndex).col;
			// The anchor column is matched one cell to its left, unless it is already column 0;
			// for example, an anchor in col 6 matches an animal in col 5.
			if (wallCol != 0) {
				wallCol--;
			}
			// The animal teleports only while its own flag for that cell is enabled, the cell is
			// not occupied and magic walls are not disabled.
			if (animalRow == wallRow && animalCol == wallCol && animals.get(animalIndex).wallFlags[animalRow][animalCol].enabled
					&& !cells[wallRow][wallCol].occupied && !magicWallsDisabled) {
				if (anchorList.get(wallIndex).type == 3) {
					// Finds the first type 4 anchor. If there is none, the search falls back to
					// index 0.
					int otherIndex = 0;
					while (true) {
						if (otherIndex >= anchorList.size()) {
							otherIndex = 0;
							break;
						}
						if (anchorList.get(otherIndex).type == 4) {
							break;
						}
						otherIndex++;
					}
					int targetRow = anchorList.get(otherIndex).row;
					int targetCol = anchorList.get(otherIndex).col;
					// If the destination cell is occupied, nothing changes and the flags stay
					// enabled, so the move is tried again on a later call.
					if (!cells[targetRow][targetCol].occupied) {
						// x is set to the centre of column 0 whatever the target column. y is the
						// centre of targetRow; for example, originY 50, cellHeight 40 and row 2
						// give 50 + 80 + 20 = 150.
						float targetX = originX + this.cellWidth / 2.0F;
						float top = originY;
						float rowHeight = this.cellHeight;
						SoundPlayer.play(R.raw.magicwall_sud, 1);
						animals.get(animalIndex).curDrawX = targetX;
						animals.get(animalIndex).curDrawY = top + targetRow * rowHeight + rowHeight / 2.0F;
						// Makes VX non-negative, so -2 becomes 2, while a zero or positive value
						// is kept.
						if (animals.get(animalIndex).VX < 0.0) {
							animals.get(animalIndex).VX = -animals.get(animalIndex).VX;
						}
						// Clearing both magic wall flags makes the check at the top fail for this
						// animal at those cells until something enables them again.
						animals.get(animalIndex).wallFlags[exitRow1][exitCol1].enabled = false;
						animals.get(animalIndex).wallFlags[exitRow2][exitCol2].enabled = false;
						animals.get(animalIndex).lastTeleportTime = System.currentTimeMillis();
					}
				}
				if (anchorList.get(wallIndex).type == 4) {
					int otherIndex = 0;
					while (true) {
						if (otherIndex >= anchorList.size()) {
							otherIndex = 0;
							break;
						}
						if (anchorList.get(otherIndex).type == 3) {
							break;
						}
						otherIndex++;
					}
					int targetRow = anchorList.get(otherIndex).row;
					// The target is one column left of the type 3 anchor, the same offset used
					// when matching.
					int targetCol = anchorList.get(otherIndex).col - 1;
					if (!cells[targetRow][targetCol].occupied) {
						float left = originX;
						float colWidth = this.cellWidth;
						float top = originY;
						float rowHeight = this.cellHeight;
						SoundPlayer.play(R.raw.magicwall_sud, 1);
						// Centre of the target cell: left + col * width + width / 2.
						animals.get(animalIndex).curDrawX = left + targetCol * colWidth + colWidth / 2.0F;
						animals.get(animalIndex).curDrawY = top + targetRow * rowHeight + rowHeight / 2.0F;
						// Makes VX non-positive, the mirror of the type 3 branch.
						if (animals.get(animalIndex).VX > 0.0) {
							animals.get(animalIndex).VX = -animals.get(animalIndex).VX;
						}
						animals.get(animalIndex).wallFlags[exitRow1][exitCol1].enabled = false;
						animals.get(animalIndex).wallFlags[exitRow2][exitCol2].enabled = false;
						animals.get(animalIndex).lastTeleportTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/** Clears the state, position and velocity of an animal. */
	private void resetAnimalMotion(int animalIndex) {
		animals.get(animalIndex).state = 0;
		animals.get(animalIndex).curDrawX = 0.0F;
		animals.get(animalIndex).curDrawY = 0.0F;
		animals.get(animalIndex).VX = 0.0;
		animals.get(animalIndex).VY = 0.0;
	}

	/**
	 * Limits a horizontal drag of the active block by the cells and animals in its way
	 * and pushes animals it touches aside.
	 */
	float clampHorizontalMove(float dx) {
		// A negative dx drags left. The default limit keeps the block 3 px inside the grid's left
		// edge.
		if (dx < 0.0F) {
			this.stopPosition = originX + 3;
			int row = blockList.get(activeBlockIndex).currentRow;
			int col = blockList.get(activeBlockIndex).currentCol;
			boolean holeFound = false;
			int holeCol = 0;
			// Scans left from the block's own column. The active block's cells pass the blockIndex
			// test, and the first stopping cell puts the limit 3 px right of that cell. For
			// example, with cellWidth 40 and originX 10, a blocker in col 1 gives 2 * 40 + 10 + 3
			// = 93.
			while (true) {
				// col becomes -1 when nothing stops the scan, and the hole adjustment below uses
				// that value.
				if (col < 0) {
					col = -1;
					break;
				}
				// The hole recorded is the last one the scan meets before it stops, which is the
				// leftmost one scanned.
				if (cells[row][col].hole) {
					holeCol = col;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					this.stopPosition = (col + 1) * cellWidth + originX + 3.0F;
					break;
				}
				col--;
			}
			// Clamps the move to the limit. For example, drawX 130 and dx -50 land at 80 ≤ 93, so
			// dx becomes -37 and the block ends at 93.
			if (dx + blockList.get(activeBlockIndex).drawX <= this.stopPosition) {
				dx += this.stopPosition - (dx + blockList.get(activeBlockIndex).drawX);
			}
			// Each active animal in the strip between the limit and the block's left edge takes up
			// one cell. An animal right of a hole adds (holeCol - col) more cells; for example, a
			// hole in col 2 with a blocker in col 0 adds 2.
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1 && rectsOverlap(this.stopPosition, blockList.get(activeBlockIndex).drawY,
						blockList.get(activeBlockIndex).drawX - this.stopPosition, blockList.get(activeBlockIndex).pixelHeight,
						animals.get(i).curDrawX - animals.get(i).hitOffset, animals.get(i).curDrawY - animals.get(i).hitOffset,
						animals.get(i).hitSize, animals.get(i).hitSize)) {
					animalShift += cellWidth;
					if (holeFound && animals.get(i).gridCol > holeCol) {
						animalShift += (holeCol - col) * cellWidth;
					}
				}
			}
			this.stopPosition += animalShift;
			// The clamp runs again because animals may have pulled the limit closer.
			if (dx + blockList.get(activeBlockIndex).drawX <= this.stopPosition) {
				dx += this.stopPosition - (dx + blockList.get(activeBlockIndex).drawX);
			}
			// If the limit has reached the block's current position, the drag is cancelled
			// entirely.
			if (this.stopPosition >= blockList.get(activeBlockIndex).drawX) {
				dx = 0.0F;
			} else {
				// Animals overlapping the block's new span (trimmed by 10 px in width and 4 px at
				// the top) are placed half a cell plus 3 px outside the block's near or far edge,
				// centred on the block's top row.
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).drawX + dx,
							blockList.get(activeBlockIndex).drawY + 4.0F, blockList.get(activeBlockIndex).pixelWidth - 10.0F - dx,
							blockList.get(activeBlockIndex).pixelHeight - 4.0F, animals.get(i).curDrawX - animals.get(i).hitOffset,
							animals.get(i).curDrawY - animals.get(i).hitOffset, animals.get(i).hitSize, animals.get(i).hitSize)) {
						// The pushed flag is set only for animals that have already appeared.
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).curDrawX < blockList.get(activeBlockIndex).drawX) {
							animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX + dx - cellWidth / 2.0F - 3.0F;
						} else {
							animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX + blockList.get(activeBlockIndex).pixelWidth
									+ cellWidth / 2.0F - dx + 3.0F;
						}
						animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY + cellHeight / 2.0F;
					}
				}
			}
		}
		// A positive dx drags right. The default limit leaves the block's right edge 3 px short of
		// the grid's; for example, 6 columns of 40, originX 10 and width 80 give 10 + 240 - 80 - 3
		// = 167.
		if (dx > 0.0F) {
			int columns = gridColumns;
			int row = blockList.get(activeBlockIndex).currentRow;
			this.stopPosition = originX + gridColumns * cellWidth - blockList.get(activeBlockIndex).pixelWidth - 3.0F;
			// The scan starts at the block's rightmost column.
			int col = blockList.get(activeBlockIndex).currentCol + blockList.get(activeBlockIndex).blockGridWidth - 1;
			int holeCol = columns;
			boolean holeFound = false;
			while (true) {
				if (col >= gridColumns) {
					col = columns;
					break;
				}
				if (cells[row][col].hole) {
					holeCol = col;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					// Puts the block's left edge so its right edge sits 3 px before the blocker.
					// For example, width 2 cells and a blocker in col 5 give (5 - 2) * 40 + 10 - 3
					// = 127, and 127 + 80 = 207, which is 3 px before col 5 starts at 210.
					this.stopPosition = (col - blockList.get(activeBlockIndex).blockGridWidth) * cellWidth + originX - 3.0F;
					break;
				}
				col++;
			}
			if (dx + blockList.get(activeBlockIndex).drawX >= this.stopPosition) {
				dx -= dx + blockList.get(activeBlockIndex).drawX - this.stopPosition;
			}
			// Same per-animal cell count as for the left drag, over the strip from the block to
			// the limit plus its width. Animals left of a hole add (col - holeCol) cells.
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1) {
					float blockX = blockList.get(activeBlockIndex).drawX;
					float blockY = blockList.get(activeBlockIndex).drawY;
					float gap = this.stopPosition - blockList.get(activeBlockIndex).drawX;
					if (rectsOverlap(blockX, blockY, blockList.get(activeBlockIndex).pixelWidth + gap,
							blockList.get(activeBlockIndex).pixelHeight, animals.get(i).curDrawX - animals.get(i).hitOffset,
							animals.get(i).curDrawY - animals.get(i).hitOffset, animals.get(i).hitSize, animals.get(i).hitSize)) {
						animalShift += cellWidth;
						if (holeFound && animals.get(i).gridCol < holeCol) {
							animalShift += (col - holeCol) * cellWidth;
						}
					}
				}
			}
			this.stopPosition -= animalShift;
			// The clamp runs again after the animal shift.
			if (dx + blockList.get(activeBlockIndex).drawX >= this.stopPosition) {
				dx -= dx + blockList.get(activeBlockIndex).drawX - this.stopPosition;
			}
			// If there is no room, dx becomes 0.
			if (this.stopPosition <= blockList.get(activeBlockIndex).drawX) {
				dx = 0.0F;
			} else {
				// The hit box used to push animals skips 10 px at the block's trailing left side
				// and 2 px top and bottom.
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).drawX + 10.0F,
							blockList.get(activeBlockIndex).drawY + 2.0F, blockList.get(activeBlockIndex).pixelWidth + dx - 10.0F,
							blockList.get(activeBlockIndex).pixelHeight - 4.0F, animals.get(i).curDrawX - animals.get(i).hitOffset,
							animals.get(i).curDrawY - animals.get(i).hitOffset, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).curDrawX > blockList.get(activeBlockIndex).drawX) {
							animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX + blockList.get(activeBlockIndex).pixelWidth
									+ dx + cellWidth / 2.0F + 3.0F;
						} else {
							animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX - dx - cellWidth / 2.0F - 3.0F;
						}
						animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY + cellHeight / 2.0F;
					}
				}
			}
		}
		// Only one axis moves per call, so the other offset is cleared.
		this.scrollX = dx;
		scrollY = 0.0F;
		return dx;
	}

	/**
	 * Limits a vertical drag of the active block by the cells and animals in its way
	 * and pushes animals it touches aside.
	 */
	float clampVerticalMove(float dy) {
		// The vertical drag mirrors the horizontal one, using rows, cellHeight and originY.
		if (dy < 0.0F) {
			this.stopPosition = originY + 3;
			int col = blockList.get(activeBlockIndex).currentCol;
			int row = blockList.get(activeBlockIndex).currentRow;
			boolean holeFound = false;
			int holeRow = 0;
			while (true) {
				if (row < 0) {
					row = -1;
					break;
				}
				if (cells[row][col].hole) {
					holeRow = row;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					// A blocker in row r puts the limit at (r + 1) * cellHeight + originY + 3.
					this.stopPosition = (row + 1) * cellHeight + originY + 3.0F;
					break;
				}
				row--;
			}
			if (dy + blockList.get(activeBlockIndex).drawY <= this.stopPosition) {
				dy += this.stopPosition - (dy + blockList.get(activeBlockIndex).drawY);
			}
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).drawX, this.stopPosition,
						blockList.get(activeBlockIndex).pixelWidth, blockList.get(activeBlockIndex).drawY - this.stopPosition,
						animals.get(i).curDrawX - animals.get(i).hitOffset, animals.get(i).curDrawY - animals.get(i).hitOffset,
						animals.get(i).hitSize, animals.get(i).hitSize)) {
					animalShift += cellHeight;
					// An animal below a hole adds (holeRow - row) cells, where row is -1 if no
					// blocker was found.
					if (holeFound && animals.get(i).gridRow > holeRow) {
						animalShift += (holeRow - row) * cellHeight;
					}
				}
			}
			this.stopPosition += animalShift;
			if (dy + blockList.get(activeBlockIndex).drawY <= this.stopPosition) {
				dy += this.stopPosition - (dy + blockList.get(activeBlockIndex).drawY);
			}
			if (this.stopPosition >= blockList.get(activeBlockIndex).drawY) {
				dy = 0.0F;
			} else {
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(1.0F + blockList.get(activeBlockIndex).drawX,
							blockList.get(activeBlockIndex).drawY + dy, blockList.get(activeBlockIndex).pixelWidth - 2.0F,
							blockList.get(activeBlockIndex).pixelHeight - 10.0F - dy, animals.get(i).curDrawX - animals.get(i).hitOffset,
							animals.get(i).curDrawY - animals.get(i).hitOffset, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).curDrawY < blockList.get(activeBlockIndex).drawY) {
							animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY + dy - cellHeight / 2.0F - 3.0F;
						} else {
							animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY + blockList.get(activeBlockIndex).pixelHeight
									+ cellHeight / 2.0F - dy + 3.0F;
						}
						// An animal pushed by an upward drag ends up with non-positive VY.
						if (animals.get(i).VY > 0.0) {
							animals.get(i).VY = -animals.get(i).VY;
						}
						// Pushed animals are centred on the block's left column.
						animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX + cellWidth / 2.0F;
					}
				}
			}
		}
		if (dy > 0.0F) {
			int rows = gridRows;
			int col = blockList.get(activeBlockIndex).currentCol;
			// For example, 8 rows of 40, originY 50 and height 80 give 50 + 320 - 80 - 3 = 287.
			this.stopPosition = originY + gridRows * cellHeight - blockList.get(activeBlockIndex).pixelHeight - 3.0F;
			int row = blockList.get(activeBlockIndex).currentRow + blockList.get(activeBlockIndex).blockGridHeight - 1;
			int holeRow = rows;
			boolean holeFound = false;
			while (true) {
				if (row >= gridRows) {
					row = rows;
					break;
				}
				if (cells[row][col].hole) {
					holeRow = row;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					this.stopPosition = (row - blockList.get(activeBlockIndex).blockGridHeight) * cellHeight + originY - 3.0F;
					break;
				}
				row++;
			}
			if (dy + blockList.get(activeBlockIndex).drawY >= this.stopPosition) {
				dy -= dy + blockList.get(activeBlockIndex).drawY - this.stopPosition;
			}
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1) {
					float blockX = blockList.get(activeBlockIndex).drawX;
					float blockY = blockList.get(activeBlockIndex).drawY;
					float blockWidth = blockList.get(activeBlockIndex).pixelWidth;
					float gap = this.stopPosition - blockList.get(activeBlockIndex).drawY;
					if (rectsOverlap(blockX, blockY, blockWidth, blockList.get(activeBlockIndex).pixelHeight + gap,
							animals.get(i).curDrawX - animals.get(i).hitOffset, animals.get(i).curDrawY - animals.get(i).hitOffset,
							animals.get(i).hitSize, animals.get(i).hitSize)) {
						animalShift += cellHeight;
						if (holeFound && animals.get(i).gridRow < holeRow) {
							// An animal above a hole adds (row - holeRow) cells.
							animalShift += (row - holeRow) * cellHeight;
						}
					}
				}
			}
			this.stopPosition -= animalShift;
			if (dy + blockList.get(activeBlockIndex).drawY >= this.stopPosition) {
				dy -= dy + blockList.get(activeBlockIndex).drawY - this.stopPosition;
			}
			if (this.stopPosition <= blockList.get(activeBlockIndex).drawY) {
				dy = 0.0F;
			} else {
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).drawX + 2.0F,
							blockList.get(activeBlockIndex).drawY + 10.0F, blockList.get(activeBlockIndex).pixelWidth - 4.0F,
							blockList.get(activeBlockIndex).pixelHeight + dy - 10.0F, animals.get(i).curDrawX - animals.get(i).hitOffset,
							animals.get(i).curDrawY - animals.get(i).hitOffset, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).curDrawY > blockList.get(activeBlockIndex).drawY) {
							animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY + blockList.get(activeBlockIndex).pixelHeight
									+ cellHeight / 2.0F + dy + 3.0F;
						} else {
							animals.get(i).curDrawY = blockList.get(activeBlockIndex).drawY - dy - cellHeight / 2.0F - 3.0F;
						}
						// An animal pushed by a downward drag ends up with non-negative VY.
						if (animals.get(i).VY < 0.0) {
							animals.get(i).VY = -animals.get(i).VY;
						}
						animals.get(i).curDrawX = blockList.get(activeBlockIndex).drawX + cellWidth / 2.0F;
					}
				}
			}
		}
		// Stores the vertical offset and clears the horizontal one.
		this.scrollY = dy;
		scrollX = 0.0F;
		return dy;
	}

	/** Scales a length given for a 320 pixel wide screen to the actual screen. */
	public static float scaleToScreen(float value) {
		// Lengths are given for a 320 px wide layout; for example, 160 becomes 320 on a 640 px
		// wide screen.
		return value * ScreenMetrics.width / 320.0F;
	}

	/** Draws the eagle flying in; returns true once it has reached its final height. */
	public boolean drawEagleEntering(Canvas canvas) {
		// eagleY grows by 0.05 px per unit of frame delta, so its speed follows elapsed time
		// rather than frame count.
		float step = GameClock.getFrameDelta() * 0.05F;
		eagleY += step;
		// Below scaled height 22 the looping animation is drawn; from 22 on, the hold animation is
		// drawn.
		if (scaledSize((int) eagleY) >= scaledSize(22)) {
			animator.animateHold(canvas, R.drawable.eagle_entering, eaglePosition.x - eagleSize / 2, eagleY - eagleSize / 2,
					eagleSize, eagleSize, 100);
			// At 68 the height snaps to exactly 68 and the animator is reset before returning
			// true.
			if (scaledSize((int) eagleY) >= scaledSize(68)) {
				eagleY = scaledSize(68);
				this.animator.reset();
				return true;
			}
			// eagleSoundPending ensures the sound plays only once, on the first hold frame below
			// 68.
			if (eagleSoundPending) {
				SoundPlayer.play(R.raw.eagle_sud, 1);
				eagleSoundPending = false;
			}
		} else {
			animator.animateLooping(canvas, R.drawable.eagle_entering, eaglePosition.x - eagleSize / 2, eagleY - eagleSize / 2,
					eagleSize, eagleSize, 100, true);
		}
		return false;
	}

	/** Slides a wall sprite towards targetX; returns true once the target is reached. */
	public boolean drawWallSlide(Canvas canvas, int drawableId, float targetX, int wallIndex, String direction) {
		// shiftX moves by 0.03 per unit of frame time toward targetX.
		float step = GameLoop.getFrameTimeDiff() * 0.03F;
		// With any other direction, shiftX never changes, so the sprite keeps being drawn and true
		// is never returned.
		if (direction == "RIGHT") {
			shiftX += step;
			if (shiftX >= targetX) {
				// On arrival, the wall's sliding flag is cleared and the sprite reset, and that
				// frame is not drawn.
				walls.get(wallIndex).sliding = false;
				slideSprite.reset();
				return true;
			}
		} else if (direction == "LEFT") {
			shiftX -= step;
			if (shiftX <= targetX) {
				walls.get(wallIndex).sliding = false;
				slideSprite.reset();
				return true;
			}
		}
		// The sprite is drawn one cell in size at the current slide position.
		slideSprite.animate(canvas, drawableId, shiftX, shiftY, cellWidth, cellHeight, 100);
		return false;
	}

	/** Lets a waiting animal appear on its grid cell once its spawn delay has passed. */
	public void updateAnimalSpawn(int animalIndex) {
		// While the animal waits, its timer restarts on every call, so the delay counts from when
		// waiting ends.
		if (animals.get(animalIndex).waiting) {
			animals.get(animalIndex).spawnTimerStart = System.currentTimeMillis();
		}
		// The appeared guard means this block runs once per animal. For example, spawnDelay 3
		// triggers on the first call at least 3 seconds after waiting ends.
		if (secondsSinceSpawn(animalIndex) % 60L >= animals.get(animalIndex).spawnDelay && !animals.get(animalIndex).waiting
				&& !animals.get(animalIndex).appeared) {
			animals.get(animalIndex).appearTime = System.currentTimeMillis();
			GameBoard animal = animals.get(animalIndex);
			float col = animals.get(animalIndex).gridCol;
			float colWidth = this.cellWidth;
			// Centre of its cell; for example, col 2, width 40 and originX 10 give 80 + 10 + 20 =
			// 110.
			animal.curDrawX = col * colWidth + originX + colWidth / 2.0F;
			GameBoard sameAnimal = animals.get(animalIndex);
			float row = animals.get(animalIndex).gridRow;
			float rowHeight = this.cellHeight;
			sameAnimal.curDrawY = row * rowHeight + originY + rowHeight / 2.0F;
			// The position must be set before placeAnimal and startAnimalMove run, and appeared is
			// set last.
			placeAnimal(animalIndex);
			startAnimalMove(animalIndex);
			animals.get(animalIndex).appeared = true;
		}
	}

	/** Draws an effect above an animal, picking a new frame every two seconds. */
	public void drawAnimalEffect(Canvas canvas, int animalIndex, int drawableId, float size, float padding) {
		// Every two seconds a new frame from 4 to 6 is picked. frameIndex is one field shared by
		// all animals, so a change here also alters the frame other animals draw.
		if (secondsSinceEffect(animalIndex) % 60L >= 2L) {
			animals.get(animalIndex).effectTimerStart = System.currentTimeMillis();
			frameIndex = new Random().nextInt(3) + 4;
		}
		SpriteAnimator sprite = animals.get(animalIndex).sprite;
		// The frame is drawn as a square of side size + padding, centred on x and above the
		// animal. For example, size 40 and padding 10 give a 50 px square at curDrawX - 25,
		// curDrawY - 45.
		float left = animals.get(animalIndex).curDrawX - size / 2.0F;
		float halfPadding = padding / 2.0F;
		float top = animals.get(animalIndex).curDrawY - size - halfPadding;
		float side = padding + size;
		sprite.drawFrame(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
	}

	/** Draws an effect above an animal with a random frame; animals of kind 25 get a larger one. */
	public void drawAnimalRandomEffect(Canvas canvas, int animalIndex, int drawableId, float size, float padding) {
		// Picks a frame from 0 to 6 every two seconds, again in the shared frameIndex.
		if (secondsSinceEffect(animalIndex) % 60L >= 2L) {
			animals.get(animalIndex).effectTimerStart = System.currentTimeMillis();
			frameIndex = new Random().nextInt(7);
		}
		// Kind 25 positions the frame by cell size and uses side size + 2 * padding; other kinds
		// use the same square as drawAnimalEffect.
		if (animals.get(animalIndex).kindCode == 25) {
			SpriteAnimator sprite = animals.get(animalIndex).sprite;
			float left = animals.get(animalIndex).curDrawX - cellWidth / 2.0F;
			float halfPadding = padding / 2.0F;
			float top = animals.get(animalIndex).curDrawY - cellHeight - halfPadding;
			float side = padding * 2.0F + size;
			sprite.drawFrame(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
		} else {
			SpriteAnimator sprite = animals.get(animalIndex).sprite;
			float left = animals.get(animalIndex).curDrawX - size / 2.0F;
			float halfPadding = padding / 2.0F;
			float top = animals.get(animalIndex).curDrawY - size - halfPadding;
			float side = padding + size;
			sprite.drawFrame(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
		}
	}
}
