/*
 * Data access contract for accounts and their links to blogs. LiveData methods feed observers, and
 * suspend methods read and write from coroutines. getAccountsWithBlogs is the one plain
 * synchronous call.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails

/**
 * Accounts and their links to blogs (implemented by AccountDao2).
 */
interface AccountDao {
    fun observeAdminAndPublicAccess(accountId: String, blogId: String): LiveData<Int?>

    fun observeAccountDetails(id: String?): LiveData<AccountDetails?>

    suspend fun loadAccountDetails(id: String?): AccountDetails?

    fun observeAdminAccess(accountId: String, blogId: String): LiveData<Int?>

    fun getAccountsWithBlogs(): List<AccountDetails>

    fun observeAllAccountDetails(): LiveData<List<AccountDetails>>

    suspend fun deleteAccountDetails(id: String?)

    suspend fun loadAdminAccess(accountId: String?, blogId: String?): Int?

    suspend fun deleteBlogsNotIn(accountId: String?, blogIds: List<String?>)

    suspend fun insertAccountBlog(blogAccount: AccountBlog)

    suspend fun insertAccountDetails(accountEntity: AccountDetails)
}
