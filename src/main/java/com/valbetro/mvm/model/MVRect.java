package com.valbetro.mvm.model;

/**
 * A rectangle of the video mixer in mixer pixels: origin and size.
 */
public class MVRect {
	private int left;
	private int top;
	private int width;
	private int height;
	
	public int getLeft() {
		return left;
	}
	public int getTop() {
		return top;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
