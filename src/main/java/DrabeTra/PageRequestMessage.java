package DrabeTra;

/**
 * Fields are context tags 160 to 163 in a sequence; limit defaults to 20 and is written only when
 * it differs, so a round trip keeps the value.
 */
class PageRequestMessage {
    public ProtoMessage first = null;

    public ProtoMessage second = null;

    public int limit = 20;

    public byte[] data = null;

    public void readFrom(ProtoReader reader) {
        reader.readSequenceStart();
        while (reader.hasNext()) {
            int tag = reader.peekTag();
            reader.readTag(tag);
            // Unknown tags are skipped here, but their content is not read before readTagEnd.
            switch (tag) {
                case 160:
                    this.first = new ProtoMessage();
                    this.first.readFrom(reader);

                    break;
                case 161:
                    this.second = new ProtoMessage();
                    this.second.readFrom(reader);

                    break;
                case 162:
                    this.limit = reader.readInteger();

                    break;
                case 163:
                    this.data = reader.readOctetString();

                    break;
            }
            reader.readTagEnd();
        }
        reader.readSequenceEnd();
    }

    public void writeTo(ProtoWriter writer) {
        writer.writeSequenceStart();
        if (this.first != null) {
            writer.writeTagStart(160);
            this.first.writeTo(writer);
            writer.writeTagEnd();
        }
        if (this.second != null) {
            writer.writeTagStart(161);
            this.second.writeTo(writer);
            writer.writeTagEnd();
        }
        if (this.limit != 20) {
            writer.writeTagStart(162);
            writer.writeInteger(this.limit);
            writer.writeTagEnd();
        }
        if (this.data != null) {
            writer.writeTagStart(163);
            // The bytes are written with primitive type 2, matching the readOctetString call on
            // the read side.
            writer.writePrimitive(2, this.data);
            writer.writeTagEnd();
        }
        writer.writeSequenceEnd();
    }
}
