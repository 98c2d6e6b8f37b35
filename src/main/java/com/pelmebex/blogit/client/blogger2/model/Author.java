/*
 * Plain holder for an author's uri, name and email texts plus an optional gd:image child; each
 * stays null when its element is absent.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml
public class Author {

    @PropertyElement(name = "uri")
    public String profile;

    @PropertyElement
    public String name;

    @PropertyElement
    public String email;

    @Element(name = "gd:image")
    public ProfilePhoto profilePhoto;

}
