package com.talrolin.slib;

/**
 * Rating update (message id 5) sent to the game server.
 */
class IGT_SOCK_MSG_IN_UPDATERATING_INFO {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nCurrentRoomId, nRoomIdx, nPosition, nRating;
}
