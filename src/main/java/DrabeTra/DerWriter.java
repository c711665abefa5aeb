package DrabeTra;

/**
 * Collects DER encodings; wrapWithTag turns what has been written so far into the content of one
 * element with the given tag.
 */
public class DerWriter {
    private final ByteBuffer out = new ByteBuffer();

    public void write(byte[] bytes) {
        out.append(bytes);
    }

    public void wrapWithTag(int tag) {
        byte[] content = out.toByteArray();
        out.clear();
        out.append(new byte[] {(byte) tag});
        int length = content.length;
        // Short form: below 128 the length is one byte, for example 0x05.
        if (length < 0x80) {
            out.append(new byte[] {(byte) length});
        } else {
            // Long form: 0x80 plus the count of length bytes, then those bytes. 200 is written
            // 0x81 0xC8, 300 as 0x82 and two bytes.
            int count = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.append(new byte[] {(byte) (0x80 | count)});
            out.append(ArrayUtils.toBytes(length, count));
        }
        out.append(content);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
