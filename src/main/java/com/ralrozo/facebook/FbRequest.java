/*
 * Plain holder for one incoming app request as RequestManager parses it from the Graph API.
 */
package com.ralrozo.facebook;

public class FbRequest
{
	public String senderId, senderName, requestId;
	public long createdTime;
	protected int count;
	
	public boolean pending;
	protected String itemName;
	public String message;
	public int requestType;
	public FbRequest(){
		
	}
}
