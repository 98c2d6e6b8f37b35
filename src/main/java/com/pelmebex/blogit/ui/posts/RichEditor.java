package com.pelmebex.blogit.ui.posts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.text.TextUtilsCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.apache.commons.text.StringEscapeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;


/**
 * WebView based rich text editor. The editing itself is done by the bundled editor page; this class drives it
 * through JavaScript calls and receives its callbacks through a JavaScript interface.
 */
public class RichEditor extends WebView {

  String currentTags = "";
  /**
   * Empty means focusEditor falls back to RE.focus(); otherwise focusEditor restores this saved
   * position.
   */
  private String cursorPosition = "";

  /**
   * Marker interfaces: onTagChanges casts its listener to RichEditorListener, and onPageFinished
   * casts its listener to PostRichEditorActivity, so any other implementation throws
   * ClassCastException.
   */
  public interface TagChangeListener {
  }

  private TagChangeListener tagChangeListener;

  public interface PageLoadListener {
  }

  private PageLoadListener pageLoadListener;

  /**
   * Only onPageFinished sets this; while it is false, runScript keeps delaying every script.
   */
  private boolean ready = false;

  /**
   * Cached content, set by setHtml and replaced by each re-callback URL; getHtml reads only this
   * copy.
   */
  private String html = "";
  private String title = "";

