/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

    /**
     * A view drawing each series of the dataset as a line through its points, with the series
     * renderer of the same index.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }
}
