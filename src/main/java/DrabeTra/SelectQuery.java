/*
 * Adds GROUP BY, its grouping modifier and ORDER BY to the WHERE and HAVING kept by FilterHolder.
 * Both lists start empty, so SelectNode.getLimits and toString can call isEmpty or size on them
 * without null checks. The setters replace a list whole.
 */
package DrabeTra;

/**
 * A query with its grouping and ordering.
 */
public abstract class SelectQuery extends FilterHolder {
    protected ExpressionList<Condition> groupBy = new ExpressionList<Condition>();
    protected Object groupingOption;
    protected ExpressionList<OrderByItem> orderBy = new ExpressionList<OrderByItem>();

    protected SelectQuery(String text) {
        super(text);
    }

    public ExpressionList getGroupBy() {
        return groupBy;
    }

    /**
     * A modifier of the grouping (such as ROLLUP); null for a plain GROUP BY.
     */
    public Object getGroupingOption() {
        return groupingOption;
    }

    @SuppressWarnings("unchecked")
    public void setGroupBy(ExpressionList groupBy, Object groupingOption) {
        // Passing a null list here would break those isEmpty and size calls.
        this.groupBy = groupBy;
        this.groupingOption = groupingOption;
    }

    public ExpressionList getOrderBy() {
        return orderBy;
    }

    @SuppressWarnings("unchecked")
    public void setOrderBy(ExpressionList orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Throws ClassCastException if havingCondition holds something other than a LogicalCondition.
     */
    public LogicalCondition getHaving() {
        return (LogicalCondition) havingCondition;
    }

    public void setHaving(LogicalCondition having) {
        this.havingCondition = having;
    }
}
