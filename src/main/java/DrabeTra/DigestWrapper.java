/*
 * Wraps a DigestEngine behind unchecked setters. Each engine ConfigException is rethrown as a
 * RuntimeWrapper, and engine errors and progress are forwarded to an optional DigestListener. The
 * constructor puts defaults in place, with algorithm 2 (SHA256 in the name table), encoding on,
 * and empty input and key. Callers set the algorithm, key and input, then read getDigest or call
 * digestText. setAlgorithmName turns a case-insensitive name into the numeric id that setAlgorithm
 * takes.
 */
package DrabeTra;

public class DigestWrapper implements ErrorSink {
	/**
	 * Created once in the constructor and used by every other method.
	 */
	private DigestEngine engine = null;
	private DigestListener listener = null;

	public DigestWrapper() {
		this(null);
	}

	public DigestWrapper(DigestListener listener) {
		this(listener, null);
	}

	/**
	 * The engine reports back to this wrapper; its parent is the given object, or this wrapper
	 * when parent is null.
	 */
	public DigestWrapper(DigestListener listener, Object parent) {
		this.listener = listener;
		try {
			this.engine = new DigestEngine(this, parent == null ? this : parent);

			// Defaults are applied while settingDefaults is true, and the flag is cleared once
			// they are in place.
			this.engine.settingDefaults = true;
			this.engine.setBaseFlag(false);
			// Default algorithm 2, which setAlgorithmName maps from "SHA256".
			this.engine.setAlgorithm(2);
			this.engine.setEncode(true);
			this.engine.setInputFile("");
			this.engine.setInput(new byte[0]);
			this.engine.setHmacKey(new byte[0]);
		}
		catch (ConfigException e) {
		}
		this.engine.settingDefaults = false; 
	}

	public void setAlgorithm(int algorithm) {
		try {
			this.engine.setAlgorithm(algorithm);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Matches names ignoring case, from "SHA1" to 0 through "SHA512_256" to 22. A null or unknown
	 * name raises a ConfigException, which comes out as a RuntimeWrapper.
	 */
	public void setAlgorithmName(String value) {
		try {
			if (value == null) {
				throw new ConfigException("The Enum string value can't be null."); 
			}
			if (value.equalsIgnoreCase("SHA1")) {
				setAlgorithm(0); 
			}
			else if (value.equalsIgnoreCase("SHA224")) {
				setAlgorithm(1); 
			}
			else if (value.equalsIgnoreCase("SHA256")) {
				setAlgorithm(2); 
			}
			else if (value.equalsIgnoreCase("SHA384")) {
				setAlgorithm(3); 
			}
			else if (value.equalsIgnoreCase("SHA512")) {
				setAlgorithm(4); 
			}
			else if (value.equalsIgnoreCase("MD2")) {
				setAlgorithm(5); 
			}
			else if (value.equalsIgnoreCase("MD4")) {
				setAlgorithm(6); 
			}
			else if (value.equalsIgnoreCase("MD5")) {
				setAlgorithm(7); 
			}
			else if (value.equalsIgnoreCase("RIPEMD160")) {
				setAlgorithm(8); 
			}
			else if (value.equalsIgnoreCase("MD5SHA1")) {
				setAlgorithm(9); 
			}
			else if (value.equalsIgnoreCase("HMACMD5")) {
				setAlgorithm(10); 
			}
			else if (value.equalsIgnoreCase("HMACSHA1")) {
				setAlgorithm(11); 
			}
			else if (value.equalsIgnoreCase("HMACSHA224")) {
				setAlgorithm(12); 
			}
			else if (value.equalsIgnoreCase("HMACSHA256")) {
				setAlgorithm(13); 
			}
			else if (value.equalsIgnoreCase("HMACSHA384")) {
				setAlgorithm(14); 
			}
			else if (value.equalsIgnoreCase("HMACSHA512")) {
				setAlgorithm(15); 
			}
			else if (value.equalsIgnoreCase("HMACRIPEMD160")) {
				setAlgorithm(16); 
			}
			else if (value.equalsIgnoreCase("SHA3_224")) {
				setAlgorithm(17); 
			}
			else if (value.equalsIgnoreCase("SHA3_256")) {
				setAlgorithm(18); 
			}
			else if (value.equalsIgnoreCase("SHA3_384")) {
				setAlgorithm(19); 
			}
			else if (value.equalsIgnoreCase("SHA3_512")) {
				setAlgorithm(20); 
			}
			else if (value.equalsIgnoreCase("SHA512_224")) {
				setAlgorithm(21); 
			}
			else if (value.equalsIgnoreCase("SHA512_256")) {
				setAlgorithm(22); 
			}
			else {
				throw new ConfigException("The Enum string value '" + value + "' is invalid."); 
			}
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void setEncode(boolean value) {
		try {
			this.engine.setEncode(value);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Returns what the engine holds and makes no copy here.
	 */
	public byte[] getDigest() {
		return this.engine.getDigest();
	}

	public void setInput(byte[] value) {
		try {
			// The input is cloned so that later changes to the caller's array do not reach the
			// engine; null is passed on as null.
			this.engine.setInput(value != null ? value.clone() : null);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Stores the given slice of buf through setInput, the same setter that setInput(byte[]) uses.
	 */
	public void setBytesRange(byte[] buf, int offset, int length) {
		try {
			this.engine.setInput(ArrayUtils.copyRange(buf, offset, length));
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void setText(String value) {
		try {
			// The string is encoded with the engine's current encoding and then stored through
			// setInput.
			this.engine.setInput(ArrayUtils.toBytes(value, this.engine.getEncoding()));
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void setHmacKey(byte[] value) {
		try {
			// The key is cloned for the same reason as the input, so caller edits do not reach the
			// engine.
			this.engine.setHmacKey(value != null ? value.clone() : null);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void reset() {
		try {
			this.engine.reset();
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Digests the text in one engine call and returns the engine's string result.
	 */
	public String digestText(String text) {
		try {
			return this.engine.digestText(text);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Forwards errors to the listener; with no listener they are dropped.
	 */
	@Override
	public void onError(int errorCode, String errorMessage) {
		if (this.listener != null) {
			this.listener.error(errorCode, errorMessage);
		}
	}

	@Override
	public void onProgress(long bytes, int percent) {
		if (this.listener != null) {
			this.listener.progress(bytes, percent);
		}
	}
}
