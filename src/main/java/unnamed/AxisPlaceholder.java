/*
 * Package-private BasePlaceholder subclass that declares no members of its own.
 */
package unnamed;

class AxisPlaceholder extends BasePlaceholder {
}
