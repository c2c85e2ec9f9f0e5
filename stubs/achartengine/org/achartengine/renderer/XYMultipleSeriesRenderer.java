/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * How a whole chart is drawn: axis range, titles, colours, text sizes, grid, and one
 * XYSeriesRenderer per series. An axis bound left unset (NaN) is taken from the data.
 * The stand-in has no zoom, pan or legend; their setters are accepted and change nothing.
 */
public class XYMultipleSeriesRenderer {
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private String mXTitle = "";
    private String mYTitle = "";
    private int mBackgroundColor = Color.BLACK;
    private int mGridColor = Color.DKGRAY;
    private float mAxisTitleTextSize = 12;
    private float mLabelsTextSize = 10;
    private boolean mShowGridX = false;
    private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();

    /**
     * Forget the axis range, so it is taken from the data again. The stand-in has one scale, so
     * the count is not used.
     */
    public void initAxesRange(int scales) {
        mXAxisMin = Double.NaN;
        mXAxisMax = Double.NaN;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    /**
     * Grid lines at the X axis labels.
     */
    public void setShowGridX(boolean show) {
        mShowGridX = show;
    }

    public boolean isShowGridX() {
        return mShowGridX;
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setShowLegend(boolean show) {
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mSeriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mSeriesRenderers.get(index);
    }
}
