/*
 * Holds a char array of fixed length 32, zero-filled at creation.
 */
package com.talrolin.data;

class CharBuffer {
    char[] chars;

    CharBuffer() {
        chars = new char[32];
    }
}
