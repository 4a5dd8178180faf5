/*
 * Client for a game server: it learns the server address from an HTTP lookup, then does one short
 * TCP exchange per request (join a room, poll room info, send a rating update, send the
 * game-finish score, send final scores) and computes an Elo-style rating from the room data. Each
 * request method opens a new socket and writes a buffer built by an inherited serialiser. It then
 * does a single read into the shared bReadBuff and decodes it into RoomInfo_Reply_Obj or
 * JoinRoom_Reply_Obj, choosing the decoder by the number of bytes read. Results are exposed
 * through int flags and bisThreadRunning rather than return values. doSend_Join_Request uses the
 * address from phpReader only if that thread has already stored a non-zero port; otherwise it
 * falls back to a fixed host and port.
 */
package com.talrolin.slib;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.StringTokenizer;

public class IGT_GS_Client extends IGT_Socket_Helper
{
/**
 * Host and port for every request; doSend_Join_Request sets them unless ServerType is 2, and the
 * other requests reuse them unchanged.
 */
private String SERVER_IP = "0.0.0.0";
private int ServerPort = 0;
/**
 * Static, so it is shared by all instances; false while a lookup runs and set true only when the
 * lookup thread reaches its end without an exception.
 */
public static boolean bphpReadingSucess;
/**
 * Tokens from the lookup reply: index 0 becomes the host and index 1 the port text.
 */
private String[] phpServerAddr = new String[3];
protected boolean bResolving;
private String shareIP = "";
private int sharePort = 0;
/**
 * Row r, for r from 1 to 9, holds r non-zero entries that add up to about 70; row 0 holds only
 * 100.
 */
private double[][] percent = new double[10][10];
byte[] bRating = new byte[4];
byte[] bScore = new byte[4];
byte[] bFinalScore = new byte[4];
int nRoomId;
int nRoomIdx;
int nPosition;
int nFinalSubScore;
int nPlayerId = 0;
int nGameTime = 0, nGameMode, nGameSubMode;
char[] cPlayerName = new char[32];
double dServerTime = 0;
boolean bServerTime = false;
/**
 * Each player's rating as 4 big-endian bytes, indexed by room position; -1 until
 * doSend_RoomInfo_Request copies the server's ratings in.
 */
private byte[][] nRating_for_Elo = new byte[10][4];
private int ServerType = 0;
Thread phpThread;
private int isRoomInfo_Available;
private int isfnFinished;
private int isGame_Started;
private int isGame_Finished;
private int isFinalUpdates_Finished;
private int nNumPlayers;
protected boolean bEloRating;
private int nMsgId_toSend;
private int myFinalPosition;
private int serverIPID;
private int serverPortID;
static private IGT_Preference scoreObject;
private Socket ClientSocket;
private long LastMsg_Response_Time;
private long LastRoomInfoMsg_Response_Time;
/**
 * Incremented on each failed join attempt and reset to 0 once a join reply has been read.
 */
private int nAttemptsFailed;
/**
 * Shared instance created when the class loads.
 */
private static IGT_GS_Client Object = new IGT_GS_Client();
protected boolean bisThreadRunning;
/**
 * True while a reply is being decoded into the shared reply objects, so other threads can tell the
 * data is mid-update.
 */
protected boolean bisDataStruct_Changing;

public IGT_GS_Client()
	{
		setIsfnFinished(0);
		setIsRoomInfo_Available(0); 
		bEloRating = false;
		nRoomId = -1;
		nRoomIdx = -1;
		nPosition = -1;
		nFinalSubScore = 0;
		ServerType = 0;
		nMsgId_toSend = 0;
		
		// Sets each score buffer to four zero bytes; the buffers always keep a length of 4 because
		// arraycopy writes into them in place.
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, bScore, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, bRating, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, bFinalScore, 0, 4);
		setIsGame_Started(0);
		setIsGame_Finished(0);
		setIsFinalUpdates_Finished(0);
		
