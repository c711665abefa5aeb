package DrabeTra;

/**
 * A flat view of one SELECT, as the tree rewriters see it: its columns, its FROM item (with the
 * derived table it stands for, if any), its first join, WHERE, GROUP BY, ORDER BY and limit, and
 * the query it is put together with by UNION.
 */
public class SelectStatement {
    private ExpressionList<QueryPart> columns;
    private ColumnRef table;
    private String tableAlias;
    private SelectNode selectNode;
    /**
     * The next query joined by UNION, so statements can form a chain.
     */
    private SelectStatement union;
    private JoinSpec join;
    private Predicate filter;
    private ExpressionList<Condition> groupBy;
    private ExpressionList<OrderByItem> orderBy;
    /**
     * -1 means no limit, as in SelectNode.
     */
    private int limit = -1;

    /**
     * Builds a SelectStatement.
     */
    public static class Builder {
        /**
         * Each builder fills one statement. build hands out that same object, so later builder
         * calls still change it.
         */
        private final SelectStatement statement = new SelectStatement();

        public Builder filter(Predicate filter) {
            statement.filter = filter;
            return this;
        }

        public Builder join(JoinSpec join) {
            statement.join = join;
            return this;
        }

        public Builder union(SelectStatement union) {
            statement.union = union;
            return this;
        }

        public Builder selectNode(SelectNode selectNode) {
            statement.selectNode = selectNode;
            return this;
        }

        public Builder groupBy(ExpressionList<Condition> groupBy) {
            statement.groupBy = groupBy;
            return this;
        }

        public Builder orderBy(ExpressionList<OrderByItem> orderBy) {
            statement.orderBy = orderBy;
            return this;
        }

        public Builder limit(int limit) {
            statement.limit = limit;
            return this;
        }

        public SelectStatement build() {
            return statement;
        }
    }

    /**
     * Columns, table and alias are set only here; the builder methods set the rest.
     */
    public static Builder builder(ExpressionList<QueryPart> columns, ColumnRef table, String tableAlias) {
        Builder builder = new Builder();
        builder.statement.columns = columns;
        builder.statement.table = table;
        builder.statement.tableAlias = tableAlias;
        return builder;
    }

    public ExpressionList<QueryPart> getColumns() {
        return columns;
    }

    public ColumnRef getTable() {
        return table;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * The derived table the FROM item stands for; null for a table.
     */
    public SelectNode getSelectNode() {
        return selectNode;
    }

    public SelectStatement getUnion() {
        return union;
    }

    public JoinSpec getJoin() {
        return join;
    }

    public Predicate getFilter() {
        return filter;
    }

    public ExpressionList<Condition> getGroupBy() {
        return groupBy;
    }

    public ExpressionList<OrderByItem> getOrderBy() {
        return orderBy;
    }

    public int getLimit() {
        return limit;
    }
}
