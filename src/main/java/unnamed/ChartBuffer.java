/*
 * Package-private subclass of BufferBase that adds no members of its own.
 */
package unnamed;

class ChartBuffer extends BufferBase {
}
