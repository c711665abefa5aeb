package DrabeTra;

/**
 * Collects bits least significant first, as deflate packs them into bytes.
 */
public class BitWriter {
    private final ByteBuffer out = new ByteBuffer();
    private int bits = 0;
    private int count = 0;

    /**
     * Writes the low length bits of code, its lowest bit first.
     */
    public void writeBits(int code, int length) {
        for (int i = 0; i < length; i++) {
            bits |= ((code >> i) & 1) << count;
            if (++count == 8) {
                out.append(new byte[] {(byte) bits});
                bits = 0;
                count = 0;
            }
        }
    }

    /**
     * The bytes written, the last one padded with zero bits.
     */
    public byte[] toByteArray() {
        byte[] full = out.toByteArray();
        return count == 0 ? full : ArrayUtils.concat(full, new byte[] {(byte) bits});
    }
}
