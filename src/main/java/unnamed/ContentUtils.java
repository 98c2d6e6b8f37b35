package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the post list keeps from a post's HTML: its first image (postImg) and its plain text
 * (strippedContent, also searched).
 */
public final class ContentUtils {
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\ssrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private ContentUtils() {}

    /** The src of the first img tag, or null when there is none. */
    public static String getPostImage(String html) {
        if (html == null) {
            return null;
        }
        Matcher m = IMG_SRC.matcher(html);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }

    /** The text without tags, runs of white space made one space, trimmed. */
    public static String stripContent(String html) {
        if (html == null) {
            return null;
        }
        return TAG.matcher(html).replaceAll(" ").replaceAll("\\s+", " ").trim();
    }
}
