/*
 * Filter over the account-blog store from AppComponents that accepts false values and counts an
 * item ready when its status is synced.
 */
package unnamed;

import android.content.Context;

public class SyncFilter extends FilterBase {
    public SyncFilter(Context context, ComponentScope componentScope) {
        super(AppComponents.getInstance(context, componentScope).getAccountBlogStore());
    }

    @Override
    boolean acceptsValue(Object obj) {
        return !((Boolean) obj).booleanValue();
    }

    @Override
    boolean isReady(SyncItem acc) {
        return acc.status.isSynced();
    }
}
