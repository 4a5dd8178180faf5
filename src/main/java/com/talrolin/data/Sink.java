/*
 * Holds one Marker created when the Sink is constructed.
 */
package com.talrolin.data;

class Sink {
	Marker marker;
	Sink() {
		marker = new Marker();
	}
}