		for (int i = 0; i < 10; i++)
		{
			// Clears the first ten rank entries and marks every rating slot as -1, meaning that no
			// rating has been received yet.
			nRankList[i] = 0;
			nRating_for_Elo[i] = ByteBuffer.allocate(4).putInt(-1).array();
		}
		LastMsg_Response_Time = 0;
		LastRoomInfoMsg_Response_Time = 0;
		bisThreadRunning = false;
		bisDataStruct_Changing = false;
		percent[0][0]=100; percent[0][1]=0; percent[0][2]=0; percent[0][3]=0; percent[0][4]=0; percent[0][5]=0; percent[0][6]=0; percent[0][7]=0; percent[0][8]=0; percent[0][9]=0;
		percent[1][0]= 70; percent[1][1]=0; percent[1][2]=0; percent[1][3]=0; percent[1][4]=0; percent[1][5]=0; percent[1][6]=0; percent[1][7]=0; percent[1][8]=0; percent[1][9]=0;
		percent[2][0]= 50; percent[2][1]= 20; percent[2][2]=0; percent[2][3]=0; percent[2][4]=0; percent[2][5]=0; percent[2][6]=0; percent[2][7]=0; percent[2][8]=0; percent[2][9]=0;
		percent[3][0]= 40; percent[3][1]= 17.5; percent[3][2]= 12.5; percent[3][3]=0; percent[3][4]=0; percent[3][5]=0; percent[3][6]=0; percent[3][7]=0; percent[3][8]=0; percent[3][9]=0;
		percent[4][0]= 34; percent[4][1]= 16; percent[4][2]= 12; percent[4][3]= 8; percent[4][4]=0; percent[4][5]=0; percent[4][6]=0; percent[4][7]=0; percent[4][8]=0; percent[4][9]=0;
		percent[5][0]= 30; percent[5][1]= 15; percent[5][2]= 11.666; percent[5][3]= 8.333; percent[5][4]= 5; percent[5][5]=0; percent[5][6]=0; percent[5][7]=0; percent[5][8]=0; percent[5][9]=0;
		percent[6][0]= 27.142; percent[6][1]= 14.285; percent[6][2]= 11.428; percent[6][3]= 8.571; percent[6][4]= 5.714; percent[6][5]= 2.857; percent[6][6]=0; percent[6][7]=0; percent[6][8]=0; percent[6][9]=0;
		percent[7][0]= 25; percent[7][1]= 13.75; percent[7][2]= 11.25; percent[7][3]= 8.75; percent[7][4]= 6.25; percent[7][5]= 3.75; percent[7][6]= 1.25; percent[7][7]=0; percent[7][8]=0; percent[7][9]=0;
		percent[8][0]= 23.333; percent[8][1]= 13.333; percent[8][2]= 11.111; percent[8][3]= 8.888; percent[8][4]= 6.666; percent[8][5]= 3.333; percent[8][6]= 2.222; percent[8][7]= 1.111; percent[8][8]=0; percent[8][9]=0;
		percent[9][0]= 22; percent[9][1]= 13; percent[9][2]= 11; percent[9][3]= 9; percent[9][4]= 7; percent[9][5]= 4; percent[9][6]= 2; percent[9][7]= 1; percent[9][8]= 1; percent[9][9]=0;
			
	}

/**
 * Returns the client to a no-room state between games. Unlike the constructor, it sets the room
 * id, index and position to 0 rather than -1, and it clears the cached reply objects field by
 * field so they stay allocated.
 */
