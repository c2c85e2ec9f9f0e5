package com.valbetro.mvm.model;

/**
 * Where one mixer channel's video lies on the screen, in screen pixels (scaled from the mixer
 * rect, so not whole numbers).
 */
public class VideoPosition {
	private int channel;
	private double left;
	private double top;
	private double width;
	private double height;
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public double getLeft() {
		return left;
	}
	public void setLeft(double left) {
		this.left = left;
	}
	public double getTop() {
		return top;
	}
	public void setTop(double top) {
		this.top = top;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
}
