package DrabeTra;

/**
 * Receives the errors and progress that a DigestWrapper's or KeyStoreWrapper's engine reports.
 */
public interface DigestListener {
    void error(int errorCode, String message);

    void progress(long bytes, int percent);
}
