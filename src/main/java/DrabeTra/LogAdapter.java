/*
 * Implements LogListener by forwarding each logging call to an optional LogEventSink, and drops
 * the call when no sink is set. Several methods reach a sink method with a different name:
 * logTriplet calls logEntry, logEntry calls logWithCode, logWithCode calls logTriplet, logMessage
 * and logStatement swap, and logQuad and logDetailed swap. translate looks up settings through a
 * SettingsReader built in the constructor.
 */
package DrabeTra;

/**
 * A LogListener that forwards to an optional sink.
 */
public class LogAdapter implements LogListener {
    /**
     * Set in the constructor and read by translate.
     */
    private SettingsReader settings = null;

    private LogEventSink sink = null;

    public LogAdapter() {
        this(null);
    }

    public LogAdapter(final LogEventSink sink) {
        this(sink, null);
    }

    /**
     * The reader is tied to owner, or to this adapter when owner is null. It is set to
     * case-insensitive, non-lenient and non-caching while its initializing flag is true, and the
     * finally block clears the flag. A ConfigException raised during this setup is swallowed.
     */
    public LogAdapter(final LogEventSink sink, final Object owner) {
        // Set the sink.
        this.sink = sink;

        // Initialize a Settings Reader.
        try {
            try {
                this.settings = new SettingsReader(this, (owner == null) ? this : owner);

                // Configure the reader while initializing.
                this.settings.initializing = true;
                this.settings.setCaseSensitive(false);
                this.settings.setLenient(false);
                this.settings.setCaching(false);
            } finally {
                // Set as initialized.
                this.settings.initializing = false;
            }
        }
        catch (ConfigException excInit) {
        }
    }

    /**
     * Obtain a setting by name.
     */
    @Override
    public String translate(final String property) {
        try {
            // A ConfigException from the lookup is rethrown wrapped in a RuntimeWrapper.
            return this.settings.getSetting(property);
        } catch (ConfigException excGet) {
            throw new RuntimeWrapper(excGet);
        }
    }

    @Override
    public void logTriplet(final String a, final String b, int message, final String text) {
        // The same null check guards every forwarding method, so an adapter built without a sink
        // discards all output.
        if (sink != null) {
            sink.logEntry(a, b, message, text);
        }
    }

    @Override
    public void logMessage(final String a, final String b, final String rowset) {

        if (sink != null) {
            sink.logStatement(a, b, rowset);
        }
    }

    @Override
    public void flush() {
        if (sink != null) {
            sink.flush();
        }
    }

    @Override
    public void logEntry(final String a, final String b, int message, final String text) {
        if (sink != null) {
            sink.logWithCode(a, b, message, text);
        }
    }

    @Override
    public void logNumbered(int message, final String text) {
        if (sink != null) {
            sink.logNumbered(message, text);
        }
    }

    @Override
    public void logPair(final String name, final String value) {
        if (sink != null) {
            sink.logPair(name, value);
        }
    }

    @Override
    public void logQuad(final String a, final String b, final String c, final String d) {
        if (sink != null) {
            sink.logDetailed(a, b, c, d);
        }
    }

    @Override
    public void logWithCode(final String a, final String b, final String c) {
        if (sink != null) {
            sink.logTriplet(a, b, c);
        }
    }

    @Override
    public void logStatement(final String a, final String b, final String c) {
        if (sink != null) {
            sink.logMessage(a, b, c);
        }
    }

    @Override
    public void log(final String a) {
        if (sink != null) {
            sink.log(a);
        }
    }

    @Override
    public void logDetailed(final String a, final String b, final String c, final String d) {
        if (sink != null) {
            sink.logQuad(a, b, c, d);
        }
    }

    @Override
    public void logRecord(int severity, final String message,
                          int category, final String shortCode,
                          final String code, final String scope,
                          final String remediation, int sctag) {
        if (sink != null) {
            // All eight arguments are passed on unchanged and in the same order.
            sink.logRecord(severity, message, category, shortCode, code, scope, remediation, sctag);
        }
    }

}// End class.
