package DrabeTra;

/**
 * An ORDER BY entry: an expression, its direction, where NULLs go (FIRST, LAST or null for the
 * default) and a collation.
 */
public class OrderByItem {
    private final Condition expression;
    private final SortOrder sortOrder;
    private final Object nullOrder;
    private final String collation;

    public OrderByItem(Condition expression, SortOrder sortOrder, Object nullOrder, String collation) {
        this.expression = expression;
        this.sortOrder = sortOrder;
        this.nullOrder = nullOrder;
        this.collation = collation;
    }

    public Condition getExpression() {
        return expression;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public Object getNullOrder() {
        return nullOrder;
    }

    public String getCollation() {
        return collation;
    }

    /**
     * The column it orders by, or null when it orders by an expression.
     */
    public String getColumnName() {
        // Only a NamedColumn gives a name. Every other expression gives null.
        return expression instanceof NamedColumn ? ((NamedColumn) expression).getColumnName() : null;
    }

    @Override
    public String toString() {
        // Ascending prints nothing. NULLS placement and collation are never printed.
        return expression + (sortOrder == SortOrder.Desc ? " DESC" : "");
    }
}
