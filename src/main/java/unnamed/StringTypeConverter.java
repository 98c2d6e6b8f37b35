package unnamed;

import com.tickaroo.tikxml.TypeConverter;

/**
 * Unescapes on read and escapes on write. write expects a String argument.
 */
public class StringTypeConverter implements TypeConverter {
   @Override
   public String read(String string) {
      return StringEscaper.Companion.unescape(string);
   }

   @Override
   public String write(Object object) {
      return StringEscaper.escape((String)object);
   }
}
