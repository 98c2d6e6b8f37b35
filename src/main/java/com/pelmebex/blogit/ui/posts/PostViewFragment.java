/*
 * Fragment that shows one stored post, read-only, in a WebView. It takes its ids from the
 * arguments and lets saved state override them; once the view exists, it asks a
 * PostDetailsViewModel to load the post and observes the result. Each emitted PostDetails becomes
 * an HTML page with a linked title, an author and date line, the body and tag boxes, styled by the
 * bundled style_view.css. The last rendered fields are kept, so an emission identical to them is
 * skipped. Links tapped in the page leave the WebView through an ACTION_VIEW intent.
 */
package com.pelmebex.blogit.ui.posts;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import unnamed.DateTimeUtils;
import unnamed.LogUtils;
import unnamed.PostDetailsViewModel;

public final class PostViewFragment extends Fragment {

private String accountId = "";
private String blogId = "";
/**
 * -1 means no post; onViewCreated loads and observes nothing unless this id is above zero.
 */
private int postLocalId = -1;
/**
 * Holds the fields last rendered, which each new emission is compared against; it starts as a new
 * PostDetails.
 */
private PostDetails postDetails = new PostDetails();

private PostDetailsViewModel viewModel;
/**
 * Set in onCreateView; renderPostDetails does nothing while it is null.
 */
private WebView webView;

/**
 * Builds the page only when one of the six compared fields differs from the last rendering.
 * Example: a second emission with the same title, content, author, tags, URL and publish date
 * returns at the comparison, and the page is not reloaded.
 */
public static void renderPostDetails(PostViewFragment fragment, PostDetails postDetails) {
  if(postDetails == null || fragment.webView == null) return;
  // Changes the incoming object, so a null URL and an empty URL compare equal, and both give a
  // title without a link.
  if(postDetails.postUrl == null) postDetails.postUrl = "";

  if(Objects.equals(fragment.postDetails.title, postDetails.title) &&
          Objects.equals(fragment.postDetails.content, postDetails.content)&&
          Objects.equals(fragment.postDetails.authorName, postDetails.authorName)&&
          Objects.equals(fragment.postDetails.tags, postDetails.tags)&&
          Objects.equals(fragment.postDetails.postUrl, postDetails.postUrl)&&
          fragment.postDetails.datePublished == postDetails.datePublished) return;


  //Compose HTML Data do be loaded
  String title = StringEscapeUtils.escapeXml11(postDetails.title);

  // The content goes in as raw HTML, unlike the title and tags, which are XML-escaped.
  String content = postDetails.content;
  // Example: author "Admin" gives "Admin - " followed by the date from DateTimeUtils.formatDate.
  String date = postDetails.authorName + " - " + DateTimeUtils.formatDate(postDetails.datePublished);
  String tags = StringEscapeUtils.escapeXml11(postDetails.tags);
  String link = postDetails.postUrl;

  // Both read-more markers become the same styled rule, the same mapping RichEditor.setHtml uses.
  if(content != null) content = content.replace("<a name='more'></a>","<hr class=\"more\">");
  if(content != null) content = content.replace("<!--more-->","<hr class=\"more\">");

  //Reset the WebView before loading the new content
  if(fragment.webView != null){
    fragment.webView.loadUrl("about:blank");
  }
  // A new client is installed on every render, so any link tapped in the page goes through
  // loadUriExternally.
  if(fragment.webView != null) fragment.webView.setWebViewClient(fragment.new PostViewWebViewClient());
  if ( fragment.webView != null) {
    WebSettings settings = fragment.webView.getSettings();
    if (settings != null)  settings.setAllowFileAccess(false);
  }

  // Set for RTL language web page
  String isSetDocumentToRTL = "ltr";
  // The direction follows the device locale, not the post's language; for example, an Arabic or
  // Hebrew locale gives dir="rtl".
  if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) isSetDocumentToRTL = "rtl";

  //Prepare data render into WebView
  String VIEW_PREFIX = "<html dir=\"" + isSetDocumentToRTL + "\"><head><link rel=\"stylesheet\" type=\"text/css\" href=\"style_view.css\"></head><body>";
  String VIEW_SUFFIX = "</body></html>";
  String VIEW_TITLE_STYLE_PREFIX = "<div id=\"post_title\">";
  String VIEW_AUTHOR_STYLE_PREFIX = "<div id=\"post_author\">";
  String VIEW_SPLITTER = "<hr class=\"post_body\">";
  String VIEW_BODY_LAYER_PREFIX = "<div>";
  String VIEW_BODY_LAYER_SUFFIX = "</div>";
  String VIEW_TAGS_STYLE_PREFIX = "<div id=\"tag_style\">";
  String VIEW_TAGS_LAYER_PREFIX = "<div id=\"tag_div\">";
  String VIEW_TAGS_LAYER_SUFFIX = "</div>";
  String VIEW_TAGS_AUTHOR_STYLE_SUFFIX = "</i></div>";
  String VIEW_TITLE_STYLE_SUFFIX = "</b></div>";
  String VIEW_TITLE_HREF_PREFIX = "<b><a href=\"";

