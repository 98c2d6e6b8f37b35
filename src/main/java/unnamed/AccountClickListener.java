/*
 * Click handler for one account row. It asks the holder for its current adapter position and looks
 * up the account at that position in the adapter's list. It then passes the position and account
 * id to the adapter's callback.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs;

/**
 * Row click of AccountListAdapter: reports the holder's current position and that row's account id
 * to the adapter's callback.
 */
final class AccountClickListener implements View.OnClickListener {
    private final AccountListAdapter.AccountViewHolder holder;
    private final AccountListAdapter adapter;

    AccountClickListener(AccountListAdapter.AccountViewHolder holder, AccountListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // The holder reports NO_POSITION while a layout change is pending or after the row is
        // removed. The click is then dropped.
        if (position == RecyclerView.NO_POSITION) return;
        AccountAndBlogs account = (AccountAndBlogs) AccountListAdapter.access$getAccountBlogsList$p(adapter).get(position);
        AccountListAdapter.access$getCallback$p(adapter).onAccountSelected(position, account.id);
    }
}
