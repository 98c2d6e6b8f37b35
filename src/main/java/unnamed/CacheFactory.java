/*
 * Declares factories for deferred and memoized computations: each takes a computation and returns
 * a lazy holder, an optional-item callback, a map store, a memoizer, or the computed value itself.
 */
package unnamed;

public interface CacheFactory {
   <T> LazyValue<T> lazy(Function0<? extends T> computable);

   <T> T compute(Function0<? extends T> computable);

   <T> ItemCallback<T> lazyOptional(Function0<? extends T> computable);

   <T> LazyValue<T> lazyWithFallback(Function0<? extends T> computable, Function1<? super Boolean, ? extends T> onRecursiveCall, Function1<? super T, Unit> postCompute);

   <K, V> MapStore<K, V> newMap();

   <T> LazyValue<T> lazyWithDefault(Function0<? extends T> computable, T onRecursiveCall);

   <K, V> Memoizer<K, V> memoizeWeak(Function1<? super K, ? extends V> compute);

   <K, V> WeakMemoizer<K, V> memoizeStrong(Function1<? super K, ? extends V> compute);
}
