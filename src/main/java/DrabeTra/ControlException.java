package DrabeTra;

/**
 * An error of a control stream, with its code. It is unchecked: ChunkedControl.setActive throws it
 * without declaring it.
 */
public class ControlException extends RuntimeException {
    /**
     * A code alongside the message, for callers to tell errors apart.
     */
    private final int code;

    public ControlException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
