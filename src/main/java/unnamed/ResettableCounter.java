/*
 * Contract for a count that can be read and reset.
 */
package unnamed;

public interface ResettableCounter {

    void reset();

    int getCount();

}
