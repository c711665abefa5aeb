package DrabeTra;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads ASN.1 BER and DER encodings: it walks into constructed and tagged elements, reads their
 * primitive values, and remembers where each element it is inside ends. Tags are compared by their
 * first octet (48 = SEQUENCE, 160 = [0] constructed, ...). Each operation is written once; the
 * other names the callers use for it hand on to it.
 */
public class ProtoReader {
    private final byte[] data;
    private int pos;
    /**
     * End of the content of the element currently entered; reads never go past it.
     */
    private int limit;
    /**
     * Two slots per level of nesting (the enclosing limit, then this element's end), so 128 slots
     * allow 64 levels.
     */
    private final int[] outer = new int[128];
    private int depth;
    private int mark;

    public ProtoReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /**
     * Reads the identifier and length octets at the given index: gives the first tag octet, the
     * start and end of the content, and the end of the whole element (past an end-of-contents
     * marker when the length is indefinite).
     */
    static int[] header(byte[] data, int index, int bound) {
        // At least two octets are needed: one identifier octet and one length octet.
        if (index + 2 > bound)
            throw new ConfigException("The ASN.1 data ends early.");
        int tag = data[index] & 0xFF;
        int p = index + 1;
        // High-tag-number form: the continuation octets are skipped. Only the first octet is
        // returned, so long tags compare by it alone.
        if ((tag & 0x1F) == 0x1F)
            while (p < bound && (data[p++] & 0x80) != 0) ;
        if (p >= bound)
            throw new ConfigException("The ASN.1 data ends early.");
        int length = data[p++] & 0xFF;
        // Indefinite length: walks the nested elements up to the two zero octets. For 30 80 02 01
        // 05 00 00 at index 0, gives {48, 2, 5, 7}.
        if (length == 0x80) {
            int q = p;
            while (q + 2 <= bound && (data[q] != 0 || data[q + 1] != 0))
                q = header(data, q, bound)[3];
            if (q + 2 > bound)
                throw new ConfigException("The ASN.1 data ends early.");
            return new int[] {tag, p, q, q + 2};
        }
        // Long form: the low bits count the length octets. More than 3 is refused, so a length
        // stays below 2^24; for example 82 01 00 gives 256.
        if (length > 0x80) {
            int count = length & 0x7F;
            if (count > 3 || p + count > bound)
                throw new ConfigException("The ASN.1 length is invalid.");
            length = ArrayUtils.readUnsigned(data, p, count);
            p += count;
        }
        if (p + length > bound)
            throw new ConfigException("The ASN.1 data ends early.");
        return new int[] {tag, p, p + length, p + length};
    }

    public boolean hasMore() {
        return pos < limit;
    }

    public boolean hasNext() {
        return hasMore();
    }

    /**
     * The first tag octet of the next element, which stays unread; -1 when the current element
     * has no more content.
     */
    public int peekTag() {
        return pos < limit ? data[pos] & 0xFF : -1;
    }

    public int getTag() {
        return peekTag();
    }

    public int readTag() {
        return peekTag();
    }

    /**
     * Enters the next element, which must carry the given tag: what follows reads its content.
     */
    public void beginTag(int tag) {
        int[] h = header(data, pos, limit);
        if (h[0] != tag)
            throw new ConfigException("Expected ASN.1 tag " + tag + " but found " + h[0] + ".");
        if (depth + 2 > outer.length)
            throw new ConfigException("The ASN.1 data is nested too deeply.");
        // Pushed in this order because endTag pops in reverse: the element's end first, then the
        // enclosing limit.
        outer[depth++] = limit;
        outer[depth++] = h[3];
        pos = h[1];
        limit = h[2];
    }

    public void readTag(int tag) {
        beginTag(tag);
    }

    public void pushLimit(int tag) {
        beginTag(tag);
    }

    /**
     * Leaves the element entered last, skipping whatever of its content is still unread.
     */
    public void endTag() {
        // pos jumps to the end of the element, past any unread content, and limit returns to the
        // enclosing element's.
        pos = outer[--depth];
        limit = outer[--depth];
    }

