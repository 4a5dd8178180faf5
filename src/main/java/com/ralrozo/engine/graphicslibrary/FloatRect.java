/*
 * Plain holder of a rectangle's four edges as public float fields.
 */
package com.ralrozo.engine.graphicslibrary;

public class FloatRect {
	public float left;
	public float top;
	public float right;
	public float bottom;
}
