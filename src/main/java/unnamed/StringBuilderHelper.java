/*
 * Holds one static helper that writes a comma-separated list of "?" marks into a caller's
 * StringBuilder.
 */
package unnamed;

public class StringBuilderHelper {
    // Appends "size" comma-separated "?" placeholders.
    public static void appendPlaceholders(StringBuilder stringBuilder, int size) {
        for (int i = 0; i < size; ++i) {
            stringBuilder.append("?");
            // The comma is skipped after the last mark: size 3 gives ?,?,? and size 0 or less
            // appends nothing.
            if (i < size - 1) {
                stringBuilder.append(",");
            }
        }
    }
}
