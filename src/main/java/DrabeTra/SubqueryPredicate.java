/*
 * Holds the subquery of an EXISTS condition and prints it as EXISTS followed by the subquery's own
 * text in parentheses.
 */
package DrabeTra;

/**
 * EXISTS (subquery).
 */
public class SubqueryPredicate extends Predicate {
    private final SelectNode subQuery;

    public SubqueryPredicate(SelectNode subQuery) {
        this.subQuery = subQuery;
    }

    public SelectNode getSubQuery() {
        return subQuery;
    }

    @Override
    public String toString() {
        return "EXISTS (" + subQuery + ")";
    }
}
