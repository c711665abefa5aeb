package DrabeTra;

/**
 * The codes of what the pushdown analysis reports.
 */
public final class IssueCodes {
    /**
     * Reported when a filter cannot go into the request, so the engine evaluates it.
     */
    public static final String UNSUPPORTED_FILTER = "UnsupportedFilter";
}
