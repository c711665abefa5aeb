/*
 * Declares the callbacks a ConfigEngine raises for entries, notes, attributes, links, labels,
 * records, batches, errors and completion; each event arrives as plain values such as paths,
 * qualified names and text.
 */
package DrabeTra;

/**
 * The entry events of a ConfigEngine, which ListenerDelegate passes on.
 */
public interface EngineListener {
    void onEntryStart(String path, String qname, int depth, String buffer);

    void onNote(String path, String qname, String value);

    void onDone();

    void onEntryEnd(String path, String qname, int depth, String buffer);

    void onError(int code, String info);

    void onAttribute(String name, String info);

    void onLink(String path, String info, String qname, String value);

    void onEvent(String buffer, String info, String qname);

    void onMessage(String path, String info, String qname);

    void onLabel(String name);

    void onRecord(String name, String qname, String fqname, String value);

    /**
     * A batch event carries its code, names, depth, path, type and info, with a count of what was
     * processed.
     */
    void onBatch(int code, String name, int depth, String path, String type, String fqname, String info,
            int processed);
}
