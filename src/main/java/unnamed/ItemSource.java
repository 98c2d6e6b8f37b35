/*
 * Looks up items by exact name with a lookup origin, or by kind and a name predicate.
 */
package unnamed;

import java.util.Collection;

public interface ItemSource {
   ItemEntry findItem(ItemName name, LookupOrigin origin);

   Collection<ItemDeclaration> queryItems(ItemKindFilter kindFilter, Function<? super ItemName, Boolean> nameFilter);
}
