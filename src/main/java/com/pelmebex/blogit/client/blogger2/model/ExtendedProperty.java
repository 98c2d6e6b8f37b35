/*
 * Plain holder for one name/value attribute pair, with a lookup over a list of them.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml
public class ExtendedProperty {

    @Attribute(name = "name")
    public String name;

    @Attribute(name = "value")
    public String value;


    /**
     * Value of the first entry named name; null when none matches or the list is null. name must
     * be non-null.
     */
    public static String find(final List<ExtendedProperty> extendedProperties, String name) {

        if (extendedProperties != null) {
            for (ExtendedProperty extendedProperty : extendedProperties) {
                if (name.equals(extendedProperty.name)) {
                    return extendedProperty.value;
                }
            }
        }
        return null;
    }
}
