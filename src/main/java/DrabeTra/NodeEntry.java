package DrabeTra;

class NodeEntry {
	public int index = 0;
	public ProtoMessage attributes = null;
	public ProtoMessage children = new ProtoMessage();
	public byte[] data = EmptyBytes.EMPTY;

	/**
	 * Reads fields in a fixed order inside a limit of tag bytes. Attributes are present only when
	 * the next tag is 160, otherwise they stay null.
	 */
	public void parse(ProtoReader reader, int tag) {
		reader.pushLimit(tag);
		this.index = reader.readVarint();
		if (reader.getTag() == 160) {
			this.attributes = new ProtoMessage();
			this.attributes.parse(reader, 160);
		}
		this.children.parse(reader);
		this.data = reader.readBytes();
		reader.popLimit();
	}
}
