/*
 * Converts AppControl objects to and from XML using TikXml's TypeAdapter contract. The constructor
 * fills childElementBinders once. fromXml then walks the current element's attributes and children
 * and looks each child name up in that map. toXml writes the one mapped child back out. Whether
 * unexpected XML aborts the read or is skipped depends on config.exceptionOnUnreadXml().
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;

public class AppControl$$TypeAdapter implements TypeAdapter<AppControl>  {
  /**
   * Keyed by the literal prefixed tag name the reader reports, so a child is matched only if its
   * text name is exactly "app:draft".
   */
  private Map<String, ChildElementBinder<AppControl>> childElementBinders = new HashMap<String, ChildElementBinder<AppControl>>();

  public  AppControl$$TypeAdapter() {
    childElementBinders.put("app:draft", new ChildElementBinder<AppControl>() {
      // Runs after the parent has called beginElement and nextElementName on the child; the parent
      // calls endElement once this returns.
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AppControl value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          // Attributes starting with xmlns (namespace declarations) are always tolerated; any
          // other attribute on the child either aborts the read or is skipped.
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        // A repeated app:draft element overwrites the earlier value, so the last one wins.
        value.draft = reader.nextTextContent();
      }
    });
  }

  /**
   * Expects the reader to be inside an element whose name was already consumed; it returns at the
   * end of that element's content and leaves closing the element to the caller.
   */
  @Override public AppControl fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try {
      AppControl obj = new AppControl();
      // Attributes
      while(reader.hasAttribute()) {
        String attribute = reader.nextAttributeName();
        if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
          throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml attribute with the name \'", attribute, "\' at path "), " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
        }
        reader.skipAttributeValue();
      }
      // Children
      while(true) {
        if(reader.hasElement()) {
          reader.beginElement();
          String elementName = reader.nextElementName();

          ChildElementBinder<AppControl> childElementBinder = (ChildElementBinder<AppControl>) childElementBinders.get(elementName);
          if(childElementBinder != null) {
            childElementBinder.fromXml(reader, config, obj);
            // Only the bound branch calls endElement here; the skip branch does not.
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
      // The cast to T inside rethrow is unchecked and erased, so t propagates unchanged and
      // checked exceptions such as IOException are not wrapped.
      throw rethrow(t);
    }
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, AppControl value, String elementName) throws IOException {
    if(value != null) {
      if (elementName == null) {
        // A null name selects the default tag; a parent passes the tag it uses for this child
        // instead.
        writer.beginElement("appControl");
      } else {
        writer.beginElement(elementName);
      }
      // Declares the app prefix on this element so the app:draft child written below has a bound
      // prefix.
      writer.namespace("app", "http://www.w3.org/2007/app");
      // A null draft writes no child, so reading the output back leaves draft null again.
      if (value.draft != null) {
        writer.beginElement("app:draft");
        String nodeText = value.draft;
        if(nodeText != null) {
          writer.textContent(nodeText);
        }
        writer.endElement();
      }

      writer.endElement();
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws  T {
    throw (T) throwable;
  }
}
