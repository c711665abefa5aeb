/*
 * Reads a CMS EncryptedData sequence from the reader: the version, then the encrypted content,
 * which MessageFieldEntry parses.
 */
package DrabeTra;

/**
 * CMS EncryptedData: version and the encrypted content.
 */
public class EncryptedData {
    public int version = 0;
    public MessageFieldEntry encryptedContent = new MessageFieldEntry();

    public void decode(ProtoReader reader) {
        reader.beginSequence();
        version = reader.readInt();
        encryptedContent.parse(reader);
        reader.endSequence();
    }
}
