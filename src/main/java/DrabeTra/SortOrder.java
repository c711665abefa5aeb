package DrabeTra;

/**
 * The direction of an ORDER BY entry.
 */
public enum SortOrder {
    /**
     * SqlParser gives Asc to every ORDER BY entry that is not marked descending.
     */
    Asc, Desc
}
