/*
 * Refreshes bRating from get_Elo_Rating() and sends it with the player, room and position through
 * doSend_UpdateRating_Info_Request.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;

	class IGT_GS_RatingUpdateTask implements Runnable {

		public void run() {
			// Written big-endian, matching the wrap-and-getInt read below, so a rating of 1500 is
			// sent as 1500.
			System.arraycopy(ByteBuffer.allocate(4).putInt(client.get_Elo_Rating()).array(), 0, client.bRating, 0,
					4);			
			client.bisDataStruct_Changing = false;
			client.doSend_UpdateRating_Info_Request(client.nPlayerId, client.nRoomId, client.nRoomIdx,
					client.nPosition,
					ByteBuffer.wrap(client.bRating).getInt());
			client.bisDataStruct_Changing = false;

		}

		IGT_GS_Client client;
	}
