package DrabeTra;

/**
 * A message field read as text, then a header message, then an optional body.
 */
class MessageFieldEntry {
	public String text = "";
	public ProtoMessage header = new ProtoMessage();
	public ByteBuffer body = null;
	public boolean enabled = true;

	public void parse(ProtoReader reader) {
		reader.startMessage();
		this.text = reader.readString();
		this.header.parse(reader);
		if (reader.hasMore()) {
			this.body = new ByteBuffer();
			// With tag bit 0x20 set, the body is read as repeated byte chunks inside a nested
			// limit; otherwise it is read as one chunk.
			if ((reader.getTag() & 0x20) == 0x20) {
				reader.pushLimit(160);
				while (reader.hasMore()) {
					this.body.append(reader.readBytes());
				}
				reader.popLimit();
			} else {
				this.body.append(reader.readBytes());
			}
		}
		reader.endMessage();
	}
}
