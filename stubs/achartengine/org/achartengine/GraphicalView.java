/*
 * Stand-in for the achartengine library (org.achartengine), which no Maven registry here serves.
 * Written from the calls CallInfoFragment makes, with only the members it uses.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.DecimalFormat;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart view. Each draw reads the dataset and the renderer as they are then: the X range
 * is the renderer's (or the data's where unset); the Y range spans the points inside the X range,
 * widened to about four steps of 1, 2 or 5 times a power of ten. There is one X label per step of
 * at least 1.
 */
public class GraphicalView extends View {
    private static final int AXES_COLOR = Color.LTGRAY;
    private static final float POINT_SIZE = 3f;

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("0.##");

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    /**
     * Redraw with the current data. Any thread may call it.
     */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mRenderer.getBackgroundColor());

        // X range: the renderer's bounds, or the data's where unset.
        double xMin = mRenderer.getXAxisMin();
        double xMax = mRenderer.getXAxisMax();
        double dataXMin = Double.POSITIVE_INFINITY;
        double dataXMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dataXMin = Math.min(dataXMin, series.getX(i));
                dataXMax = Math.max(dataXMax, series.getX(i));
            }
        }
        if (Double.isNaN(xMin)) xMin = (dataXMin <= dataXMax) ? dataXMin : 0;
        if (Double.isNaN(xMax)) xMax = (dataXMin <= dataXMax) ? dataXMax : xMin + 1;
        if (xMax <= xMin) xMax = xMin + 1;

        // Y range: the points inside the X range; 0 to 1 when there are none.
        double yMin = Double.POSITIVE_INFINITY;
        double yMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                if (series.getX(i) >= xMin && series.getX(i) <= xMax) {
                    yMin = Math.min(yMin, series.getY(i));
                    yMax = Math.max(yMax, series.getY(i));
                }
            }
        }
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        if (yMax <= yMin) yMax = yMin + 1;
        double raw = (yMax - yMin) / 4;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double yStep = raw <= mag ? mag : raw <= 2 * mag ? 2 * mag : raw <= 5 * mag ? 5 * mag : 10 * mag;
        yMin = Math.floor(yMin / yStep) * yStep;
        yMax = Math.ceil(yMax / yStep) * yStep;
        int yLabels = (int) Math.round((yMax - yMin) / yStep) + 1;

        // Plot area, leaving room for the labels and the axis titles.
        float labelSize = mRenderer.getLabelsTextSize();
        float titleSize = mRenderer.getAxisTitleTextSize();
        float pad = labelSize / 2;
        boolean xTitle = mRenderer.getXTitle() != null && mRenderer.getXTitle().length() > 0;
        boolean yTitle = mRenderer.getYTitle() != null && mRenderer.getYTitle().length() > 0;

        mPaint.setTextSize(labelSize);
        float yLabelWidth = 0;
        for (int i = 0; i < yLabels; i++) {
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(mFormat.format(yMin + yStep * i)));
        }
        float left = pad + (yTitle ? titleSize + pad : 0) + yLabelWidth + pad;
        float right = getWidth() - pad - mPaint.measureText(mFormat.format(xMax)) / 2;
        float top = pad + labelSize / 2;
        float bottom = getHeight() - pad - (xTitle ? titleSize + pad : 0) - labelSize - pad;
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (float) ((right - left) / (xMax - xMin));
        float yScale = (float) ((bottom - top) / (yMax - yMin));

        // X labels, with the grid lines at them.
        double step = Math.max(1, Math.ceil((xMax - xMin) / 10));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (double x = Math.ceil(xMin / step) * step; x <= xMax; x += step) {
            float px = left + (float) (x - xMin) * xScale;
            if (mRenderer.isShowGridX()) {
                mPaint.setColor(mRenderer.getGridColor());
                canvas.drawLine(px, top, px, bottom, mPaint);
            }
            mPaint.setColor(AXES_COLOR);
            canvas.drawText(mFormat.format(x), px, bottom + pad + labelSize, mPaint);
        }

        // Y labels.
        mPaint.setColor(AXES_COLOR);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabels; i++) {
            double y = yMin + yStep * i;
            float py = bottom - (float) (y - yMin) * yScale;
            canvas.drawText(mFormat.format(y), left - pad, py + labelSize / 3, mPaint);
        }

        // Axes and their titles.
        canvas.drawLine(left, top, left, bottom, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setTextSize(titleSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (xTitle) {
            canvas.drawText(mRenderer.getXTitle(), (left + right) / 2, getHeight() - pad, mPaint);
        }
        if (yTitle) {
            canvas.save();
            canvas.rotate(-90, pad + titleSize, (top + bottom) / 2);
            canvas.drawText(mRenderer.getYTitle(), pad + titleSize, (top + bottom) / 2, mPaint);
            canvas.restore();
        }

        // Series: the line is clipped to the plot area; markers are drawn for the points inside
        // the X range.
        for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
            mPaint.setColor(r.getColor());
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.STROKE);

            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) (series.getX(i) - xMin) * xScale;
                float py = bottom - (float) (series.getY(i) - yMin) * yScale;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            canvas.drawPath(path, mPaint);
            canvas.restore();

            if (r.getPointStyle() == null) {
                continue;
            }
            mPaint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < series.getItemCount(); i++) {
                if (series.getX(i) < xMin || series.getX(i) > xMax) {
                    continue;
                }
                float px = left + (float) (series.getX(i) - xMin) * xScale;
                float py = bottom - (float) (series.getY(i) - yMin) * yScale;
                if (r.getPointStyle() == PointStyle.SQUARE) {
                    canvas.drawRect(px - POINT_SIZE, py - POINT_SIZE, px + POINT_SIZE, py + POINT_SIZE, mPaint);
                } else {
                    canvas.drawCircle(px, py, POINT_SIZE, mPaint);
                }
            }
        }
    }
}
