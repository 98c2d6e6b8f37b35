/*
 * Models one Atom entry as its adapter reads and writes it, plus helpers that derive values from
 * the parsed fields. The id helpers split the id text, the status helpers look at the draft
 * control and the links, and the tag helpers convert between the category list and a
 * comma-separated string.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringTypeConverter;

/**
 * These two namespaces are the ones the adapter declares on each entry it writes.
 */
@Xml(writeNamespaces = { "http://www.w3.org/2005/Atom", "gd=http://schemas.google.com/g/2005" })
public class Entry {

    @Attribute(name = "gd:etag")
    public String etag;

    @PropertyElement
    public String id;

    // Starts as "", so getTitle returns "" unless the field is explicitly set to null.
    @PropertyElement(converter = StringTypeConverter.class)
    public String title = "";

    @PropertyElement
    public String summary;

    @PropertyElement
    public String updated;

    @PropertyElement
    public String published;

    @Element(name = "link")
    public List<Link> links;

    // Filled from, and written as, category elements.
    @Element
    public List<Category> tags;

    @Element
    public Author author;

    @PropertyElement(converter = StringTypeConverter.class)
    public String content = "";

    @Element(name = "app:control")
    public AppControl control;

    @Element(name = "thr:in-reply-to")
    public ReplyTo replyTo;

    @Element(name = "gd:extendedProperty")
    public List<ExtendedProperty> extendedProperties;

    // Takes the text after "blog-" and before the next dot. For example, "x:blog-12.post-34"
    // splits into "x:" and "12.post-34", and the first dot-separated piece of the second part is
    // "12".
    public String getBlogId() {
        return id.split("blog-")[1].split("\\.")[0];
    }

    public String getCommentId() {
        return getPostId();
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    // Returns null when find returns null, and maps the value "0" to "default". Any other value is
    // returned unchanged.
    public String getPicasaAlbumId() {
        String picasaAlbumId = ExtendedProperty.find(extendedProperties, "PICASAWEB_ALBUM_ID");

        if (picasaAlbumId == null) {
            return picasaAlbumId;
        }

        return (picasaAlbumId.equals("0")) ? "default" : picasaAlbumId;
    }

    // Returns everything after "post-". For example, "x:blog-12.post-34" gives "34".
    public String getPostId() {
        return id.split("post-")[1];
    }

    public String getShareLink() {
        return Link.find(links, "alternate");
    }

    // Status codes: 0 for a draft, 1 for scheduled, 2 otherwise. Drafts are tested first, and
    // isScheduled also excludes them.
    public int getStatus() {
        if (isDraft()) {
            return 0;
        } else if (isScheduled()) {
            return 1;
        } else {
            return 2;
        }
    }

    // Joins the tag terms with ", ". For example, terms a and b give "a, b", and a null or empty
    // list gives "".
    public String getTags() {
        String t = "";

        if (tags == null || tags.size() == 0) {
            return t;
        }

        for (int i = 0, s = tags.size(); i < s; i++) {
            t = (i > 0) ? t.concat(", ") : t;
            t += tags.get(i).term;
        }

        return t;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    // Returns 1 only when the property value equals "true", ignoring case, and 0 for any other
    // value.
    public int hasAdminAccess() {
        String s = ExtendedProperty.find(extendedProperties, "HAS_ADMIN_ACCESS");
        return (s.equalsIgnoreCase("true")) ? 1 : 0;
    }

    public boolean isDraft() {
        // A draft means the control element's draft value is "yes", ignoring case. A missing
        // control or draft value means not a draft.
        return (control != null && control.draft != null && control.draft
            .equalsIgnoreCase("yes")) ? true : false;
    }

    public int isPublicBlog() {
        String s = ExtendedProperty.find(extendedProperties, "IS_PUBLIC_BLOG");
        return (s.equalsIgnoreCase("true")) ? 1 : 0;
    }

    // Scheduled means not a draft and having no "alternate" link, where an empty link counts as
    // none.
    public boolean isScheduled() {
        String link = Link.find(links, "alternate");

        return (!isDraft() && (link == null || link.equals("")));
    }

    // True when there is no "replies" link, or when it is empty.
    public boolean notPublishedBefore() {
        String link = Link.find(links, "replies");

        return (link == null || link.equals("")) ? true : false;
    }

    // An empty string clears tags to null. Otherwise the existing list is reused, after being
    // cleared, and each non-blank comma-separated term becomes a Category with the fixed scheme.
    public void setTags(String tags) {

        if (tags.equals("")) {
            this.tags = null;
            return;
        }

        if (this.tags == null) {
            this.tags = new ArrayList<Category>();
        }
        this.tags.clear();

        int i;

        // Appending a comma lets the loop also take the last term. For example, "a, b,,c" becomes
        // "a, b,,c,", which yields a, b and c; the empty piece between the double comma is
        // dropped.
        tags = tags.trim() + ",";
        while ((i = tags.indexOf(',')) > -1) {
            String t = tags.substring(0, i).trim();
            if (!t.equals("")) {
                Category category = new Category();
                category.term = t;
                category.scheme = "http://www.blogger.com/atom/ns#";
                this.tags.add(category);
            }
            tags = tags.substring(i + 1);
        }
    }
}
