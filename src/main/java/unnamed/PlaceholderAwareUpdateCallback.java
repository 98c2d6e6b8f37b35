package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Forwards list updates with positions shifted by the leading placeholders, turning
 * insertions and removals at either end into placeholder changes where possible.
 */
final class PlaceholderAwareUpdateCallback<T> implements ListUpdateCallback {
    /**
     * The running counts below start from the old list; later updates adjust them instead of
     * re-reading either list, except where newList gives the target counts.
     */
    private final ItemSource2<T> oldList;
    private final ItemSource2<T> newList;
    private final ListUpdateCallback callback;
    // placeholder and item counts as dispatched so far
    private int oldLeadingCount;
    private int oldTrailingCount;
    private int oldSize;
    // 1: untouched, 2: items turned into placeholders, 3: placeholders turned into items
    private int lastPrependState;
    private int lastAppendState;

    public PlaceholderAwareUpdateCallback(ItemSource2<T> oldList, ItemSource2<T> newList, ListUpdateCallback callback) {
        Intrinsics.e(oldList, "oldList");
        Intrinsics.e(newList, "newList");
        Intrinsics.e(callback, "callback");
        this.oldList = oldList;
        this.newList = newList;
        this.callback = callback;
        oldLeadingCount = oldList.getLeadingPlaceholderCount();
        oldTrailingCount = oldList.getTrailingPlaceholderCount();
        oldSize = oldList.getStorageCount();
        lastPrependState = 1;
        lastAppendState = 1;
    }

    @Override
    public void a(int position, int count) {
        boolean dispatchedAtEnd;
        // A removal that reaches the last stored item counts as an end removal, unless an earlier
        // insertion at the end already turned trailing placeholders into items.
        if (position + count < oldSize || lastAppendState == 3) {
            dispatchedAtEnd = false;
        } else {
            // removal at the end: items become trailing placeholders where the new list has them
            int convertCount = Math.min(newList.getTrailingPlaceholderCount() - oldTrailingCount, count);
            // This is negative when the new list has fewer trailing placeholders than dispatched
            // so far, and then nothing is converted.
            if (convertCount < 0) {
                convertCount = 0;
            }
            // Example: 2 trailing placeholders dispatched, 5 in the new list, 4 items removed at
            // the end: 3 rows become placeholders and 1 is removed.
            int actuallyRemovedCount = count - convertCount;
            if (convertCount > 0) {
                lastAppendState = 2;
                callback.onChanged(oldLeadingCount + position, convertCount, ChangeType.ITEM_TO_PLACEHOLDER);
                oldTrailingCount += convertCount;
            }
            if (actuallyRemovedCount > 0) {
                // Converted rows stay where they are, so the real removal starts right after them.
                callback.a(convertCount + position + oldLeadingCount, actuallyRemovedCount);
            }
            dispatchedAtEnd = true;
        }
        if (!dispatchedAtEnd) {
            boolean dispatchRemoveAfter = false;
            // Only a removal starting at position 0 can turn items into leading placeholders.
            if (position > 0 || lastPrependState == 3) {
                dispatchRemoveAfter = true;
            } else {
                // removal at the start: items become leading placeholders where the new list has them
                int convertCount = Math.min(newList.getLeadingPlaceholderCount() - oldLeadingCount, count);
                if (convertCount < 0) {
                    convertCount = 0;
                }
                int actuallyRemovedCount = count - convertCount;
                // Removing first leaves the rows to convert starting at oldLeadingCount, so both
                // events use the same index.
                if (actuallyRemovedCount > 0) {
                    callback.a(0 + oldLeadingCount, actuallyRemovedCount);
                }
                if (convertCount > 0) {
                    lastPrependState = 2;
                    callback.onChanged(0 + oldLeadingCount, convertCount, ChangeType.ITEM_TO_PLACEHOLDER);
                    oldLeadingCount += convertCount;
                }
            }
            if (dispatchRemoveAfter) {
                callback.a(position + oldLeadingCount, count);
            }
        }
        // set the real size
        oldSize -= count;
    }

    @Override
    public void b(int fromPosition, int toPosition) {
        // Moves happen among stored items only, so both positions shift by the leading count
        // alone.
        callback.b(fromPosition + oldLeadingCount, toPosition + oldLeadingCount);
    }