final void doReset_Player_Status()
	{
		nRoomId = 0;
		nRoomIdx = 0;
		nPosition = 0;
		nFinalSubScore = 0;
		nMsgId_toSend = 0;
		if (JoinRoom_Reply_Obj != null)
		{
			JoinRoom_Reply_Obj.msgHdr.nMsgId = 0;
			JoinRoom_Reply_Obj.msgHdr.nMsgSize = 0;
			JoinRoom_Reply_Obj.nPosition = 0;
			JoinRoom_Reply_Obj.nUniqueRoomId = 0;
			JoinRoom_Reply_Obj.nRoomIdx = 0;
		}
		if (RoomInfo_Reply_Obj != null)
		{
			RoomInfo_Reply_Obj.msgHdr.nMsgId = 0;
			RoomInfo_Reply_Obj.msgHdr.nMsgSize = 0;
			RoomInfo_Reply_Obj.nGameStatus = 0;
			RoomInfo_Reply_Obj.nNumPlayers = 0;
			for (int i = 0; i < 10; i++)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[i] != null)
				{
					RoomInfo_Reply_Obj.PlayerObj[i].nRating = 0;
					RoomInfo_Reply_Obj.PlayerObj[i].nScore = 0;
					RoomInfo_Reply_Obj.PlayerObj[i].nStartTime = 0;
					RoomInfo_Reply_Obj.PlayerObj[i].nStatus = 0;
					RoomInfo_Reply_Obj.PlayerObj[i].nSubScore = 0;
					// Player name slots get the placeholder "None" instead of null, so later reads
					// of the name never meet null.
					RoomInfo_Reply_Obj.PlayerObj[i].cPlayerName = "None".toCharArray();
				}
			}
		}
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, bScore, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, bFinalScore, 0, 4);
		setIsRoomInfo_Available(0);
		setIsGame_Started(0);
		setIsGame_Finished(0);
		setIsFinalUpdates_Finished(0);
		Arrays.fill(bReadBuff, (byte) 0x00);
		LastMsg_Response_Time = 0;
		LastRoomInfoMsg_Response_Time = 0;
	}

/**
 * Starts a background thread and returns at once; check bphpReadingSucess before relying on
 * shareIP and sharePort.
 */
final void phpReader()
	{
		bphpReadingSucess = false;
		phpThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// bResolving stays true after success and is cleared only when an exception is
				// caught.
				bResolving = true;
				try
				{
					final String get = "http://scores.example/misc/gs/igt_serv_swplive.php";
					bResolving = true;
					URL url = new URL(get);
					URLConnection conn = url.openConnection();
					// Only the connect phase has a 4-second limit; the read itself has no timeout
					// set.
					conn.setConnectTimeout(4000);
					InputStream ips = conn.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(ips));
					String line;
					try
					{
						line = in.readLine();
					}
					finally
					{
						in.close();
					}
					if (line != null)
					{
						// Space-separated tokens fill phpServerAddr in order; a fourth token would
						// overrun the three-slot array, which throws, and the catch below absorbs
						// it.
						StringTokenizer st = new StringTokenizer(line, " ");
						String token;
						int tok = 0;
						while (st.hasMoreTokens())
						{
							token = st.nextToken();
							phpServerAddr[tok] = token;
							tok++;
						}
						// The port arrives reversed and a numeric IP arrives with its octets shuffled
						phpServerAddr[1] = new StringBuilder(phpServerAddr[1]).reverse().toString();
						StringTokenizer st1 = new StringTokenizer(phpServerAddr[0], ".");
						// A host that contains letters is kept as a name; only an all-numeric
						// dotted address is rebuilt from its parts.
						if (!phpServerAddr[0].matches(".*[a-zA-Z]+.*"))
						{
							String[] str1 = new String[5];
							int tok1 = 0;
							while(st1.hasMoreTokens())
							{
								token = st1.nextToken();
								str1[tok1] = token;
								tok1++;
							}
							// The address is rebuilt from the dot-separated parts taken in the
							// order 3, 1, 0, 2.
							phpServerAddr[0] = str1[3] + str1[1] + str1[0] + str1[2];
						}
					}
					if (scoreObject != null)
					{
						// The port and host are saved in preferences and copied into shareIP and
						// sharePort only when a preference store exists; without one, nothing is
						// stored even though the read succeeded.
						scoreObject.setInt(serverPortID, Integer.parseInt(phpServerAddr[1]), true);
						scoreObject.setString(serverIPID, phpServerAddr[0], true);
						shareIP = phpServerAddr[0];
						sharePort = Integer.parseInt(phpServerAddr[1]);
					}
					bphpReadingSucess = true;
				} catch (Exception ex)
				{
					bResolving = false;
					ex.printStackTrace();
				}
			}
		});
		phpThread.start();
	}

/**
 * Connects, sends a join request, and records the room id, room index and position from the reply.
 * For example, a 700-byte reply that gives position 3 stores nPosition = 3; a 10-byte reply, or a
 * position outside 0 to 9, leaves nRoomId = -1. isfnFinished becomes 1 only when the whole
 * exchange succeeds.
 */
