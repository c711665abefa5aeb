package DrabeTra;

/**
 * A CMS KEKRecipientInfo ([2]): version, kekid, keyEncryptionAlgorithm, encryptedKey. It has the
 * shape of the key transport choice, with the KEKIdentifier kept encoded as recipientId.
 */
public class KEKRecipientInfo extends SequenceElement {
}
