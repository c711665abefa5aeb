/*
 * Reads and writes a certificate's version number as DER, inside its explicit context tag.
 */
package DrabeTra;

import java.math.BigInteger;

/**
 * A certificate's version: [0] EXPLICIT INTEGER (0 = v1, 2 = v3).
 */
public class VersionField extends DerElement {
    public int version = 0;

    public VersionField() {
        // 160 is 0xA0, which in DER means context-specific, constructed, tag number 0.
        this.tag = 160;
    }

    @Override
    public void encodeTo(DerWriter output) throws ConfigException {
        ProtoWriter writer = new ProtoWriter();
        writer.writeTagStart(tag);
        writer.writeInteger(version);
        writer.writeTagEnd();
        output.write(writer.toByteArray());
    }

    @Override
    protected int decodeFrom(byte[] der, int index) {
        int[] h = ProtoReader.header(der, index, end);
        // The bytes from h[1] up to h[2] are read by BigInteger as a signed big-endian integer.
        version = new BigInteger(ArrayUtils.copyRange(der, h[1], h[2] - h[1])).intValue();
        return h[3];
    }
}
