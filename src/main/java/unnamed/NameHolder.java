/*
 * Config source with a fixed label; setting an observer does nothing, so no observer is ever
 * stored or notified.
 */
package unnamed;

public final class NameHolder implements ConfigSource {
    private final String label;

    public NameHolder(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setObserver(ConfigObserver observer) {
    }
}
