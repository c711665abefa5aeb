/*
 * Decodes and encodes a sequence of four optional tagged fields: two nested ProtoMessage algorithm
 * values, an integer salt length and a byte-string trailer field.
 */
package DrabeTra;

/**
 * Fields are context tags 160 to 163 in a sequence; saltLength defaults to 20 and is written only
 * when it differs, so a round trip keeps the value.
 */
class PageRequestMessage {
    /**
     * Null means absent; writeTo skips every null field.
     */
    public ProtoMessage hashAlgorithm = null;

    public ProtoMessage maskGenAlgorithm = null;

    public int saltLength = 20;

    public byte[] trailerField = null;

    public void readFrom(ProtoReader reader) {
        reader.readSequenceStart();
        while (reader.hasNext()) {
            // The tag is peeked and then consumed, so each case reads only the tagged content.
            int tag = reader.peekTag();
            reader.readTag(tag);
            // A tag outside the four cases matches nothing, but readTagEnd is still called for it.
            switch (tag) {
                case 160:
                    this.hashAlgorithm = new ProtoMessage();
                    this.hashAlgorithm.readFrom(reader);

                    break;
                case 161:
                    this.maskGenAlgorithm = new ProtoMessage();
                    this.maskGenAlgorithm.readFrom(reader);

                    break;
                case 162:
                    this.saltLength = reader.readInteger();

                    break;
                case 163:
                    this.trailerField = reader.readOctetString();

                    break;
            }
            reader.readTagEnd();
        }
        reader.readSequenceEnd();
    }

    public void writeTo(ProtoWriter writer) {
        // Fields are written in ascending tag order, 160 through 163, whatever order they were
        // read in.
        writer.writeSequenceStart();
        if (this.hashAlgorithm != null) {
            writer.writeTagStart(160);
            this.hashAlgorithm.writeTo(writer);
            writer.writeTagEnd();
        }
        if (this.maskGenAlgorithm != null) {
            writer.writeTagStart(161);
            this.maskGenAlgorithm.writeTo(writer);
            writer.writeTagEnd();
        }
        if (this.saltLength != 20) {
            writer.writeTagStart(162);
            writer.writeInteger(this.saltLength);
            writer.writeTagEnd();
        }
        if (this.trailerField != null) {
            writer.writeTagStart(163);
            writer.writePrimitive(2, this.trailerField);
            writer.writeTagEnd();
        }
        writer.writeSequenceEnd();
    }
}
