package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.data.Entry;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.DailyStats;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Shows the statistics chart and today's counts. Every update arrives through the view model
 * observers registered in onViewCreated.
 */
public final class ChartFragment extends Fragment {
   private ChartBinding binding;
   private BlogViewModel viewModel;
   /**
    * Chart x values are epoch millis divided by this, which keeps timestamps within float
    * precision. dateFormatter multiplies them back.
    */
   private final int timeDivisor = 100000;
   /**
    * 86,400,000 / 100,000 = 864 x units per day. The long division is exact.
    */
   private final float barWidth;
   private final EntryValueFormatter dateFormatter;

   public ChartFragment() {
      int format = DateTimeUtils.FORMAT_NONE;
      // one day in chart x units
      barWidth = 86400000L / 100000;
      dateFormatter = new EntryValueFormatter() {
         @Override
         public String getFormattedValue(float value) {
            // The cast binds to value before the multiplication, so any fraction is dropped. For
            // example, x = 864 gives 86,400,000 ms.
            long millis = (long) value * ChartFragment.this.getTimeDivisor();
            int format = DateTimeUtils.FORMAT_NONE;
            String desc = DateFormat.format("dd-MMM", millis).toString();
            Intrinsics.d(desc, "desc");
            return desc;
         }
      };
   }

   /**
    * Every series gets the same fixed styling. Only the entries, legend label and color vary.
    */
   private final com.github.mikephil.charting.data.k createDataSet(List<? extends Entry> entries, String label, int color) {
      com.github.mikephil.charting.data.k dataSet = new com.github.mikephil.charting.data.k((List) entries, label);
      dataSet.Q0(false);
      dataSet.U0(false);
      dataSet.P0(color);
      dataSet.V0(1);
      dataSet.T0(1.5F);
      return dataSet;
   }

