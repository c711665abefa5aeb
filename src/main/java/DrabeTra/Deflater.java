package DrabeTra;

/**
 * The raw deflate decompressor that CompressionHandler uses as its default engine.
 */
public class Deflater extends Inflater {
    public int deflate(byte[] output, int offset, int length) {
        // The result is inflate's, for the same output range.
        return inflate(output, offset, length);
    }
}
