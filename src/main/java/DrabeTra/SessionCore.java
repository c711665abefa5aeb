/*
 * Builds one DOM document per session and serializes it with the JDK transformer. The first put
 * creates the document and its root from the settings in force at that moment. Later puts append
 * elements, attributes, text or CDATA under that root, record them in items or fields, and fire
 * the matching events. With AutoCommit on, getOutput serializes afresh on every call; otherwise it
 * returns the text saved by the last flush, which also writes that text to any output stream set.
 * reset drops the document, so the next put starts over.
 */
package DrabeTra;

import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SessionWrapper's engine: builds an XML document under a root element (RootName, in Namespace
 * with Prefix, with SchemaLocation, after StyleSheet and Comment) and writes it out with the JDK's
 * transformer (Charset, DocumentType, Pretty), firing an event for each part it writes. With
 * AutoCommit the output is the document as it stands; else it is the document at the last flush,
 * which also writes it to the output stream when one is set.
 */
public class SessionCore extends ConfigurableEngine {
    private final SessionEvents events;
    /**
     * Every element written by putValue and putPair, in write order; hasEntry searches this list.
     */
    private final List<SessionItem> items = new ArrayList<SessionItem>();
    /**
     * Text written by putText, one entry per call.
     */
    private final List<SessionField> fields = new ArrayList<SessionField>();
    /**
     * Null until the first put creates it in root(); reset sets it back to null.
     */
    private Document document;
    /**
     * The element putAttribute targets: the element added last by putValue or putPair, or null
     * before any, in which case the root takes the attribute.
     */
    private Element last;
    /**
     * Text from the last flush, or from the last getOutput call with AutoCommit on; empty after
     * reset.
     */
    private String output = "";
    private OutputStream stream;

