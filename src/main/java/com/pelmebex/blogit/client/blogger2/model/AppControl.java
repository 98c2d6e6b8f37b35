/*
 * Holds the text of the app:draft child and asks for the app prefix to be declared when written.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(writeNamespaces = "app=http://www.w3.org/2007/app")
public class AppControl {

    @PropertyElement(name = "app:draft")
    public String draft;

}