final void doSend_Join_Request(int g_mode, char[] nam, int g_SubMode, int RoomId, int _pos, int _rat, int _score) {
		if (ServerType != 2) {
			if (sharePort != 0) {

				SERVER_IP = shareIP;
				ServerPort = sharePort;
				// Removes non-ASCII characters and surrounding whitespace that could come from the
				// lookup reply, so the socket address resolves.
				SERVER_IP = SERVER_IP.replaceAll("[^\\p{ASCII}]", "");
				SERVER_IP = SERVER_IP.trim();
			} else {
				
				SERVER_IP = "www.scores.example";
				ServerPort = 42153;
			}
		}
		// Clears every result flag and score before the attempt, so a failed join never leaves
		// state from the previous game behind.
		setFinalScore(0);
		setFinalSubScore(0);
		setIsFinalUpdates_Finished(0);
		setIsfnFinished(0);
		setIsGame_Finished(0);
		setIsGame_Started(0);
		setIsRoomInfo_Available(0);
		setNumPlayers(0);
		setScore(0);
		bEloRating = false;
		
		try
		{													
			nSizeRed = 0;
			try
			{
				ClientSocket = new Socket();
				// A 2-second connect timeout and a 2-second read timeout keep a dead server from
				// blocking the calling thread for long; Nagle is turned off so the small request
				// goes out at once.
				ClientSocket.connect(new InetSocketAddress(SERVER_IP, ServerPort), 2000);		
				ClientSocket.setSoTimeout(2000);
				ClientSocket.setTcpNoDelay(true);
			} catch (Exception e) {
				nAttemptsFailed++;
				bisThreadRunning = false;
				setIsfnFinished(0);
				// A connect failure counts as a failed attempt and leaves isfnFinished at 0.
				return;
			}
			DataOutputStream outToServer = new DataOutputStream(ClientSocket.getOutputStream());
			DataInputStream inFromServer = new DataInputStream(ClientSocket.getInputStream());

			doSerialise_JoinRoom_Req(g_mode, nam, g_SubMode, RoomId, _pos, _rat, _score);
			outToServer.write(bSend_Join_Req_Buff, 0, bSend_Join_Req_Buff.length);				
			Arrays.fill(bReadBuff, (byte) 0x00);
			// A single read() call; the reply is decoded only when that one read returns exactly
			// the expected length, so a reply split across packets is not decoded.
			nSizeRed = inFromServer.read(bReadBuff);						
			nAttemptsFailed = 0;	
			bisDataStruct_Changing = true;
			if (nSizeRed == 700)
			{
				doDeserialise_JoinRoom_Resp();
				// The position is used later to index both the rating array and PlayerObj, so it
				// is kept only if it fits both.
				if (JoinRoom_Reply_Obj.nPosition >= 0 && JoinRoom_Reply_Obj.nPosition < nRating_for_Elo.length
						&& JoinRoom_Reply_Obj.nPosition < RoomInfo_Reply_Obj.PlayerObj.length)
				{
					nRoomId = JoinRoom_Reply_Obj.nUniqueRoomId;
					nRoomIdx = JoinRoom_Reply_Obj.nRoomIdx;
					nPosition = JoinRoom_Reply_Obj.nPosition;
				}
				else
				{
					nRoomId = -1; nRoomIdx = 0; nPosition = 0;
				}
			}
			else if (nSizeRed == 10)
			{
				nRoomId = -1; nRoomIdx = 0; nPosition = 0;
			}
			bisDataStruct_Changing = false;
			outToServer.close(); inFromServer.close(); ClientSocket.close();
			// Message ids from 1 to 7 mean the room-info object holds real data; the player counts
			// as started once its status is at least 1.
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId < 8 && RoomInfo_Reply_Obj.msgHdr.nMsgId > 0)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[nPosition].nStatus >= 1) setIsGame_Started(1);
				setNumPlayers(RoomInfo_Reply_Obj.nNumPlayers);
				setIsRoomInfo_Available(1);
			}
		}
		catch (java.net.UnknownHostException hos)
		{		
			nAttemptsFailed++;
			bisThreadRunning = false;
			setIsfnFinished(0);			
			return;
		}
		catch (IOException ex)
		{
			closeClientSocket();
			nAttemptsFailed++;
			bisThreadRunning = false;
			setIsfnFinished(0);			
			return;
		}
		setIsfnFinished(1);
		bisThreadRunning = false;
	}

