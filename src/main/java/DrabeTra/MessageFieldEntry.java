package DrabeTra;

/**
 * A content type read as text, then its encryption algorithm, then the optional encrypted content.
 */
class MessageFieldEntry {
	public String contentType = "";
	public ProtoMessage contentEncryptionAlgorithm = new ProtoMessage();
	public ByteBuffer encryptedContent = null;
	public boolean enabled = true;

	public void parse(ProtoReader reader) {
		reader.startMessage();
		this.contentType = reader.readString();
		this.contentEncryptionAlgorithm.parse(reader);
		if (reader.hasMore()) {
			this.encryptedContent = new ByteBuffer();
			// With tag bit 0x20 set, the content is read as repeated byte chunks inside a nested
			// limit; otherwise it is read as one chunk.
			if ((reader.getTag() & 0x20) == 0x20) {
				reader.pushLimit(160);
				while (reader.hasMore()) {
					this.encryptedContent.append(reader.readBytes());
				}
				reader.popLimit();
			} else {
				this.encryptedContent.append(reader.readBytes());
			}
		}
		reader.endMessage();
	}
}
