package DrabeTra;

/**
 * The events an XmlReaderEngine fires while it parses a document.
 */
public interface XmlReaderEvents {
    void onDeclaration(String text);

    void onComment(String text);

    /**
     * Fired with empty false; a start without content goes to onEmptyElement with true instead.
     */
    void onStartElement(String name, String qName, String uri, boolean empty);

    void onCdata(String text);

    void onProcessing(int type, String data);

    /** An entity the parser could not expand; a listener may set errorInfo[0] to fail the parse. */
    void onEntityRef(String name, String[] errorInfo);

    void onStartDocument(String version);

    /**
     * Gets the root element's qualified name.
     */
    void onEndDocument(String rootName);

    void onEndElement(String name);

    void onAttribute(String name, String value);

    void onEmptyElement(String name, String qName, String uri, boolean empty);

    void onNamespace(String prefix, String uri);
}
