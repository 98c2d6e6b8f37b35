/*
 * Read-only view exposing config, entries, handler, settings and storage, plus a three-level
 * Compatibility classification.
 */
package unnamed;

import java.util.List;

public interface CompatibilityInfo extends BaseInfo {

    enum Compatibility {
        COMPATIBLE,
        NEEDS_WRAPPER,
        INCOMPATIBLE
    }

    Config getConfig();

    List<Entry> getEntries();

    Handler getHandler();

    Settings getSettings();

    Storage getStorage();
}
