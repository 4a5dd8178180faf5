/*
 * Pairs two PointF values, topLeft and bottomRight; the level classes use a Quad as one edge going
 * from its first point to its second.
 */
package com.ralrozo.an.level;

import android.graphics.PointF;

public class Quad {

	PointF topLeft = new PointF();
	PointF bottomRight = new PointF();
	
	public Quad() {
		super();

	}
	

	/**
	 * Keeps the given PointF objects instead of copying them, so several Quads can share one
	 * point.
	 */
	public Quad(PointF topLeft, PointF bottomRight) {
		super();
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}
	
	public Quad(float x1, float y1,float x2, float y2) {
		this.topLeft.x=x1;
		this.topLeft.y=y1;
		this.bottomRight.x=x2;
		this.bottomRight.y=y2;
	}


	/**
	 * Reuses the given topLeft object; the two floats become bottomRight's x and y despite their
	 * names.
	 */
	public Quad(PointF topLeft, float topRight, float bottomLeft) {
		super();
		this.topLeft = topLeft;
		this.bottomRight.x=topRight;
		this.bottomRight.y=bottomLeft;
	}
	
	public void setBounds(float left, float top, float right, float bottom){
		topLeft.set(left, top);
		bottomRight.set(right, bottom);
	}
	
}
