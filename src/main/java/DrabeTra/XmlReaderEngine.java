/*
 * Buffers document text until flush, then parses all of it in one pass with a new SAX parser. The
 * Handler records the table description and turns the callbacks into XmlReaderEvents. It holds
 * back each element start until the next callback, so an element with no text and no child can be
 * reported as empty. Text is gathered between callbacks and fired with the next one. Each
 * non-empty flush clears the earlier table, fields and keys, so those getters describe only the
 * last document parsed.
 */
package DrabeTra;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.Locator2;

/**
 * XmlReaderAdapter's engine: takes a document's characters as they come and, on flush, parses
 * them with the JDK's SAX parser (namespace-aware when Strict), firing the reader's events. It
 * keeps the root name, the XML version and encoding, and the table description the document holds:
 * a table element's name and schema attributes, field elements (name, type, length) and key
 * elements (column, type, order).
 */
public class XmlReaderEngine extends ConfigurableEngine {
    private final XmlReaderEvents events;
    private final StringBuilder pending = new StringBuilder();
    private final List<XmlField> fields = new ArrayList<XmlField>();
    private final List<XmlKey> keys = new ArrayList<XmlKey>();
    /**
     * rootName, version and location are not reset by flush: they keep their values until a later
     * parse sets them again.
     */
    private String tableName = "", schemaName = "", location = "", rootName = "", version = "";

