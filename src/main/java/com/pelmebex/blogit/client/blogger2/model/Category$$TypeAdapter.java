/*
 * Reads and writes a Category as one XML element that carries only the scheme and term attributes.
 * The constructor fills a map from attribute name to binder. fromXml walks the element's
 * attributes through that map, then consumes any nested elements or text, since Category maps
 * none. toXml writes the element back with whichever attributes are non-null. In this document,
 * Entry's adapter calls fromXml after opening the element and reading its name, and closes the
 * element itself afterwards.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;
import unnamed.StringTypeConverter;

public class Category$$TypeAdapter implements TypeAdapter<Category> {

    /**
     * Keys are compared exactly as written, so a name missing from this map counts as unmapped XML
     * in fromXml.
     */
    private Map<String, AttributeBinder<Category>> attributeBinders = new HashMap<>();

    /**
     * The same converter instance handles term in both directions; scheme never goes through it.
     */
    private StringTypeConverter stringTypeConverter = new StringTypeConverter();

    public Category$$TypeAdapter() {
        // scheme is stored as the raw attribute value, with no conversion.
        this.attributeBinders.put("scheme", new AttributeBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                ((Category) value).scheme = reader.nextAttributeValue();
            }
        });
        this.attributeBinders.put("term", new AttributeBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Category castedValue = (Category)value;


                // A TypeConverterNotFoundException is rethrown unchanged, and any other converter
                // failure is wrapped in an IOException, so fromXml only reports failures through
                // its declared exception.
                try {
                    castedValue.term = stringTypeConverter.read(reader.nextAttributeValue());
                } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
            }
        });
    }

    @Override
    public Category fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        Category me = new Category();
        AttributeBinder<Category> attributeBinder = null;
        String attributeName = null;
        // Attributes are consumed first, while the reader is still on the start tag, before any
        // content of the element.
        while (reader.hasAttribute()) {
            attributeName = reader.nextAttributeName();
            attributeBinder = attributeBinders.get(attributeName);

            if (attributeBinder != null) {
                attributeBinder.fromXml(reader, config, me);
            } else {
                // Namespace declarations are always skipped, even in strict mode. For example, an
                // attribute named xmlns:gd is skipped, while an unknown attribute named label
                // throws when exceptionOnUnreadXml is on.
                if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                    throw new IOException(MessageBuilder.appendPath(reader,
                        MessageBuilder.concat("Could not map the xml attribute with the name '", attributeName, "' at path "),
                        " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
                } else {
                    // The skipped value still has to be consumed so that the next hasAttribute
                    // call looks at the following attribute.
                    reader.skipAttributeValue();
                }
            }
        };

        // Category maps no child content, so every nested element or piece of text either raises
        // an error or is skipped.
        while(reader.hasElement() || reader.hasTextContent()) {
            if(reader.hasElement()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(MessageBuilder.concat("Could not map the xml element with the tag name '")
                        .append(reader.nextElementName())
                        .append("' at path ")
                        .append(reader.getPath())
                        .append(" to java class. ")
                        .append("Have you annotated such a field in your java class to map this xml attribute? ")
                        .append("Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().")
                        .toString());
                } else {
                    // Each pass opens one child and skips it to its end, repeating for consecutive
                    // children. Text between them is handled by the outer loop.
                    while(reader.hasElement()) {
                        reader.beginElement();
                        reader.skipRemainingElement();
                    }
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(MessageBuilder.appendPath(reader,
                        MessageBuilder.concat("Could not map the xml element's text content at path '"),
                        " to java class. "
                            + "Have you annotated such a field in your java class to map the xml element's text content? "
                            + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
                } else {
                    reader.skipTextContent();
                }
            }
        }

        // If the element had no attributes, the returned Category has both fields null.
        return me;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, Category value, String elementName) throws IOException {
        // A null value writes nothing, so a null item in Entry's tags list produces no element at
        // all.
        if (value == null) {
            return;
        }

        // Falls back to "category" when the caller gives no name; Entry's adapter passes
        // "category" explicitly.
        if (elementName == null) {
            elementName = "category";
        }

        writer.beginElement(elementName);
        // Null attributes are omitted rather than written empty, so an attribute that was absent
        // on read stays absent on write.
        if (value.scheme != null) {
            writer.attribute("scheme", value.scheme);
        }
        if (value.term != null) {
            try {
                            writer.attribute("term", stringTypeConverter.write(value.term));
                        } catch(TypeConverterNotFoundException e) {
                                throw e;
                            } catch(Exception e) {
                                throw new IOException(e);
                            }
        }
        // Closes the element opened above; no child content is ever written.
        writer.endElement();
    }
}
