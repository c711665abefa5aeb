package DrabeTra;

/**
 * Whether a read was stopped: its statement cancelled, or its thread interrupted.
 */
public final class StopChecks {
    /**
     * Any token other than a CommandContext, null included, counts as not stopped.
     */
    public static boolean isStopped(Object token) {
        return token instanceof CommandContext && ((CommandContext) token).isCancelled();
    }

    /**
     * The token is not looked at; only the calling thread's interrupt flag counts, and checking
     * does not clear it.
     */
    public static boolean isAborted(Object token) {
        return Thread.currentThread().isInterrupted();
    }
}
