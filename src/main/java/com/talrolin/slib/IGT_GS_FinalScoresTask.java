/*
 * Passes the client's player, room and position, plus bFinalScore read as one big-endian int, to
 * doFinal_Score_Updates.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;

	class IGT_GS_FinalScoresTask implements Runnable {

		public void run() {

			client.bisDataStruct_Changing = false;
			client.doFinal_Score_Updates(client.nPlayerId, client.nRoomId, client.nRoomIdx,
					client.nPosition,
					ByteBuffer.wrap(client.bFinalScore).getInt());
			client.bisDataStruct_Changing = false;

		}

		IGT_GS_Client client;
	}
