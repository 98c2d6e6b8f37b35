/*
 * ArrayList of Element that also implements Elements, with lookup and removal that accept any
 * object.
 */
package unnamed;

import java.util.ArrayList;

public final class ElementList extends ArrayList<Element> implements Elements {
    @Override
    public final boolean contains(Object obj) {
        // Non-Element arguments, null included, get the not-found result here instead of reaching
        // ArrayList; indexOf and lastIndexOf likewise give -1 and remove gives false.
        if (obj instanceof Element) {
            return super.contains((Element) obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Element) {
            return super.indexOf((Element) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Element) {
            return super.lastIndexOf((Element) obj);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof Element) {
            return super.remove((Element) obj);
        }
        return false;
    }

    public ElementList(int initialCapacity) {
        super(initialCapacity);
    }
}
