/*
 * Holds one game session's state on top of SessionState: level, score, counters, three 4-byte
 * buffers, ten 4-byte blocks and a 10 by 10 score table. The constructor sets each of these to its
 * starting value, so a newly built object is the reset state. A shared instance is built when the
 * class loads. The static disposed flag has one value for the whole process, and
 * PurchaseManager.dispose sets it to true.
 */
package com.talrolin.data;

import java.nio.ByteBuffer;

public class GameConfig extends SessionState {

	private String ipAddress = "0.0.0.0";
	/**
	 * Static and public, so it is shared by every GameConfig and can be written from other
	 * classes; nothing in this class reads or resets it.
	 */
	public static boolean disposed = false;
	private int attempts = 0;
	private int level;
	private int score;
	private String[] names = new String[3];
	private String label = "";

	private int index = 0;

	/**
	 * Built eagerly when the class is initialized, so the constructor runs then, including the
	 * SessionState constructor and its writes to intTable.
	 */
	private static GameConfig instance = new GameConfig();

	// Score percentage table
	private double scoreTable[][] = new double[10][10];

	/**
	 * Each buffer is exactly the 4 bytes ByteBuffer produces for one int; the constructor copies
	 * into these arrays rather than replacing them.
	 */
	private byte[] hashA = new byte[4];
	private byte[] hashB = new byte[4];
	private byte[] hashC = new byte[4];
	private int x = 0;
	private int y = 0;
	private char[] result = new char[32];

	private double dot = 0;

	private boolean inited = false;

	/**
	 * The constructor replaces each of the 10 rows with a new 4-byte array, so these initial inner
	 * arrays are discarded.
	 */
	private byte[][] blocks = new byte[10][4];
	private int blockIndex = 0;

	protected boolean started;

	/**
	 * -1 stands for no value chosen yet, while the counters below start at 0.
	 */
	private int randNum = -1;
	private int targetIndex = -1;
	private int sourceIndex = -1;

	private int count = 0;

	private int total = 0;

	private int phase = 0;
	private int tick = 0;
	private int bonus;

	private long startTime;
	private long lastTime;

	protected boolean locked = false;
	protected boolean unlocked = false;

	public void setLevel(int alevel) {
		level = alevel;
	}

	public void setScore(int aqwer) {
		score = aqwer;
	}

	public GameConfig() {
		super();

		setLevel(0);
		setScore(0);

		started = false;
		randNum = -1;
		targetIndex = -1;
		sourceIndex = -1;
		count = 0;
		blockIndex = 0;
		total = 0;

		byte[] bIn;

		// ByteBuffer.putInt(0) yields four zero bytes; copying them in keeps the same array
		// objects that the fields already refer to.
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, hashB,
				0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, hashA,
				0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, hashC,
				0, 4);

		setPhase(0);
		setTick(0);
		setBonus(0);

		// The bound of 10 matches the first dimension of blocks, and intTable must hold at least
		// 10 entries or construction throws ArrayIndexOutOfBoundsException.
		for (int u = 0; u < 10; u++) {
			intTable[u] = 0;
			// A fresh buffer each pass keeps the rows from sharing one array; putInt(-1) gives
			// four 0xFF bytes in big-endian order.
			bIn = ByteBuffer.allocate(4).putInt(-1).array();
			blocks[u] = bIn;
		}

		// Zero times mean no timing has been recorded for this session.
		startTime = 0;
		lastTime = 0;
		
		locked = false;
		unlocked = false;

		// Fill the score table
		scoreTable[0][0] = 100;
		// Row 0 and row 1 each have a value only in column 0; from row 2 on, row r fills columns 0
		// through r-1, and column 9 stays 0 in every row.
		scoreTable[0][1] = 0;
		scoreTable[0][2] = 0;
		scoreTable[0][3] = 0;
		scoreTable[0][4] = 0;
		scoreTable[0][5] = 0;
		scoreTable[0][6] = 0;
		scoreTable[0][7] = 0;
		scoreTable[0][8] = 0;
		scoreTable[0][9] = 0;

