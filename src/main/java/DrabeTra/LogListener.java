/*
 * Declares a SettingsReader's log events, which take the same shapes as a LogEventSink's with some
 * parameter lists differing, plus translate, which returns text for a property name.
 */
package DrabeTra;

/**
 * The log events of a SettingsReader, and the lookup LogAdapter answers.
 */
public interface LogListener {
    String translate(String property);

    void logTriplet(String a, String b, int message, String text);

    void logMessage(String a, String b, String rowset);

    void flush();

    void logEntry(String a, String b, int message, String text);

    void logNumbered(int message, String text);

    void logPair(String name, String value);

    void logQuad(String a, String b, String c, String d);

    void logWithCode(String a, String b, String c);

    void logStatement(String a, String b, String c);

    void log(String a);

    void logDetailed(String a, String b, String c, String d);

    void logRecord(int severity, String message, int category, String shortCode, String code, String scope,
            String remediation, int sctag);
}
