/*
 * Holds an algorithm identifier as a DER element with tag 48, whose content bytes are a
 * ProtoMessage written through ProtoWriter and parsed through ProtoReader.
 */
package DrabeTra;

/**
 * An algorithm identifier as a DerElement; the identifier itself is a ProtoMessage.
 */
public class AlgorithmField extends DerElement {
    public ProtoMessage algorithm = new ProtoMessage();

    public AlgorithmField() {
        this.tag = 48;
    }

    @Override
    public void encodeTo(DerWriter output) throws ConfigException {
        ProtoWriter writer = new ProtoWriter();
        algorithm.writeTo(writer);
        output.write(writer.toByteArray());
    }

    @Override
    protected int decodeFrom(byte[] der, int index) {
        // Parses a copy of the bytes between the inherited start and end positions, then returns
        // end.
        algorithm.parse(new ProtoReader(ArrayUtils.copyRange(der, start, end - start)));
        return end;
    }
}