   /**
    * Rebuilds the chart whenever the history changes, and a null list changes nothing. The chart
    * group is hidden for an empty list. It is also hidden when no row before the last one has a
    * week or month value.
    */
   public static void onHistoryChanged(ChartFragment fragment, List history) {
      Intrinsics.e(fragment, "this$0");
      if (history != null) {
         Context context = Blogger.getContext();
         Intrinsics.d(context, "getContext()");
         List stats = ListConversions.toMutableList(history);
         MutableListBase statsList = (MutableListBase) stats;
         int size = statsList.getSize();
         int visible = 1;
         if (size != 0) {
            int first;
            // skip leading days that have neither a 7-day nor a 30-day value
            for (first = 0; first < statsList.getSize() - 1 && (int) ((DailyStats) stats.get(first)).monthCount == -1
                  && (int) ((DailyStats) stats.get(first)).weekCount == -1; first++) {}
            // Stopping at the last row means no earlier row had a week or month value.
            if (first < statsList.getSize() - 1) {
               // Removes the skipped rows from the front, so every series starts at the first row
               // with a week or month value. Day-only rows ahead of it are dropped too.
               for (; first > 0; first--) {
                  statsList.removeAt(0);
               }
               com.github.mikephil.charting.data.g<ChartDataSet> lineData = new com.github.mikephil.charting.data.j();
               ArrayList dayEntries = new ArrayList<>();
               ArrayList weekEntries = new ArrayList<>();
               ArrayList monthEntries = new ArrayList<>();
               for (DailyStats day : (AbstractList<DailyStats>) stats) {
                  // date is an int in yyyyMMdd form, split by position. Calendar months are
                  // zero-based, hence the minus one.
                  String date = String.valueOf(day.date);
                  int format = DateTimeUtils.FORMAT_NONE;
                  // Midnight GMT puts consecutive days exactly 864 x units apart, with no
                  // daylight-saving shifts.
                  Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                  calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                        Integer.parseInt(date.substring(6)), 0, 0, 0);
                  // Field 14 is Calendar.MILLISECOND. set() leaves the milliseconds from
                  // getInstance untouched, so they are cleared here.
                  calendar.set(14, 0);
                  // The long division happens before the float conversion, so x is always a whole
                  // number.
                  float x = calendar.getTimeInMillis() / fragment.timeDivisor;
                  long dayCount = day.dayCount;
                  // -1 marks a missing value. Such a day is left out of that one series only.
                  if (dayCount > -1L) {
                     dayEntries.add(new Entry(x, dayCount));
                  }
                  long weekCount = day.weekCount;
                  if (weekCount > -1L) {
                     weekEntries.add(new Entry(x, weekCount));
                  }
                  long monthCount = day.monthCount;
                  if (monthCount > -1L) {
                     monthEntries.add(new Entry(x, monthCount));
                  }
               }
               int hasData;
               // A series needs at least three points to be drawn. Any one drawn series is enough
               // to show the chart.
               if (dayEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_1_day);
                  Intrinsics.d(label, "this.getString(R.string.legend_1_day)");
                  lineData.a(fragment.createDataSet(dayEntries, label, ContextColors.getColor(context, R.color.chart_line_1)));
                  hasData = 1;
               } else {
                  hasData = 0;
               }
               if (weekEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_7_days);
                  Intrinsics.d(label, "this.getString(R.string.legend_7_days)");
                  lineData.a(fragment.createDataSet(weekEntries, label, ContextColors.getColor(context, R.color.chart_line_2)));
                  hasData = 1;
               }
               if (monthEntries.size() >= 3) {
                  String label = fragment.getString(R.string.legend_30_days);
                  Intrinsics.d(label, "this.getString(R.string.legend_30_days)");
                  lineData.a(fragment.createDataSet(monthEntries, label, ContextColors.getColor(context, R.color.chart_line_3)));
                  hasData = 1;
               }
               if (hasData != 0) {
                  // binding is re-read before every call. It is assigned in onCreateView.
                  ChartBinding current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.O(lineData);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.y().f(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.T().setEnabled(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.j0(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.T().setDrawGridLines(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.U().setDrawGridLines(true);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.U().setLabelCount(1);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.U().setGranularity(1.0F);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.U().setTextColor(0);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // Both value axes start at 0. The next step copies this minimum so the two
                  // scales line up.
                  current.lineChart.U().setAxisMinimum(0.0F);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  ChartAxis rightAxis = current.lineChart.T();
                  current = fragment.binding;
                  Intrinsics.c(current);
                  rightAxis.setAxisMinimum(current.lineChart.U().axisMinimum);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  ChartAxis leftAxis = current.lineChart.U();
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // Maximum = 2 * a().k() - a().m() + 2. For example, k() = 50 and m() = 10 give
                  // 92.
                  float top = current.lineChart.a().k();
                  current = fragment.binding;
                  Intrinsics.c(current);
                  float doubledTop = current.lineChart.a().k() + top;
                  current = fragment.binding;
                  Intrinsics.c(current);
                  leftAxis.setAxisMaximum(doubledTop - current.lineChart.a().m() + 2);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  ChartAxis mirroredAxis = current.lineChart.T();
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // The other axis takes the same maximum, so both sides show one scale.
                  mirroredAxis.setAxisMaximum(current.lineChart.U().axisMaximum);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().f(true);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().A(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().x(0);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // One day in x units, i.e. 864.
                  current.lineChart.H().B(fragment.barWidth);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().I(true);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().C(3, true);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // The x labels go through dateFormatter, which reverses the division by
                  // timeDivisor.
                  current.lineChart.H().F(fragment.dateFormatter);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.H().J(1);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.F().y(5);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.F().A(1);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.F().w(1);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.F().B(3);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.F().z(1);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.P(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.i0(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.l0(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.k0(false);
                  current = fragment.binding;
                  Intrinsics.c(current);
                  current.lineChart.N();
                  current = fragment.binding;
                  Intrinsics.c(current);
                  // Runs after every setting above so that the redraw reflects all of them.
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
         // 0 is View.VISIBLE and 8 is View.GONE. GONE also releases the group's layout space.
         if (visible != 0) {
            ChartBinding current = fragment.binding;
            Intrinsics.c(current);
            current.chartGroup.setVisibility(0);
         } else {
            ChartBinding current = fragment.binding;
            Intrinsics.c(current);
            current.chartGroup.setVisibility(8);
         }
      }
   }

   public static void onRefresh(ChartFragment fragment) {
      Intrinsics.e(fragment, "this$0");
      // viewModel is assigned in onViewCreated before this listener is set.
      BlogViewModel model = fragment.viewModel;
      if (model == null) {
         Intrinsics.l("viewModel");
         throw null;
      }
      model.refresh();
   }

   /**
    * A null row changes nothing. Today's count shows only when the row's date equals the local
    * yyyyMMdd date as an int and dayCount is not -1. Week, month and total are written for any
    * row, including -1 values.
    */
   public static void onTodayStatsChanged(ChartFragment fragment, DailyStats stats) {
      Intrinsics.e(fragment, "this$0");
      if (stats != null) {
         int format = DateTimeUtils.FORMAT_NONE;
         String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
         Intrinsics.d(today, "getStringYYYYMMDD()");
         if (Integer.parseInt(today) == stats.date && stats.dayCount > -1L) {
            ChartBinding current = fragment.binding;
            Intrinsics.c(current);
            current.todayGroup.setVisibility(0);
            ChartBinding shown = fragment.binding;
            Intrinsics.c(shown);
            shown.todayCount.setText(String.valueOf(stats.dayCount));
         } else {
            ChartBinding current = fragment.binding;
            Intrinsics.c(current);
            current.todayGroup.setVisibility(8);
         }
         ChartBinding current = fragment.binding;
         Intrinsics.c(current);
         current.weekCount.setText(String.valueOf(stats.weekCount));
         current = fragment.binding;
         Intrinsics.c(current);
         current.monthCount.setText(String.valueOf(stats.monthCount));
         current = fragment.binding;
         Intrinsics.c(current);
         current.totalCount.setText(String.valueOf(stats.totalCount));
      }
   }

   /**
    * Mirrors the view model's refreshing flag onto the swipe spinner.
    */
   public static void onRefreshingChanged(ChartFragment fragment, Boolean refreshing) {
      Intrinsics.e(fragment, "this$0");
      ChartBinding current = fragment.binding;
      Intrinsics.c(current);
      SwipeRefreshLayout layout = current.swipeRefresh;
      Intrinsics.d(refreshing, "it");
      layout.r(refreshing);
   }

   public final int getTimeDivisor() {
      return this.timeDivisor;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.e(inflater, "inflater");
      // false because the fragment manager attaches the returned view itself.
      this.binding = ChartBinding.inflate(inflater, container, false);
      ChartBinding current = this.binding;
      Intrinsics.c(current);
      SwipeRefreshLayout root = current.getRoot();
      Intrinsics.d(root, "binding.root");
      return root;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.e(view, "view");
      // Scoped to the activity, so the model outlives view recreation and is shared with other
      // fragments of the same activity.
      ViewModelStoreOwner owner = this.requireActivity();
      Application application = this.requireActivity().getApplication();
      ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
      ViewModelStore store = owner.getViewModelStore();
      ViewModel model = new ViewModelProvider(store, factory).get(BlogViewModel.class);
      Intrinsics.d(model, "ViewModelProvider(requireActivity(), AndroidViewModelFactory(requireActivity().application)).get(BlogViewModel::class.java)");
      // Must be set before the observers below are registered, because their callbacks read it.
      this.viewModel = (BlogViewModel) model;
      ChartBinding current = this.binding;
      Intrinsics.c(current);
      current.swipeRefresh.m(R.color.accent, R.color.primary_light, R.color.primary);
      current = this.binding;
      Intrinsics.c(current);
      // Only asks for a refresh. The spinner state comes back through getRefreshing.
      current.swipeRefresh.n(() -> onRefresh(this));
      BlogViewModel blogViewModel = this.viewModel;
      if (blogViewModel == null) {
         Intrinsics.l("viewModel");
         throw null;
      } else {
         blogViewModel.getRefreshing().h(this.L(), refreshing -> onRefreshingChanged(this, refreshing));
         blogViewModel = this.viewModel;
         if (blogViewModel == null) {
            Intrinsics.l("viewModel");
            throw null;
         } else {
            blogViewModel.getTodayStats().h(this.L(), stats -> onTodayStatsChanged(this, stats));
            blogViewModel = this.viewModel;
            if (blogViewModel == null) {
               Intrinsics.l("viewModel");
               throw null;
            } else {
               blogViewModel.getStatsHistory().h(this.L(), history -> onHistoryChanged(this, history));
            }
         }
      }
   }
}
