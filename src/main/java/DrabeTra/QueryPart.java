package DrabeTra;

/**
 * A value of a query: a column, a literal, a function or a select item, with an optional alias.
 */
public abstract class QueryPart extends Condition {
    protected String alias;

    /**
     * The name is the alias unless a subclass overrides it, so an unaliased plain part has a null
     * name.
     */
    public String getName() {
        return alias;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isAliasable() {
        // Every part can take an alias unless a subclass says otherwise.
        return true;
    }

    /**
     * The table a column belongs to; null for anything else.
     */
    public ColumnRef getTable() {
        return null;
    }

    public String getColumnName() {
        return getName();
    }

    /**
     * The expression a select item wraps; null for a plain value.
     */
    public Condition getExpression() {
        return null;
    }

    public Condition getContent() {
        return getExpression();
    }

    protected String aliasText() {
        // Empty when there is no alias, so callers can always append it. For example, alias n
        // gives " AS n".
        return alias == null ? "" : " AS " + alias;
    }
}
