/*
 * Base for a coroutine context element that stores its key once and passes minusKey, get, plus and
 * fold, with itself as the element, to the matching LogUtils helpers. Subclasses only supply the
 * key through the constructor, and each operation rejects a null key, context or operation through
 * Intrinsics before delegating.
 */
package unnamed;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key<?> key;

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return LogUtils.minusKey(this, key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return LogUtils.get(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return LogUtils.plus(this, context);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // Only the operation is checked here, so initial may be null.
        return LogUtils.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        super();
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }
}
