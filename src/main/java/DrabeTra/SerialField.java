/*
 * Holds a certificate serial as an unbounded BigInteger, written and read under the INTEGER tag 2.
 */
package DrabeTra;

import java.math.BigInteger;

/**
 * A certificate serial number: INTEGER.
 */
public class SerialField extends DerElement {
    public BigInteger serial = BigInteger.ZERO;

    public SerialField() {
        this.tag = 2;
    }

    @Override
    public void encodeTo(DerWriter output) throws ConfigException {
        ProtoWriter writer = new ProtoWriter();
        // toByteArray gives the minimal two's-complement bytes, e.g. 128 becomes 00 80.
        writer.writePrimitive(tag, serial.toByteArray());
        output.write(writer.toByteArray());
    }

    @Override
    protected int decodeFrom(byte[] der, int index) {
        serial = new BigInteger(ArrayUtils.copyRange(der, index, end - index));
        return end;
    }
}
