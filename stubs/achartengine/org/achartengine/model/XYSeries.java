/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (x, y) points, kept in the order they were added.
 */
public class XYSeries {
    private final String mTitle; // names the series in a legend, which the stand-in never draws
    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[] { x, y });
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }
}
