package DrabeTra;

/**
 * A subquery used as a value: the right side of IN, or a scalar subquery.
 */
public class SubQueryNode extends QueryPart {
    private final SelectNode subQuery;

    public SubQueryNode(SelectNode subQuery) {
        this.subQuery = subQuery;
    }

    public SelectNode getSubQuery() {
        return subQuery;
    }

    @Override
    public String toString() {
        // Prints the subquery in parentheses, as it reads inside the outer query.
        return "(" + subQuery + ")";
    }
}
