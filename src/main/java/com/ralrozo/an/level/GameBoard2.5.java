/*
 * Resolves collisions between the moving pieces in animals and four obstacle lists, and keeps
 * pieces inside the grid. Each bounce method uses intersect to test the piece's edge rectangles
 * against the four side rectangles of every obstacle. A hit becomes a snap point half a cell
 * outside that side; the point is dropped if the piece would overlap an obstacle there, and among
 * the rest the hit nearest the piece's rectangle corner wins. Only the winner's position and
 * velocity are written back to the piece, once per call. Three variants also turn axis-aligned
 * velocity by ninety degrees, alternating the turn through per-side flags on the piece;
 * clampToBounds confines the piece's origin and reflects outward velocity.
 */
package com.ralrozo.an.level;

import android.graphics.Paint;
import android.graphics.PointF;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.unblockzoo.ExitInfo;
import java.util.ArrayList;

public class GameBoard2 extends AppBase {

    public static int levelIndex;
    /**
     * Grid size in cells. With cellWidth, cellHeight and originX/originY it sets the playfield
     * limits used by clampToBounds; being static, it is shared by every instance.
     */
    public static int columnCount;
    public static int rowCount;
    public static ParticleSystem particlePool;
    /**
     * Cell size in pixels. Bounce methods place a snap point half of it away from the contact
     * point, and clampToBounds keeps a piece's origin at least half a cell from each board edge.
     */
    public float cellWidth;
    public float cellHeight;
    public float deltaTime;
    long elapsedSeconds;
    boolean debugDraw;
    int frameCounter;

    /**
     * Obstacles read by bounceOffBarriers; only entries whose visible flag is set act as hit
     * sources.
     */
    ArrayList<Slot> barrierList;

    /**
     * Obstacles read by bounceOffBlocks. Each block's corners array gives four side rectangles,
     * and curDrawX, curDrawY, blockWidth and blockHeight give the area a snapped piece must not
     * overlap.
     */
    ArrayList<Block> blockList;
    /**
     * Also serves as the "nothing found" sentinel in every bounce method: the chosen side and the
     * best distance both start at this value, and a write-back happens only once the side has
     * changed.
     */
    int boardBottom;
    /**
     * Moving pieces. Every method here takes an index into this list and changes that element in
     * place, so the index must be in range or get throws.
     */
    ArrayList<GameBoard> animals;

    final int boardTop;
    final int boardColCount;
    final int boardBottom2;
    final int buttonLeft;
    final int cellSpacing;
    Paint borderPaint, fillPaint, trailPaint, highlightPaint;

    int animalStateCode, cursorY;

    Cell[][] cells;

    // top left of the board
    public int originX;
    public int originY;

    public boolean dragging;
    /**
     * Static obstacle list read by bounceOffWalls, shared by every instance.
     */
    static ArrayList<Tile> bombs;
    public int carrotsCollected;

    public static Paint gridPaint;
    /**
     * Obstacles read by bounceOffBumpers; entries whose holeIndex is 5 are skipped as hit sources.
     */
    ArrayList<Hole> walls;

    ArrayList<ExitInfo> anchorList;

    /**
     * Snaps the piece beside the nearest block side it touches, without turning its velocity. Edge
     * rectangles 4 to 7 are tested against each block's four sides. A hit is kept only if the
     * snapped piece clears every block, and the kept hit with the smallest distance to its edge
     * rectangle's top-left corner wins. When no hit survives, the piece is left as it was.
     */
    public void bounceOffBlocks(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).snapX;
        float finalY = animals.get(index).snapY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        double tmpDX = 0;
        startPoint.set(endX, endY);
        // side to snap to; boardBottom means none was found
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;

