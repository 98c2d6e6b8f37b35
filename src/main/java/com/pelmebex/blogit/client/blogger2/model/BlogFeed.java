/*
 * Holds a parsed feed: the feed's links, entries and author, the openSearch paging counters and
 * the gd:etag attribute. Each field stays null when its part is absent.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

import unnamed.StringTypeConverter;

@Xml(name = "feed")
public class BlogFeed {

    @Element(name = "link")
    public List<Link> links;

    @PropertyElement(name = "openSearch:totalResults")
    public Integer totalResults;

    @PropertyElement(name = "openSearch:startIndex")
    public Integer startIndex;

    @PropertyElement(name = "openSearch:itemsPerPage")
    public Integer itemsPerPage;

    @Element(name = "entry")
    public List<Entry> blogs;

    @Element
    public Author author;

    /**
     * The converter named here is the one the adapter applies to gd:etag on read.
     */
    @Attribute(name = "gd:etag", converter = StringTypeConverter.class)
    public String etag;

    /**
     * Passes the links list, which stays null when the feed had no link elements, and the suffix
     * "#post" to Link.findSuffix, and returns whatever that gives back.
     */
    public String getPostLink() {
        return Link.findSuffix(links, "#post");
    }

}
