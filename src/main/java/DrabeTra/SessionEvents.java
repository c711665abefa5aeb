/*
 * Callbacks a SessionCore fires as it writes: start scope on root creation, start entry, text and
 * end entry per value, a section per CDATA pair, end scope per flush, and errors.
 */
package DrabeTra;

/**
 * The events a SessionCore fires as it writes its document.
 */
public interface SessionEvents {
    void onText(String text);

    void onComment(String text);

    void onEndEntry(String uri, String name, String qname, boolean empty);

    void onEndScope(String prefix);

    void onError(int code, String message);

    void onResolve(String name, String[] value);

    void onWhitespace(String text);

    void onMetaData(String text);

    void onInstruction(String text);

    void onSection(String name, String text);

    void onStartEntry(String uri, String name, String qname, boolean empty);

    void onStartScope(String prefix, String uri);
}
