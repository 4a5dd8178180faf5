/*
 * Plain holder pairing a friend's photo and name with a timestamp.
 */
package com.ralrozo.facebook;

import android.graphics.Bitmap;

public class FriendEntry
{
	public Bitmap photo;
	public String name;
	public long timestamp;
}
