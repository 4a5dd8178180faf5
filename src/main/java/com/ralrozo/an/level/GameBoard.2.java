/*
 * Places hint pieces on the board grid from touch coordinates and keeps a static pause clock for
 * bombs. A touch point becomes a grid cell by subtracting the board origin and dividing by the
 * cell size. The new piece is positioned at that cell, added to a list and its cell flagged. The
 * clock is shared static state: startTimer stamps bestTime and sets bombsFrozen, and resume clears
 * bombsFrozen and folds the gap into elapsedTime and the locked-bomb tick, so startTimer must run
 * first.
 */
package com.ralrozo.an.level;
import android.content.SharedPreferences;
import android.graphics.Paint;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;

public class GameBoard extends com.ralrozo.an.game.AppBase {

    public void addMeatHint(int touchX, int touchY) {
        elephantHinted = true;
        isAnimating = true;
        meatHintDismissed = false;
        // commit() writes the flag synchronously before the piece is placed, so the hint is stored
        // even if a later step throws.
        prefsEditor.putBoolean("meat hint", true);
        prefsEditor.commit();
        int left = this.originX;
        int top = this.originY;
        float width = this.cellWidth;
        // Example: touch (250,180), origin (10,20), 60x60 cells gives col 240/60=4 and row
        // 160/60=2.66, truncated to 2. The int cast truncates toward zero, so a touch up to one
        // cell left of or above the origin still maps to index 0.
        int col = (int)(((float)(touchX - left)) / width);
        float height = this.cellHeight;
        int row = (int)(((float)(touchY - top)) / height);
        Slot.consumeFromStore(1);
        Slot slot = new Slot();
        slot.slotX = (float)col * width + (float)left;
        slot.slotY = (float)row * width + (float)top;
        // slotCol takes the row and slotType the column, so the indexing below reads as
        // cells[row][col].
        slot.slotCol = row;
        slot.slotType = col;
        slot.slotRow = 1;
        slot.slotSize = this.cellWidth;
        slot.layoutCorners();
        slot.visible = true;
        this.barrierList.add(slot);
        // A touch outside the grid yields an out-of-range index here and throws
        // ArrayIndexOutOfBoundsException.
        this.cells[slot.slotCol][slot.slotType].hasMeat = true;
        boardChanged = true;
    }

    public void addBombHint(int touchX, int touchY) {
        elephantHinted = true;
        bombHintActive = true;
        bombHintDismissed = false;
        prefsEditor.putBoolean("bomb hint", true);
        prefsEditor.commit();
        int col = (int)(((float)(touchX - this.originX)) / this.cellWidth);
        int row = (int)(((float)(touchY - this.originY)) / this.cellHeight);
        Tile.consumeFromStore(1);
        Tile tile = new Tile();
        tile.tileRow = row;
        tile.tileCol = col;
        tile.tileKind = 1;
        float size = this.cellWidth;
        // tileX/tileY mark the cell centre and drawX/drawY its top-left corner; with col 4, origin
        // 10 and width 60, tileX is 280 and drawX is 250.
        tile.tileX = (float)col * size + (float)this.originX + size / 2.0F;
        size = this.cellHeight;
        tile.tileY = (float)row * size + (float)this.originY + size / 2.0F;
        size = this.cellWidth;
        tile.drawX = (float)col * size + (float)this.originX;
        size = this.cellHeight;
        tile.drawY = (float)row * size + (float)this.originY;
        tile.tileWidth = this.cellWidth;
        tile.tileHeight = size;
        tile.tileLocked = true;
        tile.timestamp = System.currentTimeMillis();
        // Resets the shared static tick that updateBombTimers later sets.
        Tile.lastTick = 0L;
        tile.layoutCorners();
        bombs.add(tile);
        this.cells[tile.tileRow][tile.tileCol].hasBomb = true;
    }

