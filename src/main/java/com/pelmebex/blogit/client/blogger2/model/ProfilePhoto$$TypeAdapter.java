/*
 * Converts between a ProfilePhoto and an XML element with width, height and src attributes. width
 * and height are copied as raw strings. src goes through a StringTypeConverter on the way in and
 * through StringEscaper.escape on the way out. Reading dispatches attributes by name through a
 * binder table, then consumes any child elements or text. The exceptionOnUnreadXml flag chooses
 * between failing and skipping whatever is unmapped. Writing omits null attributes and emits
 * nothing for a null value.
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
import unnamed.StringEscaper;
import unnamed.StringTypeConverter;

public class ProfilePhoto$$TypeAdapter implements TypeAdapter<ProfilePhoto> {
  private Map<String, AttributeBinder<ProfilePhoto>>  attributeBinders = new HashMap<>();
  /**
   * One converter instance is shared by every src read this adapter performs.
   */
  private StringTypeConverter stringTypeConverter = new StringTypeConverter();

  public ProfilePhoto$$TypeAdapter() {
    // No numeric parsing: width and height keep the attribute text exactly, so values like 35 or
    // 100% both fit.
    attributeBinders.put("width", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ProfilePhoto) v).width = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("height", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      ((ProfilePhoto) v).height = reader.nextAttributeValue();
    }
  });

  attributeBinders.put("src", new AttributeBinder() {

    @Override
    public void fromXml(XmlReader reader, TikXmlConfig config, Object v) throws IOException {
      // A TypeConverterNotFoundException is rethrown unchanged. Any other exception from the
      // converter is wrapped in an IOException, which then leaves fromXml through
      // rethrowUnchecked.
      try {
          ((ProfilePhoto) v).profilePhotoUrl = stringTypeConverter.read(reader.nextAttributeValue());
      } catch ( TypeConverterNotFoundException ex ) {
          throw ex;
      } catch ( Exception ex ) {
          throw new IOException(ex);
      }
    }
  });

  }

  @Override
  public ProfilePhoto fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try { 
      ProfilePhoto resultEntity = new ProfilePhoto();

      while(reader.hasAttribute()) {
        final String nextAttribute = reader.nextAttributeName();
        final AttributeBinder<ProfilePhoto> attributeBinder = attributeBinders.get(nextAttribute);

        if(attributeBinder != null) {
          attributeBinder.fromXml(reader, config, resultEntity);
        } else {
          // Names starting with xmlns are skipped even in strict mode, so namespace declarations
          // never fail the read.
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
            // Each pass enters one child with beginElement and discards its whole subtree with
            // skipRemainingElement, until no child element is next.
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
  public void toXml(XmlWriter writer, TikXmlConfig config, ProfilePhoto value, String elementName) throws IOException {
    // The whole write is wrapped, so an IOException from the writer or from the src handling
    // leaves as the same object via rethrowUnchecked.
    try {
      if(value != null) {
        if(elementName == null) {
          // profilePhoto is the tag name used when elementName is null.
          writer.beginElement("profilePhoto");
        }else {
          writer.beginElement(elementName);
        }
        if (value.width != null) { 
          writer.attribute("width", value.width); 
        } 
        if (value.height != null) { 
          writer.attribute("height", value.height); 
        } 
        if (value.profilePhotoUrl != null) {
        try {
        if ( false ) {
          throw (TypeConverterNotFoundException) null;
        }
        else {
          stringTypeConverter.getClass();
          // The URL is escaped before being written as the src attribute; the attribute is left
          // out entirely when profilePhotoUrl is null.
          writer.attribute("src", StringEscaper.escape(value.profilePhotoUrl));
        }
        } catch ( TypeConverterNotFoundException ex ) {
            throw ex;
        } catch ( Exception ex ) {
            throw new IOException(ex);
        } 
        } 
        writer.endElement();
      }
    } catch ( Throwable t) {
      throw rethrowUnchecked(t);
    }
  }
  /**
   * The cast to T is unchecked, so even a checked Throwable is thrown as is without a throws
   * clause.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
