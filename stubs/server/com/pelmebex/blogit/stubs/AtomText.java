// Part of the stand-in for the remote blogging service (see ServiceStandIn): XML escaping for the Atom
// replies and a tolerant reader for the Atom entries the app sends, whose text is HTML-4-escaped
// (named entities such as &eacute; that a strict XML parser rejects).
package com.pelmebex.blogit.stubs;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AtomText {
    private AtomText() {
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w:.-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    /** Escapes text for an XML element or a double-quoted attribute. */
    static String xml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Decodes numeric references and the HTML 4 named entities (a superset of XML's, but for &apos;). */
    static String unescape(String s) {
        return s == null ? null : StringEscapeUtils.unescapeHtml4(s.replace("&apos;", "'"));
    }

    /** One element of a request body: its attributes and, unless empty, its raw inner text. */
    static final class Element {
        final Map<String, String> attributes = new LinkedHashMap<>();
        String inner = "";

        String attr(String name) {
            String v = attributes.get(name);
            return v == null ? null : unescape(v);
        }

        /** The element text with CDATA, XML and HTML entities decoded. */
        String text() {
            String t = inner.trim();
            if (t.startsWith("<![CDATA[") && t.endsWith("]]>")) {
                return t.substring(9, t.length() - 3);
            }
            return unescape(inner);
        }
    }

    /** Every element with this tag name (prefix included), in document order; nesting of the same name is not supported. */
    static List<Element> all(String body, String tag) {
        List<Element> found = new ArrayList<>();
        Pattern open = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*?)?(/?)>");
        Matcher m = open.matcher(body);
        int from = 0;
        while (from < body.length() && m.find(from)) {
            Element e = new Element();
            String attrs = m.group(1) == null ? "" : m.group(1);
            Matcher a = ATTRIBUTE.matcher(attrs);
            while (a.find()) {
                e.attributes.put(a.group(1), a.group(3) != null ? a.group(3) : a.group(4));
            }
            from = m.end();
            if (m.group(2).isEmpty()) {
                int close = body.indexOf("</" + tag + ">", from);
                if (close < 0) {
                    close = body.length();
                }
                e.inner = body.substring(from, close);
                from = Math.min(body.length(), close + tag.length() + 3);
            }
            found.add(e);
        }
        return found;
    }

    /** The first element with this tag name, or null. */
    static Element first(String body, String tag) {
        List<Element> list = all(body, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The decoded text of the first element with this tag name, or null when there is none. */
    static String text(String body, String tag) {
        Element e = first(body, tag);
        return e == null ? null : e.text();
    }
}
