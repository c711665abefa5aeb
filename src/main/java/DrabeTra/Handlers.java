package DrabeTra;

/**
 * Shared handlers.
 */
public final class Handlers {
    /** Leaves the node as it is. */
    public static final Handler DEFAULT = node -> node;

    /**
     * Holds constants only and is never instantiated.
     */
    private Handlers() {
    }
}
