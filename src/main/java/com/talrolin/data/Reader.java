/*
 * Holds a Marker, allocated new in its constructor.
 */
package com.talrolin.data;

class Reader {
	Marker marker;
	Reader() {
		marker = new Marker();
	}
}
