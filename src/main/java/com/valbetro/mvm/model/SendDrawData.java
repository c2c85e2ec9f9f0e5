/*
 * Holds a drawing item in the form used for sending. Color is a byte array, points a
 * two-dimensional int array, and font size an int. Two getters derive their results instead of
 * returning the field: the point count comes from the array when one is set, and missing text
 * comes back as "".
 */
package com.valbetro.mvm.model;

import java.util.Arrays;

public class SendDrawData {
	private String agenda;
	private int drawType;
	private boolean isBrush;
	private int thickness;
	private int pointCount;
	private byte[] color;
	private int figureType;
	private int[][] points;
	private int fontSize;
	private String text;
	
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public boolean isBrush() {
		return isBrush;
	}
	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
	}
	public int getThickness() {
		return thickness;
	}
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
	/**
	 * Prefers the array length over the stored count. For example, setPointCount(10) followed by
	 * setPoints(new int[3][2]) gives 3. Only when points is null is the stored value returned.
	 */
	public int getPointCount() {
		if(points != null)
			return points.length;
		else
			return pointCount;
	}
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	public byte[] getColor() {
		return color;
	}
	/**
	 * Stores the caller's array, not a copy, so later changes to it show up here.
	 */
	public void setColor(byte[] color) {
		this.color = color;
	}
	public int getFigureType() {
		return figureType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
	}
	public int[][] getPoints() {
		return points;
	}
	public void setPoints(int[][] points) {
		this.points = points;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	/**
	 * Returns "" for null text without storing it, so the field stays null and toString still
	 * prints "null".
	 */
	public String getText() {
		if(text == null)
			return "";
		else
			return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public String toString() {
		// Prints the stored pointCount, not the derived one. Arrays.toString on the 2-D points
		// array shows each inner int[] as an identity string, not its numbers.
		return "SendDrawData [agenda=" + agenda + ", drawType=" + drawType + ", isBrush=" + isBrush + ", thickness="
				+ thickness + ", pointCount=" + pointCount + ", color=" + Arrays.toString(color) + ", figureType="
				+ figureType + ", points=" + Arrays.toString(points) + ", fontSize=" + fontSize + ", text=" + text
				+ "]";
	}
	
	
}
