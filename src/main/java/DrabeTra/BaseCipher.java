package DrabeTra;

/**
 * A source of cipher bytes: fill writes as many as the buffer holds.
 */
public abstract class BaseCipher {
    /**
     * Implementations write into every byte of the buffer.
     */
    public abstract void fill(byte[] buffer);
}
