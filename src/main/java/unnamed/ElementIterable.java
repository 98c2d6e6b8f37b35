/*
 * Generic contract for types that hand out an ElementIterator over their elements.
 */
package unnamed;

public interface ElementIterable<E> {

    ElementIterator<E> iterator();

}
