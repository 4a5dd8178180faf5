/*
 * Holds one sliding block: its index, grid cell, span in cells, type, size, and current and target
 * draw positions, all read from a Bundle. The constructor also outlines the drawn rectangle with
 * four Quad edges, each starting where the previous one ends.
 */
package com.ralrozo.an.level;

import android.os.Bundle;

public class Block {

	int blockIndex, currentRow, currentCol,blockGridWidth, blockGridHeight, blockType;
	float blockWidth, blockHeight, curDrawX, curDrawY, targetDrawX, targetDrawY;
	Quad[] corners = new Quad[4];
	boolean moving, selected;
	float offsetX, offsetY;
	
	Block(Bundle data){
		blockIndex=data.getInt("nBlockIndex", 0);	
		currentRow=data.getInt("nCurrentRow",1);
		currentCol=data.getInt("nCurrentCol",1);
		blockWidth=data.getFloat("nBlockWidth",1);
		blockHeight=data.getFloat("nBlockHeight",1);
		blockGridWidth=data.getInt("nBWidth",1);
		blockGridHeight=data.getInt("nBHeight", 1);
		curDrawX=data.getFloat("nCurDrawPosX",1);
		curDrawY=data.getFloat("nCurDrawPosY",1);
		targetDrawX=data.getFloat("nTarDrawPosX",1);
		targetDrawY=data.getFloat("nTarDrawPosY",1);
		blockType=data.getInt("blockType",0);
		
		moving = false;
		selected = false;
			
		// Edges go clockwise: top, right, bottom, left. corners[3] ends at corners[0].topLeft, so
		// the outline closes. Shared PointF objects mean one moved point shifts both edges that
		// use it.
		corners[0] = new Quad(curDrawX,curDrawY,curDrawX+blockWidth,curDrawY);
	    corners[1] = new Quad(corners[0].bottomRight,curDrawX+blockWidth,curDrawY+blockHeight);
		corners[2] = new Quad(corners[1].bottomRight,curDrawX,curDrawY+blockHeight);
		corners[3] = new Quad(corners[2].bottomRight,corners[0].topLeft);
		
	}
	

}