    @Override
    public void c(int position, int count) {
        boolean dispatchedAtEnd;
        // An insertion at or past the last stored item is an end insertion, unless an earlier
        // removal at the end already turned items into trailing placeholders.
        if (position < oldSize || lastAppendState == 2) {
            dispatchedAtEnd = false;
        } else {
            // insertion at the end: trailing placeholders are turned into items first
            int convertCount = Math.min(count, oldTrailingCount);
            if (convertCount > 0) {
                lastAppendState = 3;
                callback.onChanged(oldLeadingCount + position, convertCount, ChangeType.PLACEHOLDER_TO_ITEM);
                oldTrailingCount -= convertCount;
            }
            // the rest need to be appended
            int realCount = count - convertCount;
            if (realCount > 0) {
                callback.c(convertCount + position + oldLeadingCount, realCount);
            }
            dispatchedAtEnd = true;
        }
        if (!dispatchedAtEnd) {
            boolean dispatchInsertAfter = false;
            if (position > 0 || lastPrependState == 2) {
                dispatchInsertAfter = true;
            } else {
                // insertion at the start: leading placeholders are turned into items first
                int convertCount = Math.min(count, oldLeadingCount);
                if (convertCount > 0) {
                    lastPrependState = 3;
                    // The placeholders nearest the items are converted. Example: 5 leading
                    // placeholders, 3 inserted at 0: rows 2 to 4 change and oldLeadingCount drops
                    // to 2.
                    callback.onChanged(0 - convertCount + oldLeadingCount, convertCount, ChangeType.PLACEHOLDER_TO_ITEM);
                    oldLeadingCount -= convertCount;
                }
                // the rest is prepended
                int realCount = count - convertCount;
                if (realCount > 0) {
                    callback.c(0 + oldLeadingCount, realCount);
                }
            }
            if (dispatchInsertAfter) {
                callback.c(position + oldLeadingCount, count);
            }
        }
        // set the real size
        oldSize += count;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // The shift uses the leading count as adjusted by any earlier conversions.
        callback.onChanged(position + oldLeadingCount, count, payload);
    }

    /**
     * Dispatches the remaining placeholder changes at the top and end of the list once all other
     * updates have been forwarded.
     */
    public final void dispatchLastEvent() {
        // handle leading placeholders first
        int oldNulls = Math.min(oldList.getLeadingPlaceholderCount(), oldLeadingCount);
        // Positive when the new list has more leading placeholders than dispatched so far,
        // negative when it has fewer.
        int countDiff = newList.getLeadingPlaceholderCount() - oldLeadingCount;
        if (countDiff > 0) {
            if (oldNulls > 0) {
                callback.onChanged(0, oldNulls, ChangeType.PLACEHOLDER_POSITION_CHANGE);
            }
            callback.c(0, countDiff);
        } else if (countDiff < 0) {
            // we removed placeholders. First send remove updates.
            callback.a(0, -countDiff);
            // Here oldNulls + countDiff old placeholders survive the removal and are reported as
            // moved.
            int changedCount = oldNulls + countDiff;
            if (changedCount > 0) {
                // changed position of actual placeholders
                callback.onChanged(0, changedCount, ChangeType.PLACEHOLDER_POSITION_CHANGE);
            }
        }
        // From here on the leading count matches the new list, and the trailing positions below
        // depend on it.
        oldLeadingCount = newList.getLeadingPlaceholderCount();

        // handle trailing placeholders
        int oldTrailingPlaceholderCount = Math.min(oldList.getTrailingPlaceholderCount(), oldTrailingCount);
        int trailingCountDiff = newList.getTrailingPlaceholderCount() - oldTrailingCount;
        // This is the end of the dispatched list: leading placeholders, stored items and trailing
        // placeholders.
        int trailingStart = oldLeadingCount + oldSize + oldTrailingCount;
        int oldTrailingPlaceholderStart = trailingStart - oldTrailingPlaceholderCount;
        // True when the surviving old trailing placeholders no longer sit where they were in the
        // old list.
        boolean changedNulls = oldTrailingPlaceholderStart != oldList.getSize() - oldTrailingPlaceholderCount;
        if (trailingCountDiff > 0) {
            callback.c(trailingStart, trailingCountDiff);
        } else if (trailingCountDiff < 0) {
            // Placeholders are removed from the very end of the dispatched list.
            callback.a(trailingStart + trailingCountDiff, -trailingCountDiff);
            oldTrailingPlaceholderCount += trailingCountDiff;
        }
        if (oldTrailingPlaceholderCount > 0 && changedNulls) {
            callback.onChanged(oldTrailingPlaceholderStart, oldTrailingPlaceholderCount,
                    ChangeType.PLACEHOLDER_POSITION_CHANGE);
        }
        oldTrailingCount = newList.getTrailingPlaceholderCount();
    }
}
