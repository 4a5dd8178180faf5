/*
 * Resets the player status, then passes the client's id, name, big-endian bRating, game time, mode
 * and sub-mode to doSend_Join_Request, with -1 last.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;

	class IGT_GS_JoinRoomTask implements Runnable{

		public IGT_GS_JoinRoomTask() {
		}

		public void run() {
			
				client.doReset_Player_Status();
				client.bisDataStruct_Changing=false;
				client.doSend_Join_Request(client.nPlayerId,
						client.cPlayerName,
						ByteBuffer.wrap(client.bRating).getInt(),
						client.nGameTime,
						client.nGameMode,
						client.nGameSubMode,
						-1);
				client.bisDataStruct_Changing=false;
				
		}

		
		IGT_GS_Client client;
	}
