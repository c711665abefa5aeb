package DrabeTra;

/**
 * Snapshot of a reader's model and buffer, taken between the reader's begin and end calls.
 */
class StateSaver {
	public ReaderState model;
	public byte[] inBuf;
	
	public StateSaver() {
		model = new ReaderState();
		inBuf = EmptyBytes.EMPTY;
	}
	
	public void save(ProtoReader reader) {
		reader.begin();
		
		model.read(reader);
		inBuf = reader.getBuffer();
		
		reader.end();
	}
}
