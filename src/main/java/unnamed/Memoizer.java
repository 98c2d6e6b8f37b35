/*
 * Function1 from P to R that adds no methods of its own.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface Memoizer<P, R> extends Function1<P, R> {
}
