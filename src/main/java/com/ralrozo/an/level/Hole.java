/*
 * Reads a hole's index, row, column, draw position, width, image name and centre from a Bundle,
 * and outlines it as a square of four chained Quad edges. A hole starts unfilled and hidden, on
 * layer 1.
 */
package com.ralrozo.an.level;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.ralrozo.an.animation.FrameAnimator;

public class Hole {

	int holeIndex, holeRow, holeCol;
	float holeWidth, holeDrawX, holeDrawY;
	Quad[] corners = new Quad[4];
	boolean filled = false, visible = false;
	RectF bounds = new RectF();
	PointF centre = new PointF();
	FrameAnimator tiles = new FrameAnimator();
	int layer = 1;
	/** Only holes with active 1 are drawn. */
	int active = 1;
	boolean sliding;
	String imageName;		
	
	Hole(Bundle data){
		holeIndex=data.getInt("holeIndex",1);
		holeRow=data.getInt("holeRow",1);
		holeCol=data.getInt("holeCol",1);
		holeDrawX=data.getFloat("holeDrawX",1);
		holeDrawY=data.getFloat("holeDrawY",1);
		holeWidth=data.getFloat("width",1);
		imageName=data.getString("imageName");
		centre.x=data.getFloat("centreX",1);
		centre.y=data.getFloat("centreY",1);
	
	    // holeWidth is used for both sides; a width of 50 at (10,20) reaches (60,70). Each edge
	    // starts at the PointF where the previous one ends.
	    corners[0] = new Quad(holeDrawX,holeDrawY,holeDrawX+holeWidth,holeDrawY);
	    corners[1] = new Quad(corners[0].bottomRight,holeDrawX+holeWidth,holeDrawY+holeWidth);
		corners[2] = new Quad(corners[1].bottomRight,holeDrawX,holeDrawY+holeWidth);
		corners[3] = new Quad(corners[2].bottomRight,corners[0].topLeft);
	
	}		
	
	
}
