package unnamed;

import android.content.Context;

import com.pelmebex.blogit.Blogger;
import com.tickaroo.tikxml.XmlReader;

/**
 * Builds messages: a StringBuilder started from several texts, and the TypeAdapters' error
 * messages that end with the reader's path.
 */
public final class MessageBuilder {

    private MessageBuilder() {}

    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String appendPath(XmlReader reader, StringBuilder message) {
        return message.append(reader.getPath()).toString();
    }

    public static String appendPath(XmlReader reader, StringBuilder message, String suffix) {
        return message.append(reader.getPath()).append(suffix).toString();
    }

    /** Tells the app that the account must sign in again (event 30). */
    public static void notifyAccountRevoked(int eventCode, Context context) {
        Blogger.getEvents().postValue(new BloggerEvent(eventCode));
    }
}
