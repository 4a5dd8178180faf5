/*
 * Holds its own Marker and a zero-filled 32-char array.
 */
package com.talrolin.data;

class TokenBuffer {
    Marker marker;
	char[] chars;

    TokenBuffer() {
        marker = new Marker();
        chars = new char[32];
    }
}
