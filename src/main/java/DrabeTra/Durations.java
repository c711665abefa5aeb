package DrabeTra;

/**
 * Durations as the readers count them.
 */
public final class Durations {
    /**
     * A duration of the given seconds, in seconds.
     */
    public static int seconds(int seconds) {
        // The value passes through unchanged.
        return seconds;
    }
}
