/*
 * Adapts a StreamParser for text conversion and passes its data, chunk and fault callbacks on to
 * an optional handler.
 */
package DrabeTra;

public class TextCodec implements ParserCallbacks {
	
	public TextCodec() {
		this(null);
	}
	
	public TextCodec(CodecHandler callback) {
		this(callback, null);
	}

	/**
	 * The parser gets this object as its callbacks, and as its notify target unless one is given;
	 * configuring stays true only while the settings are applied.
	 */
	public TextCodec(CodecHandler callback, Object notifyTarget) {		
		this.handler = callback;
		
		try {
			this.parser = new StreamParser(this, notifyTarget == null ? this : notifyTarget);
			this.parser.configuring = true;
			this.parser.setStrict(false);
			this.parser.setTrimWhitespace(true);
			this.parser.setMode(4);
			this.parser.setBuffer(new byte[0]);
			this.parser.setDepth(0);
		} catch (ConfigException e) {
			
		}
		
		this.parser.configuring = false;
	}
	
	/**
	 * A ConfigException is rethrown unchecked as RuntimeWrapper.
	 */
	public String convertText(String input) {
		try {
			return this.parser.convert(input);
		} catch (ConfigException e) {
			throw new RuntimeWrapper(e);
		}
	}

	@Override
	public void onData(byte[] data) {
		// Callbacks are dropped when no handler was given.
		if (handler != null) {
			handler.onData(data);
		}
	}

	@Override
	public void onChunk(byte[] data) {
		if (handler != null) {
			handler.onChunk(data);
		}
	}

	@Override
	public void onFault(int errorCode, String message) {
		if (handler != null) {
			handler.onFault(errorCode, message);
		}
	}

	private StreamParser parser = null;
	private CodecHandler handler = null;
}
