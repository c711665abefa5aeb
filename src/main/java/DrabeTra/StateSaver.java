/*
 * Reads a ProtoMessage from a reader and keeps the reader's buffer, bracketed by begin and end.
 */
package DrabeTra;

class StateSaver {
	public ProtoMessage model;
	public byte[] inBuf;
	
	public StateSaver() {
		model = new ProtoMessage();
		inBuf = EmptyBytes.EMPTY;
	}
	
	public void save(ProtoReader reader) {
		reader.begin();
		
		model.read(reader);
		inBuf = reader.getBuffer();
		
		reader.end();
	}
}
