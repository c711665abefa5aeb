package DrabeTra;

/**
 * A checked error from a crypto primitive: an unknown algorithm or a request it cannot serve.
 */
public class CryptoException extends Exception {
    /**
     * Checked, so callers of createHash must handle an unknown name.
     */
    public CryptoException(String message) {
        super(message);
    }
}
