package com.ralrozo.an.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Levels of assets/sinBallfinal.txt on a 320x480 screen, where virtual units are pixels. Level 0
 * is a 6x6 board with 20 moves: blocks V1 (col 4, rows 0-1), V2 (col 5, rows 1-2), H1 (row 3,
 * cols 1-2) and V3 (col 5, rows 3-5), a rabbit at row 5 col 0 and its hole at row 0 col 5. Cells
 * are 50 units from the origin (10, 130).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoard2Test {

    Context context;
    Bitmap screen;
    Canvas canvas;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UnBlockActivity.screenWidth = 320;
        UnBlockActivity.screenHeight = 480;
        BitmapCache.setScreenSize(480, 320, context);
        BitmapCache.initialize(context, R.drawable.noimage, 14f, false);
        SoundPlayer.init(context, 20);
        LifeCounter.init(context, 5, 30);
        CoinCounter.init(context, 100);
        // As GameView.loadResources: the game screen (which loads the map and its packs), then
        // the board.
        new GameScreen(context);
        screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
    }

    // As GameView builds the board and switches to it (switchScene, mode 2).
    GameBoard2 play(int level) {
        GameBoard2 board = new GameBoard2(context);
        GameView.menuScene = board;
        GameView.currentScene = board;
        LevelMap.setPackIndex(0);
        LevelMap.setLevelIndex(level);
        board.onUpdate();
        board.onLoad(context);
        return board;
    }

    void touch(GameBoard2 board, int action, float x, float y) {
        board.onTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
        board.onDraw(canvas);
    }

    @Test
    public void levelZeroLoadsFromTheDataFileAndDrawsAFrame() {
        GameBoard2 board = play(0);
        board.onDraw(canvas);

        assertEquals(6, GameBoard2.rowCount);
        assertEquals(6, GameBoard2.columnCount);
        assertEquals(20, GameBoard2.movesLeft);
        assertEquals(50f, board.cellWidth, 0f);
        // V1 is drawn with the green theme's 1x2 block art.
        int block = BitmapFactory.decodeResource(context.getResources(), R.drawable.block_green_1x2).getPixel(4, 4);
        int drawn = screen.getPixel(235, 180);
        assertTrue(Math.abs(Color.red(block) - Color.red(drawn)) <= 8
                && Math.abs(Color.green(block) - Color.green(drawn)) <= 8
                && Math.abs(Color.blue(block) - Color.blue(drawn)) <= 8);
    }

    @Test
    public void levelLineBuildsBlocksAnimalsCarrotsHolesAndExits() {
        // 1~6~25~3~2~1~2~2: V (col 3, rows 0-1), H3 (row 4, cols 1-3), H2 (row 2, cols 0-1); a
        // rabbit at (5,0) and a deer at (0,0); a carrot at (5,3); the rabbit's hole (2,5) and the
        // deer's exit (0,5); magic walls at row 3 right and row 1 left.
        GameBoard2 board = play(1);

        assertSame(board.blockList.get(0), board.cells[1][3].block);
        assertTrue(board.cells[4][1].occupied && board.cells[4][3].occupied && !board.cells[4][4].occupied);
        assertSame(board.blockList.get(2), board.cells[2][1].block);
        assertEquals(0, board.blockList.get(1).blockType);
        assertEquals(3, board.blockList.get(1).blockGridWidth);

        GameBoard rabbit = board.animals.get(0), deer = board.animals.get(1);
        assertEquals(2, rabbit.animalType);
        assertEquals(5, deer.animalType);
        assertEquals(5, rabbit.curRow);
        assertEquals(35f, rabbit.originX, 0f);
        assertEquals(405f, rabbit.originY, 0f);
        assertEquals(155f, deer.originY, 0f);

        assertTrue(board.cells[5][3].carrot);
        assertTrue(board.cells[2][5].hole);
        // The deer's exit (index 5) is not marked on the grid; its cell is the blinking target.
        assertFalse(board.cells[0][5].hole);
        assertEquals(0, board.targetRow);
        assertEquals(5, board.targetCol);
        // A right-edge wall (col 6) is marked in each animal's grid one column in.
        assertEquals(3, board.anchorList.get(0).exitIndex);
        assertTrue(rabbit.grid[3][5].exit);
        assertTrue(deer.grid[1][0].exit);
    }

    @Test
    public void draggedBlockStopsAtAnotherBlockAndAtTheBorder() {
        GameBoard2 board = play(0);
        Block h1 = board.blockList.get(2);

        // Dragged right across the board, H1 stops against V3 in column 5.
        touch(board, MotionEvent.ACTION_DOWN, 85, 305);
        touch(board, MotionEvent.ACTION_MOVE, 300, 305);
        touch(board, MotionEvent.ACTION_UP, 300, 305);
        assertEquals(3, h1.currentCol);
        assertEquals(160f, h1.curDrawX, 0f);
        assertSame(h1, board.cells[3][4].block);
        assertNull(board.cells[3][1].block);
        assertEquals(19, GameBoard2.movesLeft);

        // Dragged left past the edge, it stops at column 0.
        touch(board, MotionEvent.ACTION_DOWN, 185, 305);
        touch(board, MotionEvent.ACTION_MOVE, 15, 305);
        touch(board, MotionEvent.ACTION_UP, 15, 305);
        assertEquals(0, h1.currentCol);
        assertEquals(10f, h1.curDrawX, 0f);
        assertEquals(18, GameBoard2.movesLeft);
    }

    @Test
    public void animalOnItsHoleIsRemovedAndCounted() {
        GameBoard2 board = play(0);
        GameBoard rabbit = board.animals.get(0);
        rabbit.originX = 285;
        rabbit.originY = 155;

        board.onDraw(canvas);

        assertEquals(0, rabbit.state);
        assertEquals(1, board.completedCount);
        // It was the level's only rabbit, so the level is won.
        assertEquals(1, GameBoard2.animating2);
    }

    @Test
    public void pathFinderGoesAroundABlockAndFindsNoneIntoAWalledHole() {
        GameBoard2 board = play(0);

        // From (3,0) to (3,4) the row is cut by H1, so the route leaves row 3.
        board.resetEntry(0);
        List<?> path = board.findPath(0, 3, 0, 3, 4, false);
        assertTrue(board.animals.get(0).pathFound);
        assertEquals(new Coord(3, 4), path.get(path.size() - 1));
        assertTrue(path.size() > 4);
        for (Object step : path)
            assertFalse(board.cells[((Coord) step).row][((Coord) step).col].occupied);

        // The hole at (0,5) is walled in by V1, V2 and the border.
        board.resetEntry(0);
        board.findPath(0, 5, 0, 0, 5, false);
        assertFalse(board.animals.get(0).pathFound);
    }
}