    public XmlReaderEngine(XmlReaderEvents events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setActive(boolean value) throws ConfigException {
        set("Active", value);
    }

    /** Whether the document's XML declaration is reported. */
    public void setHeaderEnabled(boolean value) throws ConfigException {
        set("HeaderEnabled", value);
    }

    public void setStrict(boolean value) throws ConfigException {
        set("Strict", value);
    }

    /** Whether convert also escapes quotes, for attribute values. */
    public void setQuoteValues(boolean value) throws ConfigException {
        set("QuoteValues", value);
    }

    public void setEncoding(String value) throws ConfigException {
        set("Encoding", value);
    }

    public void setRootName(String value) throws ConfigException {
        rootName = value;
    }

    public List<XmlField> getFields() {
        return fields;
    }

    public List<XmlKey> getKeys() {
        return keys;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getEncoding() {
        return text("Encoding");
    }

    /** Where the parser last stood, as line:column. */
    public String getLocation() {
        return location;
    }

    public String getRootName() {
        return rootName;
    }

    public String getVersion() {
        return version;
    }

    /** Takes the characters from start up to end. */
    public void writeChars(char[] b, int start, int end) throws ConfigException {
        // end is exclusive, so writeChars(b, 2, 5) appends the three characters b[2], b[3] and
        // b[4].
        pending.append(b, start, end - start);
    }

    /** The text of one of the five predefined entities or of a character reference such as #65. */
    public String expandEntity(String name) throws ConfigException {
        switch (name) {
        case "amp": return "&";
        case "lt": return "<";
        case "gt": return ">";
        case "quot": return "\"";
        case "apos": return "'";
        default:
            try {
                // Both "#x41" and "#65" give "A". A bad number or an out-of-range code point
                // throws IllegalArgumentException, which is swallowed so that it falls through to
                // the 202 error.
                if (name.startsWith("#x"))
                    return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                if (name.startsWith("#"))
                    return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } catch (IllegalArgumentException e) {
            }
            throw new ConfigException(202, "Unknown entity: " + name);
        }
    }

    /** The value with the XML markup characters escaped. */
    public String convert(String value) throws ConfigException {
        // The ampersand must be replaced first: "a<b" then gives "a&lt;b" rather than
        // "a&amp;lt;b".
        String out = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return flag("QuoteValues") ? out.replace("\"", "&quot;").replace("'", "&apos;") : out;
    }

    public boolean isFeatureSet(String feature) throws ConfigException {
        try {
            // Asks a newly built parser, not the one a flush uses, so the answer reflects the
            // current Strict setting.
            return parser().getXMLReader().getFeature(feature);
        } catch (Exception e) {
            // Any failure, whether the feature is unrecognized or unsupported, becomes the same
            // 202 error.
            throw new ConfigException(202, "Unknown feature: " + feature);
        }
    }

    /** Parses the characters taken so far as one document. */
    public void flush() throws ConfigException {
        String text = pending.toString();
        // The buffer is emptied before parsing, so text that fails to parse is not parsed again by
        // a later flush.
        pending.setLength(0);
        // Empty text returns before anything is cleared, so the previous document's description is
        // kept.
        if (text.isEmpty())
            return;
        fields.clear();
        keys.clear();
        tableName = schemaName = "";
        // Reported only when the text begins exactly with "<?xml". For "<?xml
        // version=\"1.0\"?><r/>" the event gets "<?xml version=\"1.0\"?>".
        if (flag("HeaderEnabled") && text.startsWith("<?xml"))
            events.onDeclaration(text.substring(0, text.indexOf("?>") + 2));
        Handler handler = new Handler();
        try {
            SAXParser parser = parser();
            // Registers the handler as the SAX lexical handler; without this, comment() is never
            // called.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            // Parsing from a StringReader hands the parser characters, so no byte decoding happens
            // here.
            parser.parse(new InputSource(new StringReader(text)), handler);
        } catch (SAXParseException e) {
            // Keeps where the error was found and puts it in the message as line:column.
            location = e.getLineNumber() + ":" + e.getColumnNumber();
            throw new ConfigException(446, e.getMessage() + " at " + location);
        } catch (Exception e) {
            // Covers parser setup failures and the SAXException thrown when a listener refuses a
            // skipped entity.
            throw new ConfigException(446, StringUtils.messageOf(e));
        }
    }

    public void close() throws ConfigException {
        // Parses whatever text is still buffered.
        flush();
    }

    private SAXParser parser() throws Exception {
        // A new factory each call lets a change to Strict take effect at the next flush.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(flag("Strict"));
        return factory.newSAXParser();
    }

    /** Turns the SAX callbacks into the reader's events. */
    private class Handler extends DefaultHandler2 {
        private Locator locator;
        private final StringBuilder chars = new StringBuilder();
        /**
         * Holds the name, qName and uri of the element whose start event is still held back; null
         * when none is pending.
         */
        private String[] start;
        /**
         * The attributes are copied because a SAX parser may reuse its Attributes object after
         * startElement returns.
         */
        private Attributes startAttributes;
        private int depth;

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void startDocument() {
            if (locator instanceof Locator2) {
                // Falls back to "1.0" when the locator gives no version. The Encoding setting is
                // then replaced by the encoding the parser reports, if it reports one.
                version = StringUtils.firstNonEmpty(((Locator2) locator).getXMLVersion(), "1.0");
                if (((Locator2) locator).getEncoding() != null)
                    set("Encoding", ((Locator2) locator).getEncoding());
            }
            events.onStartDocument(version);
        }

        @Override
        public void endDocument() {
            // Records where the parser stopped, in the same line:column form that parse errors
            // use.
            location = locator.getLineNumber() + ":" + locator.getColumnNumber();
            events.onEndDocument(rootName);
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {
            events.onNamespace(prefix, uri);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            flushPending(false);
            // Without namespace awareness (Strict off) the parser may leave localName empty, so
            // the qName is used instead.
            String name = localName.isEmpty() ? qName : localName;
            // A new Handler is made for each flush, so depth starts at 0 and the first element
            // seen is the root.
            if (depth++ == 0)
                rootName = qName;
            // Matches the local name ignoring case, at any depth. Missing field or key attributes
            // are stored as null, while the table's name and schema default to "".
            if (name.equalsIgnoreCase("table")) {
                tableName = StringUtils.firstNonEmpty(atts.getValue("name"), "");
                schemaName = StringUtils.firstNonEmpty(atts.getValue("schema"), "");
            } else if (name.equalsIgnoreCase("field")) {
                fields.add(new XmlField(atts.getValue("name"), atts.getValue("type"), atts.getValue("length")));
            } else if (name.equalsIgnoreCase("key")) {
                keys.add(new XmlKey(atts.getValue("column"), atts.getValue("type"), atts.getValue("order")));
            }
            // The previous pending start has already been fired above, so a parent's start always
            // precedes its child's.
            start = new String[] { name, qName, uri };
            startAttributes = new org.xml.sax.helpers.AttributesImpl(atts);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            depth--;
            // No child, comment or instruction came since the start (each of those would have
            // cleared start) and there is no text. The element is fired as empty and no end event
            // follows. "<a> </a>" does not count as empty, because its space is in chars.
            if (start != null && chars.length() == 0) {
                flushPending(true);
                return;
            }
            flushPending(false);
            events.onEndElement(qName);
        }

        @Override
        public void characters(char[] ch, int offset, int length) {
            // Text may arrive in several chunks; they are joined and fired with the next event.
            chars.append(ch, offset, length);
        }

        @Override
        public void comment(char[] ch, int offset, int length) {
            flushPending(false);
            events.onComment(new String(ch, offset, length));
        }

        @Override
        public void processingInstruction(String target, String data) {
            flushPending(false);
            events.onProcessing(org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE, target + " " + data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            // A one-element array lets the listener pass back a message; if one is set, the parse
            // stops.
            String[] errorInfo = new String[1];
            events.onEntityRef(name, errorInfo);
            if (errorInfo[0] != null)
                throw new SAXException(errorInfo[0]);
        }

        /** Fires the element start held back to learn whether it is empty, then its text. */
        private void flushPending(boolean empty) {
            if (start != null) {
                if (empty)
                    events.onEmptyElement(start[0], start[1], start[2], true);
                else
                    events.onStartElement(start[0], start[1], start[2], false);
                // Attribute events follow the start or empty event, in the parser's order.
                for (int i = 0; i < startAttributes.getLength(); i++)
                    events.onAttribute(startAttributes.getQName(i), startAttributes.getValue(i));
                start = null;
            }
            // Whitespace-only text is dropped, but other text is passed on untrimmed.
            if (chars.toString().trim().length() > 0)
                events.onCdata(chars.toString());
            chars.setLength(0);
        }
    }
}
