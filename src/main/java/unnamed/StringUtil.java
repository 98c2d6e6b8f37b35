package unnamed;

import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.ErrorNotifier;

import java.io.File;

/**
 * Small text helpers and the user message that goes with an app event.
 */
public final class StringUtil {

    private StringUtil() {}

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilderWithIndex(String start, int index, String end) {
        return new StringBuilder(start).append(index).append(end);
    }

    public static String joinPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** Posts the app event (30: sign in again) and shows the message to the user. */
    public static void showMessage(int eventCode, String message) {
        Blogger.getEvents().postValue(new BloggerEvent(eventCode));
        ErrorNotifier.postMessage(message);
    }
}
