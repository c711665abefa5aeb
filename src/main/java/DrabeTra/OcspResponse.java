package DrabeTra;

class OcspResponse {
	public int status = -1;
	public byte[] encoded;
	public OcspResponseParser responseBytes;

	public OcspResponse() {
		this.responseBytes = null;
		this.encoded = EmptyBytes.EMPTY;
	}

	/**
	 * Reads a sequence holding an integer status and an optional [0] (tag 160) block. encoded
	 * keeps the raw bytes from markStart to the end of the sequence.
	 */
	public void decode(ProtoReader reader) {
		reader.markStart();
		reader.beginSequence();
		this.status = reader.readInt();
		if (reader.hasMore()) {
			int type = reader.peekTag();
			// Any tag other than 160 is left unread.
			switch (type) {
				case 160: {
					reader.beginTag(type);
					this.responseBytes = new OcspResponseParser();
					this.responseBytes.parse(reader);
					reader.endTag();
			        break;
				}
			}
		}
		reader.endSequence();
		this.encoded = reader.getMarkedBytes();
	}

	/**
	 * Status 4 has no entry and falls through to the unknown message, as does the initial value
	 * -1.
	 */
	public String getStatusMessage() {
		switch (this.status) {
			case 0: {
				return "OK";
			}
			case 1: {
				return "Illegal confirmation request";
			}
			case 2: {
				return "Internal error in issuer";
			}
			case 3: {
				return "Try again later";
			}
			case 5: {
				return "Must sign the request";
			}
			case 6: {
				return "Request unauthorized";
			}
			default: {
				return "Unknown response status: " + this.status;
			}
		}
	}
}
