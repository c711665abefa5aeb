package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks and rewrites the trees of a query.
 */
public final class NodeUtils {
    /**
     * The expression with every node the matcher picks replaced, children first; the same
     * instance when nothing was replaced.
     */
    public static Condition rewrite(Condition node, Condition parent, NodeMatcher matcher) throws Exception {
        if (node == null)
            return null;
        List<Condition> children = new ArrayList<Condition>();
        boolean changed = false;
        for (Condition child : node.children()) {
            Condition rewritten = rewrite(child, node, matcher);
            // Identity, not equals: a child handed back as the same instance counts as unchanged,
            // so untouched subtrees are shared, not rebuilt.
            changed |= rewritten != child;
            children.add(rewritten);
        }
        // The matcher sees the node with its children already rewritten, so a parent is judged
        // after its descendants were replaced.
        Condition result = changed ? node.withChildren(children) : node;
        return matcher.matches(result, parent) ? matcher.rewrite(result, parent) : result;
    }

    /**
     * The expression with its unqualified column references qualified by the alias; null for null.
     */
    public static Condition replace(Condition node, Condition parent, String alias) throws Exception {
        return rewrite(node, parent, new NodeMatcher() {
            public boolean matches(Condition expression, Condition parent) {
                // Only bare names are picked. A star, a column already qualified by a table, and a
                // column carrying an expression are left as they are.
                return expression instanceof ColumnExpr && !(expression instanceof StarPart) && ((ColumnExpr) expression).getTable() == null
                    && ((ColumnExpr) expression).getExpression() == null;
            }

            public Condition rewrite(Condition expression, Condition parent) {
                ColumnExpr column = (ColumnExpr) expression;
                // Name and alias are kept. The table reference holds the alias alone.
                return new ColumnExpr(column.getName(), column.getAlias(), ColumnRef.withTable(alias).build(), null);
            }
        });
    }

    /**
     * A query with no table to join onto (no FROM, or a derived table as its FROM) is left to
     * the engine as it is.
     */
    public static boolean shouldSkip(FilterSpec spec, RuleContext context) {
        return spec.getTable() == null || !spec.getTable().isTableName();
    }

    /**
     * True when the condition (through its ANDs) compares a column of the first reference with a
     * column of the second by =; a reference matches by its name or its table.
     */
    public static boolean isMatching(Condition condition, ExpressionList pair) {
        // Under AND either side is enough. OR or any other operator falls through to the check
        // below and gives false.
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And)
            return isMatching(((BooleanCombination) condition).getLeft(), pair) || isMatching(((BooleanCombination) condition).getRight(), pair);
        if (!(condition instanceof ComparisonPredicate) || ((ComparisonPredicate) condition).getOperator() != ComparisonOp.EQUAL)
            return false;
        Condition left = ((ComparisonPredicate) condition).getLeft(), right = ((ComparisonPredicate) condition).getRight();
        // The pair must hold ColumnRefs at indexes 0 and 1, or the cast fails.
        ColumnRef first = (ColumnRef) pair.get(0), second = (ColumnRef) pair.get(1);
        // Either orientation counts: a.x = b.y and b.y = a.x both match.
        return refersTo(left, first) && refersTo(right, second) || refersTo(left, second) && refersTo(right, first);
    }

    private static boolean refersTo(Condition node, ColumnRef ref) {
        // An unqualified column never matches, since nothing ties it to either reference.
        if (!(node instanceof ColumnExpr) || ((ColumnExpr) node).getTable() == null)
            return false;
        String qualifier = ((ColumnExpr) node).getTable().getName();
        // The qualifier is compared ignoring case, against the reference's name or its table.
        return qualifier.equalsIgnoreCase(ref.getName()) || qualifier.equalsIgnoreCase(ref.getTable());
    }

    /**
     * A copy of a FROM item with a join to the target on the condition; first puts the join
     * before the item's other joins, alone drops them.
     */
    public static ColumnRef rewriteColumn(ColumnRef column, ColumnRef target, JoinType type, boolean first, boolean alone, Condition condition) {
        // The copy keeps catalog, schema, table, name and subquery. Joins are added below in the
        // order asked for.
        ColumnRef.Builder builder = ColumnRef.of(column.getCatalog(), column.getSchema(), column.getTable()).name(column.getName())
            .subquery(column.getSubquery());
        JoinSpec join = new JoinSpec(type, target, (Predicate) condition);
        // Example with joins [J1, J2]: first gives [new, J1, J2], not first gives [J1, J2, new],
        // and alone with first gives [new].
        if (first)
            builder.join(join);
        if (!alone)
            for (JoinSpec other : column.getJoins())
                builder.join(other);
        // The new join is added exactly once, here or above.
        if (!first)
            builder.join(join);
        ColumnRef copy = builder.build();
        // The resolved flag is carried onto the copy.
        copy.setResolved(column.isResolved());
        return copy;
    }

    /**
     * The queries nested in a statement: its derived tables (joined ones too) and the subqueries
     * of its expressions.
     */
    public static List<SelectNode> nested(Statement statement) {
        List<SelectNode> nodes = new ArrayList<SelectNode>();
        // A union yields just its two operands. The queries nested inside them are not collected
        // here.
        if (statement instanceof UnionNode) {
            nodes.add(((UnionNode) statement).getLeft());
            nodes.add(((UnionNode) statement).getRight());
            return nodes;
        }
        if (!(statement instanceof SelectNode))
            return nodes;
        SelectNode node = (SelectNode) statement;
        // Joins and their conditions are only looked at when the query has a FROM item.
        if (node.getSourceColumn() != null) {
            if (node.getSourceColumn().isSubquery())
                nodes.add(node.getSourceColumn().getSubquery());
            for (JoinSpec join : node.getJoins()) {
                if (join.getRef() != null && join.getRef().isSubquery())
                    nodes.add(join.getRef().getSubquery());
                subqueries(join.getCondition(), nodes);
            }
        }
        for (QueryPart part : node.getSelectList())
            subqueries(part, nodes);
        subqueries(node.getCondition(), nodes);
        subqueries(node.getHavingCondition(), nodes);
        return nodes;
    }

    /**
     * Stops at the first subquery on each branch. The queries inside it are left for a walk of
     * that subquery.
     */
    private static void subqueries(Condition condition, List<SelectNode> nodes) {
        if (condition instanceof SubQueryNode)
            nodes.add(((SubQueryNode) condition).getSubQuery());
        else if (condition instanceof SubqueryPredicate)
            nodes.add(((SubqueryPredicate) condition).getSubQuery());
        else if (condition != null)
            for (Condition child : condition.children())
                subqueries(child, nodes);
    }
}
