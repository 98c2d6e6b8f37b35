/*
 * Converts Author objects to and from XML for TikXml. The constructor registers four child binders
 * by tag name. Three of them copy a child's text into a String field, and the fourth hands the
 * gd:image child to whatever adapter config holds for ProfilePhoto. fromXml reads attributes, then
 * loops over children, dispatching each through the map until the element's content ends. toXml
 * writes the same four children from the fields. When a parent feed reads its author child, this
 * fromXml runs between the parent's beginElement and endElement.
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

public class Author$$TypeAdapter implements TypeAdapter<Author>  {
  private Map<String, ChildElementBinder<Author>> childElementBinders = new HashMap<String, ChildElementBinder<Author>>();

  public  Author$$TypeAdapter() {
    // The uri element fills the profile field; the field name differs from the tag, so both sides
    // of the mapping must be changed together.
    childElementBinders.put("uri", new ChildElementBinder<Author>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Author value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          // Namespace declarations are tolerated; any other attribute on a text child aborts or is
          // skipped depending on the config flag.
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        // Reads the element's text; a second uri element overwrites the first.
        value.profile = reader.nextTextContent();
      }
    });
    childElementBinders.put("name", new ChildElementBinder<Author>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Author value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        value.name = reader.nextTextContent();
      }
    });
    childElementBinders.put("email", new ChildElementBinder<Author>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Author value) throws IOException {
        // Attributes
        while(reader.hasAttribute()) {
          String attribute = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Unread attribute \'", attribute, "\' at path ")));
          }
          reader.skipAttributeValue();
        }

        value.email = reader.nextTextContent();
      }
    });
    // Unlike the text binders, this one skips no attributes itself: the reader, still inside
    // gd:image, is passed whole to the ProfilePhoto adapter, and the outer loop calls endElement
    // afterwards.
    childElementBinders.put("gd:image", new ChildElementBinder<Author>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Author value) throws IOException {
        TypeAdapter<ProfilePhoto> childTypeAdapter = (TypeAdapter<ProfilePhoto>) config.getTypeAdapter(ProfilePhoto.class);
        value.profilePhoto = childTypeAdapter.fromXml(reader, config);
      }
    });
  }

  /**
   * Same loop as the other adapters: attributes first, then children until neither an element nor
   * text remains. Unknown children and stray text either throw or are skipped.
   */
  @Override public Author fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    try {
      Author obj = new Author();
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

          // Looks up the binder for this child; a name with no entry falls to the throw-or-skip
          // branches below.
          ChildElementBinder<Author> childElementBinder = (ChildElementBinder<Author>) childElementBinders.get(elementName);
          if(childElementBinder != null) {
            childElementBinder.fromXml(reader, config, obj);
            reader.endElement();
          } else if(config.exceptionOnUnreadXml()) {
            throw new IOException(MessageBuilder.appendPath(reader, MessageBuilder.concat("Could not map the xml element with the tag name <", elementName, "> at path '"), "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."));
          } else {
            // Unbound children are skipped without calling endElement here.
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
      // Rethrows t unchanged through the unchecked cast in rethrow, so IOExceptions reach the
      // caller as thrown.
      throw rethrow(t);
    }
  }

  /**
   * Writes children in the fixed order uri, name, email, gd:image whatever order they were read
   * in, and omits each null field. A round trip therefore keeps the values but not necessarily the
   * element order.
   */
  @Override public void toXml(XmlWriter writer, TikXmlConfig config, Author value, String elementName) throws IOException {
    if(value != null) {
      if (elementName == null) {
        // The default tag applies only when no parent supplied a name; BlogFeed passes "author"
        // here.
        writer.beginElement("author");
      } else {
        writer.beginElement(elementName);
      }
      if (value.profile != null) {
        writer.beginElement("uri");
        String nodeText = value.profile;
        if(nodeText != null) {
          writer.textContent(nodeText);
        }
        writer.endElement();
      }

      if (value.name != null) {
        writer.beginElement("name");
        String nodeText = value.name;
        if(nodeText != null) {
          writer.textContent(nodeText);
        }
        writer.endElement();
      }

      if (value.email != null) {
        writer.beginElement("email");
        String nodeText = value.email;
        if(nodeText != null) {
          writer.textContent(nodeText);
        }
        writer.endElement();
      }

      if (value.profilePhoto != null) {
        TypeAdapter<ProfilePhoto> childTypeAdapter = (TypeAdapter<ProfilePhoto>) config.getTypeAdapter(ProfilePhoto.class);
        // Passing "gd:image" keeps the written tag equal to the key the reader binds it from.
        childTypeAdapter.toXml(writer, config, value.profilePhoto, "gd:image");
      }

      writer.endElement();
    }
  }

  /**
   * Returns RuntimeException only so call sites can write throw rethrow(t); it never returns
   * normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws  T {
    throw (T) throwable;
  }
}
