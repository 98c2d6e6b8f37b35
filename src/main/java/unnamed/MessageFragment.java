/*
 * Shows a plain message, an account chooser, or an informational screen with text, an optional
 * action button and pull-to-refresh, picked by a numeric message type. newInstance stores the type
 * in the arguments, onCreate reads it back, onCreateView inflates the matching layout and sets the
 * text, button label and result code, and onActivityCreated then wires refresh for types 11, 12
 * and 14 to the activity's BlogViewModel. Button taps report the stored result code to the host
 * activity, which onAttach requires to implement OnMessageInteractionListener.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelmebex.blogit.R;

import java.util.Objects;

public class MessageFragment extends Fragment {

    /**
     * Host activity set in onAttach; click handlers skip notification while it is null.
     */
    private OnMessageInteractionListener listener;
    /**
     * Default used when no arguments were supplied, which sends onCreateView to the plain message
     * layout.
     */
    private int messageType = 10;
    /**
     * Value sent to the listener on a click: 0 for refresh-style actions, 1 for account actions,
     * -1 until onCreateView assigns one.
     */
    private int resultCode = -1;
    /**
     * Only assigned when the info_message layout is inflated; onActivityCreated relies on that for
     * types 11, 12 and 14, which all take that path.
     */
    private SwipeRefreshLayout swipeRefresh = null;

    /**
     * Keeping the type in the arguments lets it survive the framework recreating the fragment.
     */
    public static MessageFragment newInstance(int messageType){
        MessageFragment f = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("MESSAGE_TYPE", messageType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() and swipeRefresh are already set for the types
        // handled here.
        super.onActivityCreated(savedInstanceState);
        if (messageType == 11) {
            View view = Objects.requireNonNull(getView());
            ImageView infoIcon = (ImageView) view.findViewById(R.id.info_icon);
            FragmentActivity activity = Objects.requireNonNull(getActivity());
            Application application = getActivity().getApplication();
            // The model comes from the activity's ViewModelStore, so this is the same
            // BlogViewModel instance the other branches get through new
            // ViewModelProvider(activity).
            ViewModelProvider.AndroidViewModelFactory factory =
                    new ViewModelProvider.AndroidViewModelFactory(application);
            ViewModelStore store = activity.getViewModelStore();
            BlogViewModel model = new ViewModelProvider(store, factory).get(BlogViewModel.class);
            // Observing with the view lifecycle owner stops updates once the view is destroyed, so
            // the spinner isn't touched after teardown.
            model.getRefreshing().observe(getViewLifecycleOwner(),
                    refreshing -> swipeRefresh.setRefreshing(refreshing));
            swipeRefresh.setOnRefreshListener(() -> model.refreshComments());
            swipeRefresh.setEnabled(true);
            // The icon is swapped for a tinted comments-off image only when the layout contains
            // it.
            if (infoIcon != null) {
                infoIcon.setImageResource(R.drawable.ic_comments_off);
                Context context = Objects.requireNonNull(getContext());
                ImageViewCompat.setImageTintList(infoIcon,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.vector_white_bg)));
            }
        }
        if (messageType == 12) {
            View view = Objects.requireNonNull(getView());
            FloatingActionButton newPostButton = (FloatingActionButton) view.findViewById(R.id.fab_msg_new_post);
            FragmentActivity activity = Objects.requireNonNull(getActivity());
            BlogViewModel model = new ViewModelProvider(activity).get(BlogViewModel.class);
            model.getPostsRefreshing().observe(getViewLifecycleOwner(),
                    refreshing -> swipeRefresh.setRefreshing(refreshing));
            swipeRefresh.setOnRefreshListener(() -> model.refreshPosts());
            swipeRefresh.setEnabled(true);
            newPostButton.setOnClickListener(new NewPostClickListener(this, model));
            newPostButton.show();
        }
        if (messageType == 14) {
            View view = Objects.requireNonNull(getView());
            ImageView infoIcon = (ImageView) view.findViewById(R.id.info_icon);
            FragmentActivity activity = Objects.requireNonNull(getActivity());
            BlogViewModel model = new ViewModelProvider(activity).get(BlogViewModel.class);
            model.getRefreshing().observe(getViewLifecycleOwner(),
                    refreshing -> swipeRefresh.setRefreshing(refreshing));
            // Type 14 follows the shared refreshing flag but pulls to refresh statistics.
            swipeRefresh.setOnRefreshListener(() -> model.refreshStats());
            swipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails here on attach rather than silently losing clicks
        // later.
        if (context instanceof OnMessageInteractionListener){
            listener = (OnMessageInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMessageInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so arguments without the type land in the
        // plain message branch of onCreateView.
        if (getArguments() != null){
            messageType = getArguments().getInt("MESSAGE_TYPE");
        }
    }

    public int getMessageType() {
        return messageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Types up to 10, including 0, get the plain message layout with no button or refresh
        // wiring.
        if (messageType <= 10) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            return view;
        }
        if (messageType == 13){
            resultCode = 1;
            // Inflates through a themed clone of the inflater so only this view uses the orange
            // theme.
            LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                    R.style.OrangeFragTheme));
            view = localInflater.inflate(R.layout.choose_acc_fragment, container, false);
            Button chooseAccBt = (Button) view.findViewById(R.id.chooseAccBt);
            chooseAccBt.setOnClickListener(v -> {
                onChooseAccountClick(v);
            });
            return view;
        }
        view = inflater.inflate(R.layout.info_message, container, false);
        // An empty label means no action button; it stays empty for types the switch below doesn't
        // list.
        String btText = "";
        TextView tv = view.findViewById(R.id.warn_message);
        // Refresh starts disabled; onActivityCreated enables it only for types 11, 12 and 14.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.accent, R.color.primary_light, R.color.primary);
        swipeRefresh.setEnabled(false);
        if (tv != null) {
            String msg;
            // Types 90 and 91 share one message; any type not listed, such as 15, shows empty
            // text.
            switch (messageType){
                case 11:
                    msg = getString(R.string.no_comments);
                    break;
                case 12:
                    msg = getString(R.string.no_posts);
                    break;
                case 13:
                    msg = getString(R.string.no_acc_selected);
                    break;
                case 14:
                    msg = getString(R.string.no_stats);
                    break;
                case 90:
                case 91:
                    msg = getString(R.string.err_no_blogs);
                    break;
                case 92:
                    msg = getString(R.string.err_auth_error);
                    break;
                case 93:
                    msg = getString(R.string.err_no_net);
                    break;
                case 94:
                    msg = getString(R.string.err_service_down);
                    break;
                case 95:
                    msg = getString(R.string.err_unknown);
                    break;
                case 96:
                    msg = getString(R.string.err_permissions_needed);
                    break;
                default:
                    msg = "";
                    break;
            }
            // fragment message
            tv.setText(msg);
        }
        // Sets the code the listener will receive: 0 for retry or refresh actions, 1 for account
        // changes.
        switch (messageType) {
            case 11:
            case 12:
            case 14:
                resultCode = 0;
                btText = getString(R.string.refresh);
                break;
            case 13:
                resultCode = 1;
                btText = getString(R.string.choose_account);
                break;
            case 93:
                resultCode = 0;
                btText = getString(R.string.try_again);
                break;
            case 90:
            case 91:
                resultCode = 0;
                btText = getString(R.string.refresh);
                break;
            case 94:
            case 95:
                resultCode = 0;
                btText = getString(R.string.refresh);
                break;
            case 92:
                resultCode = 1;
                btText = getString(R.string.chg_account);
                break;
            case 96:
                resultCode = 0;
                btText = getString(R.string.grant_perms);
                break;
            default:
                // nothing to do here...
                break;
        }
        // The action button is only shown for account actions and for the no-blogs errors
        if (!btText.isEmpty() && (resultCode == 1 || messageType == 90 || messageType == 91)){
            // Example: type 92 sets code 1 and shows the change-account button, type 90 shows
            // refresh with code 0, while type 93 gets a label but code 0, so its button isn't made
            // visible here.
            Button infoButton = (Button) view.findViewById(R.id.info_button);
            if (infoButton != null){
                infoButton.setText(btText);
                infoButton.setVisibility(View.VISIBLE);
                infoButton.setOnClickListener(v -> onInfoButtonClick(v));
            }
        }
        return view;
    }

    // Callback methods triggering the activity action
    public void onChooseAccountClick(View view) {
        // Both click handlers forward the same resultCode; for type 13 it is 1, set in
        // onCreateView.
        if (listener != null) {
            listener.onMessageInteraction(resultCode);
        }
    }

    public void onInfoButtonClick(View view) {
        if (listener != null) {
            listener.onMessageInteraction(resultCode);
        }
    }

    // Callback interface to notify parent activity of messages interactions from user
    public interface OnMessageInteractionListener {
        /**
         * Receives resultCode, which is 0 or 1 for every button onCreateView wires up.
         */
        void onMessageInteraction(int result);
    }
}
