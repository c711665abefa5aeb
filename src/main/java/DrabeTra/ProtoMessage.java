package DrabeTra;

/**
 * An algorithm identifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }. The
 * parameters are kept as their encoding, null when absent.
 */
public class ProtoMessage {
    public String algorithm = "";
    public byte[] parameters = null;

    public void parse(ProtoReader reader) {
        // 48 is SEQUENCE, the tag of an untagged identifier.
        parse(reader, 48);
    }

    /**
     * Reads the identifier under the given tag, for an implicitly tagged one.
     */
    public void parse(ProtoReader reader, int tag) {
        reader.beginTag(tag);
        algorithm = reader.readOid();
        // Keeps the first element after the OID whole, tag and length included; endTag skips any
        // further ones.
        parameters = reader.hasMore() ? reader.readRawBytes() : null;
        reader.endTag();
    }

    public void readFrom(ProtoReader reader) {
        parse(reader);
    }

    public void read(ProtoReader reader) {
        parse(reader);
    }

    public void writeTo(ProtoWriter writer) {
        writer.begin();
        writer.writeOid(algorithm);
        // Null parameters are left out rather than written as NULL, so reading the result back
        // gives null again.
        if (parameters != null)
            writer.writeRawBytes(parameters);
        writer.end();
    }

    public void write(ProtoWriter writer) {
        writeTo(writer);
    }
}