		scoreTable[1][0] = 70;
		scoreTable[1][1] = 0;
		scoreTable[1][2] = 0;
		scoreTable[1][3] = 0;
		scoreTable[1][4] = 0;
		scoreTable[1][5] = 0;
		scoreTable[1][6] = 0;
		scoreTable[1][7] = 0;
		scoreTable[1][8] = 0;
		scoreTable[1][9] = 0;

		scoreTable[2][0] = 50;
		scoreTable[2][1] = 20;
		scoreTable[2][2] = 0;
		scoreTable[2][3] = 0;
		scoreTable[2][4] = 0;
		scoreTable[2][5] = 0;
		scoreTable[2][6] = 0;
		scoreTable[2][7] = 0;
		scoreTable[2][8] = 0;
		scoreTable[2][9] = 0;

		scoreTable[3][0] = 40;
		scoreTable[3][1] = 17.5;
		scoreTable[3][2] = 12.5;
		scoreTable[3][3] = 0;
		scoreTable[3][4] = 0;
		scoreTable[3][5] = 0;
		scoreTable[3][6] = 0;
		scoreTable[3][7] = 0;
		scoreTable[3][8] = 0;
		scoreTable[3][9] = 0;

		scoreTable[4][0] = 34;
		scoreTable[4][1] = 16;
		scoreTable[4][2] = 12;
		scoreTable[4][3] = 8;
		scoreTable[4][4] = 0;
		scoreTable[4][5] = 0;
		scoreTable[4][6] = 0;
		scoreTable[4][7] = 0;
		scoreTable[4][8] = 0;
		scoreTable[4][9] = 0;

		scoreTable[5][0] = 30;
		scoreTable[5][1] = 15;
		scoreTable[5][2] = 11.666;
		scoreTable[5][3] = 8.333;
		scoreTable[5][4] = 5;
		scoreTable[5][5] = 0;
		scoreTable[5][6] = 0;
		scoreTable[5][7] = 0;
		scoreTable[5][8] = 0;
		scoreTable[5][9] = 0;

		scoreTable[6][0] = 27.142;
		scoreTable[6][1] = 14.285;
		scoreTable[6][2] = 11.428;
		scoreTable[6][3] = 8.571;
		scoreTable[6][4] = 5.714;
		scoreTable[6][5] = 2.857;
		scoreTable[6][6] = 0;
		scoreTable[6][7] = 0;
		scoreTable[6][8] = 0;
		scoreTable[6][9] = 0;

		scoreTable[7][0] = 25;
		scoreTable[7][1] = 13.75;
		scoreTable[7][2] = 11.25;
		scoreTable[7][3] = 8.75;
		scoreTable[7][4] = 6.25;
		scoreTable[7][5] = 3.75;
		scoreTable[7][6] = 1.25;
		scoreTable[7][7] = 0;
		scoreTable[7][8] = 0;
		scoreTable[7][9] = 0;

		scoreTable[8][0] = 23.333;
		scoreTable[8][1] = 13.333;
		scoreTable[8][2] = 11.111;
		scoreTable[8][3] = 8.888;
		scoreTable[8][4] = 6.666;
		scoreTable[8][5] = 3.333;
		scoreTable[8][6] = 2.222;
		scoreTable[8][7] = 1.111;
		scoreTable[8][8] = 0;
		scoreTable[8][9] = 0;

		scoreTable[9][0] = 22;
		scoreTable[9][1] = 13;
		scoreTable[9][2] = 11;
		scoreTable[9][3] = 9;
		scoreTable[9][4] = 7;
		scoreTable[9][5] = 4;
		scoreTable[9][6] = 2;
		scoreTable[9][7] = 1;
		scoreTable[9][8] = 1;
		scoreTable[9][9] = 0;
	}

	private void setPhase(int p) {
		phase = p;
	}

	private void setTick(int t) {
		tick = t;
	}

	private void setBonus(int b) {
		bonus = b;
	}

}
