package unnamed;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;

public class DateTimeUtils {
    public static final int FORMAT_NONE;

    /**
     * One minute in milliseconds: 86,400,000 / 1,440 = 60,000.
     */
    private static long MINUTE_MILLIS = DateUtils.DAY_IN_MILLIS / (24 * 60);

    static {
        FORMAT_NONE = 0;
    }

    public static String formatDate(long date) {
        if (DateUtils.isToday(date)) {
            return formatTime(date);

        } else if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return formatTime(date) + " " + Blogger.getContext().getString(R.string.yesterday);
        }
        else {
            return DateFormat.format("dd/MM/yyyy", date).toString();
        }
    }

    /**
     * Formats the time of day of a time in millis since epoch as "kk:mm".
     */
    static public String formatTime(long time) {
        return DateFormat.format("kk:mm", time).toString();
    }

    /**
     * Returns the number of whole minutes between two time instants.
     */
    static public long minutesBetween(long t1, long t2) {
        // Integer division truncates toward zero, so 150,000 ms gives 2. The result is negative
        // when t1 is before t2.
        return (t1 - t2) / MINUTE_MILLIS;
    }

    public static String formatRelative(long duration) {
        return new TimeValue(false, duration, null).format();
    }

    static public String formatDateCompact(long millis) {
        return DateFormat.format("yyyyMMdd", millis).toString();
    }

    public static long parseDuration(String duration) {
        return TimeValue.parse(duration).getTime();
    }
}
