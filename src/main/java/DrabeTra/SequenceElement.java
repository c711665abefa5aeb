package DrabeTra;

/**
 * A CMS KeyTransRecipientInfo: SEQUENCE { version, rid, keyEncryptionAlgorithm, encryptedKey }.
 * The recipient identifier (IssuerAndSerialNumber or [0] SubjectKeyIdentifier) is kept encoded.
 */
public class SequenceElement {
    public int version = 0;
    public byte[] recipientId = EmptyBytes.EMPTY;
    public ProtoMessage keyEncryptionAlgorithm = new ProtoMessage();
    public byte[] encryptedKey = EmptyBytes.EMPTY;

    public void parse(ProtoReader reader) {
        // 48 (0x30) is the universal SEQUENCE tag. The other overload lets a caller give an
        // implicit tag instead.
        parse(reader, 48);
    }

    public void parse(ProtoReader reader, int tag) {
        reader.beginTag(tag);
        version = reader.readInt();
        // The rid is kept as its whole encoding, whichever of the two choices it is.
        recipientId = reader.readRawBytes();
        keyEncryptionAlgorithm.parse(reader);
        encryptedKey = reader.readOctetString();
        reader.endTag();
    }
}
