package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts semi or anti-Join criteria to left semi/anti join, and rewrite Query to include left semi/anti join.
 */
final class SemiJoinRewriter extends QueryVisitor {
    /**
     * Join type used for rewritten sub-queries: LEFT_SEMI for the SemiAntiJoin kinds, INNER for
     * every other kind, including CriteriaWithSubQuery.
     */
    private final JoinType joinType;

    private final SubQueryType subQueryType;

    /**
     * One generator serves every rewrite this visitor makes, so aliases created for the join and
     * for the expressions stay consistent.
     */
    private final AliasGenerator aliases = new AliasGenerator();

    public SemiJoinRewriter(final SubQueryType subQueryType, final QueryVisitor parent,
                            final List<Exception> errors) {
        super(parent, errors);
        // Only the two SemiAntiJoin kinds start as a left semi join; a NOT around a sub-query can
        // later turn it into a left anti join.
        if (subQueryType == SubQueryType.SemiAntiJoinIN || subQueryType == SubQueryType.SemiAntiJoinEXISTS) {
            this.joinType = JoinType.LEFT_SEMI;
        } else {
            this.joinType = JoinType.INNER;
        }

        this.subQueryType = subQueryType;
    }

    @Override
    public void rewrite(final FilterSpec filterSpec, final MetadataProvider metadata, final RuleContext ruleContext)
            throws Exception {
        // only select nodes are rewritten
        if (!(filterSpec instanceof SelectNode)) {
            // A UnionNode is only handled here if it is also a SelectNode, because the instanceof
            // test above runs first.
            return;
        }

        // traverse the union node
        if (filterSpec instanceof UnionNode) {
            rewrite(((UnionNode) filterSpec).getLeft(), metadata, ruleContext);
            rewrite(((UnionNode) filterSpec).getRight(), metadata, ruleContext);
            return;
        }

        if (NodeUtils.shouldSkip(filterSpec, ruleContext)) {
            return;
        }

        // expression replacement
        new ReplacementVisitor(this, this.errors, metadata, ruleContext).visit(filterSpec);

        // select node
        FilterHolder selectNode = (FilterHolder) filterSpec;
        ExpressionList exprs = selectNode.getExpressions();
        Predicate whereCond = selectNode.getCondition();
        ColumnRef firstColumn = selectNode.getSourceColumn();
        // With no source column there is no place to attach a join, so the node is left unchanged.
        if (firstColumn == null) {
            return;
        }

        ExpressionList fromClause = selectNode.getFromClause();
        // Single-element arrays act as in/out parameters, so the recursive rewrite can replace the
        // column and the condition.
        ColumnRef[] column = new ColumnRef[] {firstColumn};
        Predicate[] condition = new Predicate[] {whereCond};
        // Slot 0 receives the sub-query's on condition and slot 1 its having condition.
        Condition[] conditions = new Condition[] {null, null};

        // rewrite sub-queries in the where condition
        this.rewriteSubQuery(exprs, column, condition, this.joinType, conditions, metadata, ruleContext);

        // set first column for the FROM clause
        firstColumn = column[0];
        whereCond = condition[0];

        // The where condition is re-aliased only when a rewrite replaced it; an untouched
        // condition keeps its original references.
        if (whereCond != selectNode.getCondition()) {
            // make alias for first column ref
            String firstColumnName = firstColumn.getName();
            ColumnRef aliasFirst = ColumnRef.withTable(firstColumnName).build();

            whereCond = (Predicate) NodeUtils.replace(whereCond, null, this.aliases.aliasFor(aliasFirst));
        }

        // The FROM clause must already have at least one entry, because slot 0 is overwritten with
        // the column that carries the join.
        fromClause.set(0, firstColumn);
        selectNode.setFromClause(fromClause);
        // update where condition after rewriting
        selectNode.setCondition(whereCond);
        // An existing on or having condition on the outer node takes precedence over one taken
        // from the sub-query.
        if (null == selectNode.getOnCondition()) {
            selectNode.setOnCondition(conditions[0]);
        }
        if (null == selectNode.getHavingCondition()) {
            selectNode.setHavingCondition(conditions[1]);
        }
    }

