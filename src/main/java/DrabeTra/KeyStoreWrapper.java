/*
 * Wraps a KeyStoreEngine behind unchecked setters that rethrow each ConfigException as a
 * RuntimeWrapper. Errors and progress are forwarded to an optional DigestListener. The constructor
 * sets defaults: cert index 2, empty data, key and key-password bytes, empty file names, and
 * overwrite, hex, detached and chain all off. One of the load methods installs a CertEntry on the
 * engine. The certificate setters then change that installed entry, so they act only after a load.
 * setStoreType maps a case-insensitive store-type name to the numeric format id.
 */
package DrabeTra;

public class KeyStoreWrapper implements ErrorSink {
	private KeyStoreEngine keyStore = null;
	private DigestListener listener = null;

	public KeyStoreWrapper() {
		this(null);
	}

	public KeyStoreWrapper(DigestListener listener) {
		this(listener, null);
	}

	/**
	 * The engine reports back to this wrapper, with the given parent or this wrapper when parent
	 * is null.
	 */
	public KeyStoreWrapper(DigestListener listener, Object parent) {
		this.listener = listener;
		try {
			this.keyStore = new KeyStoreEngine(this, parent == null ? this : parent);

			// Defaults are applied while settingDefaults is true, and the flag is cleared
			// afterwards.
			this.keyStore.settingDefaults = true;
			this.keyStore.setBaseFlag(false);
			this.keyStore.setCertIndex(2);
			this.keyStore.setDataBytes(new byte[0]);
			this.keyStore.setKeyBytes(new byte[0]);
			this.keyStore.setKeyFile("");
			this.keyStore.setKeyPasswordBytes(new byte[0]);
			this.keyStore.setDataFile("");
			this.keyStore.setOverwrite(false);
			this.keyStore.setUseHex(false);
			this.keyStore.setDetached(false);
			this.keyStore.setIncludeChain(false);
		}
		catch (ConfigException e) {
		}
		this.keyStore.settingDefaults = false; 
	}

	/**
	 * Installs a CertEntry built with no arguments; any certificate set earlier is replaced.
	 */
	public void load() {
		try {
			this.keyStore.setCertificate(new CertEntry());
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Loads by store type, path and password, and selects the certificate whose subject contains
	 * the given text.
	 */
	public void loadWithPassword(int storeType, String storePath, String storePassword, String certSubjectContains) {
		try {
			this.keyStore.setCertificate(new CertEntry(storeType, storePath, storePassword, certSubjectContains));
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Loads by store type, path and store password, and selects the entry by alias with its own
	 * key password.
	 */
	public void loadWithAlias(int storeType, String storePath, String storePassword, String alias, String keyPassword) {
		try {
			this.keyStore.setCertificate(new CertEntry(storeType, storePath, storePassword, alias, keyPassword));
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Uses String.getBytes with the platform default charset, unlike setKeyPassword, which uses
	 * the engine's encoding. A null password throws a NullPointerException.
	 */
	public void setPasswordBytes(String password) {
		try {
			this.keyStore.getCertificate().setPasswordBytes(password.getBytes());
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Changes the password of the currently installed certificate entry.
	 */
	public void setPassword(String password) {
		try {
			this.keyStore.getCertificate().setPassword(password);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Sets the format id on the installed certificate, not on the engine.
	 */
	public void setFormatId(int storeType) {
		try {
			this.keyStore.getCertificate().setFormatId(storeType);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Matches names ignoring case, from "USER" to 0 through "PKCS11" to 23. A null or unknown name
	 * raises a ConfigException, rethrown as a RuntimeWrapper.
	 */
	public void setStoreType(String value) {
		try {
			if (value == null) {
				throw new ConfigException("The Enum string value can't be null."); 
			}
			if (value.equalsIgnoreCase("USER")) {
				setFormatId(0); 
			}
			else if (value.equalsIgnoreCase("MACHINE")) {
				setFormatId(1); 
			}
			else if (value.equalsIgnoreCase("PFXFILE")) {
				setFormatId(2); 
			}
			else if (value.equalsIgnoreCase("PFXBLOB")) {
				setFormatId(3); 
			}
			else if (value.equalsIgnoreCase("JKSFILE")) {
				setFormatId(4); 
			}
			else if (value.equalsIgnoreCase("JKSBLOB")) {
				setFormatId(5); 
			}
			else if (value.equalsIgnoreCase("PEMKEY_FILE")) {
				setFormatId(6); 
			}
			else if (value.equalsIgnoreCase("PEMKEY_BLOB")) {
				setFormatId(7); 
			}
			else if (value.equalsIgnoreCase("PUBLIC_KEY_FILE")) {
				setFormatId(8); 
			}
			else if (value.equalsIgnoreCase("PUBLIC_KEY_BLOB")) {
				setFormatId(9); 
			}
			else if (value.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB")) {
				setFormatId(10); 
			}
			else if (value.equalsIgnoreCase("P7BFILE")) {
				setFormatId(11); 
			}
			else if (value.equalsIgnoreCase("P7BBLOB")) {
				setFormatId(12); 
			}
			else if (value.equalsIgnoreCase("SSHPUBLIC_KEY_FILE")) {
				setFormatId(13); 
			}
			else if (value.equalsIgnoreCase("PPKFILE")) {
				setFormatId(14); 
			}
			else if (value.equalsIgnoreCase("PPKBLOB")) {
				setFormatId(15); 
			}
			else if (value.equalsIgnoreCase("XMLFILE")) {
				setFormatId(16); 
			}
			else if (value.equalsIgnoreCase("XMLBLOB")) {
				setFormatId(17); 
			}
			else if (value.equalsIgnoreCase("JWKFILE")) {
				setFormatId(18); 
			}
			else if (value.equalsIgnoreCase("JWKBLOB")) {
				setFormatId(19); 
			}
			else if (value.equalsIgnoreCase("SECURITY_KEY")) {
				setFormatId(20); 
			}
			else if (value.equalsIgnoreCase("BCFKSFILE")) {
				setFormatId(21); 
			}
			else if (value.equalsIgnoreCase("BCFKSBLOB")) {
				setFormatId(22); 
			}
			else if (value.equalsIgnoreCase("PKCS11")) {
				setFormatId(23); 
			}
			else if (value.equalsIgnoreCase("AUTO")) {
				// AUTO is the one name outside the contiguous 0 to 23 range.
				setFormatId(99); 
			}
			else {
				throw new ConfigException("The Enum string value '" + value + "' is invalid."); 
			}
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void setAlias(String alias) {
		try {
			this.keyStore.getCertificate().setAlias(alias);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Replaces the default of 2 set in the constructor.
	 */
	public void setCertIndex(int index) {
		try {
			this.keyStore.setCertIndex(index);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public byte[] getKeyBytes() {
		return this.keyStore.getKeyBytes();
	}

	/**
	 * Encodes the text with the engine's current encoding before storing it as key-password bytes.
	 */
	public void setKeyPassword(String value) {
		try {
			this.keyStore.setKeyPasswordBytes(ArrayUtils.toBytes(value, this.keyStore.getEncoding()));
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	/**
	 * Delegates to the engine and returns its string result.
	 */
	public String computeHash(String input) {
		try {
			return this.keyStore.computeHash(input);
		}
		catch (ConfigException e) { 
			throw new RuntimeWrapper(e); 
		}
	}

	public void reset() {
		try {
			this.keyStore.reset();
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
