package DrabeTra;

/**
 * Makes a column reference to a select item: named by the item's alias (or name) and carrying
 * its expression.
 */
public class ColumnExprBuilder {
    private String name;
    private ColumnRef table;
    private Condition expr;

    public ColumnExprBuilder fromPart(QueryPart part) {
        // The alias wins, so GROUP BY, ORDER BY and HAVING can refer to the item as it is
        // labelled.
        name = part.getAlias() != null ? part.getAlias() : part.getName();
        table = part.getTable();
        // A part with no expression of its own is its own expression.
        expr = part.getExpression() != null ? part.getExpression() : part;
        return this;
    }

    public ColumnExprBuilder withTable(String table) {
        // Call after fromPart, which it overrides; null drops the qualifier.
        this.table = table == null ? null : ColumnRef.withTable(table).build();
        return this;
    }

    public ColumnExpr build() {
        return new ColumnExpr(name, null, table, expr);
    }
}