  public RichEditor(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.webViewStyle);
  }

  @SuppressLint("SetJavaScriptEnabled")
  public RichEditor(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    getSettings().setJavaScriptEnabled(true);
    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
      }

      @Override
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // True only when the finished page is one of the two editor assets.
        ready = url
            .equalsIgnoreCase("file:///android_asset/editor.html") || url
            .equalsIgnoreCase("file:///android_asset/editor_rtl.html");
        if (pageLoadListener != null) {
          ((PostRichEditorActivity) pageLoadListener).onEditorReady(ready);
        }
        // Runs after every finished load, so a saved cursor position is restored after a reload.
        focusEditor();
      }

      boolean handleUrl(String url) {
        String decode;
        try {
          decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          // No handling
          return false;
        }
        // The prefix test uses the raw URL, while the stored HTML comes from the decoded copy.
        if (TextUtils.indexOf(url, "re-callback://") == 0) {
          handleCallback(RichEditor.this, decode);
        }
        return true;
      }

    });
    // Exposes this view's @JavascriptInterface methods to the page under the name zequinha.
    addJavascriptInterface(RichEditor.this, "zequinha");
    getSettings().setAllowFileAccess(true);
    String direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        ?
        "editor_rtl.html"
        : "editor.html";
    loadUrl("file:///android_asset/" + direction);

    // Reads android:gravity from XML; an unset value gives -1, which matches no case.
    final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
    int gravity = a.getInt(0, -1);
    // Values are matched exactly, so combinations such as top|start, or plain left and right
    // (which differ from start and end), queue no script.
    switch (gravity) {
      case Gravity.CENTER_HORIZONTAL:
        runScript("javascript:RE.setTextAlign(\"center\")");
        break;
      case Gravity.END:
        runScript("javascript:RE.setTextAlign(\"right\")");
        break;
      case Gravity.START:
        runScript("javascript:RE.setTextAlign(\"left\")");
        break;
      case Gravity.CENTER_VERTICAL:
        runScript("javascript:RE.setVerticalAlign(\"middle\")");
        break;
      case Gravity.BOTTOM:
        runScript("javascript:RE.setVerticalAlign(\"bottom\")");
        break;
      case Gravity.TOP:
        runScript("javascript:RE.setVerticalAlign(\"top\")");
        break;
      case Gravity.CENTER:
        runScript("javascript:RE.setVerticalAlign(\"middle\")");
        runScript("javascript:RE.setTextAlign(\"center\")");
        break;
    }
    a.recycle();
  }

  static void handleCallback(RichEditor richEditor, String decode) {
    richEditor.html = decode.replaceFirst("re-callback://", "");
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    super.setPadding(left, top, right, bottom);
    // Example: setPadding(8, 0, 8, 0) sends RE.setPadding('8px', '0px', '8px', '0px'); the view's
    // own padding is set right away, while the page's padding waits for ready.
    String message =
        "javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom
            + "px');";
    runScript(message);
  }

  @Override
  public void setPaddingRelative(int start, int top, int end, int bottom) {
    // still not support RTL.
    setPadding(start, top, end, bottom);
  }

  public void setHtml(String contents) {
    if (contents == null) {
      contents = "";
    }
    // Because getHtml turns every <hr class="more"> back into <!--more-->, an <a name='more'></a>
    // marker comes back as <!--more-->.
    contents = contents.replaceAll("(<!--more-->)", "<hr class=\"more\">");
    contents = contents.replaceAll("(<a name='more'></a>)", "<hr class=\"more\">");
    try {
      // The content is URL-encoded, so quotes and line breaks in it cannot end the single-quoted
      // script argument.
      runScript("javascript:RE.setHtml('" + URLEncoder.encode(contents, "UTF-8") + "');");
    } catch (UnsupportedEncodingException e) {
      // No handling
    }
    // The cache is updated right away, even while the script is still waiting for the page.
    html = contents;
  }

  public String getHtml() {
    // A null cache gives an empty string.
    return html == null ? "" : html.replaceAll("(<hr class=\"more\">)", "<!--more-->");
  }

  /**
   * Give editor focus.
   */
  public void focusEditor() {
    requestFocus();
    if (cursorPosition.isEmpty()) {
      runScript("javascript:RE.focus();");
    } else {
      setCursorPosition(cursorPosition);
    }
  }

  @Override
  public String getTitle() {
    return title;
  }

  public String getCursorPosition() {
    return this.cursorPosition;
  }

  /**
   * alt and title are escaped for ECMAScript, while url, width, height and align are placed
   * verbatim inside single quotes.
   */
  public void insertImage(String url, String alt, String width, String height, String align,
      String title) {
    StringBuilder message = new StringBuilder();
    message.append("javascript:RE.insertImage('");
    message.append(url);
    message.append("', '");
    message.append(StringEscapeUtils.escapeEcmaScript(alt));
    message.append("', '");
    message.append(width);
    message.append("', '");
    message.append(height);
    message.append("', '");
    message.append(align);
    message.append("', '");
    message.append(StringEscapeUtils.escapeEcmaScript(title));
    message.append("');");
    runScript(message.toString());
  }

  /**
   * The URL is placed verbatim in the script, and the int sizes are sent as quoted strings.
   */
  public void insertYoutubeVideo(String url, int width, int height) {
    StringBuilder message = new StringBuilder();
    message.append("javascript:RE.insertYoutubeVideoWH('");
    message.append(url);
    message.append("', '");
    message.append(width);
    message.append("', '");
    message.append(height);
    message.append("');");
    runScript(message.toString());
  }

  public void insertLink(String href, String title) {
    runScript("javascript:RE.insertLink('" + StringEscapeUtils.escapeEcmaScript(href) + "', '"
        + StringEscapeUtils.escapeEcmaScript(title) + "');");
  }

  public void insertReadMore() {
    runScript("javascript:RE.insertReadMore();");
  }

  public void setTagChangeListener(TagChangeListener listener) {
    this.tagChangeListener = listener;
  }

  public void setPageLoadListener(PageLoadListener listener) {
    this.pageLoadListener = listener;
  }

  public boolean isReady() {
    return this.ready;
  }

  /**
   * Removes formatting.
   */
  public void removeFormat() {
    runScript("javascript:RE.removeFormat();");
  }

  public void setBold() {
    runScript("javascript:RE.setBold();RE.enabledEditingItems();");
  }

  public void setItalic() {
    runScript("javascript:RE.setItalic();RE.enabledEditingItems();");
  }

  public void setStrikeThrough() {
    runScript("javascript:RE.setStrikeThrough();RE.enabledEditingItems();");
  }

  public void setUnderline() {
    runScript("javascript:RE.setUnderline();RE.enabledEditingItems();");
  }

  /**
   * The level is sent as a quoted string; for example, 2 gives RE.setHeading('2').
   */
  public void setHeading(int heading) {
    runScript("javascript:RE.setHeading('" + heading + "');");
  }

  public void setIndent() {
    runScript("javascript:RE.setIndent();");
  }

  public void setOutdent() {
    runScript("javascript:RE.setOutdent();");
  }

  public void setParagraphTag() {
    runScript("javascript:RE.setParagraphTag();");
  }

  public void setDivTag() {
    runScript("javascript:RE.setDivTag();");
  }

  public void setJustifyLeft() {
    runScript("javascript:RE.setJustifyLeft();");
  }

  public void setJustifyCenter() {
    runScript("javascript:RE.setJustifyCenter();");
  }

  public void setJustifyRight() {
    runScript("javascript:RE.setJustifyRight();");
  }

  public void setJustifyFull() {
    runScript("javascript:RE.setJustifyFull();");
  }

  public void setBlockquote() {
    runScript("javascript:RE.setBlockquote();");
  }

  public void setBullets() {
    runScript("javascript:RE.setBullets();");
  }

  public void setNumbers() {
    runScript("javascript:RE.setNumbers();");
  }

  /**
   * Example: 16 is sent as '16px'.
   */
  public void setBaseFontSize(int size) {
    runScript("javascript:RE.setBaseFontSize('" + size + "px');");
  }

  public void setPlaceholder(String placeholder) {
    runScript("javascript:RE.setPlaceholder('" + StringEscapeUtils.escapeEcmaScript(placeholder) + "');");
  }

  /**
   * Calls the page's global setTitle, not an RE function; a null titleText makes URLEncoder.encode
   * throw NullPointerException before the title is cached.
   */
  public void setTitle2(String titleText) {
    try {
      runScript("javascript:setTitle('" + URLEncoder.encode(titleText, "UTF-8") + "');");
    } catch (UnsupportedEncodingException e) {
      // No handling
    }
    title = titleText;
  }

  public void setTitlePlaceholder2(String placeholder) {
    runScript("javascript:setTitlePlaceholder('" + StringEscapeUtils.escapeEcmaScript(placeholder) + "');");
  }

  public void undo() {
    runScript("javascript:RE.undo();");
  }

  public void redo() {
    runScript("javascript:RE.redo();");
  }

  /**
   * The value is remembered, so focusEditor can restore it after the next page load.
   */
  public void setCursorPosition(String pos) {
    String message = "javascript:RE.setCursorPosition('" + pos + "');";
    cursorPosition = pos;
    runScript(message);
  }

  /**
   * Called from the editor page when the formatting tags at the cursor change.
   *
   * @param contents the current tags
   */
  @JavascriptInterface
  public void onTagChanges(String contents) {
    // Upper-casing with a fixed locale keeps the comparison independent of the device locale;
    // under a Turkish locale, for example, "i" would otherwise become a dotted capital.
    String newCurrentTags = contents.toUpperCase(Locale.ENGLISH);
    if (tagChangeListener != null) {
      // Only a change is forwarded; currentTags is updated only while a listener is set.
      if (!(currentTags.equals(newCurrentTags))) {
        currentTags = newCurrentTags;
        PostRichEditorActivity activity = ((RichEditorListener) tagChangeListener).activity;
        // JavaScript interface methods run on a WebView background thread, so the activity update
        // is posted to the editor view's UI thread.
        activity.editorView.post(() -> activity.onFormatTagsChanged(newCurrentTags));
      }
    }
  }

  /**
   * Update the cursor position call back
   */
  @JavascriptInterface
  public void onCursorPosition(String contents) {
    // Runs on the JavaScript bridge thread; focusEditor reads the value later.
    cursorPosition = contents;
  }

  /**
   * Update the post title call back
   */
  @JavascriptInterface
  public void onPostTitleUpdate(String contents) {
    if (contents == null) {
      contents = "";
    }
    try {
      // The page sends the title URL-encoded, just as setTitle2 sends it.
      contents = URLDecoder.decode(contents, "UTF-8");
      this.title = contents;
    } catch (UnsupportedEncodingException e) {
      this.title = "";
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  // Runs the script once the editor page has loaded, retrying every 100 ms until then.
  private void runScript(final String str) {
    if (ready) {
      // evaluateJavascript is available only from KitKat on; older versions load the javascript:
      // URL instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        evaluateJavascript(str, null);
      } else {
        loadUrl(str);
      }
    } else {
      // There is no retry limit: a pending script keeps re-posting itself every 100 ms until ready
      // becomes true.
      postDelayed(() -> {
        runScript(str);
      }, 100);
    }
  }
}
