/*
 * Holds one tag of an entry, stored as the scheme and term attributes of a category element.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

import unnamed.StringTypeConverter;

@Xml
public class Category {

    @Attribute(name = "scheme")
    public String scheme;

    @Attribute(converter = StringTypeConverter.class, name = "term")
    public String term;

}
