package com.ralrozo.an.level;

/**
 * A grid cell address, row then column; two coords are equal when both match.
 */
public class Coord {
	int row, col;

	Coord() {}

	Coord(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Coord && ((Coord) o).row == row && ((Coord) o).col == col;
	}

	@Override
	public int hashCode() {
		return row * 31 + col;
	}
}
