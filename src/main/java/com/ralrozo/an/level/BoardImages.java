package com.ralrozo.an.level;

/**
 * Drawable ids of the board theme that applyTheme picks: background, block art by size in cells,
 * the magic-wall exit sheet and the deer exit strips.
 */
public class BoardImages {
	int background, block1x1, block1x2, block1x3, block1x4, block2x1, block3x1, block4x1;
	int magicWall, exitLeft, exitRight, tileSheet;
}
