package DrabeTra;

/**
 * A row source that can tell how many rows it expects (0 when it can't).
 */
public interface RowCountProvider {
    /**
     * 0 means the count is unknown, not that there are no rows.
     */
    int getRowCountHint();
}