/**
 * Polls the room state. A 670-byte or 10-byte reply is decoded into RoomInfo_Reply_Obj, and each
 * listed player's rating is cached for the Elo calculation. A connect failure leaves isfnFinished
 * at 0, while a failure later in the exchange sets it to 1 and clears isRoomInfo_Available.
 */
final void doSend_RoomInfo_Request(int g_mode, int g_SubMode, int RoomId, int _pos, int _score)
	{	
		try 
		{	
			nSizeRed = 0;
			try 
			{
				ClientSocket = new Socket();
				ClientSocket.connect(new InetSocketAddress(SERVER_IP, ServerPort), 2000);	
				ClientSocket.setSoTimeout(2000);
				ClientSocket.setTcpNoDelay(true);
			} catch (Exception e) {		
				bisThreadRunning = false;
				setIsfnFinished(0);
				return;
			}
			DataOutputStream outToServer = new DataOutputStream(ClientSocket.getOutputStream());
			DataInputStream inFromServer = new DataInputStream(ClientSocket.getInputStream());

			doSerialise_RoomInfo_Req(g_mode, g_SubMode, RoomId, _pos, _score);
			System.arraycopy(bSend_RoomInfo_Req_Buff, (0), tempInt, 0, 4);
			ByteBuffer.wrap(tempInt).getInt();
			System.arraycopy(bSend_RoomInfo_Req_Buff, (4), tempInt, 0, 4);
			ByteBuffer.wrap(tempInt).getInt();
			System.arraycopy(bSend_RoomInfo_Req_Buff, (8), tempInt, 0, 4);
			ByteBuffer.wrap(tempInt).getInt();
			outToServer.write(bSend_RoomInfo_Req_Buff, 0, bSend_RoomInfo_Req_Buff.length);
			Arrays.fill(bReadBuff, (byte) 0x00); 
			nSizeRed = inFromServer.read(bReadBuff);
			bisDataStruct_Changing = true;
			if (nSizeRed == 670 || nSizeRed == 10)
			{
				doDeserialise_RoomInfo_Resp();
				// Ratings are copied only for a player count from 1 to 10, the size of the rating
				// array. bEloRating is set inside the loop, so it becomes true only when at least
				// one rating arrives.
				if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10)
				{
					int nx = 0;
					for( nx = 0; nx < RoomInfo_Reply_Obj.nNumPlayers; nx++)
					{
						bEloRating = true;
						nRating_for_Elo[nx] = ByteBuffer.allocate(4).putInt(RoomInfo_Reply_Obj. PlayerObj[nx].nRating).array(); // Get Ratings from the Server for ELO
					}
				}
			}
			bisDataStruct_Changing = false;
			outToServer.close(); inFromServer.close(); ClientSocket.close();			
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId < 8)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[nPosition].nStatus >= 1) setIsGame_Started(1);
				setNumPlayers(RoomInfo_Reply_Obj.nNumPlayers);
				setIsRoomInfo_Available(1);
			}						
		}
		catch (java.net.UnknownHostException hos) 
		{		
			bisThreadRunning = false;
			setIsRoomInfo_Available(0);
			setIsfnFinished(1);
			return;
		}
		catch (IOException ex) 
		{
			bisThreadRunning = false;
			setIsfnFinished(1);
			setIsRoomInfo_Available(0);
			closeClientSocket();
			return;
		}
		setIsfnFinished(1);
		bisThreadRunning = false;
	}

/**
 * Sends a rating update and decodes the room-info reply. The game is marked started and finished
 * once this player's status reaches 2.
 */
