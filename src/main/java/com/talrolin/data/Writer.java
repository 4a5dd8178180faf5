/*
 * Holds one Marker created when the Writer is constructed.
 */
package com.talrolin.data;

class Writer {
	Marker marker;
	Writer() {
		marker = new Marker();
	}
}