    /**
     * Rewrite semi and anti Join in the condition.
     *
     * @param exprs        expression list to update with the new aliases
     * @param column       an array holding the first item of the FROM clause
     * @param condition    an array holding the condition to rewrite
     * @param joinType     join type
     * @param onConditions on and having condition taken from the sub-query
     * @param metadata     metadata provider
     * @param ruleContext  rule context
     * @throws Exception e
     */
    private void rewriteSubQuery(final ExpressionList<QueryPart> exprs,
                                 final ColumnRef[] column,
                                 final Predicate[] condition,
                                 final JoinType joinType,
                                 final Condition[] onConditions,
                                 final MetadataProvider metadata,
                                 final RuleContext ruleContext)
            throws Exception {
        Predicate whereCond = condition[0];

        // condition
        // A ConstantExpression that is not a ComparisonPredicate has no sub-query to rewrite.
        if (whereCond instanceof ComparisonPredicate) {
            ColumnRef firstColumn = column[0];
            final ComparisonPredicate comparison = (ComparisonPredicate) whereCond;
            // if there is a sub query, update comparison predicate and column of select list
            if (comparison.getRight() instanceof SubQueryNode && (subQueryType == SubQueryType.SemiAntiJoinIN
                    || subQueryType == SubQueryType.CriteriaWithSubQuery)) {
                final SelectNode sub = ((SubQueryNode) comparison.getRight()).getSubQuery();
                // only a simple sub-query can be turned into a join
                final boolean simpleSubQuery = !QueryValidator.isSupported(sub.getColumns())
                        && sub.getJoins().size() == 0
                        && sub.getAliasRef().isResolved()
                        && !NodeUtils.shouldSkip(sub, RuleContext.forNode(ruleContext, sub))
                        && firstColumn.isResolved()
                        && comparison.getLeft() instanceof ColumnExpr
                        && (sub.getColumns().get(0) instanceof ColumnExpr)
                        // either on condition is null or on condition is not null and join is inner join
                        && (sub.getOnCondition() == null
                        || (sub.getOnCondition() != null
                        && joinType == JoinType.INNER));

                if (!simpleSubQuery) {
                    // the exception message template
                    throw ErrorFactory.create(new ErrorBuilder.Builder().withCode(0)
                            .withType(ErrorType.SQL)
                            .withMessage("Normalization is not supported for the SQL statement '{0}'.",
                                    new Object[] {sub.toString()})
                            .withProperty("exception.code", "Normalization No Support Exception").build());
                }

                String firstColumnName = firstColumn.getName();

                // avoid column name and sub-query table alias name conflict
                String subQueryAlias = sub.getAliasRef().getName();
                // Appending "1" and "2" keeps the two names apart when they collide; for example,
                // "id" and "id" become "id1" and "id2".
                if (firstColumnName.equals(subQueryAlias)) {
                    firstColumnName = firstColumnName + "1";
                    subQueryAlias = subQueryAlias + "2";
                }

                // update join condition with sub-query table:
                // 1. update left column of comparison
                // 2. update right column of comparison from alias of select list column
                ColumnRef subQueryRef = ColumnRef.of(sub.getAliasRef().getCatalog(),
                        sub.getAliasRef().getSchema(),
                        sub.getAliasRef().getTable()).name(subQueryAlias).build();

                ColumnRef aliasColumn = ColumnRef.of(firstColumn.getCatalog(), firstColumn.getSchema(), firstColumnName).build();
                ColumnRef aliasSubQueryColumn = ColumnRef.of(subQueryRef.getCatalog(), subQueryRef.getSchema(), subQueryAlias).build();
                final ComparisonPredicate joinCondition =
                        new ComparisonPredicate(NodeUtils.replace(comparison.getLeft(), comparison, this.aliases.aliasFor(aliasColumn)),
                                ComparisonOp.EQUAL,
                                comparison.getOption(),
                                NodeUtils.replace(sub.getColumns().get(0),
                                        null,
                                        this.aliases.aliasFor(aliasSubQueryColumn))
                        );

                // update column of select list from column of sub query
                // add in inner join spec
                JoinType realJoinType = inferJoinType(firstColumn, (ColumnExpr) comparison.getLeft(),
                        sub.getAliasRef(), (ColumnExpr) sub.getColumns().get(0), metadata, joinType);
                // The join is attached to the rewritten first column, not to the node, so it
                // travels with the select list.
                final JoinSpec joinSpec = new JoinSpec(realJoinType, subQueryRef, joinCondition);

                firstColumn = ColumnRef.of(firstColumn.getCatalog(), firstColumn.getSchema(), firstColumn.getTable())
                        .name(firstColumnName).join(joinSpec)
                        .dataType(firstColumn.getDataType()).length(firstColumn.getLength())
                        .precision(firstColumn.getPrecision()).nullable(firstColumn.getNullable())
                        .autoIncrement(firstColumn.getAutoIncrement()).build();

                column[0] = firstColumn;

                // The sub-query's where condition replaces the comparison, so an IN predicate
                // becomes a join plus the inner filter.
                whereCond = (Predicate) NodeUtils.replace(sub.getWhereCondition(), null, this.aliases.aliasFor(aliasSubQueryColumn));
                condition[0] = whereCond;
                onConditions[0] = sub.getOnCondition();
                onConditions[1] = sub.getHavingCondition();

                // update expressions
                for (int i = 0; i < exprs.size(); i++) {
                    final QueryPart expr = exprs.get(i);
                    final QueryPart replaced = (QueryPart) NodeUtils
                            .replace(expr, null, this.aliases.aliasFor(aliasColumn));

                    if (replaced != expr) {
                        exprs.set(i, replaced);
                    }
                }
            }
        } else if (whereCond instanceof SubqueryPredicate && (subQueryType == SubQueryType.SemiAntiJoinEXISTS
                || subQueryType == SubQueryType.CriteriaWithSubQuery)) {
            // An EXISTS sub-query qualifies only when its where clause links the outer column to
            // the sub-query alias.
            final SelectNode sub = ((SubqueryPredicate) whereCond).getSubQuery();

            final ExpressionList pair = new ExpressionList();
            final ColumnRef firstColumn = column[0];

            pair.add(ColumnRef.withTable(firstColumn.getTable()).name(firstColumn.getName()).build());

            pair.add(ColumnRef.withTable(sub.getAliasRef().getTable()).name(sub.getAliasRef().getName()).build());

            // check matching filters between select
            final boolean filterFound = NodeUtils.isMatching(sub.getWhereCondition(), pair);

            // sub-query is simple, need filter found
            final boolean simpleSubQuery = !QueryValidator.isSupported(sub.getColumns())
                    && sub.getJoins().size() == 0
                    && sub.getAliasRef().isResolved()
                    && !NodeUtils.shouldSkip(sub, RuleContext.forNode(ruleContext, sub))
                    && filterFound;

            if (simpleSubQuery) {
                JoinType realJoinType = this.resolveJoinType(sub.getWhereCondition(), metadata,
                        firstColumn, sub.getAliasRef(), joinType);
                column[0] = NodeUtils.rewriteColumn(firstColumn, sub.getAliasRef(), realJoinType,
                        false, false, sub.getWhereCondition());

                // the sub-query condition is now part of the join
                condition[0] = null;
            } else {
                // the exception message template
                throw ErrorFactory.create(new ErrorBuilder.Builder().withCode(0)
                        .withType(ErrorType.SQL)
                        .withMessage("Normalization is not supported for the SQL statement '{0}'.",
                                new Object[] {sub.toString()})
                        .withProperty("exception.code", "Normalization No Support Exception").build());
            }
        } else if (whereCond instanceof BooleanCombination) {
            BooleanCombination combination = (BooleanCombination) whereCond;

            final Condition leftCond = combination.getLeft();
            final Condition rightCond = combination.getRight();

            final Predicate[] leftResult = new Predicate[] {(Predicate) leftCond};
            final Predicate[] rightResult = new Predicate[] {(Predicate) rightCond};

            this.rewriteSubQuery(exprs, column, leftResult,
                    joinType, onConditions, metadata, ruleContext);
            this.rewriteSubQuery(exprs, column, rightResult,
                    joinType, onConditions, metadata, ruleContext);
            // When one side was absorbed, the survivor stands alone; when both were absorbed, the
            // result is null; when neither changed, the original combination is kept.
            if (leftResult[0] != null && rightResult[0] == null) {
                condition[0] = leftResult[0];
            } else if (rightResult[0] != null && leftResult[0] == null) {
                condition[0] = rightResult[0];
            } else if (leftResult[0] == null) {
                condition[0] = null;
            } else if (leftResult[0] != leftCond || rightResult[0] != rightCond) {
                condition[0] = new BooleanCombination(leftResult[0], combination.getOperator(), rightResult[0]);
            }
        } else if (whereCond instanceof NotCondition) {
            // only for left semi join
            if (joinType == JoinType.LEFT_SEMI) {
                // A NOT only becomes an anti join under LEFT_SEMI; with any other join type it is
                // left alone.
                final Condition inner = ((NotCondition) whereCond).getInner();
                if (inner instanceof Predicate) {
                    // turn into left anti join
                    Predicate[] innerResult = new Predicate[] {(Predicate) inner};
                    this.rewriteSubQuery(exprs, column, innerResult,
                            JoinType.LEFT_ANTI, onConditions, metadata, ruleContext);

                    // When the inner part did not change, the NotCondition itself stays in place.
                    if (innerResult[0] != inner) {
                        condition[0] = innerResult[0];
                    }
                }
            }
        }
    }

