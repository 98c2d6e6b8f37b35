// Part of the stand-in for the remote blogging service (see ServiceStandIn): XML escaping for the Atom
// replies and a tolerant reader for the Atom entries the app sends, whose text is HTML-4-escaped
// (named entities such as &eacute; that a strict XML parser rejects).
package com.pelmebex.blogit.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AtomText {
    private AtomText() {
    }

    private static final Map<String, Integer> ENTITIES = new HashMap<>();

    static {
        // HTML 4: Latin-1 names for 160..255 in order, then the other names with their code points.
        String latin1 = "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr"
                + " deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34"
                + " iquest Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave"
                + " Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute"
                + " Ucirc Uuml Yacute THORN szlig agrave aacute acirc atilde auml aring aelig ccedil egrave"
                + " eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc otilde ouml"
                + " divide oslash ugrave uacute ucirc uuml yacute thorn yuml";
        int code = 160;
        for (String name : latin1.split(" ")) {
            ENTITIES.put(name, code++);
        }
        String greek = "Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota Kappa Lambda Mu Nu Xi Omicron Pi Rho"
                + " - Sigma Tau Upsilon Phi Chi Psi Omega";
        code = 913;
        for (String name : greek.split(" ")) {
            if (!name.equals("-")) {
                ENTITIES.put(name, code);
                ENTITIES.put(name.toLowerCase(), code + 32);
            }
            code++;
        }
        String others = "quot 34 amp 38 apos 39 lt 60 gt 62 OElig 338 oelig 339 Scaron 352 scaron 353 Yuml 376"
                + " fnof 402 circ 710 tilde 732 sigmaf 962 thetasym 977 upsih 978 piv 982 ensp 8194 emsp 8195"
                + " thinsp 8201 zwnj 8204 zwj 8205 lrm 8206 rlm 8207 ndash 8211 mdash 8212 lsquo 8216"
                + " rsquo 8217 sbquo 8218 ldquo 8220 rdquo 8221 bdquo 8222 dagger 8224 Dagger 8225 bull 8226"
                + " hellip 8230 permil 8240 prime 8242 Prime 8243 lsaquo 8249 rsaquo 8250 oline 8254"
                + " frasl 8260 euro 8364 image 8465 weierp 8472 real 8476 trade 8482 alefsym 8501 larr 8592"
                + " uarr 8593 rarr 8594 darr 8595 harr 8596 crarr 8629 lArr 8656 uArr 8657 rArr 8658"
                + " dArr 8659 hArr 8660 forall 8704 part 8706 exist 8707 empty 8709 nabla 8711 isin 8712"
                + " notin 8713 ni 8715 prod 8719 sum 8721 minus 8722 lowast 8727 radic 8730 prop 8733"
                + " infin 8734 ang 8736 and 8743 or 8744 cap 8745 cup 8746 int 8747 there4 8756 sim 8764"
                + " cong 8773 asymp 8776 ne 8800 equiv 8801 le 8804 ge 8805 sub 8834 sup 8835 nsub 8836"
                + " sube 8838 supe 8839 oplus 8853 otimes 8855 perp 8869 sdot 8901 lceil 8968 rceil 8969"
                + " lfloor 8970 rfloor 8971 lang 9001 rang 9002 loz 9674 spades 9824 clubs 9827 hearts 9829"
                + " diams 9830";
        String[] parts = others.split(" ");
        for (int i = 0; i < parts.length; i += 2) {
            ENTITIES.put(parts[i], Integer.parseInt(parts[i + 1]));
        }
    }

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z][A-Za-z0-9]*);");
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w:.-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    /** Escapes text for an XML element or a double-quoted attribute. */
    static String xml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Decodes numeric references and XML / HTML 4 named entities; unknown names stay as they are. */
    static String unescape(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        Matcher m = ENTITY.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String replacement = m.group();
            try {
                if (name.startsWith("#x") || name.startsWith("#X")) {
                    replacement = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                } else if (name.startsWith("#")) {
                    replacement = new String(Character.toChars(Integer.parseInt(name.substring(1))));
                } else if (ENTITIES.containsKey(name)) {
                    replacement = new String(Character.toChars(ENTITIES.get(name)));
                }
            } catch (IllegalArgumentException ignored) {
                // out of range: keep the reference as written
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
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
