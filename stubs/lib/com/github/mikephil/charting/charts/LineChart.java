// Stand-in for MPAndroidChart (not served by a registry): only what the app's stats chart uses.
// It keeps the data and settings it is given and draws one plain line per series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** A line chart view. */
public class LineChart extends View {
    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerTap = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the data and takes the axes' ranges from it. */
    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Recomputes the axes' ranges (the ends that were not set) from the data. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, this stub draws nothing, while MPAndroidChart draws its no-data text.
        if (data == null) {
            return;
        }
        float xMin = xAxis.getAxisMinimum();
        float xRange = xAxis.getAxisMaximum() - xMin;
        // This stub scales every series by the left axis, while MPAndroidChart maps each data set
        // through the axis it depends on, left or right.
        float yMin = axisLeft.getAxisMinimum();
        float yRange = axisLeft.getAxisMaximum() - yMin;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (xRange <= 0f || yRange <= 0f || width <= 0f || height <= 0f) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1);
                Entry b = set.getEntryForIndex(i);
                canvas.drawLine(
                        getPaddingLeft() + (a.getX() - xMin) / xRange * width,
                        getPaddingTop() + height - (a.getY() - yMin) / yRange * height,
                        getPaddingLeft() + (b.getX() - xMin) / xRange * width,
                        getPaddingTop() + height - (b.getY() - yMin) / yRange * height,
                        paint);
            }
        }
    }
}