    /**
     * Infer join type.
     *
     * @param left             left reference
     * @param leftColumnExpr   left column expression
     * @param right            right reference
     * @param rightColumnExpr  right column expression
     * @param metadataProvider metadata provider
     * @param joinType         current join type
     * @return join type
     */
    private JoinType inferJoinType(final ColumnRef left, final ColumnExpr leftColumnExpr, final ColumnRef right,
                                   final ColumnExpr rightColumnExpr,
                                   final MetadataProvider metadataProvider, final JoinType joinType) {
        // Without metadata the join type cannot be narrowed, so the caller's type is kept.
        if (metadataProvider == null) {
            return joinType;
        }

        // only a left semi join can become an inner join
        if (joinType != JoinType.LEFT_SEMI) {
            return joinType;
        }

        // each table must have exactly one usable column
        JoinType realJoinType = joinType;
        ArrayList<ColumnInfo> leftCols = findColumns(metadataProvider, null, left.getSchema(), left.getTable());
        // A null list, meaning the lookup failed, or any count other than one usable column keeps
        // the semi join.
        if (leftCols != null && leftCols.size() == 1) {
            // and the join columns must be those columns
            ArrayList<ColumnInfo> rightCols = findColumns(metadataProvider, null, right.getSchema(), right.getTable());
            if (rightCols != null && rightCols.size() == 1) {
                if ((StringUtils.equalsIgnoreCase(leftColumnExpr.getColumnName(), leftCols.get(0).getName())) && (StringUtils
                        .equalsIgnoreCase(rightColumnExpr.getColumnName(), rightCols.get(0).getName()))) {
                    realJoinType = JoinType.INNER;
                }
            }
        }

        return realJoinType;
    }

