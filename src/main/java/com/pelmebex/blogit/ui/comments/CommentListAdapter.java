/*
 * Shows paged comment previews in a RecyclerView, one row per CommentPreview with author,
 * HTML-rendered content, post title, a date with a sync-state note, avatar and reply count.
 * PagedListAdapter compares successive lists through diffCallback, so only rows whose identity or
 * compared contents change are rebound. onCreateViewHolder stores the parent's Context, which
 * onBindViewHolder later uses for the sync-state strings, so binding relies on a holder having
 * been created first. A tap on a row looks up its current item and hands it to the listener, which
 * must be a CommentListFragment, to open the thread.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview;

import unnamed.DateTimeUtils;
import unnamed.ImageLoaderHelper;
import unnamed.MessageBuilder;

public class CommentListAdapter extends PagedListAdapter<CommentPreview, CommentListAdapter.CommentViewHolder> {

    /**
     * Receives row taps; the click handler casts it to CommentListFragment, so any other
     * CommentsMarker would fail with a ClassCastException on the first tap.
     */
    private CommentsMarker listener;
    /**
     * Taken from the parent in onCreateViewHolder and kept for onBindViewHolder, which reads
     * string resources through it.
     */
    private Context context;

    /**
     * Rows match by localId. Contents count as equal only when status, synced, date and replies
     * all match, so a change to content, nick or avatar alone shows only if status changes.
     * status must not be null (the list query leaves out rows without one).
     */
    private static final DiffUtil.ItemCallback<CommentPreview> diffCallback = new DiffUtil.ItemCallback<CommentPreview>() {
        @Override
        public boolean areContentsTheSame(CommentPreview oldComment, CommentPreview newComment) {
            return (oldComment.status.equals(newComment.status)
                    && (oldComment.synced == newComment.synced)
                    && (oldComment.datePublished == newComment.datePublished)
                    && (oldComment.numOfReplies == newComment.numOfReplies)


            );
        }

        @Override
        public boolean areItemsTheSame( CommentPreview oldComment,  CommentPreview newComment) {
            // Identity is localId alone, so a row whose status or reply count changes is updated
            // in place rather than removed and reinserted.
            return oldComment.localId.equals(newComment.localId);
        }
    };

    CommentListAdapter(CommentsMarker listener) {
        super(diffCallback);
        this.listener = listener;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView nickText;
        public final TextView previewText;
        public final TextView postText;
        public final ImageView avatar;
        public final TextView unreadCounter;
        public final TextView dateText;
        public final TextView repliesText;


        /**
         * Looks up every child view once per holder so binding does no findViewById; unreadCounter
         * and repliesText are null-checked during binding, so a row layout may leave them out.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.user_avatar);
            nickText = itemView.findViewById(R.id.user_nick);
            previewText = itemView.findViewById(R.id.comment_preview);
            postText = itemView.findViewById(R.id.comment_post);
            unreadCounter = itemView.findViewById(R.id.unread_counter);
            dateText = itemView.findViewById(R.id.comment_date);
            repliesText = itemView.findViewById(R.id.comment_replies);
        }
    }


    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int position) {

        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        // getItem returns null for a position whose page is not loaded yet when placeholders are
        // on; such a row keeps whatever the recycled holder last showed.
        CommentPreview comment = getItem(position);

        if(comment != null){
            holder.nickText.setText(comment.authorName);

            // content is parsed as HTML, so tags in a comment render as formatting rather than as
            // raw text.
            holder.previewText.setText(HtmlCompat.fromHtml(comment.content, HtmlCompat.FROM_HTML_MODE_LEGACY));

            // Status 0 means pending sync, 2 means syncing
            String postDate = DateTimeUtils.formatDate(comment.datePublished);
            // Any synced value other than 0 or 2 leaves the date alone; e.g. synced 2 yields the
            // formatted date, then " - ", then the syncing string wrapped in <i>, which fromHtml
            // below turns into italics.
            if (comment.synced == 0)
                postDate = MessageBuilder.concat(postDate, " - <i>")
                        .append(context.getString(R.string.concat_pending_sync))
                        .append("</i>").toString();
            else if (comment.synced == 2)
                postDate = MessageBuilder.concat(postDate, " - <i>")
                        .append(context.getString(R.string.concat_syncing))
                        .append("</i>").toString();


            holder.dateText.setText(HtmlCompat.fromHtml(postDate, HtmlCompat.FROM_HTML_MODE_LEGACY));

            // post_prefix is a format string that receives the post title as its argument.
            holder.postText.setText(holder.postText.getContext()
                    .getString(R.string.post_prefix, comment.postTitle));

            // A null image URL is treated like an empty one, so both fall back to the default
            // orange account icon.
            String url = (comment.authorImgUrl == null)?"":comment.authorImgUrl;

            if(!url.equals("")){
                ImageLoaderHelper.loadAvatar(holder.avatar, url);
            }
            else
            {
                holder.avatar.setImageResource(R.drawable.ic_account_circle_orange);
            }


            // Avatars of comments whose synced value is anything but 1 are drawn at half opacity;
            // the else branch resets alpha because holders are recycled.
            if (comment.synced != 1) {
                holder.avatar.setAlpha(0.5f);
            } else {
                holder.avatar.setAlpha(1f);
            }

            if (holder.unreadCounter != null ) {
                // INVISIBLE rather than GONE, so the counter still keeps its space in the row.
                holder.unreadCounter.setVisibility(View.INVISIBLE);
            }

            int numReplies = comment.numOfReplies;

            if(holder.repliesText != null){

                // Zero or negative counts hide the label; e.g. 3 replies fill replies_prefix with
                // 3 and make it visible.
                if(numReplies > 0) {
                    holder.repliesText.setText(holder.repliesText.getContext().getString(R.string.replies_prefix, numReplies));
                    holder.repliesText.setVisibility(View.VISIBLE);
                }
                else
                    holder.repliesText.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public CommentViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder; the context of the most recent parent is the one binding
        // uses.
        context = parent.getContext();
        View viewElement;

        // getItemViewType reports 1 for every position, so rows are inflated from
        // comment_row_root.
        if (viewType == 1) {
            viewElement = LayoutInflater.from(context).inflate(R.layout.comment_row_root, parent, false);
        } else {
            viewElement = LayoutInflater.from(context).inflate(R.layout.comment_row, parent, false);
        }

        CommentViewHolder viewHolder = new CommentViewHolder(viewElement);
        viewElement.setOnClickListener(v -> {
            // The position is read at tap time, not at creation, because a recycled holder shows
            // different items; NO_POSITION means the holder is no longer tied to a row, so the tap
            // is dropped.
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    CommentPreview commentPreview = getItem(position);
                    ((CommentListFragment) listener).openCommentThread(commentPreview, position);
                }
            }
        });

        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be recycled for any position.
        return 1;
    }


}
