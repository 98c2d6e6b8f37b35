/*
 * Converts between a Link and an XML element carrying href, rel and type attributes. Reading
 * creates an empty Link and hands each known attribute to its binder, which stores the value in
 * the matching field. It then consumes any nested content, which a Link never keeps. With
 * exceptionOnUnreadXml set, the read ends with an IOException on unknown attributes other than
 * xmlns declarations, on child elements and on text; otherwise they are skipped. Writing emits a
 * single element with only the non-null attributes.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;

public class Link$$TypeAdapter implements TypeAdapter<Link> {
  private Map<String, AttributeBinder<Link>>  attributeBinders = new HashMap<>();

  public Link$$TypeAdapter() {
    // Binders overwrite their field, so if an attribute name repeats on one tag the last value
    // wins.
    attributeBinders.put("href", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((Link) v).href = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("rel", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((Link) v).rel = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("type", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((Link) v).type = reader.nextAttributeValue();
    }
  });

  }

  @Override
  public Link fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try { 
      Link resultEntity = new Link();

      while(reader.hasAttribute()) {
        final String nextAttribute = reader.nextAttributeName();
        final AttributeBinder<Link> attributeBinder = attributeBinders.get(nextAttribute);

        if(attributeBinder != null) {
          attributeBinder.fromXml(reader, config, resultEntity);
        } else {
          if(config.exceptionOnUnreadXml() && !nextAttribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml attribute with the name '", nextAttribute, "' at path "), " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          }else {
            // In lenient mode the unmatched value is skipped so the reader advances to the next
            // attribute name.
            reader.skipAttributeValue();
          }
        }
      }

      // Loops until neither a child element nor text is next, so text and elements interleaved in
      // any order are all consumed before the Link is returned.
      while(reader.hasElement() || reader.hasTextContent()) {
        if (reader.hasElement()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.concat("Could not map the xml element with the tag name '").append(reader.nextElementName()).append("' at path ").append(reader.getPath()).append(" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().").toString());
          }else {
            while(reader.hasElement()) {
              reader.beginElement();
              reader.skipRemainingElement();
            }
          }
        } else if (reader.hasTextContent()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml element's text content at path '"), " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          }else {
            reader.skipTextContent();
          }
        }
      }

      return resultEntity;
    } catch ( Throwable t) {
      // Every failure, including IOException from the reader, leaves through rethrowUnchecked as
      // the same object, unwrapped.
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, Link value, String elementName) throws IOException {
    if(value != null) {
      if(elementName == null) {
        // link is the default tag name when the caller passes none.
        writer.beginElement("link");
      }else {
        writer.beginElement(elementName);
      }
      // Null fields are omitted rather than written empty, so reading the output back leaves them
      // null.
      if (value.href != null) { 
        writer.attribute("href", value.href); 
      } 
      if (value.rel != null) { 
        writer.attribute("rel", value.rel); 
      } 
      if (value.type != null) { 
        writer.attribute("type", value.type); 
      } 
      writer.endElement();
    }
  }
  /**
   * Throws t itself; the declared return type exists only for the throw at call sites.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