        for (int i = 0; i < blockList.size(); i++) {
            // Only slotRects 4 to 7 are used here; the other bounce methods pick from slotRects 0
            // to 3.
            for (int j = 4; j < 8; j++) {
                for (int k = 0; k < 4; k++) {
                    // intersect gives null when the two rectangles do not meet, and the contact
                    // point otherwise.
                    endPoint = intersect(blockList.get(i).corners[k].topLeft, blockList.get(i).corners[k].bottomRight,
                            animals.get(index).slotRects[j].topLeft, animals.get(index).slotRects[j].bottomRight);
                    if (endPoint != null) {
                        // The side index decides which way the centre is pushed from the contact
                        // point: 0 puts it half a cell above, 1 half a cell to the right, 2 half a
                        // cell below, 3 half a cell to the left.
                        switch (k) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                               
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                               
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                               
                                break;
                        }
                        // Rejects the candidate if the piece, centred on finalX/finalY with side
                        // size, would overlap any block. Each block is inset by 0.5 and shrunk by
                        // 1, so a piece resting exactly against a neighbour does not count. For
                        // example, a block at x 100, width 80, covers 100.5 to 179.5, so a piece
                        // starting at 180 is clear.
                        for (int m = 0; m < blockList.size(); m++) {
                            stuck = rectsOverlap(blockList.get(m).curDrawX + 0.5f, blockList.get(m).curDrawY + 0.5f,
                                    blockList.get(m).blockWidth - 1, blockList.get(m).blockHeight - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, animals.get(index).size, animals.get(index).size);
                            if (stuck) {
                                // dx/dy never change in this method, so this reset only leaves the
                                // stored velocity in place for the next candidate.
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[j].topLeft.x, animals.get(index).slotRects[j].topLeft.y);
                            // The first accepted candidate always wins because closestDistance
                            // still equals the sentinel. After that, only a strictly smaller
                            // distance replaces it, so on a tie the earliest block, edge and side
                            // in loop order is kept.
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                foundStartingCorner = k;
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                            }
                        }
                    }
                }
            }
        }

        // Writes back only when a hit was kept, so a call with no contact leaves snapX, snapY,
        // velX and velY untouched.
        if (foundStartingCorner != boardBottom) {
            animals.get(index).snapX = endX;
            animals.get(index).snapY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
    }

    /**
     * Like bounceOffBlocks but against visible barriers, and a hit on the side facing the motion
     * also turns the velocity by ninety degrees. It returns the side index 0 to 3 of the winning
     * hit, or boardBottom when none was kept. The turn direction alternates through the piece's
     * flagTop, flagRight, flagBottom and flagLeft fields, which are shared with bounceOffWalls.
     */
    public int bounceOffBarriers(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).snapX;
        float finalY = animals.get(index).snapY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).size;
        for (int i = 0; i < barrierList.size(); i++) {
            if (!barrierList.get(i).visible)
                continue;
            // j only feeds the choice of edge rectangle k. With dx 0 and dy > 0 every pass uses
            // rectangle 0; with dy < 0 the passes use 2, 3, 0, 1; with dx > 0 they use 3, 0, 1, 2;
            // with dx < 0, 1, 2, 3, 0. If both components are non-zero or both are zero, k keeps
            // its previous value, which is 0 at the start.
            for (int j = 0; j < 4; j++) {
                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(barrierList.get(i).corners[m].topLeft, barrierList.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {
                        // turn the velocity by 90 degrees, alternating the direction on each hit
                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // Turns only when the piece moves toward this side. For example,
                                // with dy 6 and flagTop set, dx becomes -6 and the flag clears;
                                // the next top hit finds it clear, sets dx to 6 and sets the flag
                                // again.
                                if (dy > 0) {
                                    if (animals.get(index).flagTop) {
                                        animals.get(index).flagTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagTop = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                // On the right side a leftward motion becomes vertical. With dx
                                // -4, a set flagRight gives dy -4 and an unset one gives dy 4, and
                                // the flag flips each time.
                                if (dx < 0) {
                                    if (animals.get(index).flagRight) {
                                        animals.get(index).flagRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).flagBottom) {
                                        animals.get(index).flagBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).flagLeft) {
                                        animals.get(index).flagLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        // The overlap test walks every barrier, including ones skipped above as
                        // hit sources. Each square covers slotSize - 1 from slotX/slotY + 0.5, and
                        // the piece square is bumperWidth on each side.
                        for (int n = 0; n < barrierList.size(); n++) {
                            stuck = rectsOverlap(barrierList.get(n).slotX + 0.5f, barrierList.get(n).slotY + 0.5f,
                                    barrierList.get(n).slotSize - 1, barrierList.get(n).slotSize - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                // Undoes this candidate's turn, so the next side starts again from
                                // the stored velocity. The flag flipped in the switch stays
                                // flipped even though the candidate is dropped. After an accepted
                                // hit, dx/dy stay turned and also drive the choice of k for later
                                // passes.
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            // Distances are measured from the contact point to the top-left corner
                            // of the edge rectangle that was hit.
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                                foundStartingCorner = m;
                            }
                        }

                    }
                }
            }
        }


        if (foundStartingCorner != boardBottom) {
            animals.get(index).snapX = endX;
            animals.get(index).snapY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        // Callers can compare the result with boardBottom to tell whether any barrier contact was
        // applied.
        return foundStartingCorner;
    }

    /**
     * Same nearest-contact search and ninety-degree turn as bounceOffBarriers, applied to walls.
     * Entries with holeIndex 5 are not hit sources. The alternation uses the piece's wallTop,
     * wallRight, wallBottom and wallLeft flags, so it runs independently of the flag* fields used
     * by the other two turning methods. It returns the winning side index, or boardBottom when
     * nothing was kept.
     */
    public int bounceOffBumpers(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).snapX;
        float finalY = animals.get(index).snapY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).size;
        // make sure you check only the acting nodes.
        for (int i = 0; i < walls.size(); i++) {
            if(walls.get(i).holeIndex == 5)
                continue;
            for (int j = 0; j < 4; j++) {


                // Chooses the edge rectangle k from the current direction exactly as in
                // bounceOffBarriers, so a diagonal or zero velocity reuses the last k.
                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(walls.get(i).corners[m].topLeft, walls.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {

                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // For example, with dy 5 and wallTop clear, the flag is set and
                                // the piece turns to dx 5, dy 0; the next top contact turns it to
                                // dx -5 instead.
                                if (dy > 0) {
                                    if (animals.get(index).wallTop) {
                                        animals.get(index).wallTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).wallTop = true;

                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx < 0) {
                                    if (animals.get(index).wallRight) {
                                        animals.get(index).wallRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).wallRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).wallBottom) {
                                        animals.get(index).wallBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).wallBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).wallLeft) {
                                        animals.get(index).wallLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).wallLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        // Each wall is treated as a square with side holeWidth - 1, using
                        // holeWidth for both dimensions, inset half a pixel from
                        // holeDrawX/holeDrawY. Every wall is checked, including those with
                        // holeIndex 5.
                        for (int n = 0; n < walls.size(); n++) {
                            stuck = rectsOverlap(walls.get(n).holeDrawX + 0.5f, walls.get(n).holeDrawY + 0.5f,
                                    walls.get(n).holeWidth - 1, walls.get(n).holeWidth - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                foundStartingCorner = m;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                            }
                        }
                    }
                }
            }
        }

        if (foundStartingCorner != boardBottom) {
            animals.get(index).snapX = endX;
            animals.get(index).snapY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        // The returned side index refers to the wall side of the accepted contact, not to the edge
        // rectangle k.
        return foundStartingCorner;
    }

    /**
     * Runs the same nearest-contact search and ninety-degree turn against the static bombs list.
     * It shares flagTop, flagRight, flagBottom and flagLeft with bounceOffBarriers, so a turn here
     * changes which way the next barrier turn goes. It returns the winning side index, or
     * boardBottom when no contact survives the overlap check.
     */
    public int bounceOffWalls(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).snapX;
        float finalY = animals.get(index).snapY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).size;
        for (int i = 0; i < bombs.size(); i++) {
            for (int j = 0; j < 4; j++) {


                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(bombs.get(i).corners[m].topLeft, bombs.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {

                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // Uses the same turn rule as the barrier case. A downward speed of
                                // 3 becomes dx 3 when flagTop was clear, or dx -3 when it was set,
                                // and the flag is toggled either way.
                                if (dy > 0) {
                                    if (animals.get(index).flagTop) {
                                        animals.get(index).flagTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagTop = true;

                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx < 0) {
                                    if (animals.get(index).flagRight) {
                                        animals.get(index).flagRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).flagBottom) {
                                        animals.get(index).flagBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).flagLeft) {
                                        animals.get(index).flagLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        for (int n = 0; n < bombs.size(); n++) {
                            // Unlike walls and barriers, each tile's clearance box uses separate
                            // tileWidth and tileHeight, still inset 0.5 and shrunk by 1 on each
                            // axis.
                            stuck = rectsOverlap(bombs.get(n).drawX + 0.5f, bombs.get(n).drawY + 0.5f,
                                    bombs.get(n).tileWidth - 1, bombs.get(n).tileHeight - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                                foundStartingCorner = m;
                            }
                        }
                    }
                }
            }
        }

        // The four fields are written together, so a kept contact always pairs its snap point with
        // the velocity computed for that same contact.
        if (foundStartingCorner != boardBottom) {
            animals.get(index).snapX = endX;
            animals.get(index).snapY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        return foundStartingCorner;
    }

    /**
     * Keeps an active piece's originX/originY inside the grid of columnCount by rowCount cells. A
     * piece that reaches an edge is placed half a cell inside it, and its velocity on that axis is
     * negated only if it still points outward, so a piece already moving back in is not turned
     * around again. Pieces whose active is 0 are left untouched.
     */
    public void clampToBounds(int index) {
        if (animals.get(index).active == 0)
            return;
        // For example, with board originX 40 and cellWidth 80, a piece whose originX is 70 gives
        // 30 <= 40, so it moves to 80 and a velX of -2 becomes 2.
        if (animals.get(index).originX - cellWidth / 2 <= originX) {
            animals.get(index).originX = originX + cellWidth / 2;
            if(animals.get(index).velX < 0)
                animals.get(index).velX *= -1;
        }
        // The right limit is originX + cellWidth * columnCount. With originX 40, cellWidth 80 and
        // 6 columns that is 520, so any centre at or beyond 480 is pulled back to 480.
        if (animals.get(index).originX + cellWidth / 2 >= originX + cellWidth * (columnCount)) {
            animals.get(index).originX = originX + cellWidth * columnCount - cellWidth / 2;
            if(animals.get(index).velX > 0)
                animals.get(index).velX *= -1;
        }
        // The top check uses <=, so a piece exactly half a cell below originY is treated as
        // touching the edge.
        if (animals.get(index).originY - cellHeight / 2 <= originY) {
            animals.get(index).originY = originY + cellHeight / 2;
            if(animals.get(index).velY < 0)
                animals.get(index).velY*=-1;
        }
        // With originY 100, cellHeight 60 and 8 rows, the bottom limit is 580, so a centre at or
        // below 550 is set to 550 and downward velY is reversed.
        if (animals.get(index).originY + cellHeight / 2 >= originY + cellHeight * (rowCount)) {
            animals.get(index).originY = originY + cellHeight * rowCount - cellHeight / 2;
            if(animals.get(index).velY > 0)
                animals.get(index).velY*=-1;
        }
    }

    /**
     * Takes x, y, width and height for each rectangle and tests both axes. Edges count as closed,
     * so rectangles that only touch along an edge are reported as overlapping; callers inset
     * obstacles to avoid this.
     */
    public boolean rectsOverlap(float x0, float y0, float w0, float h0,
                                float x, float y, float w, float h) {
        return rangesOverlap(x0, x0 + w0, x, x + w)
                && rangesOverlap(y0, y0 + h0, y, y + h);
    }

    /**
     * The second and fourth arguments are end coordinates, not widths. Ranges 0 to 10 and 10 to 20
     * give max 10 <= min 10, which is true, so shared endpoints count as overlap.
     */
    public boolean rangesOverlap(float x0, float w0, float x, float w) {
        return Math.max(x0, x) <= Math.min(w0, w);
    }

}
