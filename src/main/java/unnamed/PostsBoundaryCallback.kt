package unnamed

import androidx.paging.PagedList
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * When the paged post list reaches its last stored post, loads the next page of the blog. A list
 * that ends again at the same post after a load has no next page to fetch.
 */
class PostsBoundaryCallback(val accountId: String) : PagedList.BoundaryCallback<PostListItem>() {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var lastEnd: Int? = null

    override fun onItemAtEndLoaded(itemAtEnd: PostListItem) {
        if (itemAtEnd.localId == lastEnd) return
        lastEnd = itemAtEnd.localId
        scope.launch { LoadNextPostsJob(this@PostsBoundaryCallback, itemAtEnd)(this) }
    }
}
