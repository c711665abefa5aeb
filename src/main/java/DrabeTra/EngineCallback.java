package DrabeTra;

/**
 * The events of an Interpreter, which DelegatingListener passes on.
 */
public interface EngineCallback {
    /**
     * cancel is an array so a handler can write its answer back to the caller.
     */
    void onState(int state, boolean[] cancel);

    void onProgress(int state);

    void onMessage(String text, int code, int row, String detail, boolean[] cancel);

    /** A lookup's name and value. */
    void onValues(String[] values, boolean[] cancel);

    void onData(byte[] data, String name, long size, int code);
}
