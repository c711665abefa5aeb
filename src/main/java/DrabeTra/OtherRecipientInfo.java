package DrabeTra;

/**
 * A CMS OtherRecipientInfo ([4]): oriType OBJECT IDENTIFIER, oriValue kept encoded.
 */
public class OtherRecipientInfo {
    public String type = "";
    public byte[] value = EmptyBytes.EMPTY;

    public void parse(ProtoReader reader, int tag) {
        // The tag comes from the caller.
        reader.beginTag(tag);
        type = reader.readOid();
        // Read after the OID, matching their order in the encoding.
        value = reader.readRawBytes();
        reader.endTag();
    }
}
