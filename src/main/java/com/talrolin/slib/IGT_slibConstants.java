/*
 * Declares an empty public class that holds no constants or members.
 */
package com.talrolin.slib;

public class IGT_slibConstants {
}
