/*
 * Converts between an ExtendedProperty and an XML element that carries only name and value
 * attributes. fromXml walks the start tag's attributes and looks each name up in a table of
 * binders, which store the value straight into the new object. It then drains any child elements
 * or text, since this type maps none. The config's exceptionOnUnreadXml flag decides whether
 * unknown attributes, children or text abort the read or are skipped. toXml writes one element
 * holding whichever of the two fields are non-null.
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

public class ExtendedProperty$$TypeAdapter implements TypeAdapter<ExtendedProperty> {
  /**
   * Filled once by the constructor and only read afterwards; keys are exact attribute names, so
   * matching is case-sensitive.
   */
  private Map<String, AttributeBinder<ExtendedProperty>>  attributeBinders = new HashMap<>();

  public ExtendedProperty$$TypeAdapter() {
    attributeBinders.put("name", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ExtendedProperty) v).name = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("value", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ExtendedProperty) v).value = reader.nextAttributeValue();
    }
  });

  }

  @Override
  public ExtendedProperty fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try { 
      ExtendedProperty resultEntity = new ExtendedProperty();

      while(reader.hasAttribute()) {
        final String nextAttribute = reader.nextAttributeName();
        final AttributeBinder<ExtendedProperty> attributeBinder = attributeBinders.get(nextAttribute);

        if(attributeBinder != null) {
          attributeBinder.fromXml(reader, config, resultEntity);
        } else {
          // Strict mode rejects an unknown attribute unless its name starts with xmlns, so
          // namespace declarations such as xmlns:thr are skipped even then.
          if(config.exceptionOnUnreadXml() && !nextAttribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml attribute with the name '", nextAttribute, "' at path "), " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          }else {
            reader.skipAttributeValue();
          }
        }
      }

      while(reader.hasElement() || reader.hasTextContent()) {
        if (reader.hasElement()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.concat("Could not map the xml element with the tag name '").append(reader.nextElementName()).append("' at path ").append(reader.getPath()).append(" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().").toString());
          }else {
            // Skips every consecutive child element: beginElement enters it and
            // skipRemainingElement discards its subtree. Any text after them is handled on the
            // next outer pass.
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
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, ExtendedProperty value, String elementName) throws IOException {
    // A null value writes nothing, not even an empty element; a null elementName falls back to
    // extendedProperty.
    if(value != null) {
      if(elementName == null) {
        writer.beginElement("extendedProperty");
      }else {
        writer.beginElement(elementName);
      }
      if (value.name != null) { 
        writer.attribute("name", value.name); 
      } 
      if (value.value != null) { 
        writer.attribute("value", value.value); 
      } 
      writer.endElement();
    }
  }
  /**
   * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
   * RuntimeException return type only lets callers write throw rethrowUnchecked(t), so the
   * compiler treats the branch as ending.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
