/*
 * Process-wide mutable drawing settings (reference image size, stroke, colour, current tool) plus
 * the integer codes that DRAW_STATE holds.
 */
package com.valbetro.mvm.draw;

public class DrawState {
	public static int IMG_WIDTH = 1280;
	public static int IMG_HEIGHT = 800;

	public static int DRAW_STROKE = 5;
	public static String DRAW_COLOR = "#000000";// 그리기 색상 - 전체
	/**
	 * Starts at 12000, the same value as DRAW_ZOOM.
	 */
	public static int DRAW_STATE = 12000;

	public static final int DRAW_ZOOM = 12000;
	public static final int DRAW_LINE = 12100;
	public static final int DRAW_LINE_HIGHLIGHTER = 12110;
	public static final int DRAW_ERASER = 12200;
	public static final int DRAW_CLEAR = 12300;
	public static final int MOUSE_CONTROL = 12400;
	public static final int DRAW_TEXT = 12500;
}
