package com.talrolin.slib;

/**
 * The game server's reply to a game finish request.
 */
class IGT_SOCK_MSG_OUT_GAMEFINISH_REPLY {
	IGT_SOCK_MSG_HEADER msgHdr = new IGT_SOCK_MSG_HEADER();
}
