/*
 * Builds fixed-size, big-endian request packets for a room-based game server and parses its
 * replies into reply objects and per-player arrays. Each doSerialise method copies its arguments
 * into a reused request object, then writes 4-byte ints into the matching send buffer: message id
 * at offset 0, the buffer length as the size at offset 4, and the payload from offset 8. Before
 * any doDeserialise method is called, the caller fills bReadBuff; the join reply is unpacked, its
 * embedded room-info block is moved to the start of bReadBuff, and parsing continues in the
 * room-info parser. Request objects, reply objects, tempInt and the name buffer are shared scratch
 * state, so calls that overlap on one instance would mix their data.
 */
package com.talrolin.slib;

import java.nio.ByteBuffer;
import java.util.Arrays;

class IGT_Socket_Helper {

	/**
	 * Scratch buffer for one player name; it is zero-filled before each use, so a name shorter
	 * than 32 bytes is padded with zeros.
	 */
	private byte[] bPlayerNameBuff = new byte[32];
	/**
	 * Receive buffer that the caller fills before calling a deserialiser; the join-reply parser
	 * overwrites it with the embedded room-info block.
	 */
	protected byte[] bReadBuff = new byte[1024];

	/**
	 * Join request: the serialiser writes bytes 0 to 63, and this code never writes bytes 64 to
	 * 69.
	 */
	protected byte[] bSend_Join_Req_Buff = new byte[70];
	/**
	 * Shared by the room-info request (id 2, written through byte 31) and the final-score request
	 * (id 4, written through byte 27), so building one overwrites the other.
	 */
	protected byte[] bSend_RoomInfo_Req_Buff = new byte[35];
	/**
	 * Game-finish request, written through byte 31.
	 */
	protected byte[] bSend_GameFinish_Req_Buff = new byte[40];

	/**
	 * Rating-update request, written through byte 27.
	 */
	protected byte[] bSend_UpdateRating_Info_Req_Buff = new byte[35];

	/**
	 * Four-byte scratch for every int conversion; ByteBuffer reads and writes big-endian by
	 * default.
	 */
	protected byte[] tempInt = new byte[4];

	/**
	 * Player names indexed by reply slot, set by setValues_from_RoomInfo_Reply.
	 */
	protected String[] strPlayerNames = new String[10];

	protected int nSizeRed;
	/**
	 * Send time in whole seconds of the last room-info request.
	 */
	protected int nReqTime;
	protected int nActivePlayers;
	/**
	 * Read from offset 690 of a join reply.
	 */
	protected int ServerID = 0;
	/**
	 * After doSort_RoomInfo, holds reply slot indices ordered from highest to lowest score.
	 */
	protected int[] nRankList = new int[10];
	/**
	 * Read offset into bReadBuff: reset to 0 for each room-info parse, then advanced by 4 per
	 * header int and by 64 per player record.
	 */
	protected int ncurRecvBuffPos = 0;
	/**
	 * Per-slot value read from offset 48 of each player record.
	 */
	protected int[] nPlayerType = new int[10];
	protected int[] nPlayingAgain = new int[10];

	private String strName;
	
	/**
	 * Request objects are reused, and each serialise call overwrites their fields.
	 */
	private IGT_SOCK_MSG_IN_JOINROOM JoinRoom_Req_Obj = new IGT_SOCK_MSG_IN_JOINROOM();
	private IGT_SOCK_MSG_IN_ROOMINFO RoomInfo_Req_Obj = new IGT_SOCK_MSG_IN_ROOMINFO();
	private IGT_SOCK_MSG_IN_GAMEFINISH GameFinish_Req_Obj = new IGT_SOCK_MSG_IN_GAMEFINISH();
	private IGT_SOCK_MSG_IN_UPDATERATING_INFO UpdateRating_Req_obj = new IGT_SOCK_MSG_IN_UPDATERATING_INFO();

