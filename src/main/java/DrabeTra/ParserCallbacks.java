package DrabeTra;

/**
 * The events a StreamParser fires as it converts text.
 */
public interface ParserCallbacks {
    /** The bytes taken in. */
    void onData(byte[] data);

    /** The bytes given out. */
    void onChunk(byte[] data);

    /** Input the conversion could not read, when the parser is not strict. */
    void onFault(int errorCode, String message);
}
