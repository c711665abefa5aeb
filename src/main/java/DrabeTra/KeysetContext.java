package DrabeTra;

/**
 * Keyset paging: the column whose last value read the next page starts after.
 */
public interface KeysetContext {
    /**
     * Implementations give the name of the column that paging resumes after.
     */
    String getKeyColumn();
}