  // The title is wrapped in an anchor only when postUrl is non-empty; otherwise it is plain bold
  // text.
  String html = VIEW_PREFIX;
  //Add Link to the Title
  if(link != null && !link.equals(""))html +=VIEW_TITLE_STYLE_PREFIX+VIEW_TITLE_HREF_PREFIX+link+"\">"+ title +"</a>"+VIEW_TITLE_STYLE_SUFFIX;
  else {html +=VIEW_TITLE_STYLE_PREFIX + "<b>"+title+VIEW_TITLE_STYLE_SUFFIX;}
  html += VIEW_AUTHOR_STYLE_PREFIX + "<i>" + date + VIEW_TAGS_AUTHOR_STYLE_SUFFIX;
  html += VIEW_SPLITTER + VIEW_BODY_LAYER_PREFIX + content + VIEW_BODY_LAYER_SUFFIX;
  // When splitTags returns an empty list, the whole tag block is left out.
  ArrayList list = (ArrayList) LogUtils.splitTags(tags);
  if(!list.isEmpty()) {
    //Render separated tags
    String textTags = "";
    // Each tag gets its own tag_style div, closed with the plain </div>; two tags, for example,
    // give two such divs inside one tag_div.
    Iterator tagsIt = list.iterator();
    while(tagsIt.hasNext()) textTags += (VIEW_TAGS_STYLE_PREFIX + ((String)tagsIt.next()) + VIEW_BODY_LAYER_SUFFIX);
    html += (VIEW_TAGS_LAYER_PREFIX + textTags + VIEW_TAGS_LAYER_SUFFIX);
  }
  html += VIEW_SUFFIX;


  WebView view = fragment.webView;
  if (view != null) {
    // The asset base URL lets the relative style_view.css link resolve to the bundled stylesheet.
    view.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
  }
  // The values are stored only after loading, so the next emission is compared with what is on
  // screen; postUrl is already normalised here.
  fragment.postDetails.title = postDetails.title;
  fragment.postDetails.content = postDetails.content;
  fragment.postDetails.authorName = postDetails.authorName;
  fragment.postDetails.tags = postDetails.tags;
  fragment.postDetails.postUrl = postDetails.postUrl;
  fragment.postDetails.datePublished = postDetails.datePublished;
}

@Override
public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Arguments are read first and saved state second, so restored ids replace the original ones.
  if(getArguments() != null) {
    String value = this.requireArguments().getString("ACCOUNT_ID");
    this.accountId = value;
    value = this.requireArguments().getString("BLOG_ID");
    this.blogId = value;
    // Bundle.getInt returns 0 for a missing key, which also stops loading in onViewCreated.
    this.postLocalId = this.requireArguments().getInt("POST_LOCAL_ID");
  }

  if(savedInstanceState != null) {
    String value = savedInstanceState.getString("ACCOUNT_ID");
    this.accountId = value;
    value = savedInstanceState.getString("BLOG_ID");
    this.blogId = value;
    this.postLocalId = savedInstanceState.getInt("POST_LOCAL_ID");
  }

}

public final int getPostLocalId() {
  return this.postLocalId;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_post_view, container, false);
  // If the layout has no postViewBody, webView stays null and every render is skipped.
  webView = (WebView)view.findViewById(R.id.postViewBody);
  WebSettings settings = null;
  if (webView != null) {
    settings = webView.getSettings();
  }

  // JavaScript is enabled once per view, and renderPostDetails never changes this setting.
  if(settings != null) settings.setJavaScriptEnabled(true);
  return view;
}

@Override
public void onSaveInstanceState(Bundle savedInstanceState) {
  // These are the same keys as the arguments, so onCreate reads both sources the same way.
  savedInstanceState.putString("ACCOUNT_ID", this.accountId);
  savedInstanceState.putString("BLOG_ID", this.blogId);
  savedInstanceState.putInt("POST_LOCAL_ID", this.postLocalId);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
  Application application = this.requireActivity().getApplication();
  ViewModelProvider.AndroidViewModelFactory factory =  new ViewModelProvider.AndroidViewModelFactory(application);
  ViewModelStore store = getViewModelStore();
  // The view model lives in this fragment's own ViewModelStore, so each fragment instance has its
  // own loader.
  this.viewModel = new ViewModelProvider(store, factory).get(PostDetailsViewModel.class);
  // A null id or a non-positive local id still leaves the view model created, but nothing is
  // loaded or observed.
  if(this.accountId == null || this.blogId == null || this.postLocalId <= 0) return;

  PostDetailsViewModel model;
  if(this.viewModel != null) {
    String account = this.accountId;
    String blog = this.blogId;
    model = this.viewModel;
    model.loadPostDetails(account, blog, this.postLocalId);
  }

  model = this.viewModel;
  if(model != null) {
    // The observer is tied to the view lifecycle, so updates stop when the view is destroyed; the
    // next onViewCreated observes again.
    model.getPostDetails().observe(this.getViewLifecycleOwner(), (PostDetails postDetails) -> renderPostDetails(this,postDetails));
  }
}

/**
 * It is an inner class so it can call the enclosing fragment's startActivity and getActivity.
 */
private final class PostViewWebViewClient extends WebViewClient {

  public final void loadUriExternally(Uri uri) {
    try {
      Intent linkIntent = new Intent("android.intent.action.VIEW", uri);
      // Any failure, such as no app for the scheme or a fragment that is not attached, goes to the
      // catch below.
      startActivity(linkIntent);
    } catch (Exception e) {
      try {
        LogUtils.e("PostViewFragment", "Exception on loadUriExternally " + uri);
        // The toast is guarded as well, because it can also fail when the fragment has no
        // activity.
        Toast.makeText(getActivity(), "Unsupported Link!", Toast.LENGTH_LONG).show();
      } catch (Exception ignored) {

      }

    }

  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Uri uri = Uri.parse(url);
    this.loadUriExternally(uri);
    // Returning true keeps every link out of this WebView, including links the intent could not
    // open.
    return true;
  }

  @Override
  @TargetApi(24)
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Uri uri = request.getUrl();
    this.loadUriExternally(uri);
    return true;
  }
}
}
