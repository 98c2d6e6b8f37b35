/*
 * No-argument function that returns the same list reference on every call, so later changes to
 * that list show in what it returns.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class ItemsSupplier extends Lambda implements Function0 {
    final List items;

    ItemsSupplier(List items) {
        super(0);
        this.items = items;
    }

    @Override
    public Object invoke() {
        return this.items;
    }
}
