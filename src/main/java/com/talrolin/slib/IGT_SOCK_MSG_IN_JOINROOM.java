package com.talrolin.slib;

/**
 * Join request (message id 1) sent to the game server.
 */
class IGT_SOCK_MSG_IN_JOINROOM {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nPlayerId, nRating, nGameTime, nGameMode, nGameSubMode, nGameType;
	char[] cPlayerName = new char[32];
}
