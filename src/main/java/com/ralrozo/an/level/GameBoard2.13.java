/*
 * Runs one level board: a grid of cells, sliding blocks, and a list of animal pieces positioned in
 * pixels over that grid. When a drag ends, startDragging snaps the block to a cell line, saves the
 * old occupancy in wasOccupied and re-marks the cells. refreshBoard then compares old and new
 * occupancy and recomputes which animals can move. Each frame, updateSliders moves blocks four
 * pixels toward their snapped targets, pushing animals in the way, and checkCollisions tests
 * animal pairs. A catch between a low-zone and a mid-zone piece sets the static exitReached flag
 * and moves both pieces to one clash point.
 */
package com.ralrozo.an.level;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.R;
import java.util.ArrayList;

/**
 * Pixel positions throughout are originX/originY plus whole multiples of cellWidth and cellHeight.
 */
public class GameBoard2 extends AppBase{

	// number of rows/columns in the level grid
	public static int rowCount, columnCount;
	public static int levelIndex;
	
	// cell dimensions in pixels
	public float cellWidth, cellHeight;
	/**
	 * Sliding blocks; an index into this list is what findBlockAt returns and what startDragging
	 * takes.
	 */
	ArrayList<Block> blockList;
	/**
	 * Animal pieces; an index here is the argument of the timer helpers and markStalledPiece.
	 */
	ArrayList<GameBoard> animals;
	/**
	 * The two exit cells; markStalledPiece flags these same positions in a stalled animal's own
	 * grid.
	 */
	int exitRow1,exitCol1,exitRow2,exitCol2;

	/**
	 * Static, so every instance sees it; set whenever a catch is detected and never cleared by the
	 * code here.
	 */
	public static boolean exitReached =false;
	/**
	 * When either flag is true, resolveCollision treats two active pieces as touching even if
	 * their centres are farther apart than the summed half sizes.
	 */
	boolean collideV=false;
	boolean collideH=false;
	int deerFrameId = 0;	
		

