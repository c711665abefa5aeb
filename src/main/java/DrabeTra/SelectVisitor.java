/*
 * Rewrites each clause of a SELECT node in place, using the first function rewriter from the
 * parent SqlContext that accepts an expression. A NodeMatcher wraps the rewriter list, and
 * NodeUtils.rewrite walks each expression with it. The select list, WHERE, HAVING, GROUP BY and
 * ORDER BY are handled in that order, and failures are collected in errors rather than thrown.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the function rewriters of its SqlContext to every expression of a query: the select
 * list, WHERE, GROUP BY, HAVING and ORDER BY.
 */
public class SelectVisitor extends QueryVisitor {
    public SelectVisitor(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @SuppressWarnings("unchecked")
    public void visit(SelectNode node, MetadataProvider metadata, RuleContext context) {
        // The parent must be a SqlContext. This cast sits outside the try, so a ClassCastException
        // escapes instead of landing in errors.
        List<FunctionRewriter> rewriters = ((SqlContext) parent).getRewriters();
        NodeMatcher matcher = new NodeMatcher() {
            public boolean matches(Condition expression, Condition parent) {
                return find(expression) != null;
            }

            public Condition rewrite(Condition expression, Condition parent) throws Exception {
                return find(expression).rewrite((QueryPart) expression);
            }

            // List order decides which rewriter wins when several match. matches and rewrite each
            // call find, so a rewritten node is searched twice. Conditions that are not QueryParts
            // never match.
            private FunctionRewriter find(Condition expression) {
                if (expression instanceof QueryPart)
                    for (FunctionRewriter rewriter : rewriters)
                        if (rewriter.matches((QueryPart) expression))
                            return rewriter;
                return null;
            }
        };
        try {
            ExpressionList<QueryPart> columns = new ExpressionList<QueryPart>();
            for (QueryPart part : node.getSelectList())
                columns.add((QueryPart) NodeUtils.rewrite(part, null, matcher));
            node.setSelectList(columns);
            node.setCondition((Predicate) NodeUtils.rewrite(node.getCondition(), null, matcher));
            node.setHavingCondition(NodeUtils.rewrite(node.getHavingCondition(), null, matcher));
            ExpressionList<Condition> groupBy = new ExpressionList<Condition>();
            for (Object group : node.getGroupBy())
                groupBy.add(NodeUtils.rewrite((Condition) group, null, matcher));
            node.setGroupBy(groupBy, node.getGroupingOption());
            // The items are copied before the live list is cleared, so each one can be rebuilt
            // around its rewritten expression while keeping its sort order, null order and
            // collation.
            List<OrderByItem> orderBy = new ArrayList<OrderByItem>(node.getOrderItems());
            node.getOrderItems().clear();
            for (OrderByItem item : orderBy)
                node.getOrderItems().add(new OrderByItem(NodeUtils.rewrite(item.getExpression(), null, matcher), item.getSortOrder(),
                    item.getNullOrder(), item.getCollation()));
        } catch (Exception e) {
            // A failure skips the remaining clauses; clauses already set stay rewritten.
            errors.add(e);
        }
    }
}
