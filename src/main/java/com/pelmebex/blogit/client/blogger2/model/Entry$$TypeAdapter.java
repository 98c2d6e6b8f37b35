/*
 * Maps an Entry to and from an entry element that has one attribute, gd:etag, and twelve kinds of
 * child element. The constructor registers an attribute binder and a child-element binder per
 * name. fromXml reads the attributes, then for each child opens it, reads its name, dispatches to
 * the matching binder and closes it. The six text children (id, title, summary, updated,
 * published, content) are read inline. link, category, author, app:control, thr:in-reply-to and
 * gd:extendedProperty are handed to the adapter that config returns for their class, with the
 * repeatable ones collected into lists. toXml writes the same structure back in a fixed order,
 * whatever order the input had.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;
import unnamed.StringTypeConverter;

public class Entry$$TypeAdapter implements TypeAdapter<Entry> {

    /**
     * Keyed by the attribute name as written, prefix included; only "gd:etag" is mapped.
     */
    private Map<String, AttributeBinder<Entry>> attributeBinders = new HashMap<>();

/**
 * Keyed by the child's tag name as written, prefix included, for example "app:control".
 */
private Map<String, ChildElementBinder<Entry>> childElementBinders = new HashMap<>();

    /**
     * Used only for title and content; the other text children are stored raw.
     */
    private StringTypeConverter stringTypeConverter = new StringTypeConverter();

    public Entry$$TypeAdapter() {
        this.attributeBinders.put("gd:etag", new AttributeBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                ((Entry) value).etag = reader.nextAttributeValue();
            }
        });
        // Text binders first drain the child element's own attributes, because its text content
        // can only be read once the reader has moved past the start tag.
        this.childElementBinders.put("id", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;



                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // In strict mode, any attribute on the id element other than a namespace declaration
            // is an error. Otherwise it is skipped.
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        
            // The child's whole text becomes id, which the id-splitting helpers in Entry depend
            // on.
            castedValue.id = reader.nextTextContent();
            
            }
        });
        this.childElementBinders.put("title", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        // Same exception policy as for Category's term: a missing converter propagates as is, and
        // any other failure becomes an IOException.
        try {
                castedValue.title = stringTypeConverter.read(reader.nextTextContent());
            } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
            }
        });
        // summary, updated and published follow the same pattern as id: attributes are drained,
        // then the raw text is stored.
        this.childElementBinders.put("summary", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;



                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        
            castedValue.summary = reader.nextTextContent();
            
            }
        });
        this.childElementBinders.put("updated", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;



                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        
            castedValue.updated = reader.nextTextContent();
            
            }
        });
        this.childElementBinders.put("published", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;



                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        
            castedValue.published = reader.nextTextContent();
            
            }
        });
        // The list is created lazily, so an entry with no link elements keeps links null. Two link
        // elements yield a list of two, in document order.
        this.childElementBinders.put("link", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                if(castedValue.links == null) {
                            castedValue.links = new ArrayList<>();
                        }

                // No attribute loop here: the Link adapter receives the reader on the child's
                // start tag and reads that child's attributes itself.
                castedValue.links.add(config.getTypeAdapter(Link.class)
                            .fromXml(reader, config));
            }
        });
        // category elements are collected into the tags field; the tag name and the field name
        // differ.
        this.childElementBinders.put("category", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                if(castedValue.tags == null) {
                            castedValue.tags = new ArrayList<>();
                        }

                castedValue.tags.add(config.getTypeAdapter(Category.class)
                            .fromXml(reader, config));
            }
        });
        this.childElementBinders.put("author", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                // author is a single value, so a second author element replaces the first.
                castedValue.author = config.getTypeAdapter(Author.class)
                            .fromXml(reader, config);
            }
        });
        this.childElementBinders.put("content", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute '", attributeName, "' at path ")));
            }

            reader.skipAttributeValue();
        }

        try {
                // The content text goes through the converter, with the same exception policy as
                // title.
                castedValue.content = stringTypeConverter.read(reader.nextTextContent());
            } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
            }
        });
        this.childElementBinders.put("app:control", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                // A single value; a repeated app:control element overwrites the earlier one.
                castedValue.control = config.getTypeAdapter(AppControl.class)
                            .fromXml(reader, config);
            }
        });
        this.childElementBinders.put("thr:in-reply-to", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                // Also single-valued: the last thr:in-reply-to element wins.
                castedValue.replyTo = config.getTypeAdapter(ReplyTo.class)
                            .fromXml(reader, config);
            }
        });
        this.childElementBinders.put("gd:extendedProperty", new ChildElementBinder() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Object value) throws IOException {
                Entry castedValue = (Entry)value;


                // Lazily created like links, so the list stays null when no extended property
                // appears.
                if(castedValue.extendedProperties == null) {
                            castedValue.extendedProperties = new ArrayList<>();
                        }

                castedValue.extendedProperties.add(config.getTypeAdapter(ExtendedProperty.class)
                            .fromXml(reader, config));
            }
        });
    }

    @Override
    public Entry fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        // A fresh Entry starts with title and content set to "" by their field initializers, so
        // they stay "" rather than null when their elements are absent.
        Entry me = new Entry();
        AttributeBinder<Entry> attributeBinder = null;
        String attributeName = null;
        // Same attribute pass as Category's adapter: mapped names are bound, namespace
        // declarations are skipped, and other names are skipped or raise an error depending on
        // exceptionOnUnreadXml.
        while (reader.hasAttribute()) {
            attributeName = reader.nextAttributeName();
            attributeBinder = attributeBinders.get(attributeName);

            if (attributeBinder != null) {
                attributeBinder.fromXml(reader, config, me);
            } else {
                if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                    throw new IOException(MessageBuilder.appendPath(reader,
                        MessageBuilder.concat("Could not map the xml attribute with the name '", attributeName, "' at path "),
                        " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
                } else {
                    reader.skipAttributeValue();
                }
            }
        };

        ChildElementBinder<Entry> childElementBinder = null;
        String elementName = null;
        // Children and text can interleave, so the loop keeps going until neither remains. Child
        // order does not matter because each child is dispatched by name.
        while(reader.hasElement() || reader.hasTextContent()) {
            if (reader.hasElement()) {
                // The element must be begun before its name can be read; the binder then sees the
                // reader on that child's attributes and content.
                reader.beginElement();
                elementName = reader.nextElementName();
                childElementBinder = childElementBinders.get(elementName);

                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, me);
                    // The child is closed here, after the binder returns, so binders consume only
                    // the content and must not close the element themselves.
                    reader.endElement();
                } else {
                    if (config.exceptionOnUnreadXml()) {
                        throw new IOException(MessageBuilder.appendPath(reader,
                                MessageBuilder.concat("Could not map the xml element with the tag name <", elementName, "> at path '"),
                                "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
                    } else {
                        // skipRemainingElement consumes the rest of the unknown child, including
                        // its end, which is why no endElement follows on this path.
                        reader.skipRemainingElement();
                    }
                }
            } else if (reader.hasTextContent()) {
                // Text directly inside entry, outside any child, has no field to go to, so it
                // raises an error or is skipped.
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

        return me;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, Entry value, String elementName) throws IOException {
        // A null Entry writes nothing at all.
        if (value == null) {
            return;
        }

        // Defaults the tag to "entry" when no name is given.
        if (elementName == null) {
            elementName = "entry";
        }

        writer.beginElement(elementName);
        // Declares the default namespace and the gd prefix on every entry written, matching the
        // namespaces listed on the Entry class.
        writer.namespace("http://www.w3.org/2005/Atom");
        writer.namespace("gd", "http://schemas.google.com/g/2005");
        // The etag must be written before any child element, because attributes belong to the
        // start tag.
        if (value.etag != null) {
            writer.attribute("gd:etag", value.etag);
        }
        // Null text fields produce no element. Because title and content start as "", an entry
        // that never set them still gets empty title and content elements.
        if (value.id != null) {
            writer.beginElement("id");
            if(value.id != null) {
                            writer.textContent(value.id);
                        }
            writer.endElement();
        }
        if (value.title != null) {
            writer.beginElement("title");
            if(value.title != null) {
                        try {
                            // title goes through the converter on the way out, mirroring how it is
                            // read.
                            writer.textContent(stringTypeConverter.write(value.title));
                        } catch(TypeConverterNotFoundException e) {
                                throw e;
                            } catch(Exception e) {
                                throw new IOException(e);
                            }
                        }
            writer.endElement();
        }
        if (value.summary != null) {
            writer.beginElement("summary");
            if(value.summary != null) {
                            writer.textContent(value.summary);
                        }
            writer.endElement();
        }
        if (value.updated != null) {
            writer.beginElement("updated");
            if(value.updated != null) {
                            writer.textContent(value.updated);
                        }
            writer.endElement();
        }
        if (value.published != null) {
            writer.beginElement("published");
            if(value.published != null) {
                            writer.textContent(value.published);
                        }
            writer.endElement();
        }
        // Each link is written by the Link adapter under the fixed name "link", in list order.
        if (value.links != null) {
            for(int i=0, size = value.links.size(); i < size; i++) {
                Link item = value.links.get(i);
                config.getTypeAdapter(Link.class)
                        .toXml(writer, config, item, "link");
            }
        }
        if (value.tags != null) {
            // Each tag is written as a category element. A null item in the list writes nothing,
            // because Category's adapter returns early on null.
            for(int i=0, size = value.tags.size(); i < size; i++) {
                Category item = value.tags.get(i);
                config.getTypeAdapter(Category.class)
                        .toXml(writer, config, item, "category");
            }
        }
        if (value.author != null) {
                // Nested objects are written by their own adapters, and each is given the element
                // name it was read under.
                config.getTypeAdapter(Author.class)
                        .toXml(writer, config, value.author, "author");
        }
        if (value.content != null) {
            writer.beginElement("content");
            if(value.content != null) {
                        try {
                            writer.textContent(stringTypeConverter.write(value.content));
                        } catch(TypeConverterNotFoundException e) {
                                throw e;
                            } catch(Exception e) {
                                throw new IOException(e);
                            }
                        }
            writer.endElement();
        }
        if (value.control != null) {
                config.getTypeAdapter(AppControl.class)
                        .toXml(writer, config, value.control, "app:control");
        }
        if (value.replyTo != null) {
                config.getTypeAdapter(ReplyTo.class)
                        .toXml(writer, config, value.replyTo, "thr:in-reply-to");
        }
        // Extended properties are written last, after content, control and replyTo, whatever order
        // they had in the input.
        if (value.extendedProperties != null) {
            for(int i=0, size = value.extendedProperties.size(); i < size; i++) {
                ExtendedProperty item = value.extendedProperties.get(i);
                config.getTypeAdapter(ExtendedProperty.class)
                        .toXml(writer, config, item, "gd:extendedProperty");
            }
        }
        // Closes the entry element opened by beginElement above.
        writer.endElement();
    }
}
