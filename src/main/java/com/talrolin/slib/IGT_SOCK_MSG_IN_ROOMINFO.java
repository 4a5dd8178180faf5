package com.talrolin.slib;

/**
 * Room info request (message id 2, or 4 for the final scores) sent to the game server.
 */
class IGT_SOCK_MSG_IN_ROOMINFO {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nPlayerId, nCurrentRoomId, nRoomIdx, nPosition, nScore, ReqTime;
}
