package DrabeTra;

/**
 * Forwards engine events to an optional listener and wraps engine calls, turning ConfigException
 * into an unchecked RuntimeWrapper.
 */
public class StreamWriterAdapter
        implements StreamWriterEvents {
    private StreamWriterEngine parser = null;
    private StreamWriterListener handler = null;

    public StreamWriterAdapter() {
        this(null);
    }

    public StreamWriterAdapter(StreamWriterListener handlerObject) {
        this(handlerObject, null);
    }

    /**
     * When no reference is given the adapter itself is passed to the engine as the reference.
     */
    public StreamWriterAdapter(StreamWriterListener handlerObject, Object reference) {
        this.handler = handlerObject;
        try {
            this.parser = new StreamWriterEngine(this, reference == null ? this : reference);
            // The defaults below are applied with initializing set, and a ConfigException while
            // applying them is swallowed.
            this.parser.initializing = true;
            this.parser.setActive(false);
            // Port 0, empty strings, max rows -1 and a 60 timeout are the starting settings before
            // any caller changes them.
            this.parser.setPort(0);
            this.parser.setHost("");
            this.parser.setUser("");
            this.parser.setPassword("");
            this.parser.setDatabase("");
            this.parser.setAuthMode(0);
            this.parser.setCharset("");
            this.parser.setLocalHost("");
            this.parser.setMaxRows(-1);
            this.parser.setSchema("");
            this.parser.setCatalog("");
            this.parser.setTransactionMode(0);
            this.parser.setTimeout(60);
            this.parser.setConfig("");
        } catch (ConfigException ce) {
        }
        // If the engine constructor itself threw, parser is still null and this line throws
        // NullPointerException.
        this.parser.initializing = false;
    }

    public void executeSql(String sqlString) {
        try {
            this.parser.execute(new WriteRequest(sqlString));
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public void writeRecord(int code, String data, String name, String language) {
        try {
            this.parser.execute(new WriteRequest(code, data, name, language));
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    public String convertValue(String value) {
        try {
            return this.parser.convert(value);
        } catch (ConfigException ce) {
            throw new RuntimeWrapper(ce);
        }
    }

    @Override
    public void onValue(int code, String value) {
        // Events are dropped silently while no listener is set.
        if (this.handler != null) {
            this.handler.onValue(code, value);
        }
    }

    @Override
    public void onPair(int code, String left, String right) {
        if (this.handler != null) {
            this.handler.onPair(code, left, right);
        }
    }

    @Override
    public void onFlags(String code, boolean[] flags) {
        if (this.handler != null) {
            this.handler.onFlags(code, flags);
        }
    }

    @Override
    public void onBinary(byte[] b, String name, String value, String relation, boolean[] flags) {
        if (this.handler != null) {
            this.handler.onBinary(b, name, value, relation, flags);
        }
    }

    @Override
    public void onText(String text) {
        if (this.handler != null) {
            this.handler.onText(text);
        }
    }
}
