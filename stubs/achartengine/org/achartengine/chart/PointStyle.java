/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine.chart;

/**
 * The marker drawn at each point of a series.
 */
public enum PointStyle {
    SQUARE,
    CIRCLE
}
