/*
 * Keeps a block of bytes, empty until built from a slice of another array.
 */
package DrabeTra;

import java.util.Arrays;

/**
 * A block of bytes to send.
 */
public class DataBuffer {
    private byte[] data = new byte[0];

    public DataBuffer() {
    }

    public DataBuffer(byte[] source, int offset, int length) {
        // A copy, so later writes to source leave this buffer unchanged.
        data = Arrays.copyOfRange(source, offset, offset + length);
    }

    public void clear() {
        data = new byte[0];
    }

    public int length() {
        return data.length;
    }

    public byte[] bytes() {
        return data;
    }
}
