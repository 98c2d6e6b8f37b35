/*
 * Shows a bottom sheet that lists the accounts passed in its arguments and reports the user's
 * choice to the host through AccountPickerCallback. onAttach checks the host, onCreate reads the
 * list, and onViewCreated wires the list adapter and two action rows. Each action calls the
 * callback and then dismisses. onDismiss reports a cancel whenever no account id was recorded.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelmebex.blogit.R
import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs

class ChooseAccountFragment : BottomSheetDialogFragment(),
    AccountListAdapter.AccountSelectionListener {
    /**
     * An empty string means no account has been picked yet, and onDismiss tests for it.
     */
    private var selectedAccountId = ""
    private var selectedBlogId = ""
    private lateinit var recyclerView: RecyclerView
    private lateinit var accountBlogs: ArrayList<AccountAndBlogs>
    private lateinit var callback: AccountPickerCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the callback, or attaching fails with a RuntimeException.
        if (context is AccountPickerCallback) {
            this.callback = context
        } else {
            throw RuntimeException("$context must implement ChooseAccountFragment.Companion.AccountPickerCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold the list under this key, because a missing bundle or list throws
        // at the !! operators.
        accountBlogs = arguments!!.getParcelableArrayList<AccountAndBlogs>("PARCEL_ACCOUNT_BLOGS")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.acc_bottom_picker, container)
    }

    override fun onAccountSelected(position: Int, accId: String) {
        this.selectedAccountId = accId
        // The callback gets the id at this position in accountBlogs, not accId. accId is only
        // recorded so that onDismiss skips the cancel.
        callback.onAccountChosen(accountBlogs[position].id)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        recyclerView = view.findViewById<RecyclerView>(R.id.accList)!!
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // Passing this as the listener routes row taps to onAccountSelected.
        recyclerView.adapter = AccountListAdapter(this, accountBlogs)
        view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.addAcc)!!
            .setOnClickListener(this::onAddAccountClicked)
        view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.aboutApp)!!
            .setOnClickListener(this::onAboutAppClicked)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closed without choosing an account (this sheet picks no blog)
        if (selectedAccountId == "") {
            callback.onPickerCancelled()
        }
    }

    private fun onAddAccountClicked(view: View) {
        callback.onAddAccount()
        // dismiss leads to onDismiss, and with no account id set, onPickerCancelled follows this
        // callback.
        dismiss()
    }

    private fun onAboutAppClicked(view: View) {
        callback.onAboutApp()
        // As with adding an account, onPickerCancelled is also called after this.
        dismiss()
    }
}
