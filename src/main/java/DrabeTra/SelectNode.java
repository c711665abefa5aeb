package DrabeTra;

import java.util.List;

/**
 * A parsed SELECT.
 */
public class SelectNode extends SelectQuery implements Cloneable {
    private boolean distinct;

    public SelectNode(String text) {
        super(text);
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * A copy whose clauses can be set apart from this query's.
     */
    public SelectNode copy() {
        try {
            return (SelectNode) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JoinSpec> getJoins() {
        // With no FROM item a new empty list comes back, so adding to it changes nothing on the
        // node.
        return getSourceColumn() == null ? new ExpressionList<JoinSpec>() : getSourceColumn().getJoins();
    }

    public ColumnRef getAliasRef() {
        return getSourceColumn();
    }

    public ColumnRef getFromItem() {
        return getSourceColumn();
    }

    public Predicate getWhereCondition() {
        return condition;
    }

    public Predicate getWhere() {
        return condition;
    }

    public ExpressionList<OrderByItem> getOrderItems() {
        return orderBy;
    }

    /**
     * The row limit that a source may apply itself: the LIMIT of a query on one table that has
     * nothing else to apply first (no WHERE, GROUP BY, HAVING, DISTINCT, ORDER BY or OFFSET);
     * otherwise none (-1), and the engine applies it to the rows.
     */
    public QueryLimits getLimits() {
        // Any clause that filters, merges or reorders rows must run before the limit, so the
        // source can't cut rows itself. A join rules it out too.
        boolean alone = condition == null && groupBy.isEmpty() && havingCondition == null && !distinct && orderBy.isEmpty() && offset == 0
            && !isJoin();
        // batchSize may itself be -1 (no LIMIT). SELECT * FROM t LIMIT 10 gives 10, and adding a
        // WHERE gives -1.
        return new QueryLimits(alone ? batchSize : -1, 0);
    }

    public String getTableName() {
        return getSourceColumn() == null ? null : getSourceColumn().getTable();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("SELECT ");
        if (distinct)
            text.append("DISTINCT ");
        for (int i = 0; i < selectList.size(); i++)
            text.append(i > 0 ? ", " : "").append(selectList.get(i));
        if (fromClause != null)
            for (int i = 0; i < fromClause.size(); i++)
                text.append(i > 0 ? ", " : " FROM ").append(fromClause.get(i));
        if (condition != null)
            text.append(" WHERE ").append(condition);
        for (int i = 0; i < groupBy.size(); i++)
            text.append(i > 0 ? ", " : " GROUP BY ").append(groupBy.get(i));
        if (havingCondition != null)
            text.append(" HAVING ").append(havingCondition);
        for (int i = 0; i < orderBy.size(); i++)
            text.append(i > 0 ? ", " : " ORDER BY ").append(orderBy.get(i));
        // -1 means no LIMIT.
        if (batchSize >= 0)
            text.append(" LIMIT ").append(batchSize);
        // OFFSET 0 is left out.
        if (offset > 0)
            text.append(" OFFSET ").append(offset);
        return text.toString();
    }
}
