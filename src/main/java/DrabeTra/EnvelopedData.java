/*
 * Reads a CMS EnvelopedData sequence, keeping the recipient infos as parsed elements and then the
 * encrypted content; an optional [0] field after the version is skipped.
 */
package DrabeTra;

import java.util.Vector;

/**
 * CMS EnvelopedData: version, originatorInfo [0] OPTIONAL (passed over), the recipient infos and
 * the encrypted content.
 */
public class EnvelopedData {
    public int version = 0;
    public Vector<Asn1Element> recipients = new Vector<Asn1Element>();
    public MessageFieldEntry encryptedContent = new MessageFieldEntry();

    public void decode(ProtoReader reader) {
        reader.beginSequence();
        version = reader.readInt();
        // Tag 160 is the context-specific constructed [0], originatorInfo; entering and leaving it
        // passes over its contents.
        if (reader.peekTag() == 160) {
            reader.beginTag(160);
            reader.endTag();
        }
        reader.beginSequence();
        while (reader.hasMore()) {
            int tag = reader.peekTag();
            Asn1Element recipient = new Asn1Element();
            recipient.parse(reader);
            // Only a SEQUENCE (48) or a context tag [1] to [4] (161 to 164) is kept as a
            // recipient.
            if (tag == 48 || (tag >= 161 && tag <= 164)) {
                recipients.add(recipient);
            } else {
                reader.beginTag(tag);
                reader.endTag();
            }
        }
        reader.endSequence();
        encryptedContent.parse(reader);
        reader.endSequence();
    }
}
