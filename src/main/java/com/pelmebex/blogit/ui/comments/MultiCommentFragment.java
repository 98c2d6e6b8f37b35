/*
 * Shows one comment thread with a reply box, backed by a BlogViewModel2 scoped to this fragment.
 * onCreate takes the account id, blog id and comment local id from arguments, then from saved
 * state if any, and onActivityCreated hands them to the view model's init before observing it. The
 * comment list feeds CommentsAdapter.updateComments, and the blog's commentsOpen flag shows or
 * hides the reply layout. Delete requests from the adapter pass through a confirmation dialog, and
 * sending trims the reply, rejects empty text and otherwise clears the field after giving the text
 * to the view model.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.CommentView;

import javax.inject.Inject;

import unnamed.Analytics;
import unnamed.BlogViewModel2;
import unnamed.MessageBuilder;

public class MultiCommentFragment extends Fragment implements  CommentsAdapter.CommentListener{


    /**
     * Filled by the injection call at the end of onCreate; onSendClick logs through it.
     */
    @Inject
    Analytics analytics;

    private CommentsAdapter adapter;
    private View replyLayout;
    private TextView replyEditText;

    private BlogViewModel2 viewModel;

    private String accountId, blogId;
    /**
     * Boxed so null can mean unknown; onActivityCreated calls init only when all three ids are
     * non-null.
     */
    private Integer commentLocalId;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication());
        // The view model uses this fragment's own store, so each thread fragment gets a separate
        // instance rather than sharing the activity's.
        viewModel = new ViewModelProvider(getViewModelStore(), factory)
                .get(BlogViewModel2.class);
        if (accountId != null && blogId != null && commentLocalId!= null)
            viewModel.init(accountId, blogId, commentLocalId);

        viewModel.getCommentsLiveData().observe(getViewLifecycleOwner(), list -> {
            // adapter stays null when the layout lacks the list view, and lists are then dropped.
            if (adapter != null && list != null)
                adapter.updateComments(list);
        });

        viewModel.getLoading().observe(getViewLifecycleOwner(), aBoolean -> {
        });

        viewModel.getBlogLiveData().observe(getViewLifecycleOwner(), blog -> {
            if (blog != null && replyLayout != null) {
                // commentsOpen 0 removes the reply box entirely (GONE); any other value shows it.
                if (blog.commentsOpen == 0) {
                    replyLayout.setVisibility(View.GONE);
                } else {
                    replyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Read arguments
        if(getArguments()!=null)
        {
            accountId = getArguments().getString("ACCOUNT_ID");
            blogId = getArguments().getString("BLOG_ID");
            // Bundle.getInt returns 0 when the key is missing, so commentLocalId becomes 0, not
            // null, whenever arguments exist.
            commentLocalId = getArguments().getInt("COMMENT_LOCAL_ID");
        }

        //Restore state
        if(savedInstanceState != null)
        {
            // Saved state overrides the arguments; getString yields null for any key
            // onSaveInstanceState skipped.
            accountId = savedInstanceState.getString("ACCOUNT_ID");
            blogId = savedInstanceState.getString("BLOG_ID");
            commentLocalId = savedInstanceState.getInt("COMMENT_LOCAL_ID");
        }

        ((ActivityComponentImpl) ActivityComponentImpl.builder()
                .setAppComponent(Blogger.getAppComponent())
                .build()).injectCommentFragment(this);

    }

    Integer getCommentLocalId() {
        return commentLocalId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_multicomment_list, container, false);

        replyLayout = view.findViewById(R.id.replyCommentLayout);

        //Nested list
        RecyclerView nestedRecyclerView = view.findViewById(R.id.multi_comment_list);

        if (nestedRecyclerView != null) {
            Context context = nestedRecyclerView.getContext();

            nestedRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The adapter gets this fragment as its listener and casts it back to
            // MultiCommentFragment for deletes.
            adapter = new CommentsAdapter(this);

            nestedRecyclerView.setAdapter(adapter);
        }

        //Reply edit text
        replyEditText = view.findViewById(R.id.editReplyComment);

        //Send button
        ImageView sendComment = view.findViewById(R.id.send_comment);
        if(sendComment != null)
            sendComment.setOnClickListener(this::onSendClick);

        return view;
    }

    public void onDeleteClick(CommentView comment) {
        String title = getString(R.string.q_delete_comment);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(title);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);

        // The positive button routes through onDeleteDialogClick, which deletes by localId and
        // then dismisses.
        builder.setPositiveButton(
                this.getString(R.string.yes_bt),
                (dialog, id) -> onDeleteDialogClick((byte) 0, comment, dialog, id));

        builder.setNegativeButton(
                this.getString(R.string.no_bt),
                (dialog, id) -> dialog.dismiss());

        // Create the AlertDialog object and show it
        builder.create().show();

    }

    // which 0 confirms the deletion
    public void onDeleteDialogClick(final byte which, CommentView comment, DialogInterface dialog, final int id) {

        switch(which) {
            case 0:
                viewModel.deleteComment(comment.localId);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();

        }

    }

    public void onSendClick(View view){

        // Logged before validation, so taps with empty text are counted too.
        analytics.logEvent("Button", "SendComment");


        String text = (replyEditText != null)?replyEditText.getText()
                .toString()
                .trim()
                :"";


        String fillText = (text).trim();
        // Text of only spaces trims to empty and is rejected with a toast.
        if(fillText.equals("")){
            Toast.makeText(getContext(), getString(R.string.no_comment_to_send), Toast.LENGTH_SHORT).show();
        } else {

            // Hides the keyboard from whichever view holds focus; with no focused view or no
            // InputMethodManager this step is skipped.
            View focus = getActivity().getCurrentFocus();

            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }

            viewModel.sendComment(fillText);

            // Reaching this branch needs non-empty text, which only comes from a non-null
            // replyEditText, so the field exists here.
            replyEditText.setText("");

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null fields are not written, so onCreate reads them back as null for the strings and 0
        // for the int.
        if (accountId != null) {
            outState.putString("ACCOUNT_ID", accountId);
        }
        if (blogId != null) {
            outState.putString("BLOG_ID", blogId);
        }
        if (commentLocalId != null)
            outState.putInt("COMMENT_LOCAL_ID", commentLocalId);

    }

}
