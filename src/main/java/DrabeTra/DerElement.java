package DrabeTra;

/**
 * One DER element that decodes itself from an encoding and writes itself to a DerWriter. decode
 * checks the tag and the length, and hands the content to decodeFrom.
 */
public abstract class DerElement {
    protected int tag;
    public boolean valid = false;
    /** Where the element's encoding starts, and where its content ends, in the last decode. */
    protected int start;
    protected int end;

    public abstract void encodeTo(DerWriter output) throws ConfigException;

    /**
     * Reads the content that starts at index; gives the index after what it read.
     */
    protected abstract int decodeFrom(byte[] der, int index);

    /**
     * Passes over the rest of the content, which this element does not keep.
     */
    protected int decodeRemainder(byte[] der, int index) {
        return end;
    }

    /**
     * Decodes the element at index; gives the index after it. With another tag there, nothing is
     * read and valid stays false.
     */
    public int decode(byte[] der, int index) {
        // Reset first, so that a tag mismatch does not leave valid from an earlier decode.
        valid = false;
        // Only the first byte is compared with tag. Past the end or on another tag, the index
        // comes back unchanged.
        if (index >= der.length || (der[index] & 0xFF) != tag)
            return index;
        int[] h = ProtoReader.header(der, index, der.length);
        start = index;
        end = h[2];
        // decodeFrom's returned index is not used; the next index comes from the header.
        decodeFrom(der, h[1]);
        valid = true;
        // The index after the whole element, whatever decodeFrom read.
        return h[3];
    }
}
