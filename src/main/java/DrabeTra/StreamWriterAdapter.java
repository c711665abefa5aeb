/*
 * Wraps a StreamWriterEngine behind plain methods and relays its events. The constructor passes
 * itself to a new engine, applies default settings while the engine's initializing flag is set,
 * then clears the flag. executeSql, writeRecord and convertValue delegate to the engine and
 * rethrow ConfigException as RuntimeWrapper. Each event callback forwards to the listener given at
 * construction, and the event is dropped when there is none.
 */
package DrabeTra;

public class StreamWriterAdapter
        implements StreamWriterEvents {
    private StreamWriterEngine engine = null;
    /**
     * Set only in the constructor; with null, every event is discarded.
     */
    private StreamWriterListener handler = null;

    public StreamWriterAdapter() {
        this(null);
    }

    public StreamWriterAdapter(StreamWriterListener handlerObject) {
        this(handlerObject, null);
    }

    public StreamWriterAdapter(StreamWriterListener handlerObject, Object reference) {
        this.handler = handlerObject;
        try {
            // The engine's reference is this adapter unless the caller supplies another object.
            this.engine = new StreamWriterEngine(this, reference == null ? this : reference);
            this.engine.initializing = true;
            // A ConfigException from any setter in this block is swallowed and leaves the later
            // setters unapplied.
            this.engine.setActive(false);
            this.engine.setPort(0);
            this.engine.setHost("");
            this.engine.setUser("");
            this.engine.setPassword("");
            this.engine.setDatabase("");
            this.engine.setAuthMode(0);
            this.engine.setCharset("");
            this.engine.setLocalHost("");
            this.engine.setMaxRows(-1);
            this.engine.setSchema("");
            this.engine.setCatalog("");
            this.engine.setTransactionMode(0);
            this.engine.setTimeout(60);
            this.engine.setConfig("");
        } catch (ConfigException ce) {
        }
        // If the engine constructor itself threw, engine is still null and this line throws
        // NullPointerException.
        this.engine.initializing = false;
    }

    public void executeSql(String sqlString) {
        try {
            // The SQL text is wrapped in a WriteRequest; configuration errors surface as the
            // unchecked RuntimeWrapper, since the method declares no checked exception.
            this.engine.execute(new WriteRequest(sqlString));
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void writeRecord(int index, String value, String name, String type) {
        try {
            // Same engine entry point as executeSql, with a request carrying an index, value, name
            // and type.
            this.engine.execute(new WriteRequest(index, value, name, type));
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public String convertValue(String value) {
        try {
            return this.engine.convert(value);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    @Override
    public void onValue(int column, String value) {
        if (this.handler != null) {
            this.handler.onValue(column, value);
        }
    }

    @Override
    public void onPair(int column, String label, String typeName) {
        if (this.handler != null) {
            this.handler.onPair(column, label, typeName);
        }
    }

    @Override
    public void onFlags(String row, boolean[] flags) {
        if (this.handler != null) {
            this.handler.onFlags(row, flags);
        }
    }

    @Override
    public void onBinary(byte[] data, String label, String typeName, String table, boolean[] flags) {
        if (this.handler != null) {
            this.handler.onBinary(data, label, typeName, table, flags);
        }
    }

    @Override
    public void onText(String text) {
        if (this.handler != null) {
            this.handler.onText(text);
        }
    }
}
