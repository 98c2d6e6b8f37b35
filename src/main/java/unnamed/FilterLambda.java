/*
 * One-argument function that casts its argument to TypeKey and runs FilterUtils.filter on the
 * outer screen's host with the flag true.
 */
package unnamed;

final class FilterLambda extends Lambda implements Function1 {
    final FilterScreen outer;

    FilterLambda(FilterScreen screen) {
        super(1);
        this.outer = screen;
    }

    @Override
    public Object invoke(Object obj) {
        TypeKey it = (TypeKey) obj;
        return FilterUtils.filter(this.outer.host, it, true);
    }
}
