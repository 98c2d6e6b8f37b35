/*
 * Base for emitters whose emit takes a value and a Continuation, the shape a Kotlin suspend
 * function has when seen from Java.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SuspendEmitter<T> {
    public abstract Object emit(T value, Continuation<? super Unit> continuation);
}
