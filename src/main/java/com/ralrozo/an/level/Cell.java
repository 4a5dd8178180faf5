package com.ralrozo.an.level;

/**
 * One square of the board grid, and of each animal's own visit grid. occupied marks a block
 * (block) lying on it, wasOccupied keeps the value before the last snap, blocked marks a sprung
 * trap; hole, carrot and exit mark what the level put there.
 */
public class Cell {
	Block block;
	boolean occupied, wasOccupied, blocked, hole, carrot, exit, marked, visited;
	boolean wall, locked, blockedA, blockedB, barrier, edgeUp, edgeDown, hasMeat, hasBomb;
	long visitTime;
	/** Item code placed on the cell (101 bomb, 102 meat), 0 when free. */
	int placedItem;
}
