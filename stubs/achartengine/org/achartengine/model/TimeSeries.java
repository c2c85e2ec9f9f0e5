/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine.model;

/**
 * A series whose x values are times (here, a seconds counter).
 */
public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }
}
