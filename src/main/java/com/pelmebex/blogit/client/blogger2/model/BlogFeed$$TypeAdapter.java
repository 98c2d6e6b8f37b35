/*
 * Converts BlogFeed objects to and from XML for TikXml. The constructor prepares one attribute
 * binder, for gd:etag, and six child binders, each keyed by tag name. fromXml routes each
 * attribute and child of the feed element through those maps. Link, Author and Entry children are
 * handed to the adapters config returns for those classes. toXml walks the fields in a fixed order
 * and delegates nested objects the same way. The binders mutate the BlogFeed instance created at
 * the start of fromXml, and lists are created lazily on first use.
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
import java.util.List;
import java.util.Map;

import unnamed.MessageBuilder;
import unnamed.StringEscaper;
import unnamed.StringTypeConverter;

public class BlogFeed$$TypeAdapter implements TypeAdapter<BlogFeed>  {
  /**
   * Attribute binders are looked up by the exact attribute name; only gd:etag is registered.
   */
  private Map<String, AttributeBinder<BlogFeed>> attributeBinders = new HashMap<String, AttributeBinder<BlogFeed>>();

  private Map<String, ChildElementBinder<BlogFeed>> childElementBinders = new HashMap<String, ChildElementBinder<BlogFeed>>();

  /**
   * One converter instance is created in the constructor and shared by every read of the etag
   * attribute through this adapter.
   */
  private StringTypeConverter stringTypeConverter;

  public  BlogFeed$$TypeAdapter() {
    stringTypeConverter = new StringTypeConverter();

    attributeBinders.put("gd:etag", new AttributeBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        try {
          // Consumes the attribute value and passes it through the converter before storing it in
          // etag.
          value.etag = stringTypeConverter.read(reader.nextAttributeValue());
        } catch(TypeConverterNotFoundException typeConverterNotFound) {
          // TypeConverterNotFoundException is rethrown as is; any other converter failure is
          // wrapped in an IOException.
          throw typeConverterNotFound;
        } catch(Exception e) {
          throw new IOException(e);
        }
      }
    });

    childElementBinders.put("link", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        // The list is created only when the first link arrives, so a feed with no link children
        // keeps links null rather than empty.
        if(value.links == null) {
          value.links = new ArrayList<Link>();
        }
        TypeAdapter<Link> childTypeAdapter = (TypeAdapter<Link>) config.getTypeAdapter(Link.class);
        // Each link is appended, so links keep their document order and duplicates are all kept.
        value.links.add(childTypeAdapter.fromXml(reader, config));
      }
    });
    childElementBinders.put("author", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        TypeAdapter<Author> childTypeAdapter = (TypeAdapter<Author>) config.getTypeAdapter(Author.class);
        // Author is single-valued: a second author element replaces the first.
        value.author = childTypeAdapter.fromXml(reader, config);
      }
    });
    childElementBinders.put("entry", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        if(value.blogs == null) {
          // Same lazy creation as links; blogs stays null when the feed has no entry children.
          value.blogs = new ArrayList<Entry>();
        }
        TypeAdapter<Entry> childTypeAdapter = (TypeAdapter<Entry>) config.getTypeAdapter(Entry.class);
        value.blogs.add(childTypeAdapter.fromXml(reader, config));
      }
    });
    childElementBinders.put("openSearch:totalResults", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        // The text is parsed as an int by the reader and boxed into the Integer field; a repeated
        // element overwrites the earlier number.
        value.totalResults = reader.nextTextContentAsInt();
      }
    });
    childElementBinders.put("openSearch:itemsPerPage", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        value.itemsPerPage = reader.nextTextContentAsInt();
      }
    });
    childElementBinders.put("openSearch:startIndex", new ChildElementBinder<BlogFeed>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, BlogFeed value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        value.startIndex = reader.nextTextContentAsInt();
      }
    });
  }

  /**
   * Expects the reader inside the feed element with its name already consumed. Attributes are read
   * first, because they belong to the start tag, and then the child elements until the element's
   * content ends.
   */
  @Override public BlogFeed fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try {
      BlogFeed obj = new BlogFeed();
      // Attributes
      while(reader.hasAttribute()) {
        String attribute = reader.nextAttributeName();

        // A registered attribute consumes its own value; the other branches must skip it so the
        // reader can move to the next attribute.
        AttributeBinder<BlogFeed> attributeBinder = attributeBinders.get(attribute);
        if(attributeBinder != null) {
          attributeBinder.fromXml(reader, config, obj);
        } else if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
          throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml attribute with the name \'", attribute, "\' at path "), " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
        } else {
          reader.skipAttributeValue();
        }
      }

      // Children
      while(true) {
        if(reader.hasElement()) {
          reader.beginElement();
          String elementName = reader.nextElementName();

          ChildElementBinder<BlogFeed> childElementBinder = (ChildElementBinder<BlogFeed>) childElementBinders.get(elementName);
          if(childElementBinder != null) {
            childElementBinder.fromXml(reader, config, obj);
            // The delegated adapters stop at the end of the child's content, so the closing tag is
            // consumed here.
            reader.endElement();
          } else if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml element with the tag name <", elementName, "> at path '"), "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          } else {
            reader.skipRemainingElement();
          }
          continue;
        } else  if(reader.hasTextContent()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml element's text content at path '"), " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          } else {
            reader.skipTextContent();
          }
        } else {
          break;
        }
      }
      return obj;
    } catch(Throwable t) {
      // The original throwable, checked or not, is rethrown unchanged through the unchecked cast
      // in rethrow.
      throw rethrow(t);
    }
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, BlogFeed value, String elementName) throws IOException {
    // Failures from nested adapters or the writer pass through rethrow unchanged rather than being
    // wrapped.
    try {
      if(value != null) {
        if (elementName == null) {
          writer.beginElement("feed");
        } else {
          writer.beginElement(elementName);
        }
        // The attribute is written right after beginElement and before any child, while the start
        // tag is still open.
        String attributeValueForEtag = value.etag;
        if(attributeValueForEtag != null) {
          try {
            // On write the value goes through StringEscaper.escape rather than through
            // stringTypeConverter.
            writer.attribute("gd:etag", StringEscaper.escape(attributeValueForEtag));
          } catch(TypeConverterNotFoundException typeConverterNotFound) {
            throw typeConverterNotFound;
          } catch(Exception e) {
            throw new IOException(e);
          }
        }
        // A null list writes nothing; an empty list also writes nothing because the loop runs zero
        // times.
        if (value.links != null) {
          List<Link> links = value.links;
          int size$links = links.size();
          for(int i$links = 0; i$links < size$links; i$links++) {
            Link item = links.get(i$links);
            TypeAdapter<Link> childTypeAdapter = (TypeAdapter<Link>) config.getTypeAdapter(Link.class);
            // Each item is written under the tag "link", matching the reader's binder key. For
            // example, two links produce two consecutive link elements.
            childTypeAdapter.toXml(writer, config, item, "link");
          }

        }

        if (value.author != null) {
          TypeAdapter<Author> childTypeAdapter = (TypeAdapter<Author>) config.getTypeAdapter(Author.class);
          childTypeAdapter.toXml(writer, config, value.author, "author");
        }

        if (value.blogs != null) {
          List<Entry> blogs = value.blogs;
          int size$blogs = blogs.size();
          for(int i$blogs = 0; i$blogs < size$blogs; i$blogs++) {
            Entry item = blogs.get(i$blogs);
            TypeAdapter<Entry> childTypeAdapter = (TypeAdapter<Entry>) config.getTypeAdapter(Entry.class);
            // Entries are written after the author and before the openSearch counters, independent
            // of the input order.
            childTypeAdapter.toXml(writer, config, item, "entry");
          }

        }

        // The counters are Integer so that an absent element stays null on read and is omitted on
        // write.
        if (value.totalResults != null) {
          writer.beginElement("openSearch:totalResults");
          Integer nodeText = value.totalResults;
          if(nodeText != null) {
            // Passes the boxed Integer straight to the writer, which writes it as the element's
            // text.
            writer.textContent(nodeText);
          }
          writer.endElement();
        }

        if (value.itemsPerPage != null) {
          writer.beginElement("openSearch:itemsPerPage");
          Integer nodeText = value.itemsPerPage;
          if(nodeText != null) {
            writer.textContent(nodeText);
          }
          writer.endElement();
        }

        if (value.startIndex != null) {
          writer.beginElement("openSearch:startIndex");
          Integer nodeText = value.startIndex;
          if(nodeText != null) {
            writer.textContent(nodeText);
          }
          writer.endElement();
        }

        writer.endElement();
      }
    } catch(Throwable t) {
      throw rethrow(t);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws  T {
    throw (T) throwable;
  }
}
