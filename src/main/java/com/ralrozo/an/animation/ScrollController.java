/*
 * Holds scroll and touch state as public flags, offsets and velocities for callers to read and
 * write, plus a static spline-point helper. The two reset methods clear momentum and settled, and
 * set resetPending.
 */
package com.ralrozo.an.animation;

import android.graphics.PointF;
import android.graphics.RectF;

public class ScrollController {

	public boolean active = true, clicked = false, released = false, scrolling = false, flinging = false, bouncing = false,
	overscrolling = false, locked = false, snapping = false, animating = false, settled;
	public static boolean debugMode;

	public float offsetX = 0f, offsetY = 0f, velocityX = 0f, velocityY = 0f, pullDistance = 0f, zoom = 1;
	public int pageIndex = 0;

	float scaleStart = 1;

	public RectF bounds = new RectF();;

	RectF viewRect = new RectF();
	RectF contentRect = new RectF();
	RectF clipRect = new RectF();
	RectF touchRect = new RectF();
	static PointF scratchPoint = new PointF();
	int lastIndex = 0;
	public long startTime = 0;

	float snapThreshold = 80, friction = 0.5f, bounceFactor = 0.2f, overshoot = 0f;

	public long lastTime = 0;
	boolean resetPending;

	boolean tracking = false;
	public float momentum = 0;
	/**
	 * Calling reset() here leaves momentum at 0 and resetPending false.
	 */
	public ScrollController() {
		reset();
	}

	/** Returns a point on the spline segment between p2 and p3 for the given tension, bias and position u. */
	public static PointF bezierPoint (PointF p1, PointF p2, PointF p3, PointF p4, float tension, float b, float u) {
		float i1 = ((2 * u * u * u) - (3 * u * u) + 1);
		float i2 = (u * u * u) - (2 * u * u) + u;
		float i3 = (u * u * u) - (u * u);
		float i4 = (-2 * u * u * u) + (3 * u * u);

		float x = (i1 * p2.x) + (i2 * (((p2.x - p1.x) * (1 + b) * (1 - tension) / 2) + ((p3.x - p2.x) * (1 - b) * (1 - tension) / 2)))
				+ (i3 * (((p3.x - p2.x) * (1 + b) * (1 - tension) / 2) + ((p4.x - p3.x) * (1 - b) * (1 - tension) / 2))) + (i4 * p3.x);

		float y = (i1 * p2.y) + (i2 * (((p2.y - p1.y) * (1 + b) * (1 - tension) / 2) + ((p3.y - p2.y) * (1 - b) * (1 - tension) / 2)))
				+ (i3 * (((p3.y - p2.y) * (1 + b) * (1 - tension) / 2) + ((p4.y - p3.y) * (1 - b) * (1 - tension) / 2))) + (i4 * p3.y);

		PointF pout = new PointF();
		pout.x = x;
		pout.y = y;
		return pout; 
	}

	public void reset() {
		momentum = 0;
		settled = false;
		resetPending = false;
	}
	/**
	 * Same as reset(), but the caller chooses whether resetPending is set.
	 */
	public void reset(boolean b) {
		momentum = 0;
		settled = false;
		resetPending = b;
	}

}
