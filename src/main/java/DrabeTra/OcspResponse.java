package DrabeTra;

class OcspResponse {
	public int status = -1;
	public byte[] responseData;
	public OcspResponseParser extensions;

	public OcspResponse() {
		this.extensions = null;
		this.responseData = EmptyBytes.EMPTY;
	}

	/**
	 * Reads a sequence holding an integer status and an optional [0] (tag 160) block. responseData
	 * keeps the raw bytes from markStart to the end of the sequence.
	 */
	public void decode(ProtoReader ctx) {
		ctx.markStart();
		ctx.beginSequence();
		this.status = ctx.readInt();
		if (ctx.hasMore()) {
			int type = ctx.peekTag();
			// Any tag other than 160 is left unread.
			switch (type) {
				case 160: {
					ctx.beginTag(type);
					this.extensions = new OcspResponseParser();
					this.extensions.parse(ctx);
					ctx.endTag();
			        break;
				}
			}
		}
		ctx.endSequence();
		this.responseData = ctx.getMarkedBytes();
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
