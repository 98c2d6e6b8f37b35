/*
 * Binds each AccountAndBlogs in the constructor's list to an acc_row view that shows the name,
 * email and avatar. The list is kept by reference, not copied, so the adapter reads whatever the
 * list holds when RecyclerView asks for the count or a position. onCreateViewHolder inflates a
 * row, wraps it in an AccountViewHolder and gives its row layout an AccountClickListener holding
 * that holder and this adapter. onBindViewHolder passes the entry at the position to the holder's
 * bind, and the static access$ getters expose the list and the AccountSelectionListener callback
 * to code outside the class.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs;

import java.util.ArrayList;

import coil.util.CoilUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AccountListAdapter extends RecyclerView.Adapter {
    private final AccountSelectionListener callback;
    private final ArrayList<AccountAndBlogs> accountBlogsList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout parameters from acc_row apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.acc_row, parent, false);

        AccountViewHolder accountHolder = new AccountViewHolder(view);
        // The listener is made once per holder and is given the holder rather than a position,
        // because the same holder is later rebound to other positions.
        View.OnClickListener clickListener = new AccountClickListener(accountHolder, this);
        accountHolder.getRowLayout().setOnClickListener(clickListener);
        return accountHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AccountViewHolder instances.
        AccountViewHolder accountHolder = (AccountViewHolder) holder;
        Intrinsics.checkNotNullParameter(accountHolder, "holder");
        // position indexes the shared list directly, so if the list shrinks without the adapter
        // being notified, get throws IndexOutOfBoundsException.
        Object item = this.accountBlogsList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "accountBlogsList[position]");
        accountHolder.bind((AccountAndBlogs) item);
    }

    @Override
    public int getItemCount() {
        return this.accountBlogsList.size();
    }

    public AccountListAdapter(AccountSelectionListener callback, ArrayList<AccountAndBlogs> accountBlogsList) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(accountBlogsList, "accountBlogsList");
        this.callback = callback;
        this.accountBlogsList = accountBlogsList;
    }

    public static final ArrayList access$getAccountBlogsList$p(AccountListAdapter adapter) {
        return adapter.accountBlogsList;
    }

    public static final AccountSelectionListener access$getCallback$p(AccountListAdapter adapter) {
        return adapter.callback;
    }

    public interface AccountSelectionListener {
        void onAccountSelected(int id, String text);
    }

    /**
     * Looks up its four views once in the constructor, so bind only has to set text and images.
     */
    public static final class AccountViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout rowLayout;
        private final ImageView profileImage;
        private final TextView nameView;
        private final TextView emailView;

        public final void bind(AccountAndBlogs accountInfo) {
            Intrinsics.checkNotNullParameter(accountInfo, "accountInfo");
            this.nameView.setText(accountInfo.name);
            this.emailView.setText(accountInfo.email);
            // A recycled row may still show, or still be loading, another account's avatar, so the
            // default icon comes first.
            CoilUtils.clear(this.profileImage);
            this.profileImage.setImageResource(R.drawable.ic_account_circle_white);
            String pictureURL = accountInfo.pictureURL;
            if (pictureURL != null) {
                Intrinsics.checkNotNullExpressionValue(pictureURL, "accountInfo.pictureURL");
                // A URL is loaded only if it has a non-whitespace character: null, or "  " (length
                // 0 after trimming), leaves the default icon set above.
                if (StringsKt.trim(pictureURL).toString().length() > 0) {
                    ImageView profileImage = this.profileImage;
                    String url = accountInfo.pictureURL;
                    Intrinsics.checkNotNullExpressionValue(url, "accountInfo.pictureURL");
                    ImageLoaderHelper.loadAccountAvatar(profileImage, url);
                }
            }
        }

        public final ConstraintLayout getRowLayout() {
            return this.rowLayout;
        }

        /**
         * Each lookup is null-checked, so construction throws unless acc_row contains
         * accRowLayout, profileImage, accName and accEmail.
         */
        public AccountViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = this.itemView.findViewById(R.id.accRowLayout);
            Intrinsics.checkNotNullExpressionValue(view, "this.itemView.findViewById<ConstraintLayout>(R.id.accRowLayout)");
            this.rowLayout = (ConstraintLayout) view;
            view = this.itemView.findViewById(R.id.profileImage);
            Intrinsics.checkNotNullExpressionValue(view, "this.itemView.findViewById<ImageView>(R.id.profileImage)");
            this.profileImage = (ImageView) view;
            view = this.itemView.findViewById(R.id.accName);
            Intrinsics.checkNotNullExpressionValue(view, "this.itemView.findViewById<TextView>(R.id.accName)");
            this.nameView = (TextView) view;
            view = this.itemView.findViewById(R.id.accEmail);
            Intrinsics.checkNotNullExpressionValue(view, "this.itemView.findViewById<TextView>(R.id.accEmail)");
            this.emailView = (TextView) view;
        }
    }
}
