/*
 * Shows a paged list of posts in a RecyclerView and can add one loading row after the last post.
 * PagedListAdapter supplies the items. getItemCount adds one slot while loading is set, and
 * getItemViewType sends that slot, and any item not loaded yet, to the loading type.
 * onCreateViewHolder inflates either a loading row or a post row, and a click on a post row goes
 * through handleItemClick to the listener. PostViewHolder.bind fills each post row and loads its
 * background image with Coil, while diffCallback tells the paging library which rows changed.
 */
package com.pelmebex.blogit.ui.posts

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import androidx.paging.PagedListAdapter
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelmebex.blogit.R
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import java.text.MessageFormat
import java.util.ArrayList
import unnamed.DateTimeUtils
import unnamed.LogUtils

/**
 * listener may be null, and then clicks on rows do nothing.
 */
class PostAdapter(private val listener: EditorCallbacks?) :
    PagedListAdapter<PostListItem, RecyclerView.ViewHolder>(PostAdapter.diffCallback) {
    private val postViewType: Int = POST_VIEW_TYPE
    /**
     * Rows with an empty postImg get this type. Both this type and postViewType inflate post_row
     * into a PostViewHolder, so the split only keeps rows with and without images in separate
     * recycle pools.
     */
    private val noImageViewType: Int = 2
    /**
     * When true, one extra row sits at the position just past the paged items.
     */
    private var loading: Boolean = false

    /**
     * With 20 paged items and loading set, the count is 21 and the loading row is at position 20.
     */
    override fun getItemCount(): Int = super.getItemCount() + (if (loading) 1 else 0)

    override fun getItemViewType(i: Int): Int {
        if (loading && i == super.getItemCount()) {
            return LOADING_VIEW_TYPE
        }
        // getItem gives null for a placeholder that is not loaded yet, and such a position is
        // drawn as a loading row as well.
        return getItem(i)?.let { if (it.postImg == "") noImageViewType else postViewType }
            ?: LOADING_VIEW_TYPE
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Only the loading type gets a LoadingViewHolder, so every other type is a PostViewHolder
        // and the cast below holds; any null item also has the loading type, so bind gets a post
        // here.
        if (getItemViewType(i) == LOADING_VIEW_TYPE) {
            return
        }
        val holder1: PostViewHolder = holder as PostViewHolder
        holder1.bind(getItem(i))
        return
    }



    /**
     * Here i is the view type that getItemViewType returned, not a position.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == LOADING_VIEW_TYPE) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.loading_row, viewGroup, false)
            return LoadingViewHolder(view)
        }
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.post_row, viewGroup, false)
        val pvh = PostViewHolder(view)
        // The listener is set once per holder, and handleItemClick reads the position at click
        // time, so a recycled row reports where it is now.
        pvh.rootView.setOnClickListener { handleItemClick(pvh, this, it) }
        return pvh
    }

    /**
     * The early return stops a second insert or remove notice that would not match the count. With
     * 20 items, the loading row is inserted at, or removed from, position 20.
     */
    fun setLoading(loading: Boolean) {
        if (this.loading == loading) {
            return
        }
        this.loading = loading
        if (loading) {
            notifyItemInserted(super.getItemCount())
        } else {
            notifyItemRemoved(super.getItemCount())
        }
    }

    class PostViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val rootView: View
        private val icon: ImageView = mView.findViewById<ImageView>(R.id.post_icon)!!
        private val syncIcon: ImageView = mView.findViewById<ImageView>(R.id.post_sync_status)!!
        private val titleView: TextView = mView.findViewById<TextView>(R.id.post_title)!!
        private val previewView: TextView = mView.findViewById<TextView>(R.id.post_preview)!!
        private val dateView: TextView = mView.findViewById<TextView>(R.id.post_date)!!
        private val authorView: TextView = mView.findViewById<TextView>(R.id.post_author)!!
        private val tagsGroup: ChipGroup = mView.findViewById<ChipGroup>(R.id.postTags)!!
        private val imageBg: ImageView = mView.findViewById<ImageView>(R.id.postImageBg)!!
        private val context: Context = mView.context
        /**
         * The tag string last drawn here, so chips are rebuilt only when it changes. It starts
         * empty, so a first bind with no tags skips the rebuild, and the check after it hides the
         * group.
         */
        private var currentTags: String = ""
        // The background request of the post last bound here
        private var imageRequest: Disposable? = null

        init {
            this.rootView = mView
        }

        /**
         * A null post leaves the views showing whatever they were last bound to.
         */
        fun bind(post: PostListItem?) {
            if (post == null) {
                return
            }
            // A request still loading for the row's earlier post must not reach this one.
            imageRequest?.dispose()
            if (post.postImg != "") {
                val request = ImageRequest.Builder(context)
                    .data(post.postImg)
                    .target(object : Target {
                        override fun onStart(placeholder: Drawable?) {
                            // The view turns transparent while loading, but it only becomes
                            // visible again on success, so a row hidden by an earlier post stays
                            // hidden until its image arrives.
                            imageBg.alpha = 0f
                        }

                        override fun onSuccess(result: Drawable) {
                            imageBg.visibility = View.VISIBLE
                            imageBg.setImageDrawable(result)
                            imageBg.alpha = 1f
                        }

                        override fun onError(error: Drawable?) {
                            imageBg.visibility = View.GONE
                        }
                    })
                    .build()

                // enqueue returns a Disposable, which is kept so the next bind of this holder can
                // cancel the request.
                imageRequest = Coil.imageLoader(context).enqueue(request)

            } else {
                imageBg.visibility = View.GONE
            }
            // The title is shown when it is not empty. With no title and no content, the
            // UntitledPost string becomes the title. With no title but some content, the title is
            // hidden and only the preview shows.
            var preview = post.title
            if (preview == null || preview == "") {
                preview = ""
            }
            if (preview == "" && post.strippedContent == "") {
                preview = rootView.context.getString(R.string.UntitledPost)
            }
            if (preview == "") {
                titleView.visibility = View.GONE
            } else {
                titleView.text = preview
                titleView.visibility = View.VISIBLE
            }
            authorView.text = HtmlCompat.fromHtml("<i>${post.authorName}</i>", HtmlCompat.FROM_HTML_MODE_LEGACY)
            if (post.strippedContent == "") {
                previewView.visibility = View.GONE
            } else {
                // strippedContent is read as HTML, so any markup left in it changes how the
                // preview looks.
                previewView.text = HtmlCompat.fromHtml(post.strippedContent, HtmlCompat.FROM_HTML_MODE_LEGACY)
                previewView.visibility = View.VISIBLE
            }
            val dateString: String = "<i>${DateTimeUtils.formatDate(post.datePublished)}</i>"
            dateView.text = HtmlCompat.fromHtml(dateString, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val newTags: String = post.tags!!
            if (currentTags != newTags) {
                val allTags: List<String> = LogUtils.splitTags(newTags) as ArrayList<String>
                val count: Int = allTags.size
                tagsGroup.removeAllViews()
                var visibleCount: Int = 0
                // With more than three tags only two are shown, followed by a "+N" chip
                for (tag in allTags) {
                    val tagView: Chip = Chip(context, null)
                    tagView.text = tag
                    tagView.isCheckable = false
                    tagsGroup.addView(tagView)
                    // With 5 tags, the loop breaks after the second chip (2 == 2 and 5 > 3), and
                    // the extra chip reads "+3". With 4 tags the row shows two chips and "+2".
                    // With 3 tags all three show and no extra chip is added, because 3 - 3 = 0.
                    if (++visibleCount == 2 && count > 3) {
                        break
                    }
                }
                if (count == 0) {
                    tagsGroup.visibility = View.GONE
                } else {
                    if (count - visibleCount > 0) {
                        val moreView = Chip(context, null)
                        moreView.text = MessageFormat.format("+{0}", Integer.valueOf(count - visibleCount))
                        moreView.isCheckable = false
                        tagsGroup.addView(moreView)
                    }
                    tagsGroup.visibility = View.VISIBLE
                }
            }
            currentTags = newTags
            // This also hides the group when the rebuild above was skipped because currentTags was
            // already empty.
            if (newTags == "") {
                tagsGroup.visibility = View.GONE
            }
            // The icon is hidden first so a recycled row does not keep the last post's icon. Only
            // the synced values 2, 0, -1, 3 and 4 show it again. Both branches cast the icon's
            // background to AnimationDrawable: 2 starts the upload animation and the others stop
            // it.
            syncIcon.visibility = View.GONE
            val syncStatus = post.synced
            if (syncStatus == 2) {
                syncIcon.setImageResource(R.drawable.cloud_upload)
                syncIcon.visibility = View.VISIBLE
                (syncIcon.background as AnimationDrawable).start()
            } else if (syncStatus == 0 || syncStatus == -1 ||
                syncStatus == 3 || syncStatus == 4
            ) {
                syncIcon.setImageResource(R.drawable.cloud_off)
                syncIcon.visibility = View.VISIBLE
                (syncIcon.background as AnimationDrawable).stop()
            }
            // A status other than 0, 1 or 2 leaves the icon image from whatever post this holder
            // showed before.
            when (post.status) {
                0 -> icon.setImageResource(R.drawable.saved_draft)
                1 -> icon.setImageResource(R.drawable.scheduled)
                2 -> icon.setImageResource(R.drawable.posted)
            }
        }
    }

    /**
     * Holds the inflated loading_row. Nothing is bound to it.
     */
    class LoadingViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        private val rootView: View

        init {
            this.rootView = mView
        }
    }

    companion object {
        /**
         * The three view type values (0, 1 and the holder's 2) must all differ, or rows would be
         * inflated as the wrong holder.
         */
        private val POST_VIEW_TYPE = 1
        private val LOADING_VIEW_TYPE = 0

        private fun handleItemClick(holder: PostViewHolder, mAdapter: PostAdapter, view: View) {
            // adapterPosition is read at click time, so it matches the data after any pending
            // changes.
            val position: Int = holder.adapterPosition
            // Position -1 is skipped.
            if (position != -1 && mAdapter.listener != null) {
                mAdapter.listener.onPostClick(
                    mAdapter.getItem(position),
                    position
                )
            }
        }

        /**
         * areItemsTheSame matches rows by localId. areContentsTheSame then decides if a matched
         * row must be bound again.
         */
        private val diffCallback: DiffUtil.ItemCallback<PostListItem> = object : DiffUtil.ItemCallback<PostListItem>() {
            // These eight fields are exactly the ones bind reads, so a change in any other field
            // does not redraw the row.
            override fun areContentsTheSame(oldPost: PostListItem, newPost: PostListItem): Boolean {
                // postImg and strippedContent are compared too, so changes confined to them count
                // as a content change.
                return oldPost.status == newPost.status &&
                        oldPost.synced == newPost.synced &&
                        oldPost.postImg == newPost.postImg &&
                        oldPost.strippedContent == newPost.strippedContent &&
                        oldPost.title == newPost.title &&
                        oldPost.authorName == newPost.authorName &&
                        oldPost.datePublished == newPost.datePublished &&
                        oldPost.tags == newPost.tags
            }

            // Items are the same entry when their local ids match.
            override fun areItemsTheSame(oldItem: PostListItem, newItem: PostListItem): Boolean =
                oldItem.localId == newItem.localId
        }
    }
}