final void doSend_UpdateRating_Info_Request(int g_mode, int g_SubMode, int RoomId, int _pos, int _score)
	{	
		try 
		{	
			nSizeRed = 0;;
			try 
			{
				ClientSocket = new Socket();
				ClientSocket.connect(new InetSocketAddress(SERVER_IP, ServerPort), 2000);	
				ClientSocket.setSoTimeout(2000);
				ClientSocket.setTcpNoDelay(true);
			} catch (Exception e) {
				bisThreadRunning = false;
				setIsfnFinished(0);
				return;
			}
			DataOutputStream outToServer = new DataOutputStream(ClientSocket.getOutputStream());
			DataInputStream inFromServer = new DataInputStream(ClientSocket.getInputStream());

			doSerialise_UpdateRating_Info_Request(g_mode, g_SubMode, RoomId, _pos, _score);
			outToServer.write(bSend_UpdateRating_Info_Req_Buff, 0, bSend_UpdateRating_Info_Req_Buff.length);
			Arrays.fill(bReadBuff, (byte) 0x00);
			nSizeRed = inFromServer.read(bReadBuff);			
			bisDataStruct_Changing = true;
			if (nSizeRed == 670 || nSizeRed == 10)
			{
				doDeserialise_RoomInfo_Resp();
			}
			outToServer.close(); inFromServer.close(); ClientSocket.close();			
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId < 8)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[nPosition].nStatus >= 2) 
				{	
					setIsGame_Finished(1);
					setIsGame_Started(1);
					setIsRoomInfo_Available(1);
				}
			}
			bisDataStruct_Changing = false;
		}		
		catch (java.net.UnknownHostException hos) 
		{					
			bisThreadRunning = false;
			setIsfnFinished(1);
			setIsRoomInfo_Available(0);
			return;
		}
		catch (IOException ex) 
		{
			bisThreadRunning = false;
			setIsfnFinished(1);
			setIsRoomInfo_Available(0);
			closeClientSocket();
			return;
		}
		setIsfnFinished(1);
		bisThreadRunning = false;
	}

/**
 * Sends the game-finish score. The room-info reply is decoded only for a 670-byte or 10-byte read,
 * but the game-finish decoder runs on whatever bReadBuff holds after the read.
 */
final void doSendGameFinish_Score_Info(int g_mode, int g_SubMode, int RoomId, int _pos, int _score, int _finalscore)
	{	
		try 
		{	
			nSizeRed = 0;
			try 
			{
				ClientSocket = new Socket();
				ClientSocket.connect(new InetSocketAddress(SERVER_IP, ServerPort), 2000);	
				ClientSocket.setSoTimeout(2000);
				ClientSocket.setTcpNoDelay(true);			
			} catch (Exception e) {
				bisThreadRunning = false;
				setIsfnFinished(0);
				return;
			}
			DataOutputStream outToServer = new DataOutputStream(ClientSocket.getOutputStream());
			DataInputStream inFromServer = new DataInputStream(ClientSocket.getInputStream());

			doSerialise_GameFinish_Req(g_mode, g_SubMode, RoomId,_pos,_score, _finalscore);			
			outToServer.write(bSend_GameFinish_Req_Buff, 0, bSend_GameFinish_Req_Buff.length);
			Arrays.fill(bReadBuff, (byte) 0x00);
			nSizeRed = inFromServer.read(bReadBuff);			
			if (nSizeRed == 670 || nSizeRed == 10)
			{
				doDeserialise_RoomInfo_Resp();
			}
			bisDataStruct_Changing = true;
			doDeserialise_GameFinish_Resp();
			bisDataStruct_Changing = false;
			outToServer.close(); inFromServer.close(); ClientSocket.close();			
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId < 8)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[nPosition].nStatus >= 1) setIsGame_Started(1);
				setNumPlayers(RoomInfo_Reply_Obj.nNumPlayers);
				setIsRoomInfo_Available(1);
			}						
		}
		catch (java.net.UnknownHostException hos) 
		{					
			bisThreadRunning = false;
			setIsfnFinished(0);
			return;
		}
		catch (IOException ex) 
		{
			bisThreadRunning = false;
			setIsfnFinished(0);
			closeClientSocket();
			return;
		}
		setIsfnFinished(1);
		bisThreadRunning = false;
	}

/**
 * Sends the final score and decodes the room-info reply. The completion check at the end runs
 * after a mid-exchange failure too, because the catches do not return; only a connect failure
 * exits early with isfnFinished at 0.
 */
