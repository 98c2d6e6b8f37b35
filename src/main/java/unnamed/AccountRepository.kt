/*
 * Tracks which account is selected through a flag shared by every instance, and derives
 * account-details and blog-list LiveData from that flag with switchMap, so observers see database
 * data only while the flag is true. selectAccount, onDatabaseReady and purgeAccount drive the
 * flag. An observer registered forever in init starts a blog fetch when it turns true and posts an
 * event when it turns false. Callers must set accountId before the flag becomes true, because both
 * the switchMaps and the observer read it at that moment.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccountRepository(ctx: Context) : BaseRepository(ctx) {

    private var accountId: String = ""
    /**
     * When the flag is true, switchMap switches to the DAO LiveData for the current accountId;
     * when it is false, the null result detaches the previous source, so no further values arrive
     * until the flag is true again.
     */
    val accountLiveData = mAccountSelected.switchMap(::getAccountForSelection)
    val blogsLiveData = mAccountSelected.switchMap(::getBlogsForAccount)

    /**
     * Runs for every value the shared flag takes, including the false already stored when init
     * registers it, which posts BloggerEvent(0) immediately.
     */
    private val accountSelectedObserver = Observer<Boolean> { selected ->
        if (selected) {
            LogUtils.log(TAG, "AccountRepository: account set!")

            // if an account has been selected, launch by default a fetch of blog list
            if (accountId == "") {
                LogUtils.log(TAG, "fetchAccAndBlogs called with no account set!!!")
                return@Observer
            }
            val savedEtag = ""  // the fetch runs without an Etag
            LogUtils.log(TAG, "fetchAccAndBlogs with Etag: $savedEtag")
            // fetchingState is set before the task starts, so observers see the fetching state
            // before the task is launched.
            fetchingState.value = true
            launchTask("FetchAccBlogs", FetchAccountBlogs(this, savedEtag))
        } else {
            LogUtils.log(TAG, "AccountRepository: account not set")
            Blogger.events.postValue(BloggerEvent(0))
        }
    }

    init {
        mAccountSelected.value = false
        fetchingState.value = false
        Blogger.events.value = BloggerEvent(0)
        // observeForever has no lifecycle owner, so this observer stays attached until
        // clearAccount removes it.
        mAccountSelected.observeForever(accountSelectedObserver)
    }

    private fun getAccountForSelection(selected: Boolean) =
        if (selected) {
            database.accountDao.observeAccountDetails(accountId)
        } else {
            null
        }

    private fun getBlogsForAccount(selected: Boolean) =
        if (selected) {
            database.blogDao.getBlogsForAccount(accountId)
        } else {
            null
        }

    /**
     * Completes a selection that selectAccount made before the database was ready; with no account
     * set, the flag is left false.
     */
    override fun onDatabaseReady() {
        if (accountId != "") {
            Blogger.events.value = BloggerEvent(10)
            mAccountSelected.value = true
        }
    }

    fun cancelJobs() {
        scope.coroutineContext.cancelChildren()
    }

    fun clearAccount() {
        mAccountSelected.removeObserver(accountSelectedObserver)
        accountId = ""
    }

    /**
     * Emits an empty list first so observers get a value at once, checks isDbReady every 50 ms,
     * then forwards the DAO's live list of all accounts.
     */
    fun getAvailableAccounts() = liveData<List<AccountDetails>> {
        emit(arrayListOf())
        while ( !isDbReady ) {
            delay(50L)
        }
        emitSource(database.accountDao.observeAllAccountDetails())
    }

    /**
     * The flag is set to false and running jobs are cancelled before accountId changes, so the old
     * account's sources and fetch stop first; for example, selectAccount("a") before the database
     * is ready leaves the flag false until onDatabaseReady sets it to true.
     */
    fun selectAccount(nextAccountId: String?) {
        mAccountSelected.value = false
        cancelJobs()
        if (nextAccountId == null || nextAccountId == "") {
            accountId = ""
            return
        }
        accountId = nextAccountId
        Blogger.events.postValue(BloggerEvent(10))
        // If the database is ready, notify of it. Otherwise, wait until set up is done.
        if ( isDbReady ) {
            mAccountSelected.value = true  // trigger in clients that an account is ready
        }
    }

    fun purgeAccount(has_to_purge_id: String?, do_purge_db: Boolean) {
        // The call does nothing unless the id matches the current account; the rows are deleted
        // only when the database is ready, but the flag and accountId are reset in either case.
        if (has_to_purge_id == null || has_to_purge_id != accountId)
            return

        if ( isDbReady ) {
            GlobalScope.launch {
                val idList: ArrayList<String> = arrayListOf()
                database.accountDao.deleteBlogsNotIn(has_to_purge_id, idList)
                database.accountDao.deleteAccountDetails(has_to_purge_id)
                if (do_purge_db) {
                    database.blogDao.deleteOrphanBlogs()
                }
            }
        }
        mAccountSelected.value = false
        accountId = ""
    }

    companion object {
        private const val TAG = "fc0"
        /**
         * These live in the companion, so every AccountRepository instance reads and writes the
         * same flag and fetching state.
         */
        private val mAccountSelected = MutableLiveData<Boolean>()
        val fetchingState = MutableLiveData<Boolean>()

        fun getAccountId(fc: AccountRepository) = fc.accountId
    }
}
