/*
 * Interface for an object that can be given a ConfigObserver and that reports a string label.
 */
package unnamed;

public interface ConfigSource {
    void setObserver(ConfigObserver observer);

    String getLabel();
}
