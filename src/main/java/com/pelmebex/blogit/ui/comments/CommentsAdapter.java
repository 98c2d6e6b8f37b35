/*
 * Shows one comment thread: position 0 is the root comment and every later position is a reply
 * drawn with a delete button. The adapter owns the list and replaces it only through
 * updateComments, which inserts everything on the first call and otherwise diffs old against new
 * with DiffUtil and dispatches the changes. Binding formats the date with a sync-state note,
 * renders content as HTML with clickable links and dims unsynced avatars. Delete taps go to the
 * listener, which must be a MultiCommentFragment, and onCreateViewHolder must run before binding
 * because it stores the Context binding uses.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.CommentView;

import java.util.List;
import java.util.Objects;

import unnamed.DateTimeUtils;
import unnamed.ImageLoaderHelper;
import unnamed.MessageBuilder;

public class CommentsAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first updateComments call; getItemCount reports 0 meanwhile, so nothing is
     * bound.
     */
    private List<CommentView> comments;
    private Context context;
    /**
     * confirmDelete casts this to MultiCommentFragment, so deletes work only with that listener
     * type.
     */
    private final CommentListener listener;


    CommentsAdapter(CommentListener listener){ this.listener = listener;}

    public class RootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind so confirmDelete can find the comment the holder currently shows.
         */
        CommentView comment;
        final View itemView;
        final ImageView avatar;
        public final TextView nickText;
        final TextView dateText;
        public final TextView contentText;


        RootViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.user_avatar);
            nickText = itemView.findViewById(R.id.user_nick);
            dateText = itemView.findViewById(R.id.comment_date);
            contentText = itemView.findViewById(R.id.commentContent);
        }
    }

    public class LeafViewHolder extends RootViewHolder {

        /**
         * Only replies have this button; code touching it must first know the row is past position
         * 0.
         */
        final ImageView deleteButton;


        LeafViewHolder(View view) {
            super(view);
            deleteButton = view.findViewById(R.id.del_comment);
        }
    }

    public interface CommentListener {}

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genHolder, int position) {

        // Every holder is at least a RootViewHolder, since LeafViewHolder extends it.
        RootViewHolder holder = (RootViewHolder) genHolder;

        CommentView comment = comments.get(position);
        holder.comment = comment;

        holder.nickText.setText(comment.authorName);

        // Status 0 means pending sync, 2 means syncing
        String postDate = DateTimeUtils.formatDate(comment.datePublished);
        if (comment.synced == 0)
            postDate = MessageBuilder.concat(postDate, " - <i>")
                    .append(context.getString(R.string.concat_pending_sync))
                    .append("</i>").toString();
        else if (comment.synced == 2)
            postDate = MessageBuilder.concat(postDate, " - <i>")
                    .append(context.getString(R.string.concat_syncing))
                    .append("</i>").toString();


        holder.dateText.setText(HtmlCompat.fromHtml(postDate, HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Position 0 was created as a RootViewHolder, so the LeafViewHolder cast is only valid
        // past it; viewOnly 1 hides delete, any other value shows it.
        if(position > 0) {
            if( comment.viewOnly == 1) {
                ((LeafViewHolder) holder).deleteButton.setVisibility(View.GONE);
            } else{
                ((LeafViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            }
        }

        holder.contentText.setText(HtmlCompat.fromHtml(comment.content, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod, links in the HTML content would render but not respond to
        // taps.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

        String url = (comment.authorImgUrl==null)?"":comment.authorImgUrl;

        // A null, empty or all-whitespace URL falls back to the default account icon.
        if(!url.trim().equals("")){
            ImageLoaderHelper.loadAvatar(holder.avatar, url);
        }
        else
        {
            holder.avatar.setImageResource(R.drawable.ic_account_circle_orange);
        }


        // Comments whose synced value is not 1 get a half-opacity avatar; the else branch resets
        // alpha on recycled holders.
        if (comment.synced != 1) {
            holder.avatar.setAlpha(0.5f);
        } else {
            holder.avatar.setAlpha(1f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RootViewHolder outHolder = null;
        View viewRoot = null;

        // Type 1 comes only from position 0 (the root); every reply is type 2 and gets the leaf
        // layout.
        if (viewType == 1) {
            viewRoot = LayoutInflater.from(context).inflate(R.layout.comment_root, parent, false);
            outHolder = new RootViewHolder(viewRoot);

        } else {

            viewRoot = LayoutInflater.from(context).inflate(R.layout.comment_leaf, parent, false);
            LeafViewHolder leafHolder = new LeafViewHolder(viewRoot);
            outHolder = leafHolder;

            // Set once per holder; the comment is resolved at tap time through holder.comment, so
            // recycling is handled.
            leafHolder.deleteButton.setOnClickListener(view -> confirmDelete(leafHolder, view));

            // The dimmed look is fixed at creation and not changed by binding.
            leafHolder.deleteButton.setAlpha(0.5f);
        }

        return outHolder;

    }

    public void confirmDelete(RootViewHolder holder, View view){

        // NO_POSITION means the holder is no longer bound to a row, e.g. it was just removed, so
        // the tap is ignored.
        final int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ((MultiCommentFragment) listener).onDeleteClick(( (LeafViewHolder) holder).comment);
    }


    public void updateComments(final List<CommentView> new_comments){

        if(comments == null){
            comments = new_comments;
            // e.g. a first list of 4 comments notifies an insert of 4 items starting at position
            // 0.
            notifyItemRangeInserted(0, comments.size());
        }
        else {

            // Items match by localId. Their contents count as equal only when localId, content,
            // date, replyingToId and synced all match, so a change to nick, avatar or viewOnly
            // alone does not rebind a row. Move detection is on.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return comments.size();
                }

                @Override
                public int getNewListSize() {
                    return new_comments.size();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    CommentView oldComment = comments.get(oldItemPosition);
                    CommentView newComment = new_comments.get(newItemPosition);

                    // content is compared with equals, so it must be non-null on old rows;
                    // replyingToId goes through Objects.equals, so either side may be null.
                    return ((oldComment.localId.equals(newComment.localId))
                            && (oldComment.content.equals(newComment.content))
                            && (oldComment.datePublished == newComment.datePublished)
                            && (Objects.equals(oldComment.replyingToId, newComment.replyingToId))
                            && (oldComment.synced == newComment.synced)
                    );
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    CommentView oldComment = comments.get(oldItemPosition);
                    CommentView newComment = new_comments.get(newItemPosition);

                    return (oldComment.localId.equals(newComment.localId));
                }
            }, true);

            // comments must point at the new list before dispatching, because the notify calls can
            // rebind rows and onBindViewHolder reads comments.
            comments = new_comments;
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(this));

        }
    }

    /**
     * Positions 0, 1, 2 yield types 1, 2, 2: only the first row is the root.
     */
    @Override
    public int getItemViewType(int position) { return position > 0 ? 2 : 1; }


}
