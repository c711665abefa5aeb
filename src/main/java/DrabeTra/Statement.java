package DrabeTra;

/**
 * A parsed SQL statement.
 */
public abstract class Statement {
    public abstract ExpressionList<QueryPart> getSelectList();

    /**
     * The SET assignments of an UPDATE or the column values of an INSERT, as an AND tree of
     * ColumnAssignment; null for a query.
     */
    public Condition getAssignments() {
        // A query has no assignments, so this default is null.
        return null;
    }
}
