/*
 * Reads a key agreement recipient from a reader positioned at its tag, filling the public fields
 * in the order they appear. The optional user keying material and every recipient key are read
 * inside nested tags and sequences that must be closed in reverse order.
 */
package DrabeTra;

import java.util.Vector;

/**
 * A CMS KeyAgreeRecipientInfo ([1]): version, originator [0], ukm [1] OPTIONAL,
 * keyEncryptionAlgorithm, and the recipients' encrypted keys. The originator is kept encoded.
 */
public class KeyAgreeRecipientInfo {
    public int version = 0;
    public byte[] originator = EmptyBytes.EMPTY;
    public byte[] userKeyingMaterial = null;
    public ProtoMessage keyEncryptionAlgorithm = new ProtoMessage();
    public Vector<SequenceElement> recipientKeys = new Vector<SequenceElement>();

    public void parse(ProtoReader reader, int tag) {
        reader.beginTag(tag);
        version = reader.readInt();
        originator = reader.readRawBytes();
        // Tag 161 is context [1], constructed; the keying material is read only when that tag
        // comes next.
        if (reader.peekTag() == 161) {
            reader.beginTag(161);
            userKeyingMaterial = reader.readOctetString();
            reader.endTag();
        }
        keyEncryptionAlgorithm.parse(reader);
        reader.beginSequence();
        // Each entry is one recipient's identifier, kept encoded, and its encrypted key; the loop
        // ends at the sequence's end.
        while (reader.hasMore()) {
            // RecipientEncryptedKey: SEQUENCE { rid, encryptedKey }
            SequenceElement key = new SequenceElement();
            reader.beginSequence();
            key.recipientId = reader.readRawBytes();
            key.encryptedKey = reader.readOctetString();
            reader.endSequence();
            recipientKeys.add(key);
        }
        reader.endSequence();
        reader.endTag();
    }
}
