package unnamed;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * The app's log calls, the component classes' precondition checks and two small helpers.
 */
public final class LogUtils {

    private LogUtils() {}

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /** Fails with a NullPointerException carrying the message when the value is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Fails when a component builder was not given a required part. */
    public static <T> void checkBuilderRequirement(T requirement, Class<T> clazz) {
        if (requirement == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    /** Splits a comma separated label list into trimmed labels; an empty text gives no label. */
    public static ArrayList<String> splitTags(String tags) {
        ArrayList<String> list = new ArrayList<>();
        if (tags == null) {
            return list;
        }
        for (String tag : tags.split(",")) {
            String trimmed = tag.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
