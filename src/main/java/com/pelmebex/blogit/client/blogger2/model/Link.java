/*
 * Holds one link's rel, type and href, plus lookups by rel.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml
public class Link {

    @Attribute(name = "rel")
    public String rel;

    @Attribute(name = "type")
    public String type;

    @Attribute(name = "href")
    public String href;


    /**
     * Returns the href of the first link whose rel equals rel, cut at the first '?':
     * /feeds/7/posts?alt=json gives /feeds/7/posts. Empty string when nothing matches or the list
     * is null.
     */
    public static String find(final List<Link> entryLinks, String rel) {

        if (entryLinks != null) {
            for (Link link : entryLinks) {
                if (rel.equals(link.rel)) {
                    return link.href.replaceAll("(\\?.*)", "");
                }
            }
        }

        return "";
    }

    /**
     * As find, but matches the first rel ending with suffix; links without a rel are passed over.
     */
    public static String findSuffix(final List<Link> entryLinks, String suffix) {

        if (entryLinks != null) {
            for (Link link : entryLinks) {
                if (link.rel != null && link.rel.endsWith(suffix)) {
                    return link.href.replaceAll("(\\?.*)", "");
                }
            }
        }

        return "";
    }
}
