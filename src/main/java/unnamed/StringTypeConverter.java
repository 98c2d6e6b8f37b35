/*
 * Tikxml converter for String values that delegates both directions to StringEscaper: read uses
 * the companion's unescape and write uses the static escape.
 */
package unnamed;

import com.tickaroo.tikxml.TypeConverter;

/**
 * Unescapes on read and escapes on write.
 */
public class StringTypeConverter implements TypeConverter<String> {
   @Override
   public String read(String string) {
      return StringEscaper.Companion.unescape(string);
   }

   @Override
   public String write(String object) {
      return StringEscaper.escape(object);
   }
}
