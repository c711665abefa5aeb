package DrabeTra;

/**
 * The clauses of a query that filter it: its select list, FROM items, WHERE, ON and HAVING
 * conditions, and its row limit (LIMIT or TOP; -1 when none) with its offset.
 */
public abstract class FilterHolder extends QueryStatement {
    /**
     * Starts as an empty list, not null, so the select list can be iterated without a check.
     * fromClause has no such default.
     */
    protected ExpressionList<QueryPart> selectList = new ExpressionList<QueryPart>();
    protected ExpressionList<ColumnRef> fromClause;
    protected Predicate condition;
    protected Condition onCondition;
    protected Condition havingCondition;
    /**
     * -1 stands for no LIMIT or TOP. The offset starts at 0, so no rows are skipped.
     */
    protected int batchSize = -1;
    protected int offset;

    protected FilterHolder(String text) {
        super(text);
    }

    @Override
    public ExpressionList<QueryPart> getSelectList() {
        return selectList;
    }

    /**
     * Takes a raw list, so its items are not checked to be QueryParts here.
     */
    public void setSelectList(ExpressionList selectList) {
        this.selectList = selectList;
    }

    /**
     * Gives the same list as getSelectList, not a copy, so a change shows through both.
     */
    public ExpressionList<QueryPart> getExpressions() {
        return selectList;
    }

    /**
     * The FROM items; null for a query without FROM.
     */
    public ExpressionList<ColumnRef> getFromClause() {
        return fromClause;
    }

    public void setFromClause(ExpressionList fromClause) {
        this.fromClause = fromClause;
    }

    @Override
    public Predicate getCondition() {
        return condition;
    }

    public void setCondition(Predicate condition) {
        this.condition = condition;
    }

    public Condition getOnCondition() {
        return onCondition;
    }

    public void setOnCondition(Condition onCondition) {
        this.onCondition = onCondition;
    }

    public Condition getHavingCondition() {
        return havingCondition;
    }

    public void setHavingCondition(Condition havingCondition) {
        this.havingCondition = havingCondition;
    }

    /**
     * The first FROM item, which the joins hang on.
     */
    public ColumnRef getSourceColumn() {
        // Null both when there is no FROM and when the FROM list is empty.
        return fromClause == null || fromClause.isEmpty() ? null : fromClause.get(0);
    }

    @Override
    public ColumnRef getTable() {
        return getSourceColumn();
    }

    @Override
    public boolean isMultiTable() {
        // Counts FROM items only. Joins hung on the first item do not make a query multi-table.
        return fromClause != null && fromClause.size() > 1;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
