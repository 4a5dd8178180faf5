/*
 * Holds a friend's picture, name and label; equals treats profiles whose names match, ignoring
 * case, as equal.
 */
package com.ralrozo.facebook;

import android.graphics.Bitmap;

public class FriendProfile
{
	public Bitmap picture;
	public String name;
	public String label;
	@Override
	public boolean equals(Object obj) {
		FriendProfile data  = (FriendProfile) obj;
		if(name.equalsIgnoreCase(data.name)){
			return true;
		}
		return super.equals(obj);
	}
	
}
