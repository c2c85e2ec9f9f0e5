package com.valbetro.mvm.model;

/**
 * A video size in pixels.
 */
public class MVSize {
	private int width;
	private int height;
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
