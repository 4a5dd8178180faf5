package com.talrolin.slib;

/**
 * The game server's reply to a join request: the room and the player's place in it.
 */
class IGT_SOCK_MSG_OUT_JOINROOM_REPLY {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nRoomIdx, nUniqueRoomId, nPosition;
}
