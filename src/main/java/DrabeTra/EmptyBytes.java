package DrabeTra;

/**
 * The shared empty byte array.
 */
public final class EmptyBytes {
    /**
     * A zero-length array holds nothing to change, so one instance serves every caller.
     */
    public static final byte[] EMPTY = new byte[0];
}
