/*
 * RecyclerView adapter that shows one row per blog title from the list passed in, inflating the
 * blog_row layout for each holder and filling its title text. The same list is read by
 * getItemCount, by binding and by the click handler. The click listener is attached once per
 * holder when it is created, not on every bind. On a click it looks up the row's current position
 * and passes that position and the blog's id to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.BlogTitle;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rows are bound from the list given at construction. Clicks report the row position and the
 * blog's id to the listener.
 */
public final class BlogListAdapter extends RecyclerView.Adapter {
    /**
     * Receives the clicked row's adapter position together with the id of the blog at that
     * position.
     */
    public interface OnBlogSelectedListener {
        void onBlogSelected(int blogPosition, String blogId);
    }

    private final OnBlogSelectedListener callback;
    private final List<BlogTitle> blogs;

    public BlogListAdapter(@NonNull OnBlogSelectedListener callback, @NonNull List<? extends BlogTitle> blogsList) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(blogsList, "blogsList");
        this.callback = callback;
        // The unchecked cast only narrows the wildcard type; the caller's list object itself is
        // stored, so later changes to it are read here.
        blogs = (List<BlogTitle>) blogsList;
    }


    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BlogViewHolder instances.
        BlogViewHolder viewHolder = (BlogViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        viewHolder.bind(blogs.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n                .inflate(R.layout.blog_row, parent, false)");
        final BlogViewHolder viewHolder = new BlogViewHolder(view);

        // The position is read when the click happens rather than captured at creation, so a
        // recycled holder reports whichever row it currently shows.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                // NO_POSITION comes back while the holder is pending removal or not yet laid out;
                // such clicks are dropped instead of indexing the list with -1.
                if (pos == RecyclerView.NO_POSITION) return;
                BlogTitle blog = blogs.get(pos);
                callback.onBlogSelected(pos, blog.id);
            }
        };
        viewHolder.getLayout().setOnClickListener(listener);

        return viewHolder;
    }

    public static final class BlogViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ConstraintLayout layout;
        @NonNull
        private final TextView title;
        @NonNull
        private final ImageView image;

        /**
         * The three child views are looked up by id once here and cached, so bind does no view
         * lookups.
         */
        public BlogViewHolder(@NonNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            layout = itemView.findViewById(R.id.blogRowLayout);
            title = itemView.findViewById(R.id.blogTitle);
            image = itemView.findViewById(R.id.blogImage);
        }

        public void bind(BlogTitle blogInfo) {
            Intrinsics.checkNotNullParameter(blogInfo, "blogInfo");

            title.setText(blogInfo.title);

            // Every bound row's image is set to half opacity; no image content is assigned here.
            image.setAlpha(0.5f);
        }

        public @NonNull
        ConstraintLayout getLayout() {
            return layout;
        }
    }
}
