/*
 * Turns any exception into a BaseRestException: one is returned as it is, a RuntimeWrapper gives
 * its cause, anything else is wrapped with an empty code.
 */
package DrabeTra;

/**
 * Makes the driver's errors from other exceptions and from messages.
 */
public final class Errors {
    public static BaseRestException wrap(Exception e) {
        if (e instanceof BaseRestException)
            return (BaseRestException) e;
        // The recursion unwraps nested wrappers down to the innermost Exception cause.
        if (e instanceof RuntimeWrapper && e.getCause() instanceof Exception)
            return wrap((Exception) e.getCause());
        return new BaseRestException("", StringUtils.messageOf(e), e);
    }

    public static Exception create(ErrorType type, String message) {
        return new BaseRestException(type.name(), message);
    }
}
