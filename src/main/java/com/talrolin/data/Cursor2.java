/*
 * Wraps a single Marker, allocated new in the constructor.
 */
package com.talrolin.data;

class Cursor2 {
    Marker marker;

    Cursor2() {
        marker = new Marker();
    }
}
