package com.talrolin.slib;

/**
 * Header of every game-server message: its id and its size in bytes.
 */
class IGT_SOCK_MSG_HEADER {
	int nMsgId;
	int nMsgSize;
}
