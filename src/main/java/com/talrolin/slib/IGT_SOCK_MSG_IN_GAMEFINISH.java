package com.talrolin.slib;

/**
 * Game finish request (message id 3) sent to the game server.
 */
class IGT_SOCK_MSG_IN_GAMEFINISH {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nPlayerId, nCurrentRoomId, nRoomIdx, nPosition, nFinalScore, nFinalSubScore;
}
