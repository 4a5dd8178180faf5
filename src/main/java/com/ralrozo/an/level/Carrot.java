/*
 * Reads a carrot's row, column, draw flag, image name, centre, position and size from a Bundle,
 * and outlines it as a square of four chained Quad edges. Missing numeric keys default to 1.
 */
package com.ralrozo.an.level;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class Carrot {

	int carrotRow, carrotCol,carrotDraw,alpha = 255;
	float carrotWidth, carrotHeight, curDrawX, curDrawY, halfWidth;
	Quad[] corners = new Quad[4];
	RectF bounds = new RectF();
	PointF centre = new PointF();
	List sprites = new LinkedList();
	String imageName;	
	
	Carrot(Bundle data){
		carrotRow=data.getInt("carrotRow",1);
		carrotCol=data.getInt("carrotCol",1);
		carrotDraw=data.getInt("carrotDraw", 1);
		imageName=data.getString("imageName");
		centre.x=data.getFloat("centreX",1);
		centre.y=data.getFloat("centreY",1);
		curDrawX=data.getFloat("nCurDrawPosX",1);
		curDrawY=data.getFloat("nCurDrawPosY",1);
		carrotWidth=data.getFloat("nCarrotWidth",1);
		carrotHeight=data.getFloat("nCarrotHeight",1);
		halfWidth=carrotWidth/2;
		
		// The square is centred on the draw position and uses carrotWidth on both axes, so
		// carrotHeight does not affect it; a width of 40 at (100,100) spans 80 to 120 each way.
		corners[0] = new Quad(curDrawX - halfWidth,curDrawY -halfWidth,curDrawX + halfWidth,curDrawY - halfWidth);
	    corners[1] = new Quad(corners[0].bottomRight, curDrawX + halfWidth, curDrawY + halfWidth);
		corners[2] = new Quad(corners[1].bottomRight,curDrawX - halfWidth,curDrawY + halfWidth);
		corners[3] = new Quad(corners[2].bottomRight,corners[0].topLeft);
	}	
	
}
