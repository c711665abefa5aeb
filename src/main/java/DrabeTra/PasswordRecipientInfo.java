package DrabeTra;

class PasswordRecipientInfo {
	public int version = 0;
	public ProtoMessage keyDerivationAlgorithm = null;
	public ProtoMessage keyEncryptionAlgorithm = new ProtoMessage();
	public byte[] encryptedKey = EmptyBytes.EMPTY;

	/**
	 * Reads fields in a fixed order inside the element of the given tag. The key derivation
	 * algorithm is present only when the next tag is 160, otherwise it stays null.
	 */
	public void parse(ProtoReader reader, int tag) {
		reader.pushLimit(tag);
		this.version = reader.readVarint();
		// Tag 160 is [0] constructed. Peeking leaves it unread, so ProtoMessage can enter it under
		// that tag.
		if (reader.getTag() == 160) {
			this.keyDerivationAlgorithm = new ProtoMessage();
			this.keyDerivationAlgorithm.parse(reader, 160);
		}
		this.keyEncryptionAlgorithm.parse(reader);
		this.encryptedKey = reader.readBytes();
		// Leaving the element skips anything that follows encryptedKey inside it.
		reader.popLimit();
	}
}
