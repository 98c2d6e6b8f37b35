/*
 * Date and time helpers: short display formats in the device time zone, a UTC RFC 3339 formatter,
 * and a parser for RFC 3339 input. The parser matches a regex, fills a UTC calendar and then
 * shifts the result by the zone offset to give epoch millis.
 */
package unnamed;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeUtils {
    public static final int FORMAT_NONE;

    /**
     * 86,400,000 / 1,440 = 60,000 ms per minute.
     */
    private static long MINUTE_MILLIS = DateUtils.DAY_IN_MILLIS / (24 * 60);

    /**
     * RFC 3339 date or date-time: groups 1-3 date, 4-6 time, 7 fraction, 8 zone.
     */
    private static final Pattern RFC_3339 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[Tt](\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?)?([Zz]|[+-]\\d{2}:\\d{2})?");

    static {
        FORMAT_NONE = 0;
    }

    /**
     * Today shows only HH:mm. A time that becomes today after adding one day, that is yesterday,
     * shows HH:mm plus the localized yesterday string. Anything else shows dd/MM/yyyy.
     */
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
     * Formats the time of day of a time in millis since epoch as "HH:mm".
     */
    static public String formatTime(long time) {
        return DateFormat.format("HH:mm", time).toString();
    }

    /**
     * Returns the number of whole minutes between two time instants.
     */
    static public long minutesBetween(long t1, long t2) {
        // Integer division truncates toward zero: a gap of 150,000 ms gives 2, and t1 earlier than
        // t2 gives a negative count.
        return (t1 - t2) / MINUTE_MILLIS;
    }

    /**
     * Formats a time in millis since epoch as an RFC 3339 date-time in UTC.
     */
    public static String formatRelative(long duration) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(duration);
    }

    static public String formatDateCompact(long millis) {
        return DateFormat.format("yyyyMMdd", millis).toString();
    }

    /**
     * Parses an RFC 3339 date or date-time into millis since epoch; no zone means UTC.
     */
    public static long parseDuration(String duration) {
        Matcher m = RFC_3339.matcher(duration);
        if (!m.matches()) {
            throw new NumberFormatException("Invalid date/time format: " + duration);
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear zeroes every field, so a date-only input yields midnight UTC and a missing
        // fraction yields 0 ms.
        calendar.clear();
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            calendar.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
            if (m.group(7) != null) {
                // Pads and truncates the fraction to three digits: "5" becomes 500 ms and "123456"
                // becomes 123 ms.
                calendar.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
            }
        }
        long time = calendar.getTimeInMillis();
        String zone = m.group(8);
        // "Z" has length 1 and needs no shift. For "+02:00" the offset is (2*60+0)*60,000 =
        // 7,200,000 ms, subtracted because 10:00+02:00 is 08:00 UTC; a minus sign adds it instead.
        if (zone != null && zone.length() > 1) {
            long offset = (Integer.parseInt(zone.substring(1, 3)) * 60L + Integer.parseInt(zone.substring(4))) * 60000L;
            time += zone.charAt(0) == '-' ? offset : -offset;
        }
        return time;
    }
}
