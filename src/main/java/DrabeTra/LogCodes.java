package DrabeTra;

/**
 * The codes of the entries of a JobInfo log.
 */
public final class LogCodes {
    /**
     * A value that could not be read or converted.
     */
    public static final int VALUE_ERROR = 1;
}
