/*
 * Rewrites column references in one clause of a SELECT, chosen at construction as GROUP BY, ORDER
 * BY or HAVING. A reference that names a select-list alias, or a table-qualified reference to a
 * select column, becomes a column expression built from that select item with its table dropped.
 * visit recurses into union branches and lets NestedQueryVisitor handle inner statements first. It
 * then loads the aliasable select items into the shared SelectAliasMatcher and runs
 * NodeUtils.rewrite over the chosen clause. The matcher's select list is replaced for each query,
 * so it must be set before any rewrite.
 */
package DrabeTra;

import java.util.List;

public final class AliasResolvingVisitor extends QueryVisitor {
    /**
     * Fixed per instance: one visitor rewrites one clause kind, so each of the three clauses needs
     * its own pass.
     */
    private final ClauseType clauseType;
    private final SelectAliasMatcher aliasMatcher;

    public AliasResolvingVisitor(QueryVisitor parent, List<Exception> errors, ClauseType clauseType) {
        super(parent, errors);
        this.clauseType = clauseType;

        // One matcher serves every query this visitor reaches; only its select list changes
        // between queries.
        this.aliasMatcher = new SelectAliasMatcher(this.clauseType);
    }

    @Override
    public void visit(Statement statement, MetadataProvider metaData, RuleContext context) throws Exception {
        if (!(statement instanceof QueryStatement)) {
            return;
        }
        if (statement instanceof UnionQuery) {
            visit(((UnionQuery) statement).getLeft(), metaData, context);

            visit(((UnionQuery) statement).getRight(), metaData, context);

        } else {
            SelectQuery query = (SelectQuery) statement;
            // A query without FROM returns here, before its nested statements are visited, so
            // nothing inside it is rewritten either.
            if (query.getFromClause() == null) {
                return;
            }

            // Nested statements are visited first, so inner queries are
            // resolved before this level.
            NestedQueryVisitor nestedQueries = new NestedQueryVisitor(this, errors, metaData, context);

            nestedQueries.process(statement);

            // These early returns come after the nested pass, so inner queries are still resolved
            // when this level's clause is empty.
            if ((this.clauseType == ClauseType.GROUPBY) && (query.getGroupBy().size() == 0)) {
                return;
            }

            if ((this.clauseType == ClauseType.ORDERBY) && (query.getOrderBy().size() == 0)) {
                return;
            }

            if ((this.clauseType == ClauseType.HAVING) && (query.getHaving() == null)) {
                return;
            }

            ExpressionList selected = new ExpressionList<>();
            for (QueryPart part : query.getSelectList()) {
                // Only aliasable select items become match candidates; any other item can never be
                // the target of a rewrite.
                if (part.isAliasable()) {
                    selected.add(part);
                }
            }
            aliasMatcher.setSelectList(selected);

            if (this.clauseType == ClauseType.GROUPBY) {

                ExpressionList groupBy = query.getGroupBy();

                for (int i = 0; i < groupBy.size(); i++) {

                    Condition item = (Condition) groupBy.get(i);

                    // The root is passed with a null parent, which is what the GROUP BY test in
                    // matches looks for.
                    Condition rewritten = NodeUtils.rewrite(item, null, aliasMatcher);

                    // Identity comparison: the slot is replaced only when rewrite returned a new
                    // object, and the list is then set back with the query's own grouping option.
                    if (rewritten != groupBy.get(i)) {
                        groupBy.set(i, rewritten);
                    }

                }

                query.setGroupBy(groupBy, query.getGroupingOption());
            }

            if (this.clauseType == ClauseType.ORDERBY) {

                ExpressionList orderBys = query.getOrderBy();

                for (int i = 0; i < orderBys.size(); i++) {

                    OrderByItem orderBy = (OrderByItem) orderBys.get(i);

                    Condition expression = orderBy.getExpression();

                    Condition rewritten = NodeUtils.rewrite(expression, null, aliasMatcher);

                    if (rewritten != expression) {
                        // An OrderByItem is rebuilt rather than changed, carrying its sort order,
                        // null order and collation over to the new expression.
                        orderBys.set(i, new OrderByItem(rewritten, orderBy.getSortOrder(), orderBy.getNullOrder(), orderBy.getCollation()));
                    }
                }

                query.setOrderBy(orderBys);
            }

            if (this.clauseType == ClauseType.HAVING) {

                // The whole HAVING tree goes through one rewrite call, and the result is cast back
                // to LogicalCondition.
                query.setHaving((LogicalCondition) NodeUtils.rewrite(query.getHaving(), null, aliasMatcher));
            }

        }

    }

