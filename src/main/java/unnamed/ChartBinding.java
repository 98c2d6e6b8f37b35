/*
 * Holds the views of the chart layout for the stats tab. inflate builds the layout and adds it to
 * the parent only when asked. The private constructor then looks up the line chart, the two view
 * groups and the four count labels by id. The root is itself the SwipeRefreshLayout, so getRoot
 * and swipeRefresh return the same view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.pelmebex.blogit.R;

/**
 * View binding of layout chart, the stats tab (written by hand, in the shape of a generated
 * binding).
 */
public final class ChartBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final LineChart lineChart;
    public final View chartGroup;
    public final View todayGroup;
    public final TextView todayCount;
    public final TextView weekCount;
    public final TextView monthCount;
    public final TextView totalCount;

    private ChartBinding(View rootView) {
        this.rootView = (SwipeRefreshLayout) rootView;
        this.swipeRefresh = (SwipeRefreshLayout) rootView;
        this.lineChart = rootView.findViewById(R.id.lineChart);
        this.chartGroup = rootView.findViewById(R.id.chartGroup);
        this.todayGroup = rootView.findViewById(R.id.todayGroup);
        this.todayCount = rootView.findViewById(R.id.todayCount);
        this.weekCount = rootView.findViewById(R.id.weekCount);
        this.monthCount = rootView.findViewById(R.id.monthCount);
        this.totalCount = rootView.findViewById(R.id.totalCount);
    }

    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static ChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the binding adds the view itself; with attachToParent
        // true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChartBinding(root);
    }
}
