/*
 * A plain state record with package-visible fields for colour, position, motion, lifetime, scale
 * and texture coordinates, and no behaviour of its own.
 */
package com.ralrozo.an.animation;

public class AnimationState {
	/**
	 * Colour arrays hold three RGB components, while rgba and color hold four.
	 */
	float[] startRgb = new float[3];
	float[] endRgb = new float[3];
	float[] rgba = new float[4];
	float originX, originY, radius, gravity, minX, maxX, dampening, friction, posX, posY, velocityX, velocityY,
	angle, spin,bounce, alpha;
	float[] position = new float[3];
	float[] direction = new float[3];
	float[] color = new float[4];
	float velocity, size, width, height, life, maxLife, age, rotation, speedFactor, minScale, maxScale,
	uMin, uMax, vMin, vMax;
	boolean active, fading;
	int index, level;
}