final void doFinal_Score_Updates(int g_mode, int g_SubMode, int RoomId, int _pos, int _rat)
	{	
		int i = 0;
		try 
		{	
			nSizeRed = 0;
			try 
			{
				ClientSocket = new Socket();
				ClientSocket.connect(new InetSocketAddress(SERVER_IP, ServerPort), 2000);	
				ClientSocket.setSoTimeout(2000);
				ClientSocket.setTcpNoDelay(true);
			} catch (Exception e) {
				bisThreadRunning = false;
				setIsfnFinished(0);
				return;
			}
			DataOutputStream outToServer = new DataOutputStream(ClientSocket.getOutputStream());
			DataInputStream inFromServer = new DataInputStream(ClientSocket.getInputStream());

			doSerialise_FinalScore_Req(g_mode, g_SubMode, RoomId,_pos, _rat);
			outToServer.write(bSend_RoomInfo_Req_Buff, 0, bSend_RoomInfo_Req_Buff.length);
			Arrays.fill(bReadBuff, (byte) 0x00);
			nSizeRed = inFromServer.read(bReadBuff);						 
			bisDataStruct_Changing = true;
			if (nSizeRed == 670 || nSizeRed == 10)
			{
				doDeserialise_RoomInfo_Resp();
			}
			outToServer.close(); inFromServer.close(); ClientSocket.close();			
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId < 8)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[nPosition].nStatus >= 2) 
				{		
					setIsGame_Finished(1);
					setIsGame_Started(1);
					setIsRoomInfo_Available(1);	
				}
			}
			bisDataStruct_Changing = false;
			//Check if all players have sent their final Scores and the statuses of players which have sent their scores is = 2.
		}		
		catch (java.net.UnknownHostException hos) 
		{			
			bisThreadRunning = false;
			setIsfnFinished(1);
			setIsRoomInfo_Available(0);
		}
		catch (IOException ex) 
		{
			bisThreadRunning = false;
			setIsfnFinished(1);		
			setIsRoomInfo_Available(0);
			closeClientSocket();
		}
		// isFinalUpdates_Finished ends as 1 only if every listed player has status 2. For statuses
		// 2, 2, 1, the loop sets 1, then 1, then 0 and stops.
		if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10)
		{
			for (i = 0; i < RoomInfo_Reply_Obj.nNumPlayers; i++)
			{
				if (RoomInfo_Reply_Obj.PlayerObj[i].nStatus != 2)
				{
					setIsFinalUpdates_Finished(0);
					break;
				} 
				else
				{
					setIsFinalUpdates_Finished(1);
				}
			}
		} 
		else
		{
			setIsFinalUpdates_Finished(0);
		}
		setIsfnFinished(1);
		bisThreadRunning = false;
	}

/**
 * Counts players with status at least 1 among the first nNumPlayers, stores the count in
 * nActivePlayers and returns it; a count outside 1 to 10 gives 0.
 */
public int getActivePlayers()
{
	nActivePlayers = 0;
	if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10)
	{
		for(int  ii = 0; ii < RoomInfo_Reply_Obj.nNumPlayers; ii++)
		{
			if (RoomInfo_Reply_Obj.PlayerObj[ii].nStatus >= 1)  
			{
				nActivePlayers++;
			}
		}
	}
	return nActivePlayers;
}

/**
 * Returns 0 when no ratings have been received, and the stored rating unchanged when only one
 * player is active. Otherwise it applies an Elo update and writes the result back into this
 * player's PlayerObj. For example, with two active players both rated 1000 and this player ranked
 * first: the pair count is 1 and the expected score is 0.5. The actual share is (2-1)/1 = 1 and K
 * is 16, so the result is (int)((1-0.5)*16)+1000 = 1008.
 */
