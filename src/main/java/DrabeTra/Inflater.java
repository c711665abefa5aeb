package DrabeTra;

import java.util.zip.DataFormatException;

/**
 * Decompresses a raw deflate stream fed to it in pieces, handing on to java.util.zip.Inflater.
 */
public class Inflater {
    /**
     * nowrap true means raw deflate data, with no zlib header or checksum.
     */
    private final java.util.zip.Inflater engine = new java.util.zip.Inflater(true);

    public void setInput(byte[] buffer, int offset, int length) {
        engine.setInput(buffer, offset, length);
    }

    /**
     * Decompresses into the given part of output; gives the number of bytes written there.
     */
    public int inflate(byte[] output, int offset, int length) {
        try {
            // A result of 0 means more input or a dictionary is needed, or the stream has ended.
            return engine.inflate(output, offset, length);
        } catch (DataFormatException e) {
            // A corrupt stream surfaces as an unchecked ConfigException 102 that carries the JDK's
            // message.
            throw new ConfigException(102, "The compressed data is invalid: " + e.getMessage());
        }
    }

    /**
     * Input bytes not yet decompressed; 0 once the deflate stream has ended, whatever trailer
     * follows it.
     */
    public int remaining() {
        // needsDictionary also gives 0, since nothing more inflates without a dictionary.
        return engine.finished() || engine.needsDictionary() ? 0 : engine.getRemaining();
    }
}
