// Stand-in for MPAndroidChart (not served by a registry): only what the app's stats chart uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** The line series of a LineChart. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
    }
}
