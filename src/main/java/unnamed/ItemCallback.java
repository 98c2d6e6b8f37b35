/*
 * Typed Supplier that adds no members of its own.
 */
package unnamed;

public interface ItemCallback<T> extends Supplier<T> {
}
