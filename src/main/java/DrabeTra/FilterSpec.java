package DrabeTra;

/**
 * A statement on one FROM item (with the joins that hang on it) and a WHERE condition, which the
 * driver runs through its context.
 */
public abstract class FilterSpec extends Statement implements ColumnSource, StatementNode {
    private final String text;

    protected FilterSpec(String text) {
        this.text = text;
    }

    /**
     * Runs the statement; its rows or update count go to the context.
     */
    public void run(CommandContext context) throws Exception {
        context.execute(this);
    }

    /**
     * The WHERE condition; null when there is none.
     */
    public Predicate getCondition() {
        // Subclasses with a WHERE override this. The base has none.
        return null;
    }

    /**
     * The FROM item; null when there is none.
     */
    public ColumnRef getTable() {
        return null;
    }

    @Override
    public ExpressionList<QueryPart> getSelectList() {
        // A new empty list on each call, so adding to it changes nothing.
        return new ExpressionList<QueryPart>();
    }

    @Override
    public ExpressionList<QueryPart> getColumns() {
        // getColumns and getSelectParts both follow getSelectList, so overriding that one changes
        // all three.
        return getSelectList();
    }

    public ExpressionList<QueryPart> getSelectParts() {
        return getSelectList();
    }

    @Override
    public String getSchema() {
        ColumnRef table = getTable();
        return table == null ? null : table.getSchema();
    }

    public boolean isJoin() {
        // A join needs a FROM item with at least one join hung on it.
        return getTable() != null && !getTable().getJoins().isEmpty();
    }

    public boolean isMultiTable() {
        // The base is single-table. FilterHolder overrides this for more than one FROM item.
        return false;
    }

    public boolean hasJoinCriteria() {
        // True as soon as one join has a condition. Joins with none are not counted.
        if (getTable() != null)
            for (JoinSpec join : getTable().getJoins())
                if (join.getCondition() != null)
                    return true;
        return false;
    }

    /**
     * The SQL text the statement was parsed from, if any.
     */
    public String getText() {
        return text;
    }
}
