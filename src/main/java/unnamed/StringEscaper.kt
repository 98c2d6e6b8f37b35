package unnamed

import org.apache.commons.text.StringEscapeUtils

/**
 * Text escaping for the Atom feeds and the post view: HTML 4 entities on the XML the client reads
 * and writes, XML 1.1 escaping for text put into the post page.
 */
class StringEscaper {
    companion object {
        @JvmStatic
        fun escape(text: String?): String? = StringEscapeUtils.escapeHtml4(text)

        @JvmStatic
        fun unescape(text: String?): String? = StringEscapeUtils.unescapeHtml4(text)

        @JvmStatic
        fun escapeXml11(text: String?): String? = StringEscapeUtils.escapeXml11(text)
    }
}
