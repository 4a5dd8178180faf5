/*
 * Empty class; several classes here each create their own instance.
 */
package com.talrolin.data;

class Marker {
}