	protected IGT_SOCK_MSG_OUT_JOINROOM_REPLY JoinRoom_Reply_Obj = new IGT_SOCK_MSG_OUT_JOINROOM_REPLY();
	protected IGT_SOCK_MSG_OUT_ROOMINFO_REPLY RoomInfo_Reply_Obj = new IGT_SOCK_MSG_OUT_ROOMINFO_REPLY();
	protected IGT_SOCK_MSG_OUT_GAMEFINISH_REPLY GameFinish_Reply_Obj = new IGT_SOCK_MSG_OUT_GAMEFINISH_REPLY();
	
	/**
	 * Layout: id 1 at 0, size 70 at 4, player id at 8, 32-byte name at 12, rating at 44, then game
	 * time, mode, sub-mode and type at 48, 52, 56 and 60.
	 */
	protected void doSerialise_JoinRoom_Req(int _nPlayerId,
			char[] _cPlayerName,
			int _nRating,
			int _nGameTime,
			int _nGameMode,
			int _nGameSubMode,
			int _nGameType
	) {

		// set variables
		JoinRoom_Req_Obj.msgHdr.nMsgId = 1;

		// The size field is the full buffer length, 70, not the 64 bytes that are written.
		JoinRoom_Req_Obj.msgHdr.nMsgSize = bSend_Join_Req_Buff.length;
		JoinRoom_Req_Obj.nRating = _nRating;
		JoinRoom_Req_Obj.nPlayerId = _nPlayerId;
		JoinRoom_Req_Obj.cPlayerName = _cPlayerName;
		JoinRoom_Req_Obj.nGameTime = _nGameTime;
		JoinRoom_Req_Obj.nGameMode = _nGameMode;
		JoinRoom_Req_Obj.nGameSubMode = _nGameSubMode;
		JoinRoom_Req_Obj.nGameType = _nGameType;

		// player name
		Arrays.fill(bPlayerNameBuff, (byte) 0);
		// Names longer than 32 chars are cut to 32, and a 32-char name has no terminating zero;
		// the cast keeps only the low 8 bits of each char, so 'é' (0xE9) stays 0xE9 but U+0100
		// becomes 0x00.
		for (int i = 0; i < JoinRoom_Req_Obj.cPlayerName.length && i < bPlayerNameBuff.length; i++){
			bPlayerNameBuff[i] = (byte)JoinRoom_Req_Obj.cPlayerName[i];
		}

		// serialise
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.msgHdr.nMsgId).array(), 0, bSend_Join_Req_Buff, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.msgHdr.nMsgSize).array(), 0, bSend_Join_Req_Buff, 4, 4);

		// second elements
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nPlayerId).array(), 0, bSend_Join_Req_Buff, 8, 4);
		// Copies all 32 bytes, padding included, so the following fields stay at fixed offsets.
		System.arraycopy(bPlayerNameBuff, 0, bSend_Join_Req_Buff, 12, 32);

		// Rating offset 44 is 12 + 32, just past the name.
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nRating).array(), 0, bSend_Join_Req_Buff, 44, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nGameTime).array(), 0, bSend_Join_Req_Buff, 48, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nGameMode).array(), 0, bSend_Join_Req_Buff, 52, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nGameSubMode).array(), 0, bSend_Join_Req_Buff, 56, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(JoinRoom_Req_Obj.nGameType).array(), 0, bSend_Join_Req_Buff, 60, 4);
	}

	// -------------------------------------------

	protected void doSerialise_RoomInfo_Req(int nPlayerId,
			int nCurrentRoomId,
			int nRoomIdx,
			int nPosition,
			int nScore
	) {

		// set variables
		RoomInfo_Req_Obj.msgHdr.nMsgId = 2;
		// Layout: id 2, size 35, then player id, current room id, room index, position and score
		// at 8, 12, 16, 20 and 24, and the request time at 28.
		RoomInfo_Req_Obj.msgHdr.nMsgSize = bSend_RoomInfo_Req_Buff.length;
		RoomInfo_Req_Obj.nCurrentRoomId = nCurrentRoomId;
		RoomInfo_Req_Obj.nRoomIdx = nRoomIdx;
		RoomInfo_Req_Obj.nPosition = nPosition;
		RoomInfo_Req_Obj.nPlayerId = nPlayerId;
		RoomInfo_Req_Obj.nScore = nScore;

		// request time in seconds, rounded to the nearest second
		final int nTimeNow = (int) ((System.currentTimeMillis() + 500L) / 1000L);
		RoomInfo_Req_Obj.ReqTime = nTimeNow;
		// Kept so that callers can read the time of the last room-info request.
		nReqTime = nTimeNow;

		// serialise
		System.arraycopy(ByteBuffer.allocate(4).putInt(RoomInfo_Req_Obj.msgHdr.nMsgId).array(), 0, bSend_RoomInfo_Req_Buff, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(RoomInfo_Req_Obj.msgHdr.nMsgSize).array(), 0, bSend_RoomInfo_Req_Buff, 4, 4);

		// second elems
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPlayerId).array(), 0, bSend_RoomInfo_Req_Buff, 8, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nCurrentRoomId).array(), 0, bSend_RoomInfo_Req_Buff, 12, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nRoomIdx).array(), 0, bSend_RoomInfo_Req_Buff, 16, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPosition).array(), 0, bSend_RoomInfo_Req_Buff, 20, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nScore).array(), 0, bSend_RoomInfo_Req_Buff, 24, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nTimeNow).array(), 0, bSend_RoomInfo_Req_Buff, 28, 4);
	}

	/**
	 * Same layout as the room-info request but with id 4 and no time; bytes 28 to 31 keep whatever
	 * the last room-info request wrote, or zero if none was built.
	 */
	protected void doSerialise_FinalScore_Req(int nPlayerId,
			int nCurrentRoomId,
			int nRoomIdx,
			int nPosition,
			int nScore
	) {

		// set variables
		RoomInfo_Req_Obj.msgHdr.nMsgId = 4;
		RoomInfo_Req_Obj.msgHdr.nMsgSize = bSend_RoomInfo_Req_Buff.length;
		RoomInfo_Req_Obj.nCurrentRoomId = nCurrentRoomId;
		RoomInfo_Req_Obj.nRoomIdx = nRoomIdx;
		RoomInfo_Req_Obj.nPosition = nPosition;
		RoomInfo_Req_Obj.nPlayerId = nPlayerId;
		RoomInfo_Req_Obj.nScore = nScore;

		// serialise
		System.arraycopy(ByteBuffer.allocate(4).putInt(RoomInfo_Req_Obj.msgHdr.nMsgId).array(), 0, bSend_RoomInfo_Req_Buff, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(RoomInfo_Req_Obj.msgHdr.nMsgSize).array(), 0, bSend_RoomInfo_Req_Buff, 4, 4);

		// second elems
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPlayerId).array(), 0, bSend_RoomInfo_Req_Buff, 8, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nCurrentRoomId).array(), 0, bSend_RoomInfo_Req_Buff, 12, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nRoomIdx).array(), 0, bSend_RoomInfo_Req_Buff, 16, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPosition).array(), 0, bSend_RoomInfo_Req_Buff, 20, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nScore).array(), 0, bSend_RoomInfo_Req_Buff, 24, 4);
	}

	/**
	 * Id 5 with the room-info offsets, and the rating at 24; the player id is written from the
	 * parameter but not stored in the request object.
	 */
	protected void doSerialise_UpdateRating_Info_Request(int nPlayerId,
			int nCurrentRoomId,
			int nRoomIdx,
			int nPosition,
			int nRating
	) {

		// set variables
		UpdateRating_Req_obj.msgHdr.nMsgId = 5;
		UpdateRating_Req_obj.msgHdr.nMsgSize = bSend_UpdateRating_Info_Req_Buff.length;
		UpdateRating_Req_obj.nCurrentRoomId = nCurrentRoomId;
		UpdateRating_Req_obj.nRoomIdx = nRoomIdx;
		UpdateRating_Req_obj.nPosition = nPosition;
		UpdateRating_Req_obj.nRating = nRating;

		// serialise
		System.arraycopy(ByteBuffer.allocate(4).putInt(UpdateRating_Req_obj.msgHdr.nMsgId).array(), 0, bSend_UpdateRating_Info_Req_Buff, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(UpdateRating_Req_obj.msgHdr.nMsgSize).array(), 0, bSend_UpdateRating_Info_Req_Buff, 4, 4);

		// second elems
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPlayerId).array(), 0, bSend_UpdateRating_Info_Req_Buff, 8, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nCurrentRoomId).array(), 0, bSend_UpdateRating_Info_Req_Buff, 12, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nRoomIdx).array(), 0, bSend_UpdateRating_Info_Req_Buff, 16, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPosition).array(), 0, bSend_UpdateRating_Info_Req_Buff, 20, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(nRating).array(), 0, bSend_UpdateRating_Info_Req_Buff, 24, 4);
	}

	/**
	 * Id 3: the same fields as room info at 8 to 20, then the final score at 24 and the sub-score
	 * at 28.
	 */
	protected void doSerialise_GameFinish_Req(int nPlayerId,
			int nCurrentRoomId,
			int nRoomIdx,
			int nPosition,
			int nFinalScore,
			int nFinalSubScore
	) {

		// set variables
		GameFinish_Req_Obj.msgHdr.nMsgId = 3;
		GameFinish_Req_Obj.msgHdr.nMsgSize = bSend_GameFinish_Req_Buff.length;
		GameFinish_Req_Obj.nPlayerId = nPlayerId;
		GameFinish_Req_Obj.nCurrentRoomId = nCurrentRoomId;
		GameFinish_Req_Obj.nFinalScore = nFinalScore;
		GameFinish_Req_Obj.nFinalSubScore = nFinalSubScore;
		GameFinish_Req_Obj.nPosition = nPosition;
		GameFinish_Req_Obj.nRoomIdx = nRoomIdx;

		// serialise
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.msgHdr.nMsgId).array(), 0,
				bSend_GameFinish_Req_Buff, 0, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.msgHdr.nMsgSize).array(), 0,
				bSend_GameFinish_Req_Buff, 4, 4
		);

		// second elems
		System.arraycopy(ByteBuffer.allocate(4).putInt(nPlayerId).array(), 0,
				bSend_GameFinish_Req_Buff, 8, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.nCurrentRoomId).array(), 0,
				bSend_GameFinish_Req_Buff, 12, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.nRoomIdx).array(), 0,
				bSend_GameFinish_Req_Buff, 16, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.nPosition).array(), 0,
				bSend_GameFinish_Req_Buff, 20, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.nFinalScore).array(), 0,
				bSend_GameFinish_Req_Buff, 24, 4
		);
		System.arraycopy(ByteBuffer.allocate(4).putInt(GameFinish_Req_Obj.nFinalSubScore).array(), 0,
				bSend_GameFinish_Req_Buff, 28, 4
		);
	}

	// -------------------------------------------
	// FROM HERE ON: custom methods to handle the received data

	protected void doDeserialise_JoinRoom_Resp() {
		// Holds the room-info block that is embedded in the join reply.
		byte[] bs = new byte[1024];

		// First part of the message without the player info
		System.arraycopy(bReadBuff, 0, tempInt, 0, 4);
		JoinRoom_Reply_Obj.msgHdr.nMsgId = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, 4, tempInt, 0, 4);
		JoinRoom_Reply_Obj.msgHdr.nMsgSize = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, 8, tempInt, 0, 4);
		JoinRoom_Reply_Obj.nRoomIdx = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, 12, tempInt, 0, 4);
		JoinRoom_Reply_Obj.nUniqueRoomId = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, 16, tempInt, 0, 4);
		JoinRoom_Reply_Obj.nPosition = ByteBuffer.wrap(tempInt).getInt();

		// msgHdr.nMsgId(4) + nMsgSize(4) + nRoomIdx(4) + nUniqueRoomId(4) +
		// nPosition(4) = 20
		System.arraycopy(bReadBuff, 20, bs, 0, 670);

		// The room-info block takes 670 bytes starting at offset 20, so the server id follows it
		// at 20 + 670 = 690.
		System.arraycopy(bReadBuff, 690, tempInt, 0, 4);
		ServerID = ByteBuffer.wrap(tempInt).getInt();

		// Zeroing first makes every byte after the copied 670 read as zero, and the block then
		// starts at offset 0, where the room-info parser expects it.
		Arrays.fill(bReadBuff, (byte) 0);
		System.arraycopy(bs, 0, bReadBuff, 0, 670);

		// A join reply's player list is parsed and ranked exactly like a standalone room-info
		// reply.
		doDeserialise_RoomInfo_Resp();
	}

	protected void doDeserialise_RoomInfo_Resp() {
		
		System.arraycopy(bReadBuff, 0, bReadBuff, 0, 1024);
		// Reading the four header ints from offset 0 leaves the offset at 16, where the player
		// records begin.
		ncurRecvBuffPos = 0;

		System.arraycopy(bReadBuff, ncurRecvBuffPos, tempInt, 0, 4);
		ncurRecvBuffPos += 4;
		RoomInfo_Reply_Obj.msgHdr.nMsgId = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, ncurRecvBuffPos, tempInt, 0, 4);
		ncurRecvBuffPos += 4;
		RoomInfo_Reply_Obj.msgHdr.nMsgSize = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, ncurRecvBuffPos, tempInt, 0, 4);
		ncurRecvBuffPos += 4;
		RoomInfo_Reply_Obj.nNumPlayers = ByteBuffer.wrap(tempInt).getInt();

		System.arraycopy(bReadBuff, ncurRecvBuffPos, tempInt, 0, 4);
		ncurRecvBuffPos += 4;
		RoomInfo_Reply_Obj.nGameStatus = ByteBuffer.wrap(tempInt).getInt();

		// Only id 4 parses and ranks the players; ids 8 and 9 go to their handlers, and any other
		// id leaves only the header fields updated.
		switch (RoomInfo_Reply_Obj.msgHdr.nMsgId) {

		case 4:
			setValues_from_RoomInfo_Reply();
			doSort_RoomInfo();
			break;

		case 8:
			doPlayerId_Not_Found();
			break;

		case 9:
			doRoomId_Not_Found();
			break;
		}

	}

	protected void doDeserialise_GameFinish_Resp() {

	}

	/**
	 * Reached for reply id 9; its body is empty, so a subclass can override it.
	 */
	protected void doRoomId_Not_Found() {
		// TODO : ROOM ID NOT FOUND
	}

	/**
	 * Reached for reply id 8; its body is empty, so a subclass can override it.
	 */
	protected void doPlayerId_Not_Found() {
		// TODO : PLAYER NOT FOUND HANDLING
	}

	/**
	 * Each player is a 64-byte record: name 0-31, rating 32, score 36, status 40, sub-score 44,
	 * type 48, start time 52; bytes 56-63 are skipped. For example, ten players end at 16 + 640 =
	 * 656, within the copied block.
	 */
	protected void setValues_from_RoomInfo_Reply() {
		try {

			// A count outside 1 to 10 parses nothing and leaves earlier values in place; the upper
			// bound keeps i within the 10-slot arrays.
			if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10) {

				for (int i = 0; i < RoomInfo_Reply_Obj.nNumPlayers; i++) {

					byte[] bs = new byte[100];
					Arrays.fill(bs, (byte) 0);
					Arrays.fill(bPlayerNameBuff, (byte) 0);

					// Player objects are created on first use and reused by later replies.
					if (RoomInfo_Reply_Obj.PlayerObj[i] == null) {
						RoomInfo_Reply_Obj.PlayerObj[i] = new IGT_SOCK_MSG_OUT_PLAYER_INFO();
					}

					System.arraycopy(bReadBuff, ncurRecvBuffPos, bs, 0, 64);
					ncurRecvBuffPos += 64;

					System.arraycopy(bs, 0, bPlayerNameBuff, 0, 32);

					System.arraycopy(bs, 32, tempInt, 0, 4);
					RoomInfo_Reply_Obj.PlayerObj[i].nRating = ByteBuffer.wrap(tempInt).getInt();

					System.arraycopy(bs, 36, tempInt, 0, 4);
					RoomInfo_Reply_Obj.PlayerObj[i].nScore = ByteBuffer.wrap(tempInt).getInt();

					System.arraycopy(bs, 40, tempInt, 0, 4);
					RoomInfo_Reply_Obj.PlayerObj[i].nStatus = ByteBuffer.wrap(tempInt).getInt();

					System.arraycopy(bs, 44, tempInt, 0, 4);
					RoomInfo_Reply_Obj.PlayerObj[i].nSubScore = ByteBuffer.wrap(tempInt).getInt();

					System.arraycopy(bs, 48, tempInt, 0, 4);
					nPlayerType[i] = ByteBuffer.wrap(tempInt).getInt();

					System.arraycopy(bs, 52, tempInt, 0, 4);
					RoomInfo_Reply_Obj.PlayerObj[i].nStartTime = ByteBuffer.wrap(tempInt).getInt();

					// fix the name of the user
					strName = new String(bPlayerNameBuff).trim();
					if (strName.length() >= 32) {
						strName = strName.substring(0, 20);
					}

					strName = strName.replaceAll("[^\\p{ASCII}]", "");
					strName = strName.trim();

					strName = "";

					// Reads up to the first zero byte or 32 bytes and drops bytes with the high
					// bit set; for example, bytes 'A', 0xC3, 'b', 0 give "Ab".
					for (int k = 0; k < bPlayerNameBuff.length && (char) bPlayerNameBuff[k] != '\0'; k++) {
						if (bPlayerNameBuff[k] > 0) {
							strName += (char) bPlayerNameBuff[k];
						}
					}

					// cPlayerName
					strPlayerNames[i] = strName;
					RoomInfo_Reply_Obj.PlayerObj[i].cPlayerName = strName.toCharArray();
				}
			}
		} catch (Exception e) {
			// On an exception, the players parsed before it keep their new values.
			e.printStackTrace();
		}
	}

	/**
	 * Resets all 10 ranks to their own index, then exchange-sorts the first nNumPlayers by
	 * descending score. For scores [5, 9, 7], the order [0,1,2] becomes [1,0,2] and then [1,2,0],
	 * which gives the scores 9, 7, 5.
	 */
	protected void doSort_RoomInfo() {
		try {
			for (int i = 0; i < 10; i++) {
				nRankList[i] = i;
			}

			if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10) {

				// order player indices by descending score
				int nSwap;
				for (int i = 0; i < RoomInfo_Reply_Obj.nNumPlayers; i++) {
					for (int j = i + 1; j < RoomInfo_Reply_Obj.nNumPlayers; j++) {

						// Uses the PlayerObj entries that setValues_from_RoomInfo_Reply filled, so
						// the players must be parsed before they are sorted.
						if (RoomInfo_Reply_Obj.PlayerObj[nRankList[i]].nScore < RoomInfo_Reply_Obj.PlayerObj[nRankList[j]].nScore) {
							nSwap = nRankList[i];
							nRankList[i] = nRankList[j];
							nRankList[j] = nSwap;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
