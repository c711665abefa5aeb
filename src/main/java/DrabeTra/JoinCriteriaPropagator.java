package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries constant filters across the equalities of inner joins: with a.x = b.y in an inner join
 * and a.x = 5 in the WHERE, b.y = 5 joins the WHERE too (it was already true of every result row),
 * so that a source can filter by it.
 */
public class JoinCriteriaPropagator extends QueryVisitor {
    public JoinCriteriaPropagator(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    public void propagate(SelectNode node, MetadataProvider metadata, RuleContext context) {
        List<ComparisonPredicate> filters = new ArrayList<ComparisonPredicate>();
        collect(node.getCondition(), filters);
        Predicate where = node.getCondition();
        for (JoinSpec join : node.getJoins()) {
            if (join.getJoinType() != JoinType.INNER)
                continue;
            List<ComparisonPredicate> equalities = new ArrayList<ComparisonPredicate>();
            collect(join.getCondition(), equalities);
            for (ComparisonPredicate equality : equalities) {
                if (!(equality.getLeft() instanceof ColumnExpr) || !(equality.getRight() instanceof ColumnExpr))
                    continue;
                for (ComparisonPredicate filter : new ArrayList<ComparisonPredicate>(filters)) {
                    Condition other = same(filter.getLeft(), equality.getLeft()) ? equality.getRight()
                        : same(filter.getLeft(), equality.getRight()) ? equality.getLeft() : null;
                    if (other == null || !(filter.getRight() instanceof Literal) || has(filters, other))
                        continue;
                    ComparisonPredicate added = new ComparisonPredicate(other, ComparisonOp.EQUAL, filter.getRight());
                    filters.add(added);
                    where = new BooleanCombination(where, LogicalOp.And, added);
                }
            }
        }
        node.setCondition(where);
    }

    private static void collect(Condition condition, List<ComparisonPredicate> equalities) {
        if (condition instanceof BooleanCombination && ((BooleanCombination) condition).getOperator() == LogicalOp.And) {
            collect(((BooleanCombination) condition).getLeft(), equalities);
            collect(((BooleanCombination) condition).getRight(), equalities);
        } else if (condition instanceof ComparisonPredicate && ((ComparisonPredicate) condition).getOperator() == ComparisonOp.EQUAL)
            equalities.add((ComparisonPredicate) condition);
    }

    private static boolean same(Condition a, Condition b) {
        return a instanceof ColumnExpr && b instanceof ColumnExpr && a.toString().equalsIgnoreCase(b.toString());
    }

    private static boolean has(List<ComparisonPredicate> filters, Condition column) {
        for (ComparisonPredicate filter : filters)
            if (same(filter.getLeft(), column) && filter.getRight() instanceof Literal)
                return true;
        return false;
    }
}
