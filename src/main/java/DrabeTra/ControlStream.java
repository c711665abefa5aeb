package DrabeTra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes framed records: bytes, flags, two-byte lengths and length-prefixed fields collect until
 * flush hands them to the output (an OutputStream given as the second constructor argument). The
 * stream is connected once a record key is set; close and reset end that.
 */
public class ControlStream {
    private final OutputStream output;
    private final ByteBuffer pending = new ByteBuffer();
    private boolean compatibilityMode = false;
    private String key = null;
    private int index = 0;

    /**
     * Anything other than an OutputStream leaves output null, and then flush writes nothing and
     * keeps the collected bytes.
     */
    public ControlStream(Object owner, Object output) {
        this.output = output instanceof OutputStream ? (OutputStream) output : null;
    }

    public void setCompatibilityMode(boolean on) {
        compatibilityMode = on;
    }

    public boolean isConnected() {
        return key != null;
    }

    /**
     * Only the low 8 bits are kept: 300 is written as 44.
     */
    public void writeByte(int value) {
        pending.append(new byte[] {(byte) value});
    }

    /**
     * Always two bytes, so the length must fit in them.
     */
    public void writeLength(int length) {
        pending.append(ArrayUtils.toBytes(length, 2));
    }

    public void writeFlag(boolean flag) {
        writeByte(flag ? 1 : 0);
    }

    /**
     * A field: its length, then its UTF-8 bytes.
     */
    public void writeField(String field) {
        // A null field is written as the empty one, length 0. The length counts UTF-8 bytes, not
        // characters: "é" has length 2.
        byte[] bytes = (field == null ? "" : field).getBytes(StandardCharsets.UTF_8);
        writeLength(bytes.length);
        pending.append(bytes);
    }

    public void writeBytes(byte[] buffer, int offset, int length) {
        pending.append(buffer, offset, length);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The record now being written, as "key:index".
     */
    public String getCurrentId() {
        // A disconnected stream gives "null:" and the index, such as "null:0".
        return key + ":" + index;
    }

    /**
     * Hands the collected bytes to the output; flushOutput flushes it too, close closes it.
     */
    public void flush(boolean flushOutput, boolean close) throws ControlException {
        if (output == null)
            return;
        try {
            // The collected bytes are cleared only after the write succeeds, so a failed write
            // keeps them.
            output.write(pending.toByteArray());
            pending.clear();
            if (flushOutput)
                output.flush();
            if (close)
                output.close();
        } catch (IOException e) {
            throw new ControlException(105, "The control stream cannot be written: " + e.getMessage());
        }
    }

    public void notifyReady() {
        flush(true, false);
    }

    public void notifyClose() {
        // The output is closed before the key is dropped; the index is kept.
        flush(true, true);
        key = null;
    }

    public void notifyReset() {
        // Unsent bytes are discarded and the output is not touched.
        pending.clear();
        key = null;
        index = 0;
    }
}
