/*
 * Passes the client's player, room and position, plus bScore read as a big-endian int, to
 * doSend_RoomInfo_Request.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;

	class IGT_GS_RoomInfoTask implements Runnable {

		public void run() {
			client.bisDataStruct_Changing = false;
			client.doSend_RoomInfo_Request(client.nPlayerId, client.nRoomId, client.nRoomIdx,
					client.nPosition,
					ByteBuffer.wrap(client.bScore).getInt());
			client.bisDataStruct_Changing = false;
		}

		IGT_GS_Client client;
	}
