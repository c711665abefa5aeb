/*
 * Receives log events in several shapes: plain text, numbered messages, name and value pairs, and
 * groups of two to four strings. flush is a separate call, and logRecord carries a full record
 * with severity, category, codes, scope, remediation and a tag.
 */
package DrabeTra;

/**
 * Where LogAdapter sends the log events it receives.
 */
public interface LogEventSink {
    void logEntry(String a, String b, int message, String text);

    void logStatement(String a, String b, String c);

    void flush();

    void logWithCode(String a, String b, int message, String text);

    void logNumbered(int message, String text);

    void logPair(String name, String value);

    void logDetailed(String a, String b, String c, String d);

    void logTriplet(String a, String b, String c);

    void logMessage(String a, String b, String c);

    void log(String a);

    void logQuad(String a, String b, String c, String d);

    void logRecord(int severity, String message, int category, String shortCode, String code, String scope,
            String remediation, int sctag);
}
