/*
 * Holds one drawing or annotation item: draw and figure type, brush flag, thickness, color, font
 * size, a zoom value, a list of points, text and an agenda string. The class stores these values
 * and does not convert them; turning them into a SendDrawData has to happen elsewhere.
 */
package com.valbetro.mvm.model;

import java.util.List;

/**
 * The types differ from SendDrawData: here color is an int, fontSize a double and points a
 * List<int[]>, where SendDrawData uses byte[], int and int[][].
 */
public class DrawData {
	private int drawType;
	private int figureType;
	private boolean isBrush;
	private int thickness;
	private int pointCount;
	private int color;
	private double fontSize;
	/**
	 * Explicitly set to 0, the int default; toString leaves this field out.
	 */
	private int zoomScaleInt = 0;
	/**
	 * pointCount is stored separately and is not derived from the list's size.
	 */
	private List<int[]> points; 
	private String text;
	private String agenda;
	
	public int getZoomScaleInt() {
		return zoomScaleInt;
	}
	public void setZoomScaleInt(int zoomScaleInt) {
		this.zoomScaleInt = zoomScaleInt;
	}
	public int getDrawType() {
		return drawType;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public int getFigureType() {
		return figureType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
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
	public int getPointCount() {
		return pointCount;
	}
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public double getFontSize() {
		return fontSize;
	}
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	/**
	 * Returns the stored list itself, so adding or removing points through it changes this object,
	 * and pointCount does not follow.
	 */
	public List<int[]> getPoints() {
		return points;
	}
	/**
	 * Keeps the caller's list reference, not a copy; null is accepted and later prints as "null"
	 * in toString.
	 */
	public void setPoints(List<int[]> points) {
		this.points = points;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	@Override
	public String toString() {
		return "DrawData [drawType=" + drawType + ", figureType=" + figureType + ", isBrush=" + isBrush
				+ ", thickness=" + thickness + ", pointCount=" + pointCount + ", color=" + color + ", fontSize="
				+ fontSize + ", points=" + points + ", text=" + text + ", agenda=" + agenda + "]";
	}
}
