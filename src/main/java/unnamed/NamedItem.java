/*
 * A BaseItem that also exposes a string key.
 */
package unnamed;

public interface NamedItem extends BaseItem {
   String getKey();
}
