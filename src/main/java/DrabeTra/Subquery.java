package DrabeTra;

/**
 * A scalar subquery, the content of a SubqueryColumn.
 */
public class Subquery extends SubQueryNode {
    /**
     * Only the type differs from SubQueryNode: it marks the subquery as scalar.
     */
    public Subquery(SelectNode subQuery) {
        super(subQuery);
    }
}
