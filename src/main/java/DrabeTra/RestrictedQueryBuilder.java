package DrabeTra;

/**
 * A request builder that can carry only so many values of an IN list.
 */
public interface RestrictedQueryBuilder {
    /**
     * Gives how many IN values one request holds for that column.
     */
    int getRestrictionCount(Condition left) throws BaseRestException;
}
