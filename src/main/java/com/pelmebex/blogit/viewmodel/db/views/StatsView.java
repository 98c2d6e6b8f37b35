package com.pelmebex.blogit.viewmodel.db.views;

/**
 * One day of a blog's view counters (StatsDao.observeStats / observeLatestStats).
 */
public class StatsView {
    public int day;
    public long dayViews;
    public long allTimeViews;
    public long last7DaysViews;
    public long last30DaysViews;
}
