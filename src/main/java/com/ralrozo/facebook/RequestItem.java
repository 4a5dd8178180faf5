/*
 * Selection-list entry for a user's request; equals matches entries by userId, ignoring case.
 */
package com.ralrozo.facebook;

public class RequestItem
{
	public String userId, userName;
	public int count;
	public int status;
	public long timestamp;
	public long expiry;
	public boolean checked;
	@Override
	public boolean equals(Object obj) {
		RequestItem data  = (RequestItem) obj;
		if(userId.equalsIgnoreCase(data.userId)){
			return true;
		}
		return super.equals(obj);
	}
}
