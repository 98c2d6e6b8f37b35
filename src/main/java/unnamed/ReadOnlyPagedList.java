/*
 * PagedList wrapper that never loads. It is built from the source list's paging source, coroutine
 * scope, notify dispatcher, config and a storage snapshot taken at construction. Load requests and
 * load-state dispatch do nothing here, and only getLastKey goes back to the source. Because both
 * flags are set true and nothing changes them, the list always reports itself detached and
 * immutable.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ReadOnlyPagedList<T> extends PagedList<T> {
    @NonNull
    private final PagedList<T> mSource;
    private final boolean mPrependAllowed;
    private final boolean mAppendAllowed;

    public ReadOnlyPagedList(
            @NonNull PagedList<T> pagedList
    ) {
        super(pagedList.getPagingSource(), pagedList.getCoroutineScope(),
                pagedList.getNotifyDispatcher(), pagedList.getStorage().snapshot(),
                pagedList.getConfig());
        MessageBuilder.checkNotNullParameter(pagedList, "pagedList");
        this.mSource = pagedList;
        this.mPrependAllowed = true;
        this.mAppendAllowed = true;
    }

    @Override
    public void dispatchCurrentLoadState(@NonNull Function2<? super LoadType, ? super LoadState, Unit> callback) {
        MessageBuilder.checkNotNullParameter(callback, "callback");

    }

    /**
     * Accessing items near the edges therefore never starts a prepend or append load.
     */
    @Override
    public void loadAroundInternal(int index) {

    }

    @Override
    public @Nullable
    Object getLastKey() {
        return mSource.getLastKey();
    }

    @Override
    public boolean isDetached() {
        // Always true, since the constructor sets this flag to true and it is final.
        return mAppendAllowed;
    }

    @Override
    public boolean isImmutable() {
        return mPrependAllowed;
    }
}
