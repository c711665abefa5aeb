package DrabeTra;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * QueryResolver's engine: evaluates XPath with the JDK over its input, which is the Input text when
 * set, else the owner when that is a DOM node or XML text. Path, when set, picks the context node:
 * the one at Offset among the nodes it selects. A query that selects nodes reports each one and
 * gives the first one's text; any other gives its value as text. In strict mode a query that
 * selects nothing is an error.
 */
public class ExpressionEngine extends ConfigurableEngine {
    private final ParserEvents events;

    public ExpressionEngine(ParserEvents events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setStrictMode(boolean value) throws ConfigException {
        set("StrictMode", value);
    }

    public void setOffset(int value) throws ConfigException {
        set("Offset", value);
    }

    public void setInput(String value) throws ConfigException {
        set("Input", value);
    }

    public void setPath(String value) throws ConfigException {
        set("Path", value);
    }

    public String evaluate(String query) throws ConfigException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Object item = input();
            // Path narrows the context to the node at Offset (counted from 0) among those it
            // selects. NodeList.item gives null past the last node.
            if (!text("Path").isEmpty())
                item = ((NodeList) xpath.evaluate(text("Path"), item, XPathConstants.NODESET)).item(number("Offset"));
            String result;
            try {
                // The query is asked for a node set first. A query whose result is a number,
                // string or boolean fails that and is evaluated again as text below.
                NodeList nodes = (NodeList) xpath.evaluate(query, item, XPathConstants.NODESET);
                for (int i = 0; i < nodes.getLength(); i++)
                    events.onElementText(nodes.item(i).getNodeName(), nodes.item(i).getTextContent(), query);
                result = nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
            } catch (XPathExpressionException notNodes) {
                result = xpath.evaluate(query, item);
            }
            // Only a node query that selects nothing gives null. A text query with no match gives
            // "", so strict mode lets it pass.
            if (result == null && flag("StrictMode"))
                throw new ConfigException(202, "The query selects nothing: " + query);
            // onEnd fires only on success, since a strict-mode miss throws before reaching it.
            events.onEnd();
            return result == null ? "" : result;
        } catch (XPathExpressionException e) {
            // The cause, when there is one, holds the more precise message.
            String message = StringUtils.messageOf(e.getCause() != null ? e.getCause() : e);
            events.onError(202, message);
            throw new ConfigException(202, "Invalid query " + query + ": " + message);
        }
    }

    private Object input() throws ConfigException {
        // Input takes precedence over the owner, and an empty Input counts as unset.
        String xml = !text("Input").isEmpty() ? text("Input") : owner instanceof String ? (String) owner : null;
        if (xml == null)
            return owner instanceof org.w3c.dom.Node ? owner : null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Parsing is namespace-aware, so an unprefixed XPath step matches only elements that
            // are in no namespace.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXParseException e) {
            // Code 446 goes both to the listener and into the exception, with the parser's line
            // and column.
            events.onParseError(446, e.getSystemId(), e.getLineNumber(), "", "", "", e.getMessage(), e.getColumnNumber());
            throw new ConfigException(446, e.getMessage() + " at " + e.getLineNumber() + ":" + e.getColumnNumber());
        } catch (Exception e) {
            throw new ConfigException(446, StringUtils.messageOf(e));
        }
    }
}
