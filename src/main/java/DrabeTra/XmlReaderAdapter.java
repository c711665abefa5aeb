/*
 * Wraps an XmlReaderEngine behind plain getters, setters and operations, and relays its parse
 * events to a listener. The constructor passes itself to a new engine, applies defaults while the
 * engine's initializing flag is set, then clears it. Setters and operations rethrow
 * ConfigException as RuntimeWrapper, and the field and key getters index into the engine's lists.
 * Each event callback forwards to the current handler, which setHandler may replace or clear at
 * any time.
 */
package DrabeTra;

public class XmlReaderAdapter
        implements XmlReaderEvents {
    private XmlReaderEngine parser = null;
    private XmlReaderListener handler = null;

    public XmlReaderAdapter() {
        this(null);
    }

    public XmlReaderAdapter(XmlReaderListener handlerObject) {
        this(handlerObject, null);
    }

    public XmlReaderAdapter(XmlReaderListener handlerObject, Object reference) {
        this.handler = handlerObject;
        try {
            // The engine's reference is this adapter unless the caller gives another object.
            this.parser = new XmlReaderEngine(this, reference == null ? this : reference);
            // Header, strict mode and value quoting start on and the encoding empty; a
            // ConfigException from any of these is swallowed and leaves the later ones unset.
            this.parser.initializing = true;
            this.parser.setActive(false);
            this.parser.setHeaderEnabled(true);
            this.parser.setStrict(true);
            this.parser.setQuoteValues(true);
            this.parser.setEncoding("");
        } catch (ConfigException ce) {
        }
        // If the engine constructor threw, parser is still null here and this line throws
        // NullPointerException.
        this.parser.initializing = false;
    }

    public void setHandler(XmlReaderListener handler) {
        // Takes effect from the next event on; null stops forwarding.
        this.handler = handler;
    }

    public void setHeaderEnabled(boolean value) {
        try {
            // Unlike the defaults in the constructor, a ConfigException here reaches the caller,
            // wrapped in RuntimeWrapper.
            this.parser.setHeaderEnabled(value);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void setQuoteValues(boolean value) {
        try {
            this.parser.setQuoteValues(value);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public int getFieldCount() {
        // Reads the engine's field list on each call, so the count reflects the engine's current
        // state.
        return this.parser.getFields().size();
    }

    public String getFieldName(int index) {
        // Valid indexes run from 0 to getFieldCount() minus one; the same holds for the type and
        // length getters.
        return this.parser.getFields().get(index).getName();
    }

    public String getFieldType(int index) {
        return this.parser.getFields().get(index).getType();
    }

    public String getFieldLength(int index) {
        return this.parser.getFields().get(index).getLength();
    }

    public int getKeyCount() {
        // Key count for the key getters below, which accept indexes from 0 to this value minus
        // one.
        return this.parser.getKeys().size();
    }

    public String getKeyColumn(int index) {
        return this.parser.getKeys().get(index).getColumn();
    }

    public String getKeyType(int index) {
        return this.parser.getKeys().get(index).getType();
    }

    public String getKeyOrder(int index) {
        return this.parser.getKeys().get(index).getOrder();
    }

    public String getTableName() {
        return this.parser.getTableName();
    }

    public String getSchemaName() {
        return this.parser.getSchemaName();
    }

    public String getEncoding() {
        return this.parser.getEncoding();
    }

    public void setEncoding(String encoding) {
        try {
            this.parser.setEncoding(encoding);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public String getLocation() {
        return this.parser.getLocation();
    }

    public String getRootName() {
        return this.parser.getRootName();
    }

    public String getVersion() {
        return this.parser.getVersion();
    }

    public void writeChars(char[] b, int startIndex, int endIndex) {
        try {
            // Both bounds are passed to the engine unchanged; this adapter does not check them
            // against the array.
            this.parser.writeChars(b, startIndex, endIndex);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public String expandEntity(String entity) {
        try {
            return this.parser.expandEntity(entity);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public String escapeValue(String value) {
        try {
            // Delegates to the engine's convert, with no handling of its own.
            return this.parser.convert(value);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public boolean isFeatureSet(String feature) {
        try {
            return this.parser.isFeatureSet(feature);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void setRootName(String name) {
        try {
            this.parser.setRootName(name);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void flushBuffer() {
        try {
            // Delegates to the engine's flush and wraps any ConfigException.
            this.parser.flush();
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void close() {
        try {
            // The only method that tolerates a null parser, so close can run even after a failed
            // construction.
            if (this.parser != null) {
                this.parser.close();
            }
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    @Override
    public void onDeclaration(String text) {
        // Every callback below follows this pattern: the event goes unchanged to the current
        // handler, or is dropped when none is set.
        if (this.handler != null) {
            this.handler.onDeclaration(text);
        }
    }

    @Override
    public void onComment(String text) {
        if (this.handler != null) {
            this.handler.onComment(text);
        }
    }

    @Override
    public void onStartElement(String name, String qName, String uri, boolean empty) {
        if (this.handler != null) {
            // The start and empty-element callbacks pass the same four values, name, qName, uri
            // and the empty flag, as received.
            this.handler.onStartElement(name, qName, uri, empty);
        }
    }

    @Override
    public void onCdata(String text) {
        if (this.handler != null) {
            this.handler.onCdata(text);
        }
    }

    @Override
    public void onProcessing(int type, String data) {
        if (this.handler != null) {
            this.handler.onProcessing(type, data);
        }
    }

    @Override
    public void onEntityRef(String name, String[] errorInfo) {
        if (this.handler != null) {
            // The errorInfo array is handed on as the same reference, so the handler sees the
            // caller's array itself.
            this.handler.onEntityRef(name, errorInfo);
        }
    }

    @Override
    public void onStartDocument(String version) {
        if (this.handler != null) {
            this.handler.onStartDocument(version);
        }
    }

    @Override
    public void onEndDocument(String rootName) {
        // The root name goes to the handler as received.
        if (this.handler != null) {
            this.handler.onEndDocument(rootName);
        }
    }

    @Override
    public void onEndElement(String name) {
        if (this.handler != null) {
            this.handler.onEndElement(name);
        }
    }

    @Override
    public void onAttribute(String name, String value) {
        if (this.handler != null) {
            this.handler.onAttribute(name, value);
        }
    }

    @Override
    public void onEmptyElement(String name, String qName, String uri, boolean empty) {
        if (this.handler != null) {
            this.handler.onEmptyElement(name, qName, uri, empty);
        }
    }

    @Override
    public void onNamespace(String prefix, String uri) {
        if (this.handler != null) {
            // Prefix and URI go to the handler as received; with no handler the declaration is
            // lost.
            this.handler.onNamespace(prefix, uri);
        }
    }
}
