package com.talrolin.slib;

/**
 * One player in the game server's room info.
 */
class IGT_SOCK_MSG_OUT_PLAYER_INFO {
	int nRating, nScore, nStatus, nSubScore, nStartTime;
	char[] cPlayerName = new char[32];
}
