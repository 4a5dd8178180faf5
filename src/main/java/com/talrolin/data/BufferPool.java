/*
 * Holds its own Marker and ten CharBuffer slots, all initially null.
 */
package com.talrolin.data;

class BufferPool {
	Marker marker;
	CharBuffer[] slots;
	BufferPool() {
		marker = new Marker();
		slots = new CharBuffer[10]; 
	}
}