	/**
	 * True during the first four whole seconds of every sixty-second cycle from blinkTime. Integer
	 * division drops milliseconds before the modulo, so 3.9 s or 62 s gives true, while 4 s or 59
	 * s gives false.
	 */
	public boolean isBlinking(int i){
		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).blinkTime;
		long elapsedSeconds = elapsedTime / 1000;
		//Display second, not a calendar second	
		long seconds_passed = (elapsedSeconds) % 60;		
		if(seconds_passed < 4)			
			return true;
		else
			return false;		
	}
	/**
	 * Whole seconds since startTime, truncated toward zero by integer division.
	 */
	public long getSecondsSinceStart(int i){		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).startTime;
		long elapsedSeconds = elapsedTime / 1000;
		return elapsedSeconds;
	}
	public long getSecondsSinceLastMove(int i){		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).lastMoveTime;
		long elapsedSeconds = elapsedTime / 1000;	
		return elapsedSeconds;
	}

	/**
	 * Does nothing once remainingCarrots2 is zero or less. For an unsettled animal it flags both
	 * exit cells in that animal's grid when the seconds since stallTime, taken modulo 60, are 10
	 * to 59. Because of the modulo, seconds 60 to 69 fall below 10 again and do no flagging, but
	 * flags already set stay set.
	 */
	public void markStalledPiece(int i){
		
		if(remainingCarrots2<=0){
			return;
		}
		if(!animals.get(i).settled){
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - animals.get(i).stallTime;
			long elapsedSeconds = elapsedTime / 1000;
			//Display second, not a calendar second	
			long seconds_passed = (elapsedSeconds) % 60;				
			if(seconds_passed>=10)
			{
				animals.get(i).grid[exitRow1][exitCol1].flagged = true;
				animals.get(i).grid[exitRow2][exitCol2].flagged = true;			 
			}
		}
	}

	public long getSecondsSinceSelected(int i){
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).selectedTime;
		long elapsedSeconds = elapsedTime / 1000;
		return elapsedSeconds;
	}
	int comboCounter = 0;
	// board grid cells indexed by row/col
	Cell[][] cells;
	/**
	 * Hole entries that drawPins draws as pins and that updateWallSegments receives one index at a
	 * time each frame.
	 */
	ArrayList<Hole> walls;	

	ArrayList<Carrot> carrots;
	int remainingCarrots=0;	
	int collectedCarrots;
	/**
	 * Of the carrot counters, only this one gates markStalledPiece.
	 */
	int remainingCarrots2;

	/**
	 * Draws a pin for each wall or carrot whose cell centre is covered by a block. The test box is
	 * the middle third of the cell; for example, cellWidth 60, column 2 and originX 10 give x 150
	 * and width 20. The block rectangle has its left and top edges moved in by two pixels, so
	 * merely touching the cell does not count. A cell under two blocks draws its pin twice, each
	 * one a quarter cell above the cell.
	 */
	private void drawPins(Canvas g){
		for(int i=0;i<walls.size();i++){
			for(int j=0;j<blockList.size();j++){	

				if(rectsOverlap(originX + (cellWidth/3) + ((walls.get(i).column) * (cellWidth)), originY + (cellHeight/3)+((walls.get(i).row) * (cellHeight)), cellWidth/3, cellHeight/3, blockList.get(j).curDrawX+2, blockList.get(j).curDrawY+2,  blockList.get(j).blockWidth-2, blockList.get(j).blockHeight-2))
				{
					// Only wall kinds 2 and 5 have a pin image; other kinds draw nothing.
					if(walls.get(i).kind==2)						      
						BitmapCache.drawImage(g, R.drawable.pin_rabbit,originX + ((walls.get(i).column) * (cellWidth)), originY+((walls.get(i).row) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);	
					if(walls.get(i).kind==5)						      
						BitmapCache.drawImage(g, R.drawable.pin_deer,originX + ((walls.get(i).column) * (cellWidth)), originY+((walls.get(i).row) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);

				}
			}
		}
		for(int i=0;i<carrots.size();i++){
			for(int j=0;j<blockList.size();j++){	

				if(rectsOverlap(originX + (cellWidth/3) + ((carrots.get(i).column) * (cellWidth)), originY + (cellHeight/3)+((carrots.get(i).row) * (cellHeight)), cellWidth/3, cellHeight/3, blockList.get(j).curDrawX+2, blockList.get(j).curDrawY+2,  blockList.get(j).blockWidth-2, blockList.get(j).blockHeight-2))
				{					
					// Only carrots with status 1 show a pin.
					if(carrots.get(i).status==1)						      
						BitmapCache.drawImage(g, R.drawable.pin_carrot,originX + ((carrots.get(i).column) * (cellWidth)), originY+((carrots.get(i).row) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);	
				}

			}
		}
	}

	/**
	 * While true, both collision methods return at once, leaving positions and flags unchanged.
	 */
	public static boolean clashLock = false;

	
	Paint borderPaint, fillPaint;
	
	final int boardLeft;
	final int boardTop;
	final int boardColCount;
	final int boardBottom2;
	final int boardRight;
	final int boardBottom;
	final int boardRowCount;
	final int boardMargin;
	
	/**
	 * Board top-left in pixels; every cell-to-pixel conversion adds these.
	 */
	public int originX;
	public int originY;

	/**
	 * Visits each unordered pair once, since j starts after i. Animal i is clamped first when
	 * needsClamp is set, so the pair test sees its bounded position. Whether a pair is tested
	 * depends only on animal j: needsClamp set, state not 0 and not fixed.
	 */
	public void checkCollisions() {
		
		for (int i=0; i < animals.size(); ++i) {
			// only test for collision if this rectangle has moved
			if (animals.get(i).needsClamp) {
				clampToBounds(i);
			}

			for (int j=i+1; j < animals.size(); ++j) {
				//check for collisions  							
				if (animals.get(j).needsClamp && animals.get(j).state != 0 && !animals.get(j).fixed) {
					detectCollision(animals.get(i), animals.get(j));										
				}
			}
		}
	}
	
	/**
	 * Centres are origin plus blockHalfSize, so originX/originY act as the top-left corner here.
	 * Both pieces are marked collided before any test, even when nothing else happens.
	 */
	public void resolveCollision(GameBoard rec1, GameBoard rec2) {


		if (clashLock) return;
		rec1.collided = true;
		rec2.collided = true;

		final float centerX1 =  rec1.originX+ rec1.blockHalfSize;
		final float centerY1 =  rec1.originY+ rec1.blockHalfSize;
		final float centerX2 =  rec2.originX+ rec2.blockHalfSize;
		final float centerY2 =  rec2.originY+ rec2.blockHalfSize;

		final double distance = Math.sqrt ( ((double)(centerX1-centerX2)) * ( (centerX1-centerX2) ) + ((double)(centerY1-centerY2)) * ((centerY1-centerY2)) );

		// Both pieces must be active. They count as touching when the centre distance is under the
		// summed half sizes, or when collideV or collideH is set. detectCollision calls this only
		// when the distance is larger, so from there only those two flags let a pair through.
		if(rec1.state != 0 && rec2.state != 0 && (distance < rec1.blockHalfSize+rec2.blockHalfSize || collideV || collideH) ) {
			// A catch needs one piece with zone 9 or below and the other with zone 15 to 24, both
			// in state 1 and neither fixed. For example, zones 2 and 18 catch, but zones 2 and 12
			// do not.
			if( ((rec1.zone <= 9) && (rec2.zone >= 15) && (rec2.zone <= 24) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) || ((rec1.zone >= 15) && (rec1.zone <= 24) && (rec2.zone <= 9) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) ) {

				com.ralrozo.engine.graphicslibrary.SoundPlayer.playSound(R.raw.ohno_sud, 1);

				startTimer();
				exitReached = true;
				
				// The low-zone piece is caught and the other is crushed. setBunny receives whether
				// the caught piece's zone is 2 or below. The clash point is the centre of the
				// crushed piece's cell: column 3, cellWidth 50 and originX 10 give clashX 185.
				if(rec1.zone <= 9) {		
					
					if(rec1.zone<=2) 
					{
						CaughtScreen.setBunny(true);
					}else 
					{
						CaughtScreen.setBunny(false);
					}					
					
					rec1.caught = true;
					rec2.crushed = true;
					clashX = (rec2.column*cellWidth)+originX + cellWidth/2;
					clashY = (rec2.row*cellHeight)+originY + cellHeight/2;
				} else {
					if(rec2.zone<=2) 
					{
						CaughtScreen.setBunny(true);
					}else 
					{
						CaughtScreen.setBunny(false);
					}					
					rec2.caught = true;
					rec1.crushed = true;					
					clashX = (rec1.column*cellWidth)+originX + cellWidth/2;
					clashY = (rec1.row*cellHeight)+originY+ cellHeight/2;
				}
				
				// Both pieces are given the same origin, the clash point.
				rec2.originX = clashX;
				rec2.originY = clashY;
				rec1.originX = clashX;
				rec1.originY = clashY;

			} else if(rec1.velocityX == 0  && rec2.velocityX == 0) {
				rec1.blockedH = true;
				rec2.blockedV = true;
			}
			
			// Bomb handling runs for any touching active pair, caught or not, and ends the turn
			// for that bomb's own index.
			if(rec1.isBomb){
				rec1.dead=true;
				endRabbitTurn(rec1.index);
			}
			if(rec2.isBomb){
				rec2.dead=true;
				endRabbitTurn(rec2.index);
			}
		}
	}
	
	/**
	 * Skips any pair whose centres share an x or a y coordinate exactly (dx or dy zero), even if
	 * they overlap. Within range it runs the same catch test and outcome as resolveCollision, but
	 * does not mark collided or handle bombs. Out of range it hands the pair to resolveCollision.
	 */
	public void detectCollision(GameBoard rec1, GameBoard rec2) {
		
		if (clashLock) return;
		final float centerX1 =  rec1.originX+ rec1.blockHalfSize;
		final float centerY1 =  rec1.originY+ rec1.blockHalfSize;
		final float centerX2 =  rec2.originX+ rec2.blockHalfSize;
		final float centerY2 =  rec2.originY+ rec2.blockHalfSize;

		double velocityX1 = rec1.velocityX;
		double velocityY1 = rec1.gridColumns;
		double velocityX2 = rec2.velocityX;
		double velocityY2 = rec2.gridColumns;

		double dx = centerX1-centerX2;
		double dy = centerY1-centerY2;
		
		if(dx != 0 && dy != 0) {						
			final double distance = Math.sqrt ( (dx) * (dx) + (dy) * (dy) );			
			// Example: half sizes 30 and 30, with dx 40 and dy 30, give distance 50, which is
			// within 60.
			if(distance <= rec1.blockHalfSize+rec2.blockHalfSize) {
				if( ((rec1.zone <= 9) && (rec2.zone >= 15) && (rec2.zone <= 24) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) || ((rec1.zone >= 15) && (rec1.zone <= 24) && (rec2.zone <= 9) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false))) {	

					com.ralrozo.engine.graphicslibrary.SoundPlayer.playSound(R.raw.ohno_sud, 1);			
					startTimer();
					exitReached = true;

					if(rec1.zone <= 9) {
						
						if(rec1.zone<=2) 
						{
							CaughtScreen.setBunny(true);
						}else 
						{
							CaughtScreen.setBunny(false);
						}
						
						rec1.caught = true;
						rec2.crushed = true;
						clashX = (rec2.column*cellWidth)+originX + cellWidth/2;
						clashY = (rec2.row*cellHeight)+originY + cellHeight/2;
					} else {
						if(rec2.zone<=2) 
						{
							CaughtScreen.setBunny(true);
						}else 
						{
							CaughtScreen.setBunny(false);
						}							
						rec2.caught = true;
						rec1.crushed = true;					
						clashX = (rec1.column*cellWidth)+originX + cellWidth/2;
						clashY = (rec1.row*cellHeight)+originY+ cellHeight/2;		
					}												

					rec2.originX = clashX;
					rec2.originY = clashY;
					rec1.originX = clashX;
					rec1.originY = clashY;


				}
			} else {
				 resolveCollision(rec1, rec2);	
			}
		}
	}	
	
	/**
	 * Centre of the crushed piece's cell from the most recent catch.
	 */
	float clashX, clashY;
	/**
	 * Top-left of the cell of the piece last released by releaseSelectedPiece.
	 */
	float crushX,crushY;

	/**
	 * Releases at most one piece per call. The first crushed animal still in state 1 goes to state
	 * 0 and its cell's top-left is saved; other crushed animals wait for later calls.
	 */
	public void releaseSelectedPiece(){
		for(int i=0; i<animals.size(); i++){
			if(animals.get(i).crushed==true){
				if(animals.get(i).state == 1) { // release
					crushX = (animals.get(i).column*cellWidth)+originX;
					crushY = (animals.get(i).row*cellHeight)+originY;
					animals.get(i).state = 0;
					break;
				}
			}
		}

	}

	/**
	 * Set when startDragging starts a slide. Cleared when any block reaches its target, so with
	 * several blocks sliding it can clear before all of them finish.
	 */
	boolean hasPendingAnim =false;	

	/**
	 * Moves every moving block four pixels per call and snaps it on arrival. For example, 100
	 * toward 110 goes 104, 108, 112 and is clamped to 110 on the third call. Type 0 slides
	 * horizontally, type 1 vertically, and type 2 along whichever axis it sits aligned to.
	 * Afterwards updateExitSegments runs for every block, moving or not, and then
	 * updateWallSegments runs for every wall.
	 */
	private void updateSliders() {


		for(int i=0 ; i<blockList.size() ; i++) {
			if(blockList.get(i).moving) {				
				if (blockList.get(i).blockType == 0) {
					// Because the test is <=, a block already exactly on target still enters here;
					// it steps 4 px, is snapped back, and has moving cleared.
					if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {												
						for(int j=0;j<animals.size();j++){
							// Before stepping right, tests a 4-pixel strip just past the block's
							// right edge against each animal's hit box. An animal there moving
							// left has its horizontal velocity made positive, away from the block.
							if(rectsOverlap(blockList.get(i).curDrawX+blockList.get(i).blockWidth,
									blockList.get(i).curDrawY,
									4,
									cellHeight,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																								
								if(animals.get(j).velocityX < 0){
									animals.get(j).velocityX = -animals.get(j).velocityX;									
								}												
							}
						}						
						
						blockList.get(i).curDrawX += 4;
						if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX ) {
							blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
							hasPendingAnim = false;
							blockList.get(i).moving = false;							
						}
					} else if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {	

						for(int j=0;j<animals.size();j++){

							// Mirror case for moving left: the strip lies 4 pixels before the left
							// edge, and rightward velocity is reversed.
							if(rectsOverlap(blockList.get(i).curDrawX-4,
									blockList.get(i).curDrawY,
									4,
									cellHeight,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																																
								if(animals.get(j).velocityX > 0){
									animals.get(j).velocityX = -animals.get(j).velocityX;									
								}												
							}
						}
						
						blockList.get(i).curDrawX -= 4;
						if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {
							blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					}
				} else if (blockList.get(i).blockType==1)
				{
					// Vertical blocks use gridColumns as the animal's vertical velocity. The strip
					// lies 4 pixels below the bottom edge, and a negative value is made positive.
					if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
						for(int j=0;j<animals.size();j++){
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY+blockList.get(i).blockHeight,
									cellWidth,
									4,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																
								if(animals.get(j).gridColumns < 0){
									animals.get(j).gridColumns = -animals.get(j).gridColumns;
								}												
							}							

						}

						blockList.get(i).curDrawY += 4;
						if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {
							blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					} else if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {

						for(int j=0;j<animals.size();j++){

							// Mirror case for moving up: the strip lies above the top edge, and a
							// positive gridColumns is reversed.
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY-4,
									cellWidth,
									4,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																				
								if(animals.get(j).gridColumns > 0){
									animals.get(j).gridColumns = -animals.get(j).gridColumns;
								}												
							}
						}						
						
						blockList.get(i).curDrawY -= 4;						

						if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
							blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					}

				}
				else if (blockList.get(i).blockType==2){									

					// Type 2 moves horizontally only while curDrawY equals its row line exactly,
					// computed here with cellWidth. It moves vertically only while curDrawX equals
					// its column line. No animals are pushed for this type, and a block off both
					// lines does not move at all.
					if((blockList.get(i).curDrawY==originY+(blockList.get(i).currentRow*cellWidth)))
					{						
						if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {										
							blockList.get(i).curDrawX += 4;
							if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {
								blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}
						} else if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {				
							blockList.get(i).curDrawX -= 4;
							if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {
								blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}					
						}
					}
					if((blockList.get(i).curDrawX==originX+(blockList.get(i).currentCol*cellWidth)))
					{						
						if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
							
							blockList.get(i).curDrawY += 4;
							if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {
								blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}
						} else if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {		
							
							blockList.get(i).curDrawY -= 4;
							if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
								blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}					
						}
					}
				}
				
			}
			updateExitSegments(i);
		}
		
		for(int i=0;i<walls.size();i++){
			updateWallSegments(i);	
		}

	}
	
	/**
	 * Returns the first block whose rectangle contains the point, edges included, so where blocks
	 * overlap the lower index wins. 404 means no block was found.
	 */
	public int findBlockAt(float xPos, float yPos) {
		for (int i = 0; i < blockList.size(); i++) 
		{			
			float x1 = blockList.get(i).curDrawX;
			float y1 = blockList.get(i).curDrawY;
			float x2 = blockList.get(i).curDrawX+blockList.get(i).blockWidth;
			float y2 = blockList.get(i).curDrawY+blockList.get(i).blockHeight;

			if(x1<=xPos && x2>=xPos && y1<=yPos && y2>=yPos)
			{
				return i;
			}
			
		}

		// if nothing is found, return 404
		return 404;
	}

	
	// true if the point lies inside the board area
	public boolean isInsideBoard(float xPos, float yPos) 
	{
		
		// Comparisons are strict, so a point exactly on the board border counts as outside.
		if((xPos>originX && xPos<(originX+(columnCount*cellWidth))) && (yPos>originY && yPos<(originY+(rowCount*cellHeight))))		 
			return true;
		else
			return false;
	}

	// marks the cells covered by each block at its current position
	public void rebuildGrid() 
	{
		// reset all occupied flags to false;
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				cells[y][x].occupant = null;				
				cells[y][x].occupied = false;
			}
		}

		// Top-left cell and span are recomputed from the current drawn position, so a block
		// mid-slide can cover an extra row or column.
		int blockRectV=0,blockRectH=0,maxRow=0,maxCol=0;
		// check for each object in their grid space. fill in occupant object item accordingly

		for(int i=0; i<blockList.size(); i++) {	

			// The two-pixel nudge makes a block up to two pixels short of a cell line count in the
			// next cell.
			blockRectV = (int)((blockList.get(i).curDrawY+2-originY)/cellHeight);
			blockRectH = (int)((blockList.get(i).curDrawX+2-originX)/cellWidth);				
			maxRow = (int) (blockList.get(i).blockHeight/cellHeight);	
			maxCol = (int) (blockList.get(i).blockWidth/cellWidth);	

			// Probes 5 pixels inside the bottom-right corner, then nudges by 2, to find the last
			// cell actually covered. If that cell lies past the span, one more row or column is
			// marked. For example, with cellHeight 60, originY 0, height 60 and curDrawY 30: top
			// row is 32/60 = 0, the probe gives 87/60 = 1, so rows 0 and 1 are marked.
			float checkX = blockList.get(i).curDrawX + blockList.get(i).blockWidth - 5;
			int C_blockRectV = (int)(((blockList.get(i).curDrawY + blockList.get(i).blockHeight - 5+2-originY)/cellHeight));	
			int C_blockRectH = (int)((checkX+2-originX)/cellWidth);

			if(C_blockRectV>blockRectV+maxRow-1) {
				maxRow++;	// just one row register, but we will check 2 rows if block overlaps otherway
			}
			if(C_blockRectH>blockRectH+maxCol-1) {
				maxCol++;	// same as above
			}

			// There is no bounds check, so block positions must keep these indices inside cells.
			// Where blocks share a cell, the later block becomes its occupant.
			for (int y = blockRectV; y< blockRectV+maxRow; y++) {
				for (int x = blockRectH; x<  blockRectH+maxCol; x++) {	
					cells[y][x].occupant = blockList.get(i);				
					cells[y][x].occupied = true;					
				}
			}					
		}

	}

	/**
	 * Expects startDragging to have saved the previous occupied flags in wasOccupied. In each row,
	 * the first cell that became free is passed to routeTo and stored. Only the inner loop breaks,
	 * so every row is scanned, and emptyRow/emptyCol end up holding the last row's freed cell.
	 */
	public void refreshBoard(int i) {
		// route to the first cell in each row that was freed by the last move
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {			
				if(!cells[y][x].occupied) {
					if(cells[y][x].occupied != cells[y][x].wasOccupied) {
						routeTo(y, x);
						emptyRow = y;
						emptyCol = x;
						break;
					} 
				}
			}
		}				

		// canMove is recomputed for every unanchored animal against the new occupancy before the
		// routing calls run. Anchored animals keep their old value.
		for(int j=0; j<animals.size(); j++){
			if(animals.get(j).anchored == false) {	
				animals.get(j).canMove = canMoveTo(j,animals.get(j).targetRow, animals.get(j).targetCol);
			}
		}

		routeSprites(true);
		routeToTargets(true);
		routeBlockers(true);
		routeWaypoints();

	}

	/**
	 * Last freed cell found by refreshBoard; both start at 0.
	 */
	int emptyRow =0;
	int emptyCol = 0;

	/**
	 * Ignores 404 and -1, the no-block results. Type 0 and type 1 blocks are snapped to the
	 * nearest cell line and start their slide, which updateSliders finishes. Other types only get
	 * moving set and keep their existing targets.
	 */
	public void startDragging(int i) {				
		
		if( i!=404 && i!= -1){
			
			
			hasPendingAnim = true;
			blockList.get(i).moving = true;
			
			if(blockList.get(i).blockType==0) {

				// Rounds to the nearest column. For example, cellWidth 60, originX 20 and curDrawX
				// 110 give 90/60 = 1.5, which rounds to 2, so the target is x 140 and the block
				// slides right.
				int roundNum = Math.round(( (blockList.get(i).curDrawX-originX) / cellWidth));
				blockList.get(i).currentCol = roundNum;			
				blockList.get(i).targetDrawX = roundNum*cellWidth+originX; // getting through rounding				
				blockList.get(i).targetDrawY = blockList.get(i).curDrawY;
				

				if(roundNum*cellWidth+originX<blockList.get(i).curDrawX)
				{									
					for(int j=0;j<animals.size();j++){
						// Snapping left: this box treats each animal's originX/originY as its
						// centre. An animal meeting the half cell at the target left edge gets
						// originX set half a cell left of that edge.
						if(rectsOverlap(roundNum*cellWidth+originX,
								blockList.get(i).curDrawY,
								cellWidth/2,
								cellHeight,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize ))							
						{											
							animals.get(j).originX = blockList.get(i).targetDrawX - cellWidth/2;
						}
					}
				}else if(roundNum*cellWidth+originX>blockList.get(i).curDrawX)
				{					
					for(int j=0;j<animals.size();j++){
						// Snapping right: tests a half-cell strip beyond the right edge. An animal
						// there gets originX half a cell past the block's target right edge.
						if(rectsOverlap(blockList.get(i).curDrawX+blockList.get(i).blockWidth,
								blockList.get(i).curDrawY,
								cellWidth/2,
								cellHeight,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize))							
						{								
							animals.get(j).originX = blockList.get(i).targetDrawX + blockList.get(i).blockWidth + cellWidth/2;
						}
					}					
				}
							
			}
			
			if(blockList.get(i).blockType==1){				

				// Vertical counterpart: rounds to the nearest row and moves touched animals above
				// or below the block along y.
				int roundNum = Math.round((((blockList.get(i).curDrawY-originY)) / cellHeight));
				blockList.get(i).currentRow = roundNum;			
				blockList.get(i).targetDrawY = roundNum*cellHeight+originY; // getting through rounding				
				blockList.get(i).targetDrawX = blockList.get(i).curDrawX;

				if(roundNum*cellHeight+originY<blockList.get(i).curDrawY)
				{					
					for(int j=0;j<animals.size();j++){
						if(rectsOverlap(blockList.get(i).curDrawX,
								roundNum*cellHeight+originY,
								cellWidth,
								cellHeight/2,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize ))							
						{							
							animals.get(j).originY = blockList.get(i).targetDrawY - cellHeight/2;
						}
					}
				}
				else
					if(roundNum*cellHeight+originY>blockList.get(i).curDrawY)
					{					
						for(int j=0;j<animals.size();j++){
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY+blockList.get(i).blockHeight,
									cellWidth,
									cellHeight/2,
									animals.get(j).originX-animals.get(j).blockHalfSize,
									animals.get(j).originY-animals.get(j).blockHalfSize, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{							
								animals.get(j).originY = blockList.get(i).targetDrawY + blockList.get(i).blockHeight + cellHeight/2;
							}
						}					

					}
			}

			// refresh grid
			for(int y=0; y<rowCount; y++) 
			{
				for(int x=0; x<columnCount; x++) 
				{												
					cells[y][x].occupant = null;
					// Copies occupied into wasOccupied before clearing, so refreshBoard can see
					// which cells were freed.
					cells[y][x].wasOccupied = cells[y][x].occupied;
					cells[y][x].occupied = false;
				}
			}

			for(int j=0; j<blockList.size(); j++)
			{
				// Cells come from the target position, not the current one. Adding a quarter cell
				// before truncation absorbs small float error. Snapped targets lie on cell lines,
				// so no extra row or column is added here, unlike in rebuildGrid.
				int rowCheck =(int)((blockList.get(j).targetDrawY +(cellHeight/4)-originY)/cellHeight); // getting through rounding	 		
				int colCheck =(int)((blockList.get(j).targetDrawX +(cellWidth/4)-originX)/cellWidth); // getting through rounding

				int totalHeight = (int) (blockList.get(j).blockHeight/cellHeight);
				int totalWidth = (int) (blockList.get(j).blockWidth/cellWidth);				
				for(int y=rowCheck; y<rowCheck+totalHeight ;y++) {
					for(int x=colCheck; x<colCheck+totalWidth ;x++) {												
						cells[y][x].occupant = blockList.get(j);
						cells[y][x].occupied = true;
					} 	
				}

			}
									
		}
	}	
	

}
