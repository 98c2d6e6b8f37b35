package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the images PhotoInfo keeps in the app's files: IMG_<n>.jpg (or .gif) and the originals
 * IMG_ORG_<n>.<ext>.
 */
public class LocalImageFilter implements FilenameFilter {
    public static final LocalImageFilter INSTANCE = new LocalImageFilter();

    private static final Pattern NAME = Pattern.compile("IMG_(ORG_)?\\d+\\.[A-Za-z0-9]+");

    @Override
    public boolean accept(File dir, String name) {
        return NAME.matcher(name).matches();
    }
}
