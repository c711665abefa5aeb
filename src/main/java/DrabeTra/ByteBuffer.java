package DrabeTra;

import java.util.Arrays;

/**
 * A growable byte buffer: bytes are appended at the end and read back from offset 0.
 */
public class ByteBuffer {
    private byte[] data;
    private int length;

    public ByteBuffer() {
        this(256);
    }

    public ByteBuffer(int capacity) {
        this.data = new byte[Math.max(capacity, 16)];
    }

    public void append(byte[] bytes) {
        append(bytes, 0, bytes.length);
    }

    public void append(byte[] bytes, int offset, int count) {
        if (length + count > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + count));
        System.arraycopy(bytes, offset, data, length, count);
        length += count;
    }

    public int size() {
        return length;
    }

    public int count() {
        return size();
    }

    public byte byteAt(int index) {
        return data[index];
    }

    /**
     * The backing array itself: the data starts at 0 and runs for size() bytes.
     */
    public byte[] bytes() {
        return data;
    }

    public byte[] copyFrom(int offset) {
        return Arrays.copyOfRange(data, offset, length);
    }

    public byte[] toByteArray() {
        return copyFrom(0);
    }

    public byte[] copyAll() {
        return copyFrom(0);
    }

    public void clear() {
        length = 0;
    }

    public void rewind() {
        clear();
    }

    /**
     * Removes count bytes at offset; the bytes after them move down.
     */
    public void discard(int offset, int count) {
        System.arraycopy(data, offset + count, data, offset, length - offset - count);
        length -= count;
    }
}
