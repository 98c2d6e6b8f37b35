/*
 * Paged item source giving offset, size, total, page size and items by position.
 */
package unnamed;

public interface ItemSource2<T> {
    int getOffset();

    int getSize();

    int getTotal();

    int getPageSize();

    T getItem(int position);
}
