package DrabeTra;

/**
 * What a ChunkedControl sends under and where the chunks it receives go.
 */
public interface ControlSettings {
    /** 2 puts the stream in compatibility mode. */
    int getVersion();

    int getChannel();

    String getKey();

    int getIndex();

    /** The header fields written before the first record. */
    String getHeader();

    String getSubHeader();

    /** Takes one complete chunk received under the key and index. */
    void handleChunk(byte[] chunk, String key, int index);
}
