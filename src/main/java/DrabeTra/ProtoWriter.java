package DrabeTra;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Writes DER: elements are opened and closed in nesting order, and each one's length is written
 * when it closes. Each operation is written once; the other names the callers use hand on to it.
 */
public class ProtoWriter {
    /**
     * open holds the enclosing writers and tags holds the matching tags; they are pushed and
     * popped together.
     */
    private final ArrayDeque<DerWriter> open = new ArrayDeque<DerWriter>();
    private final ArrayDeque<Integer> tags = new ArrayDeque<Integer>();
    private DerWriter current = new DerWriter();

    /**
     * Opens an element with the given tag; what is written until writeTagEnd is its content.
     */
    public void writeTagStart(int tag) {
        open.push(current);
        tags.push(tag);
        current = new DerWriter();
    }

    public void writeTagEnd() {
        // The length is known only now, so the tag given to the matching writeTagStart is applied
        // to the finished content.
        current.wrapWithTag(tags.pop());
        byte[] element = current.toByteArray();
        current = open.pop();
        current.write(element);
    }

    public void writeSequenceStart() {
        writeTagStart(48);
    }

    public void beginMessage() {
        writeSequenceStart();
    }

    public void begin() {
        writeSequenceStart();
    }

    public void writeSequenceEnd() {
        writeTagEnd();
    }

    public void endMessage() {
        writeTagEnd();
    }

    public void end() {
        writeTagEnd();
    }

    public void writePrimitive(int tag, byte[] content) {
        DerWriter element = new DerWriter();
        element.write(content);
        element.wrapWithTag(tag);
        current.write(element.toByteArray());
    }

    public void writeInteger(int value) {
        // BigInteger gives minimal two's complement, as DER needs: 128 gives 00 80.
        writePrimitive(2, BigInteger.valueOf(value).toByteArray());
    }

    public void writeBytes(byte[] value) {
        writePrimitive(4, value);
    }

    public void writeString(String value) {
        // Tag 12 is UTF8String.
        writePrimitive(12, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes an OBJECT IDENTIFIER given in dotted form.
     */
    public void writeOid(String oid) {
        String[] parts = oid.split("\\.");
        ByteBuffer content = new ByteBuffer();
        // Starts at arc 1 because arc 0 is folded into it; a one-arc string writes empty content.
        for (int i = 1; i < parts.length; i++) {
            // The first two arcs share one number, 40*X+Y: 1.2.840 writes 42, then 840.
            long part = Long.parseLong(parts[i]) + (i == 1 ? 40 * Long.parseLong(parts[0]) : 0);
            int count = 1;
            // Counts the 7-bit groups, at most 10 for a long. 840 needs 2 and is written 86 48.
            while (count < 10 && part >>> (7 * count) != 0)
                count++;
            for (int k = count - 1; k >= 0; k--)
                content.append(new byte[] {(byte) ((part >>> (7 * k)) & 0x7F | (k > 0 ? 0x80 : 0))});
        }
        writePrimitive(6, content.toByteArray());
    }

    /**
     * Writes bytes that already are a complete encoding.
     */
    public void writeRawBytes(byte[] encoded) {
        // Written unchecked, as given, into the open element.
        current.write(encoded);
    }

    public byte[] toByteArray() {
        return current.toByteArray();
    }
}
