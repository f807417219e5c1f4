package com.ixtetec.kr.core.util;

/**
 * Builds XML text one call at a time, as LogRecord.writeContentTag uses it: startTag opens an
 * element, attribute adds to the element opened last (only before any content), textElement
 * writes a whole element with escaped text, endTag closes it ("/>" when it got no content).
 * toString() returns the XML built so far.
 */
public final class XmlBuilder {

    private final StringBuilder xml = new StringBuilder();

    /** True while the last start tag still waits for its ">" so attributes can be added. */
    private boolean tagOpen;

    public XmlBuilder startTag(String name) {
        closeStartTag();
        xml.append('<').append(name);
        tagOpen = true;
        return this;
    }

    public XmlBuilder attribute(String name, String value) {
        if (!tagOpen) {
            throw new IllegalStateException("attribute " + name + " outside of a start tag");
        }
        xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        return this;
    }

    public XmlBuilder textElement(String name, String text) {
        closeStartTag();
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        return this;
    }

    public XmlBuilder endTag(String name) {
        if (tagOpen) {
            xml.append("/>");
            tagOpen = false;
        } else {
            xml.append("</").append(name).append('>');
        }
        return this;
    }

    private void closeStartTag() {
        if (tagOpen) {
            xml.append('>');
            tagOpen = false;
        }
    }

    /** A null value is written as empty text. */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return xml.toString();
    }
}
