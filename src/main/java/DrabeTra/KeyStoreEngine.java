package DrabeTra;

/**
 * Holds the certificate that a KeyStoreWrapper loads and the settings beside it; loading a
 * certificate reads its store (see CertEntry). Errors go to the host before they are thrown.
 */
public class KeyStoreEngine {
    public boolean settingDefaults = false;
    private final ErrorSink host;
    private final Object parent;
    private CertEntry certificate = new CertEntry();
    private boolean baseFlag = false;
    private int certIndex = 2;
    private byte[] dataBytes = EmptyBytes.EMPTY;
    private byte[] keyBytes = EmptyBytes.EMPTY;
    private String keyFile = "";
    private byte[] keyPassword = EmptyBytes.EMPTY;
    private String dataFile = "";
    private boolean overwrite = false;
    private boolean useHex = false;
    private boolean detached = false;
    private boolean includeChain = false;

    public KeyStoreEngine(ErrorSink host, Object parent) {
        this.host = host;
        this.parent = parent;
    }

    public void setBaseFlag(boolean value) {
        baseFlag = value;
    }

    public void setCertIndex(int value) {
        certIndex = value;
    }

    public void setDataBytes(byte[] value) {
        dataBytes = value;
    }

    public void setKeyBytes(byte[] value) {
        keyBytes = value;
    }

    public void setKeyFile(String value) {
        keyFile = value;
    }

    public void setKeyPasswordBytes(byte[] value) {
        keyPassword = value;
    }

    public void setDataFile(String value) {
        dataFile = value;
    }

    public void setOverwrite(boolean value) {
        overwrite = value;
    }

    public void setUseHex(boolean value) {
        useHex = value;
    }

    public void setDetached(boolean value) {
        detached = value;
    }

    public void setIncludeChain(boolean value) {
        includeChain = value;
    }

    /**
     * Loads the entry's certificate from its store and keeps it; an entry without a key password
     * takes the one set here.
     */
    public void setCertificate(CertEntry entry) {
        // An entry's own key password wins. Only password bytes that are not empty are used,
        // decoded as UTF-8.
        if (entry.keyPassword == null && keyPassword.length > 0)
            entry.keyPassword = new String(keyPassword, java.nio.charset.Charset.forName(getEncoding()));
        try {
            entry.load();
        } catch (ConfigException e) {
            host.onError(e.getCode(), e.getMessage());
            throw e;
        }
        // The entry is kept only after it loaded.
        certificate = entry;
    }

    public CertEntry getCertificate() {
        return certificate;
    }

    /**
     * The encoded (PKCS#8) private key of the certificate, else the key bytes that were set.
     */
    public byte[] getKeyBytes() {
        // The bytes that were set are used only when the certificate's keyBytes are null.
        return certificate.keyBytes != null ? certificate.keyBytes : keyBytes;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * The hex-encoded SHA-256 hash of the text.
     */
    public String computeHash(String input) {
        // Each call makes a new DigestEngine with the same host and parent.
        return new DigestEngine(host, parent).digestText(input);
    }

    /**
     * Only the certificate, key, password and data are cleared. Flags such as overwrite, useHex,
     * detached, includeChain, baseFlag and certIndex keep their values.
     */
    public void reset() {
        certificate = new CertEntry();
        keyBytes = EmptyBytes.EMPTY;
        keyPassword = EmptyBytes.EMPTY;
        dataBytes = EmptyBytes.EMPTY;
        keyFile = "";
        dataFile = "";
    }
}