    /**
     * Candidates are checked in select-list order and the first hit wins. With the select item
     * o.total AS t, ORDER BY t matches by alias against the unqualified name, and ORDER BY o.total
     * matches by table and column name, both ignoring case.
     */
    class SelectAliasMatcher implements NodeMatcher {
        /**
         * Null until setSelectList runs; visit sets it before calling rewrite, and matches and
         * rewrite iterate it without a null check.
         */
        private ExpressionList<QueryPart> selectList;
        private final ClauseType clauseType;

        public void setSelectList(ExpressionList<QueryPart> selectList) {
            this.selectList = selectList;
        }

        public SelectAliasMatcher(ClauseType clauseType) {
            this.clauseType = clauseType;
        }

        @Override
        public boolean matches(Condition node, Condition parent) {

            // Because of operator precedence, the null-parent test applies only to GROUP BY;
            // ORDER BY and HAVING match any ColumnExpr.
            if ((node instanceof ColumnExpr) && ((parent == null) && (this.clauseType == ClauseType.GROUPBY) || (this.clauseType == ClauseType.ORDERBY) || (this.clauseType == ClauseType.HAVING))) {

                String columnName = ((ColumnExpr) node).getColumnName();
                ColumnRef table = ((ColumnExpr) node).getTable();

                for (QueryPart part : this.selectList) {

                    String alias = part.getAlias();

                    // A qualified reference is compared by table and column name only, so its
                    // alias plays no part and a select item with no table never matches it.
                    if (table != null) {

                        ColumnRef partTable = part.getTable();

                        if (partTable != null) {

                            if (StringUtils.equalsIgnoreCase(table.getName(), partTable.getName()) && StringUtils.equalsIgnoreCase(columnName, part.getColumnName())) {
                                return true;
                            }

                        }
                    } else if (StringUtils.equalsIgnoreCase(alias, columnName)) {
                        // An unqualified reference matches when its name equals the item's alias,
                        // ignoring case.
                        return true;
                    }
                }

            }

            return false;
        }

        @Override
        public Condition rewrite(Condition node, Condition parent) {

            // Casts without checking, so it relies on being called only for a node that matches
            // accepted; the search repeats the one in matches so both pick the same item.
            String columnName = ((ColumnExpr) node).getColumnName();
            ColumnRef table = ((ColumnExpr) node).getTable();

            for (QueryPart part : this.selectList) {

                String alias = part.getAlias();

                if (table != null) {

                    ColumnRef partTable = part.getTable();

                    if (partTable != null) {

                        if (StringUtils.equalsIgnoreCase(table.getName(), partTable.getName()) && StringUtils.equalsIgnoreCase(columnName, part.getColumnName())) {
                            // The replacement is built from the select item itself with its table
                            // cleared, so the clause refers to the select column unqualified.
                            return new ColumnExprBuilder().fromPart(part).withTable(null).build();
                        }

                    }
                } else if (StringUtils.equalsIgnoreCase(alias, columnName)) {
                    return new ColumnExprBuilder().fromPart(part).withTable(null).build();
                }

            }

            // Reached when no item matches; the node comes back unchanged, which the identity
            // checks in visit read as no rewrite.
            return node;
        }
    }
}
