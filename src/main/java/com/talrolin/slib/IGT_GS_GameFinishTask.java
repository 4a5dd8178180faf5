/*
 * Passes the client's player, room and position, bFinalScore read as a big-endian int, and
 * nFinalSubScore to doSendGameFinish_Score_Info.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;

	class IGT_GS_GameFinishTask implements Runnable {

		public void run() {
			client.bisDataStruct_Changing = false;
			client.doSendGameFinish_Score_Info(client.nPlayerId, client.nRoomId, client.nRoomIdx,
					client.nPosition,
					ByteBuffer.wrap(client.bFinalScore).getInt(), client.nFinalSubScore);
			client.bisDataStruct_Changing = false;
		}

		IGT_GS_Client client;
	}
