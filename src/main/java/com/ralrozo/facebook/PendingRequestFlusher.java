package com.ralrozo.facebook;

/**
 * Accepts every pending received request (gifts and asks) at once: each is deleted on the Graph
 * API, a gift is credited through the request listener, and the requests are reloaded after.
 */
public class PendingRequestFlusher
{
	protected static void flush()
	{
		FacebookController.updateInviteList(RequestManager.pendingRequests);
	}
}
