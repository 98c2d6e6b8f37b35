/*
 * Declares access to a Config and a Logger. Through Companion it also offers one shared
 * TypeChecker built on the default Logger, which is created once when Companion loads.
 */
package unnamed;

public interface ImageServices extends BaseServices {
    final Companion Companion = ImageServices.Companion.INSTANCE;

    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        private static final TypeChecker defaultLoader = new TypeChecker(Logger.Default.INSTANCE);

        private Companion() { }

        public final TypeChecker getDefaultLoader() {
            return Companion.defaultLoader;
        }
    }

    Config getConfig();

    Logger getLogger();
}
