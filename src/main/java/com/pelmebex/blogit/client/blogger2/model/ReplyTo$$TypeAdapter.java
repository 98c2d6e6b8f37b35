/*
 * Converts between a ReplyTo and an XML element whose attributes are href, ref, source, type and
 * the xmlns:thr namespace declaration. Several attributes land in differently named fields: href
 * in urlPost, ref in id and xmlns:thr in xmlns. Reading dispatches each attribute through a binder
 * table keyed by those exact names. It then consumes any child elements or text, failing or
 * skipping them as exceptionOnUnreadXml dictates. Writing maps the fields back to the same
 * attribute names, leaving out any that are null.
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

public class ReplyTo$$TypeAdapter implements TypeAdapter<ReplyTo> {
  /**
   * Keys must match attribute names exactly, including the thr prefix, because lookup is a plain
   * map get.
   */
  private Map<String, AttributeBinder<ReplyTo>>  attributeBinders = new HashMap<>();

  public ReplyTo$$TypeAdapter() {
    attributeBinders.put("href", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ReplyTo) v).urlPost = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("ref", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ReplyTo) v).id = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("source", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ReplyTo) v).source = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("type", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ReplyTo) v).type = reader.nextAttributeValue();
    }
  });

  // Binding xmlns:thr explicitly means its value is stored in xmlns rather than falling to the
  // xmlns skip rule below.
  attributeBinders.put("xmlns:thr", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ReplyTo) v).xmlns = reader.nextAttributeValue();
    }
  });

  }

  @Override
  public ReplyTo fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try { 
      ReplyTo resultEntity = new ReplyTo();

      while(reader.hasAttribute()) {
        final String nextAttribute = reader.nextAttributeName();
        final AttributeBinder<ReplyTo> attributeBinder = attributeBinders.get(nextAttribute);

        if(attributeBinder != null) {
          attributeBinder.fromXml(reader, config, resultEntity);
        } else {
          // Strict mode rejects unknown attributes but still skips any name starting with xmlns,
          // so other namespace declarations on the tag do not fail the read.
          if(config.exceptionOnUnreadXml() && !nextAttribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml attribute with the name '", nextAttribute, "' at path "), " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          }else {
            reader.skipAttributeValue();
          }
        }
      }

      // Nested content is never mapped; the loop ends only when neither an element nor text is
      // next.
      while(reader.hasElement() || reader.hasTextContent()) {
        if (reader.hasElement()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.concat("Could not map the xml element with the tag name '").append(reader.nextElementName()).append("' at path ").append(reader.getPath()).append(" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().").toString());
          }else {
            // Every consecutive child is entered and its whole subtree discarded before text is
            // checked again.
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
      // The original exception object is rethrown unwrapped, whatever its type.
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, ReplyTo value, String elementName) throws IOException {
    if(value != null) {
      if(elementName == null) {
        // replyTo is the fallback tag name when elementName is null.
        writer.beginElement("replyTo");
      }else {
        writer.beginElement(elementName);
      }
      if (value.urlPost != null) { 
        writer.attribute("href", value.urlPost); 
      } 
      if (value.id != null) { 
        writer.attribute("ref", value.id); 
      } 
      if (value.source != null) { 
        writer.attribute("source", value.source); 
      } 
      if (value.type != null) { 
        writer.attribute("type", value.type); 
      } 
      // Writing xmlns:thr back reproduces the namespace declaration that was read; null fields are
      // simply left off.
      if (value.xmlns != null) { 
        writer.attribute("xmlns:thr", value.xmlns); 
      } 
      writer.endElement();
    }
  }
  /**
   * The unchecked cast lets checked exceptions through without a throws clause; the return type
   * only serves the throw at call sites.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
