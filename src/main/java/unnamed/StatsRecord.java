package unnamed;

/**
 * Mutable holder for one day of a blog's view counts, the columns of BlogStats. No field is
 * validated or defaulted.
 */
public class StatsRecord {
    public int day;
    public String blogId;
    public long allTimeViews;
    public long last7DaysViews;
    public long last30DaysViews;
    public long dayViews;
}