    /**
     * Only releases the three themes' background and block bitmaps from BitmapCache; nothing is
     * loaded.
     */
    protected void loadImages() {
        BitmapCache.unloadImage(R.drawable.gamebg_green);
        BitmapCache.unloadImage(R.drawable.gamebg_night);
        BitmapCache.unloadImage(R.drawable.gamebg_water);
        BitmapCache.unloadImage(R.drawable.block_green_1x2);
        BitmapCache.unloadImage(R.drawable.block_green_1x3);
        BitmapCache.unloadImage(R.drawable.block_green_1x4);
        BitmapCache.unloadImage(R.drawable.block_green_2x1);
        BitmapCache.unloadImage(R.drawable.block_green_3x1);
        BitmapCache.unloadImage(R.drawable.block_green_4x1);
        BitmapCache.unloadImage(R.drawable.block_night_2x1);
        BitmapCache.unloadImage(R.drawable.block_night_3x1);
        BitmapCache.unloadImage(R.drawable.block_night_4x1);
        BitmapCache.unloadImage(R.drawable.block_night_1x2);
        BitmapCache.unloadImage(R.drawable.block_night_1x3);
        BitmapCache.unloadImage(R.drawable.block_night_1x4);
        BitmapCache.unloadImage(R.drawable.block_water_2x1);
        BitmapCache.unloadImage(R.drawable.block_water_3x1);
        BitmapCache.unloadImage(R.drawable.block_water_4x1);
        BitmapCache.unloadImage(R.drawable.block_water_1x2);
        BitmapCache.unloadImage(R.drawable.block_water_1x3);
        BitmapCache.unloadImage(R.drawable.block_water_1x4);
    }

    public static void pause() {
        // Any nonzero lastResult makes both startTimer and resume skip their timing work.
        lastResult = 1;
    }

    public static void resume() {
        bombsFrozen = false;
        if(lastResult == 0 && GameView.currentScene == GameView.menuScene) {
            // add the time spent paused
            elapsedTime += System.currentTimeMillis() - bestTime;
            // Runs after elapsedTime is updated and reads the same bestTime stamp.
            updateBombTimers();
            if(MusicServiceConnection.getMusicService() != null && soundOn) {
                OptionsMenu.setMusicEnabled(true);
            }
        }

    }

    public static void updateBombTimers() {
        if(bombs != null) {
            for(int i = 0; i < bombs.size(); ++i) {
                if(((Tile)bombs.get(i)).tileLocked) {
                    // Every locked tile writes the same static value, so one locked bomb is enough
                    // to set it; with none locked, lastTick keeps its old value.
                    Tile.lastTick = System.currentTimeMillis() - bestTime;
                }
            }
        }

    }

    public static void startTimer() {
        // The bombsFrozen check stops a second call from moving the stamp forward and shortening
        // the gap resume measures.
        if(lastResult == 0 && GameView.currentScene == GameView.menuScene && !bombsFrozen) {
            bestTime = System.currentTimeMillis();
            bombsFrozen = true;
            if(MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled()) {
                MusicServiceConnection.getMusicService().setPlayerState(2);
            }
        }

    }

    /**
     * Indexed [row][col] by both hint methods.
     */
    Cell[][] cells;
    public float cellHeight;
    public float cellWidth;
    static boolean elephantHinted;
    static boolean isAnimating;
    static ArrayList<Tile> bombs;
    static long elapsedTime;
    ArrayList<Slot> barrierList;
    public static int lastResult;
    public static int levelIndex;
    public int originX;
    public int originY;
    static boolean meatHintDismissed;
    static boolean bombHintDismissed;
    static boolean boardChanged;
    static boolean bombHintActive;
    static boolean soundOn;
    public static SharedPreferences.Editor prefsEditor;
    Paint borderPaint;
    Paint fillPaint;
    public static boolean bombsFrozen;
    /**
     * Holds the time startTimer last ran, used as the start of the paused gap.
     */
    public static long bestTime;

}
