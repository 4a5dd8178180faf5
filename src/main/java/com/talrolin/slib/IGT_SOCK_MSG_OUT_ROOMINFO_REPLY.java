package com.talrolin.slib;

/**
 * The game server's room info: the players (up to ten, filled as they are read) and the game status.
 */
class IGT_SOCK_MSG_OUT_ROOMINFO_REPLY {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
	int nNumPlayers, nGameStatus;
	IGT_SOCK_MSG_OUT_PLAYER_INFO[] PlayerObj = new IGT_SOCK_MSG_OUT_PLAYER_INFO[10];
}
