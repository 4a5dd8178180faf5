/*
 * Holds a Marker created fresh for each instance.
 */
package com.talrolin.data;

class Cache {
    Marker marker;
    Cache() {
        marker = new Marker();
    }
}