    public SessionCore(SessionEvents events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setLoggingEnabled(boolean value) throws ConfigException {
        set("LoggingEnabled", value);
    }

    public void setAutoCommit(boolean value) throws ConfigException {
        set("AutoCommit", value);
    }

    public void setClientId(String value) throws ConfigException {
        set("ClientId", value);
    }

    public String getClientId() {
        return text("ClientId");
    }

    public void setCharset(String value) throws ConfigException {
        set("Charset", value);
    }

    public void setRootName(String value) throws ConfigException {
        set("RootName", value);
    }

    public void setDocumentType(String value) throws ConfigException {
        set("DocumentType", value);
    }

    public void setPretty(boolean value) throws ConfigException {
        set("Pretty", value);
    }

    /** Off, text is written as markup, unescaped. */
    public void setEscapeText(boolean value) throws ConfigException {
        set("EscapeText", value);
    }

    public void setPrefix(String value) throws ConfigException {
        set("Prefix", value);
    }

    public void setNamespace(String value) throws ConfigException {
        set("Namespace", value);
    }

    public void setSchemaLocation(String value) throws ConfigException {
        set("SchemaLocation", value);
    }

    public void setStyleSheet(String value) throws ConfigException {
        set("StyleSheet", value);
    }

    public void setComment(String value) throws ConfigException {
        set("Comment", value);
    }

    public void setOutputStream(OutputStream value) throws ConfigException {
        stream = value;
    }

    public List<SessionItem> getItems() {
        return items;
    }

    public List<SessionField> getFields() {
        return fields;
    }

    public String getOutput() {
        // With AutoCommit on, every call runs a full transform. With no document yet, the stored
        // text is returned unchanged.
        if (flag("AutoCommit") && document != null)
            output = serialize();
        return output;
    }

    /** Writes an element with the value as its text, in the namespace when one is given. */
    public void putValue(String name, String value, String namespace) throws ConfigException {
        Element root = root();
        // An empty namespace gives a plain DOM element, which has no local name, hence the
        // fallback to name in the events below.
        last = namespace.isEmpty() ? document.createElement(name) : document.createElementNS(namespace, name);
        last.setTextContent(value);
        root.appendChild(last);
        items.add(new SessionItem(name, value));
        events.onStartEntry(namespace, last.getLocalName() == null ? name : last.getLocalName(), name, false);
        events.onText(value);
        events.onEndEntry(namespace, last.getLocalName() == null ? name : last.getLocalName(), name, false);
    }

    /** Sets an attribute on the element written last, or on the root. */
    public void putAttribute(String name, String value, String namespace) throws ConfigException {
        // Before any element exists, this call creates the document and root, so an attribute set
        // first lands on the root.
        Element target = last != null ? last : root();
        if (namespace.isEmpty())
            target.setAttribute(name, value);
        else
            target.setAttributeNS(namespace, name, value);
    }

    public void putText(String text) throws ConfigException {
        Element root = root();
        // With EscapeText off, the text is wrapped in the standard disable/enable output-escaping
        // instructions. The JDK transformer honors these for stream output, so "<b>x</b>" is
        // written as a tag rather than as "&lt;b&gt;x&lt;/b&gt;".
        if (!flag("EscapeText"))
            root.appendChild(document.createProcessingInstruction(Result.PI_DISABLE_OUTPUT_ESCAPING, ""));
        root.appendChild(document.createTextNode(text));
        if (!flag("EscapeText"))
            root.appendChild(document.createProcessingInstruction(Result.PI_ENABLE_OUTPUT_ESCAPING, ""));
        fields.add(new SessionField(text));
        events.onText(text);
    }

    /** Writes an element whose content is the text as a CDATA section. */
    public void putPair(String name, String text) throws ConfigException {
        Element root = root();
        last = document.createElement(name);
        last.appendChild(document.createCDATASection(text));
        root.appendChild(last);
        items.add(new SessionItem(name, text));
        events.onSection(name, text);
    }

    public boolean hasEntry(String name) throws ConfigException {
        // A linear scan with an exact, case-sensitive name match, covering both value elements and
        // CDATA elements.
        return items.stream().anyMatch(item -> item.getName().equals(name));
    }

    public void flush() throws ConfigException {
        // Without a document, nothing is serialized, no event fires and the stream is untouched.
        if (document == null)
            return;
        output = serialize();
        // The end-scope event fires on every flush, not once per document.
        events.onEndScope(text("Prefix"));
        if (stream != null) {
            try {
                // Each flush writes the whole document again in the configured charset, so two
                // flushes without a reset put it on the stream twice.
                stream.write(output.getBytes(charset()));
                stream.flush();
            } catch (java.io.IOException e) {
                events.onError(600, e.getMessage());
                throw new ConfigException(600, "Cannot write the output: " + e.getMessage());
            }
        }
    }

    public void reset() throws ConfigException {
        // Settings stay as set; only the document and what was recorded from it are dropped, so
        // the next put rebuilds the root from the current settings.
        document = null;
        last = null;
        output = "";
        items.clear();
        fields.clear();
    }

    /** Resets the session and lets go of the output stream, which it does not close. */
    public void dispose() throws ConfigException {
        reset();
        stream = null;
    }

    private Element root() throws ConfigException {
        // The settings read below apply only when the document is created. Changing RootName,
        // Prefix, Namespace, SchemaLocation, StyleSheet or Comment later has no effect until
        // reset.
        if (document != null)
            return document.getDocumentElement();
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new ConfigException(600, StringUtils.messageOf(e));
        }
        // The stylesheet instruction and the comment are appended before the root, so they precede
        // it in the output; e.g. StyleSheet a.xsl gives <?xml-stylesheet type="text/xsl"
        // href="a.xsl"?>.
        if (!text("StyleSheet").isEmpty()) {
            String data = "type=\"text/xsl\" href=\"" + text("StyleSheet") + "\"";
            document.appendChild(document.createProcessingInstruction("xml-stylesheet", data));
            events.onInstruction(data);
        }
        if (!text("Comment").isEmpty()) {
            document.appendChild(document.createComment(text("Comment")));
            events.onComment(text("Comment"));
        }
        String prefix = text("Prefix"), namespace = text("Namespace");
        String name = StringUtils.firstNonEmpty(text("RootName"), "root");
        // The prefix is used only with a namespace: Prefix p, a Namespace and an empty RootName
        // give p:root. With no namespace the prefix is ignored and the root is plain root.
        Element root = namespace.isEmpty() ? document.createElement(name)
                : document.createElementNS(namespace, prefix.isEmpty() ? name : prefix + ":" + name);
        // The attribute is put in the XML Schema instance namespace under the xsi prefix.
        if (!text("SchemaLocation").isEmpty())
            root.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:schemaLocation",
                    text("SchemaLocation"));
        document.appendChild(root);
        events.onStartScope(prefix, namespace);
        return root;
    }

    private String serialize() throws ConfigException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declared encoding is the Charset setting, or UTF-8 when that is empty; flush
            // encodes the bytes with the same charset.
            transformer.setOutputProperty(OutputKeys.ENCODING, charset().name());
            // Pretty only toggles indentation. DocumentType, when set, becomes the DOCTYPE system
            // identifier.
            transformer.setOutputProperty(OutputKeys.INDENT, flag("Pretty") ? "yes" : "no");
            if (!text("DocumentType").isEmpty())
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, text("DocumentType"));
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Any failure, including an unknown charset name from charset(), is reported to the
            // listener and rethrown with code 600.
            events.onError(600, StringUtils.messageOf(e));
            throw new ConfigException(600, "Cannot write the document: " + StringUtils.messageOf(e));
        }
    }

    private Charset charset() {
        return Charset.forName(StringUtils.firstNonEmpty(text("Charset"), "UTF-8"));
    }
}