final int get_Elo_Rating()
{
	double Rb_Ra = 0.0, Ea_i_Tot = 0.0;
	double result = 0.0;
	int i = 0;
	double divFactor = 0;
	int myRank = 0;
	if (bEloRating)
	{
		int TotUsersPlaying = getActivePlayers();
		if (nActivePlayers == 1)
		{
			result = ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt();
		}
		else
		{
			result = ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt();
			if (RoomInfo_Reply_Obj.msgHdr.nMsgId <= 8 && RoomInfo_Reply_Obj.msgHdr.nMsgId >= 0)
			{
				// Number of pairings among the active players
				divFactor = (TotUsersPlaying-1)*TotUsersPlaying/2.0;
				Ea_i_Tot = 0.0;
				// Expected score against every other active player
				if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10)
				{
					for (i = 0; i < RoomInfo_Reply_Obj.nNumPlayers; i++)
					{
						// Standard Elo expected score against player i: 1/(1+10^((Ri-Rself)/400)),
						// summed only over active opponents.
						if (RoomInfo_Reply_Obj.PlayerObj[i].nStatus >= 1 && i != nPosition)
						Ea_i_Tot += 1/(1+Math.pow(10,(ByteBuffer.wrap(nRating_for_Elo[i]).getInt()-ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt())/400.0));
					}
				}
				// K factor
				int nKfactor = 0;
				// Lower ratings change faster: K is 16 above 200, 24 from 101 to 200, and 32 at
				// 100 or below.
				if (ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt() > 200) nKfactor = 16;
				else if (ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt() > 100 && ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt() <= 200) nKfactor = 24;
				else if (ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt() <= 100) nKfactor = 32;
				Rb_Ra = 0.0;
				Ea_i_Tot = Ea_i_Tot / divFactor;
				if (RoomInfo_Reply_Obj.nNumPlayers > 0 && RoomInfo_Reply_Obj.nNumPlayers <= 10)
				{
					for (i = 0; i < RoomInfo_Reply_Obj.nNumPlayers; i++)
					{
						// The rank is 1 plus the index at which nRankList holds this player's
						// position; if no entry matches, myRank stays 0.
						if (nRankList[i] == nPosition)
						{
							myRank = i+1;
							myFinalPosition = myRank;
							break;
						}
					}
				}
				// A better rank gives a larger actual share: rank 1 of 3 gives (3-1)/3, about
				// 0.667, and rank 3 gives 0.
				Rb_Ra = (TotUsersPlaying - myRank) / divFactor;
				if (Rb_Ra < 0.0) Rb_Ra = 0.0;
				result = (int)((Rb_Ra - Ea_i_Tot )* nKfactor) + ByteBuffer.wrap(nRating_for_Elo[nPosition]).getInt();
				// The new rating never drops below 30.
				if (result < 30) result = 30;
				RoomInfo_Reply_Obj.PlayerObj[nPosition].nRating = (int)result;
			}
		}
	}
	return((int)result);
	}

public void setIsfnFinished(int isfnFinished)
	{
		this.isfnFinished = isfnFinished;
	}

private void setNumPlayers(int nNumPlayers)
	{
		this.nNumPlayers = nNumPlayers;
	}

public void setIsRoomInfo_Available(int isRoomInfo_Available)
	{
		this.isRoomInfo_Available = isRoomInfo_Available;
	}

private void setIsGame_Started(int isGame_Started)
	{
		this.isGame_Started = isGame_Started;
	}	

/**
 * Stores the score as 4 big-endian bytes in the existing bScore array.
 */
public void setScore(int _score)
	{
		System.arraycopy(ByteBuffer.allocate(4).putInt(_score).array (), 0, bScore, 0, 4);
	}

public void setFinalScore(int _finalscore)
	{
		System.arraycopy(ByteBuffer.allocate(4).putInt(_finalscore).array (), 0, bFinalScore, 0, 4);
	}

public void setFinalSubScore(int _finalsubScore)
	{
		nFinalSubScore = _finalsubScore;
	}

private void setIsGame_Finished(int isGame_Finished)
	{
		this.isGame_Finished = isGame_Finished;
	}

private void setIsFinalUpdates_Finished(int isFinalUpdates_Finished)
	{
		this.isFinalUpdates_Finished = isFinalUpdates_Finished;
	}

/**
 * Any IOException from closing is ignored, because this runs only on paths that have already
 * failed.
 */
private void closeClientSocket()
	{
		try
		{
			ClientSocket.close();
		} catch (IOException e) {
		}
	}
		
}
