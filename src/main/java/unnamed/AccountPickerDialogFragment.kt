/*
 * Lets the user pick an account and then one of its blogs, skipping any step that offers only one
 * choice, and reports both ids to the host. The flow runs onViewCreated, then onAccountSelected,
 * then onBlogSelected, each either showing a list in the shared RecyclerView or calling the next
 * step directly. onBlogSelected sends the ids to the callback and dismisses, and onDismiss reports
 * a cancel if either id is still empty.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.blogit.R
import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs

class AccountPickerDialogFragment : DialogFragment(), AccountListAdapter.AccountSelectionListener,
    BlogListAdapter.OnBlogSelectedListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var dialogTitle: TextView
    private lateinit var accountBlogsList: ArrayList<AccountAndBlogs>
    private lateinit var callback: AccountPickerCallback
    private var selectedAccountId = ""
    private var selectedBlogId = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement AccountPickerCallback, or attaching throws a
        // RuntimeException.
        if (context is AccountPickerCallback) callback = context
        else throw RuntimeException("$context must implement AccountPickerFragment.AccountPickerCallback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments holding a parcelable list under this key; with no arguments set, the
        // !! throws.
        accountBlogsList = arguments!!.getParcelableArrayList<AccountAndBlogs>("PARCEL_ACCOUNT_BLOGS") as ArrayList<AccountAndBlogs>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.acc_blog_picker, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // dialogTitle is assigned before any selection call because onAccountSelected may write to
        // it.
        dialogTitle = view.findViewById<View>(R.id.dialogTitle) as TextView
        recyclerView = view.findViewById<RecyclerView>(R.id.accBloglist)!!
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // With a single account, the account list is never shown and index 0 is selected at once.
        if (accountBlogsList.size > 1) {
            recyclerView.adapter = AccountListAdapter(this, accountBlogsList)
            dialogTitle.text = "Select Account"
        } else onAccountSelected(0, accountBlogsList[0].id)
    }

    override fun onAccountSelected(accountPosition: Int, accountId: String) {
        selectedAccountId = accountId
        // Exactly one blog is picked automatically; zero or several blogs show the blog list
        // instead.
        if (accountBlogsList[accountPosition].blogs.size == 1) {
            onBlogSelected(0, accountBlogsList[accountPosition].blogs[0].id)
        } else {
            dialogTitle.text = "Select Blog"
            recyclerView.adapter = BlogListAdapter(this, accountBlogsList[accountPosition].blogs)
        }
    }

    override fun onBlogSelected(blogPosition: Int, blogId: String) {
        selectedBlogId = blogId
        // selectedAccountId was already set by onAccountSelected, so the callback receives both
        // ids.
        callback.onAccountBlogPicked(selectedAccountId, selectedBlogId)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal before both ids are set, such as a back press, counts as a cancel; an id
        // that is itself an empty string is reported as cancelled too.
        if (selectedAccountId == "" || selectedBlogId == "") callback.onPickCancelled()
    }
}
