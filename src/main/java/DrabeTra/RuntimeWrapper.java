package DrabeTra;

/**
 * Carries a component's exception out of methods that declare none.
 */
public class RuntimeWrapper extends RuntimeException {
    public RuntimeWrapper(Exception cause) {
        // The message is the cause's own. A null cause fails here with a NullPointerException.
        super(cause.getMessage(), cause);
    }
}