    public void readTagEnd() {
        endTag();
    }

    public void popLimit() {
        endTag();
    }

    /**
     * Enters a SEQUENCE, or a SET.
     */
    public void beginSequence() {
        // 49 is SET. Any other tag has to be 48, or beginTag throws.
        beginTag(peekTag() == 49 ? 49 : 48);
    }

    public void readSequenceStart() {
        beginSequence();
    }

    public void begin() {
        beginSequence();
    }

    public void startMessage() {
        beginSequence();
    }

    public void beginMessage() {
        beginSequence();
    }

    public void endSequence() {
        endTag();
    }

    public void readSequenceEnd() {
        endTag();
    }

    public void end() {
        endTag();
    }

    public void endMessage() {
        endTag();
    }

    /**
     * The whole encoding of the next element, tag and length included.
     */
    public byte[] readRawBytes() {
        int start = pos;
        // pos moves past the whole element, including an end-of-contents marker.
        pos = header(data, pos, limit)[3];
        return Arrays.copyOfRange(data, start, pos);
    }

    private byte[] readContent() {
        int[] h = header(data, pos, limit);
        pos = h[3];
        return Arrays.copyOfRange(data, h[1], h[2]);
    }

    /**
     * The content of the next element, whatever its tag; a constructed string gives its pieces
     * joined.
     */
    public byte[] readOctetString() {
        // Bit 0x20 marks a constructed encoding; its pieces are read recursively and joined in
        // order.
        if ((peekTag() & 0x20) == 0)
            return readContent();
        ByteBuffer joined = new ByteBuffer();
        beginTag(peekTag());
        while (hasMore())
            joined.append(readOctetString());
        endTag();
        return joined.toByteArray();
    }

    public byte[] readBytes() {
        return readOctetString();
    }

    public byte[] getBuffer() {
        return readOctetString();
    }

    /**
     * An INTEGER or ENUMERATED value.
     */
    public int readInt() {
        // The content is two's complement; intValue keeps only the low 32 bits.
        return new BigInteger(readContent()).intValue();
    }

    public int readInteger() {
        return readInt();
    }

    public int readVarint() {
        return readInt();
    }

    public boolean readBoolean() {
        byte[] value = readContent();
        // Any nonzero first octet is true; empty content is false.
        return value.length > 0 && value[0] != 0;
    }

    /**
     * An OBJECT IDENTIFIER in dotted form.
     */
    public String readOid() {
        if (peekTag() != 6)
            throw new ConfigException("Expected an ASN.1 object identifier but found tag " + peekTag() + ".");
        byte[] value = readContent();
        StringBuilder oid = new StringBuilder();
        long part = 0;
        for (byte b : value) {
            // Each arc is base-128, with the high bit set on every octet but its last.
            part = (part << 7) | (b & 0x7F);
            if ((b & 0x80) != 0)
                continue;
            // The first number packs two arcs: below 80 it is 40*X+Y, from 80 on X is 2. For
            // example 2A 86 48 gives 1.2.840.
            if (oid.length() == 0)
                oid.append(part < 80 ? part / 40 : 2).append('.').append(part < 80 ? part % 40 : part - 80);
            else
                oid.append('.').append(part);
            part = 0;
        }
        return oid.toString();
    }

    public String readObjectId() {
        return readOid();
    }

    /**
     * The next value as text: an object identifier in dotted form, any other string or time type
     * as its characters.
     */
    public String readString() {
        if (peekTag() == 6)
            return readOid();
        // The tag is not checked; the content bytes are decoded as UTF-8.
        return new String(readContent(), StandardCharsets.UTF_8);
    }

    public void markStart() {
        mark = pos;
    }

    /**
     * The encoded bytes read since markStart.
     */
    public byte[] getMarkedBytes() {
        // Gives the bytes from markStart up to the current position; empty if nothing was read
        // since.
        return Arrays.copyOfRange(data, mark, pos);
    }
}