    /**
     * Resolve join type for condition.
     *
     * @param condition        condition
     * @param metadataProvider meta data provider
     * @param left             left reference
     * @param right            right reference
     * @param joinType         current join type
     * @return join type for condition
     */
    private JoinType resolveJoinType(final Condition condition, final MetadataProvider metadataProvider,
                                     final ColumnRef left, final ColumnRef right, final JoinType joinType) {
        JoinType realJoinType = joinType;
        if (condition instanceof ComparisonPredicate) {
            final ComparisonPredicate comparison = (ComparisonPredicate) condition;

            if (!(comparison.getLeft() instanceof ColumnExpr) || !(comparison.getRight() instanceof ColumnExpr)) {
                return realJoinType;
            }

            if (comparison.getOperator() != ComparisonOp.EQUAL) {
                return realJoinType;
            }

            final ColumnExpr leftColumnExpr = (ColumnExpr) comparison.getLeft();
            final ColumnExpr rightColumnExpr = (ColumnExpr) comparison.getRight();
            // The column order in the equality may be reversed, so the side that references the
            // right table is swapped onto the right.
            if (leftColumnExpr.getRef() != null
                    && StringUtils.equalsIgnoreCase(leftColumnExpr.getRef().getName(), right.getName())) {
                // the left column belongs to the right reference, swap column expr
                realJoinType = inferJoinType(left, rightColumnExpr, right, leftColumnExpr, metadataProvider,
                        joinType);
            } else {
                realJoinType = inferJoinType(left, leftColumnExpr, right, rightColumnExpr, metadataProvider,
                        joinType);
            }
        } else if (condition instanceof BooleanCombination) {
            final BooleanCombination combination = (BooleanCombination) condition;
            final Condition leftCond = combination.getLeft();
            final Condition rightCond = combination.getRight();

            realJoinType = resolveJoinType(leftCond, metadataProvider, left, right, realJoinType);
            // The first INNER result wins, and the remaining branch is not examined.
            if (realJoinType == JoinType.INNER) {
                return JoinType.INNER;
            }

            realJoinType = resolveJoinType(rightCond, metadataProvider, left, right, realJoinType);
            if (realJoinType == JoinType.INNER) {
                return JoinType.INNER;
            }
        }

        return realJoinType;
    }

    /**
     * Find columns for a table.
     *
     * @param tableName table name
     * @return a list of column
     */
    private ArrayList<ColumnInfo> findColumns(MetadataProvider provider,
                                              String catalog,
                                              String schemaPattern,
                                              String tableName) {
        ArrayList<ColumnInfo> cols = null;

        // Lookup failures are swallowed and return null, which callers treat as having no single
        // usable column.
        try {
            final ColumnInfo[] ret = provider.getTables(catalog, schemaPattern, tableName);

            cols = new ArrayList<>();
            for (final ColumnInfo info : ret) {
                if ((info.isUsable())) {
                    cols.add(info);
                }
            }
        }
        catch (Exception ignore) {

        }

        return cols;
    }
}
