/*
 * Logging sink with two overloads: a thID with a code, or a code with a comment.
 */
package DrabeTra;

public interface LogSink {
    public void log(long thID, int code);
    public void log(int code, String comment);
}
