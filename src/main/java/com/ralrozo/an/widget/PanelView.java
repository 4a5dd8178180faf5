package com.ralrozo.an.widget;

/**
 * The view type of LevelMap's panel field; the map draws its panels itself, so nothing more is
 * asked of it.
 */
public class PanelView {
}
