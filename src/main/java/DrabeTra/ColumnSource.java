package DrabeTra;

/**
 * The columns a statement writes, and its schema.
 */
public interface ColumnSource {
    /**
     * The columns the statement writes, in its order.
     */
    ExpressionList<QueryPart> getColumns();

    String getSchema();
}
