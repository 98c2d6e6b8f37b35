/*
 * Shows a blog's view statistics on a pull-to-refresh screen: today's, 7-day, 30-day and all-time
 * counts as text, plus a line chart of the daily history. onCreateView inflates the ChartBinding;
 * onViewCreated then takes the activity-scoped BlogViewModel, wires the swipe gesture to its
 * refresh and observes three LiveData streams. Each stream goes to a static handler that receives
 * this fragment and reads binding with a non-null assertion, so handlers rely on the
 * view-lifecycle observers to run only while the view exists. Chart x values are GMT-midnight
 * milliseconds divided by timeDivisor, and dateFormatter multiplies them back for the axis labels.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.StatsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class ChartFragment extends Fragment {
   /**
    * Set in onCreateView and read, with a non-null assertion, by every handler below.
    */
   private ChartBinding binding;
   /**
    * Assigned in onViewCreated before any listener or observer that uses it is registered;
    * onRefresh throws if it is still unset.
    */
   private BlogViewModel viewModel;
   /**
    * Scales epoch milliseconds down to chart x units, so one day of 86,400,000 ms becomes 864
    * units.
    */
   private final int timeDivisor = 100000;
   /**
    * Used as the x-axis granularity, so the axis never places labels less than a day apart.
    */
   private final float barWidth;
   /**
    * Turns chart x values back into day labels for the x axis.
    */
   private final ValueFormatter dateFormatter;

   public ChartFragment() {
      int format = DateTimeUtils.FORMAT_NONE;
      // one day in chart x units
      barWidth = 86400000L / 100000;
      // Reads timeDivisor through the getter, so the labels use the same scale as the points.
      // Example: x = 1728 becomes 172,800,000 ms, exactly two days, which lands on a GMT midnight.
      dateFormatter = new ValueFormatter() {
         @Override
         public String getFormattedValue(float value) {
            // The float is truncated to long before it is multiplied, so the fractional part of an
            // axis position is dropped.
            long millis = (long) value * ChartFragment.this.getTimeDivisor();
            int format = DateTimeUtils.FORMAT_NONE;
            // x values are GMT midnights, so the label is read in GMT too (the device zone would
            // show the day before west of GMT).
            SimpleDateFormat gmtFormat = new SimpleDateFormat("dd-MMM", Locale.getDefault());
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Pattern dd-MMM gives a two-digit day and the locale's short month name, such as
            // 05-Mar in an English locale.
            String desc = gmtFormat.format(millis);
            Intrinsics.checkNotNullExpressionValue(desc, "desc");
            return desc;
         }
      };
   }

   /**
    * Builds one plain line series in the given color: no fill, no point circles, straight segments
    * between points and a 1.5 line width. The raw List cast only bridges the wildcard type to
    * LineDataSet's constructor.
    */
   private final LineDataSet createDataSet(List<? extends Entry> entries, String label, int color) {
      LineDataSet dataSet = new LineDataSet((List) entries, label);
      dataSet.setDrawFilled(false);
      dataSet.setDrawCircles(false);
      dataSet.setColor(color);
      dataSet.setMode(LineDataSet.Mode.LINEAR);
      dataSet.setLineWidth(1.5F);
      return dataSet;
   }

   /**
    * Rebuilds the history chart from the observed list. It trims leading days that have neither a
    * 7-day nor a 30-day value, turns each remaining day into up to three points (daily, 7-day,
    * 30-day), keeps a series only if it has at least three points, and shows chartGroup only when
    * at least one series was kept. A null list leaves the screen untouched.
    */
   public static void onHistoryChanged(ChartFragment fragment, List history) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (history != null) {
         // Application-wide context, used here only to resolve the line colors.
         Context context = Blogger.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "getContext()");
         // Works on a copy, so removing leading days does not modify the list held by the
         // LiveData.
         List stats = new ArrayList<>(history);
         int size = stats.size();
         int visible = 1;
         // An empty list skips the chart and hides chartGroup.
         if (size != 0) {
            // -1 marks a missing count throughout this method. The scan stops at the last index at
            // most, so the last day is never tested. Example: five days whose first two have -1
            // for both counts give first = 2.
            int first;
            // skip leading days that have neither a 7-day nor a 30-day value
            for (first = 0; first < stats.size() - 1 && (int) ((StatsView) stats.get(first)).last30DaysViews == -1
                  && (int) ((StatsView) stats.get(first)).last7DaysViews == -1; first++) {}
            // Goes on only when some day before the last one has a 7-day or 30-day value; if only
            // the last day has one, or no day does, the chart is hidden.
            if (first < stats.size() - 1) {
               // Removes first elements from the front, leaving the first day with data at index
               // 0; first = 2 removes two days.
               for (; first > 0; first--) {
                  stats.remove(0);
               }
               LineData lineData = new LineData();
               ArrayList dayEntries = new ArrayList<>();
               ArrayList weekEntries = new ArrayList<>();
               ArrayList monthEntries = new ArrayList<>();
               for (StatsView day : (List<StatsView>) stats) {
                  // day is an eight-digit yyyyMMdd int; its decimal string is split at positions 4
                  // and 6, and the month is lowered by one because Calendar months start at 0.
                  String date = String.valueOf(day.day);
                  int format = DateTimeUtils.FORMAT_NONE;
                  // A GMT calendar puts each point on the day's GMT midnight, which matches the
                  // GMT label formatter.
                  Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                  calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                        Integer.parseInt(date.substring(6)), 0, 0, 0);
                  // Field 14 is Calendar.MILLISECOND. The six-field set keeps the current time's
                  // milliseconds, so they are cleared here to land exactly on midnight.
                  calendar.set(14, 0);
                  // The long division is exact for midnights, because 86,400,000 ms is 864 units;
                  // only then is the quotient widened to float.
                  float x = calendar.getTimeInMillis() / fragment.timeDivisor;
                  long dayCount = day.dayViews;
                  // Each series gets a point only where its count is not -1, so the three series
                  // can differ in length and have gaps.
                  if (dayCount > -1L) {
                     dayEntries.add(new Entry(x, dayCount));
                  }
                  long weekCount = day.last7DaysViews;
                  if (weekCount > -1L) {
                     weekEntries.add(new Entry(x, weekCount));
                  }
                  long monthCount = day.last30DaysViews;
                  if (monthCount > -1L) {
                     monthEntries.add(new Entry(x, monthCount));
                  }
               }
               // hasData becomes 1 as soon as any series is added; a series with fewer than three
               // points is left out of the chart.
               int hasData;
               if (dayEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_1_day);
                  Intrinsics.checkNotNullExpressionValue(label, "this.getString(R.string.legend_1_day)");
                  lineData.addDataSet(fragment.createDataSet(dayEntries, label, ContextCompat.getColor(context, R.color.chart_line_1)));
                  hasData = 1;
               } else {
                  hasData = 0;
               }
               if (weekEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_7_days);
                  Intrinsics.checkNotNullExpressionValue(label, "this.getString(R.string.legend_7_days)");
                  lineData.addDataSet(fragment.createDataSet(weekEntries, label, ContextCompat.getColor(context, R.color.chart_line_2)));
                  hasData = 1;
               }
               if (monthEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_30_days);
                  Intrinsics.checkNotNullExpressionValue(label, "this.getString(R.string.legend_30_days)");
                  lineData.addDataSet(fragment.createDataSet(monthEntries, label, ContextCompat.getColor(context, R.color.chart_line_3)));
                  hasData = 1;
               }
               // If no series was added, visible is cleared and chartGroup is hidden instead of
               // showing an empty chart.
               if (hasData != 0) {
                  ChartBinding current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // The data must be set first, because the axis maximum computed below reads
                  // getData()'s min and max.
                  current.lineChart.setData(lineData);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // Y axes: the left axis is hidden, and the right axis draws grid lines with one
                  // transparent label, starting at 0.
                  current.lineChart.getDescription().setEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisLeft().setEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.setPinchZoom(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisLeft().setDrawGridLines(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisRight().setDrawGridLines(true);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisRight().setLabelCount(1);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisRight().setGranularity(1.0F);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisRight().setTextColor(Color.TRANSPARENT);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getAxisRight().setAxisMinimum(0.0F);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // The left axis copies the right axis's minimum and maximum. MPAndroidChart
                  // plots data sets against the left axis by default, so the hidden left axis sets
                  // the lines' scale while the right axis draws the matching grid.
                  YAxis leftAxis = current.lineChart.getAxisLeft();
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  leftAxis.setAxisMinimum(current.lineChart.getAxisRight().getAxisMinimum());
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  YAxis rightAxis = current.lineChart.getAxisRight();
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // Maximum = 2 * yMax - yMin + 2. For example, yMax = 50 and yMin = 10 give 92.
                  float top = current.lineChart.getData().getYMax();
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  float doubledTop = current.lineChart.getData().getYMax() + top;
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // This leaves yMax - yMin + 2 of headroom above the highest point; the +2 keeps
                  // a margin even when every value is equal.
                  rightAxis.setAxisMaximum(doubledTop - current.lineChart.getData().getYMin() + 2);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  YAxis mirroredAxis = current.lineChart.getAxisLeft();
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  mirroredAxis.setAxisMaximum(current.lineChart.getAxisRight().getAxisMaximum());
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // X axis: labels sit on top with no grid or axis line, at one-day granularity,
                  // and there are exactly three evenly spread labels because setLabelCount's
                  // second argument forces the count.
                  current.lineChart.getXAxis().setEnabled(true);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setDrawGridLines(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setAxisLineColor(Color.TRANSPARENT);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setGranularity(fragment.barWidth);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setAvoidFirstLastClipping(true);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setLabelCount(3, true);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // dateFormatter reverses the x scaling to print each label as a day.
                  current.lineChart.getXAxis().setValueFormatter(fragment.dateFormatter);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getXAxis().setPosition(XAxis.XAxisPosition.TOP);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // The legend is a horizontal row of circle markers at the bottom left.
                  current.lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getLegend().setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // Zoom, highlight, touch and scaling are all turned off, so the chart is a
                  // static picture.
                  current.lineChart.setDoubleTapToZoomEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.setHighlightPerTapEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.setTouchEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.setScaleEnabled(false);
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  // notifyDataSetChanged recalculates the chart from the new data before
                  // invalidate redraws it.
                  current.lineChart.notifyDataSetChanged();
                  current = fragment.binding;
                  Intrinsics.checkNotNull(current);
                  current.lineChart.invalidate();
               } else {
                  visible = 0;
               }
            } else {
               visible = 0;
            }
         } else {
            visible = 0;
         }
         // 0 is View.VISIBLE and 8 is View.GONE; GONE also removes the group from the layout.
         if (visible != 0) {
            ChartBinding current = fragment.binding;
            Intrinsics.checkNotNull(current);
            current.chartGroup.setVisibility(0);
         } else {
            ChartBinding current = fragment.binding;
            Intrinsics.checkNotNull(current);
            current.chartGroup.setVisibility(8);
         }
      }
   }

   /**
    * Swipe-to-refresh callback that asks the view model to reload; the spinner is later set from
    * the refreshing LiveData in onRefreshingChanged.
    */
   public static void onRefresh(ChartFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      BlogViewModel model = fragment.viewModel;
      // throwUninitializedPropertyAccessException always throws, so the throw null below it is
      // never reached.
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      model.refresh();
   }

   /**
    * Updates the text counts. The today row is shown only when stats.day equals the device's
    * current local date as a yyyyMMdd int and dayViews is not -1. The 7-day, 30-day and all-time
    * counts are written as they are whenever stats is non-null.
    */
   public static void onTodayStatsChanged(ChartFragment fragment, StatsView stats) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (stats != null) {
         int format = DateTimeUtils.FORMAT_NONE;
         // Formats the current time in the device's time zone as eight digits, which are parsed to
         // an int for comparison with stats.day.
         String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
         Intrinsics.checkNotNullExpressionValue(today, "getStringYYYYMMDD()");
         if (Integer.parseInt(today) == stats.day && stats.dayViews > -1L) {
            ChartBinding current = fragment.binding;
            Intrinsics.checkNotNull(current);
            current.todayGroup.setVisibility(0);
            ChartBinding shown = fragment.binding;
            Intrinsics.checkNotNull(shown);
            shown.todayCount.setText(String.valueOf(stats.dayViews));
         } else {
            ChartBinding current = fragment.binding;
            Intrinsics.checkNotNull(current);
            current.todayGroup.setVisibility(8);
         }
         ChartBinding current = fragment.binding;
         Intrinsics.checkNotNull(current);
         current.weekCount.setText(String.valueOf(stats.last7DaysViews));
         current = fragment.binding;
         Intrinsics.checkNotNull(current);
         current.monthCount.setText(String.valueOf(stats.last30DaysViews));
         current = fragment.binding;
         Intrinsics.checkNotNull(current);
         current.totalCount.setText(String.valueOf(stats.allTimeViews));
      }
   }

   /**
    * Copies the refreshing LiveData onto the spinner; a null value fails the non-null check and
    * throws.
    */
   public static void onRefreshingChanged(ChartFragment fragment, Boolean refreshing) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      ChartBinding current = fragment.binding;
      Intrinsics.checkNotNull(current);
      SwipeRefreshLayout layout = current.swipeRefresh;
      Intrinsics.checkNotNullExpressionValue(refreshing, "it");
      layout.setRefreshing(refreshing);
   }

   /**
    * Used by dateFormatter to scale x values back to milliseconds.
    */
   public final int getTimeDivisor() {
      return this.timeDivisor;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // Inflated without attaching to container, because the Fragment attaches the returned root
      // itself.
      this.binding = ChartBinding.inflate(inflater, container, false);
      ChartBinding current = this.binding;
      Intrinsics.checkNotNull(current);
      SwipeRefreshLayout root = current.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "binding.root");
      return root;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      // The view model comes from the activity's ViewModelStore, so the activity's other fragments
      // share it and it survives this view being recreated.
      ViewModelStoreOwner owner = this.requireActivity();
      Application application = this.requireActivity().getApplication();
      ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
      ViewModelStore store = owner.getViewModelStore();
      ViewModel model = new ViewModelProvider(store, factory).get(BlogViewModel.class);
      Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(requireActivity(), AndroidViewModelFactory(requireActivity().application)).get(BlogViewModel::class.java)");
      this.viewModel = (BlogViewModel) model;
      ChartBinding current = this.binding;
      Intrinsics.checkNotNull(current);
      current.swipeRefresh.setColorSchemeResources(R.color.accent, R.color.primary_light, R.color.primary);
      current = this.binding;
      Intrinsics.checkNotNull(current);
      // Registered after viewModel is assigned, so onRefresh finds it initialized.
      current.swipeRefresh.setOnRefreshListener(() -> onRefresh(this));
      BlogViewModel blogViewModel = this.viewModel;
      if (blogViewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      } else {
         // Observers are tied to the view lifecycle, so handlers that touch binding run only while
         // the view exists; a LiveData that already holds a value delivers it once the view
         // starts.
         blogViewModel.getRefreshing().observe(this.getViewLifecycleOwner(), refreshing -> onRefreshingChanged(this, refreshing));
         blogViewModel = this.viewModel;
         if (blogViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
         } else {
            blogViewModel.getTodayStats().observe(this.getViewLifecycleOwner(), stats -> onTodayStatsChanged(this, stats));
            blogViewModel = this.viewModel;
            if (blogViewModel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               throw null;
            } else {
               blogViewModel.getStatsHistory().observe(this.getViewLifecycleOwner(), history -> onHistoryChanged(this, history));
            }
         }
      }
   }
}
