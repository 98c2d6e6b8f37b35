/*
 * Holds a reply reference's attributes, with ref stored in id, href in urlPost and the xmlns:thr
 * declaration in xmlns.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

@Xml
public class ReplyTo {

    @Attribute(name = "ref")
    public String id;

    @Attribute(name = "xmlns:thr")
    public String xmlns;

    @Attribute(name = "source")
    public String source;

    @Attribute(name = "type")
    public String type;

    @Attribute(name = "href")
    public String urlPost;

}
