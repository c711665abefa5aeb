/*
 * Rebuilds a SELECT from the leaves up and tracks changes by object identity. Each hook returns
 * its input untouched unless a subclass overrides it, and rewriteChildren rebuilds a node only
 * when some child came back as a different object. rewrite then builds a new statement from the
 * new columns and filter, passes it to rewriteSelect, and applies the result to the adapter only
 * when something changed.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks one SELECT and rewrites its parts: each select item through rewritePart, the WHERE and
 * HAVING conditions through rewritePredicate, then the statement's nested queries through
 * rewriteSelect. Unchanged parts keep their identity.
 */
public abstract class QueryTreeRewriter {
    /**
     * True when anything was rewritten; the rewritten parts are then in the node.
     */
    public boolean rewrite(SelectNodeAdapter adapter) throws Exception {
        SelectStatement statement = adapter.getStatement();
        boolean changed = false;
        ExpressionList<QueryPart> columns = new ExpressionList<QueryPart>();
        for (QueryPart column : statement.getColumns()) {
            QueryPart rewritten = rewritePart(column);
            // The check compares references, so an override that finds nothing to do must return
            // the same object, not an equal copy.
            changed |= rewritten != column;
            columns.add(rewritten);
        }
        Predicate filter = statement.getFilter() == null ? null : rewritePredicate(statement.getFilter());
        changed |= filter != statement.getFilter();
        SelectNode node = adapter.getNode();
        if (node.getHaving() != null) {
            Condition having = rewriteCondition(node.getHaving());
            changed |= having != node.getHaving();
            // HAVING is not part of the built statement, so it is written straight into the node,
            // even when unchanged.
            node.setHaving((LogicalCondition) having);
        }
        SelectStatement rewritten = rewriteSelect(SelectStatement.builder(columns, statement.getTable(), statement.getTableAlias())
            .selectNode(statement.getSelectNode()).join(statement.getJoin()).filter(filter).groupBy(statement.getGroupBy())
            .orderBy(statement.getOrderBy()).limit(statement.getLimit()).build());
        // A join replaced by rewriteSelect counts as a change even when no column or filter
        // changed.
        if (changed || rewritten.getJoin() != statement.getJoin())
            adapter.apply(rewritten);
        return changed || rewritten.getJoin() != statement.getJoin();
    }

    /**
     * Rewrites the queries nested in a statement; the statement itself when nothing changed.
     */
    protected SelectStatement rewriteSelect(SelectStatement statement) throws Exception {
        return statement;
    }

    protected QueryPart rewritePart(QueryPart part) throws Exception {
        return (QueryPart) rewriteChildren(part);
    }

    protected Condition rewriteCondition(Condition condition) throws Exception {
        // QueryPart is tested before Predicate, so values reach rewritePart and conditions reach
        // rewritePredicate.
        if (condition instanceof QueryPart)
            return rewritePart((QueryPart) condition);
        if (condition instanceof Predicate)
            return rewritePredicate((Predicate) condition);
        return rewriteChildren(condition);
    }

    protected Predicate rewritePredicate(Predicate predicate) throws Exception {
        return predicate == null ? null : (Predicate) rewriteChildren(predicate);
    }

    private Condition rewriteChildren(Condition node) throws Exception {
        List<Condition> children = new ArrayList<Condition>();
        boolean changed = false;
        for (Condition child : node.children()) {
            // Null children are kept in their place so that withChildren gets the list in the same
            // positions.
            Condition rewritten = child == null ? null : rewriteCondition(child);
            changed |= rewritten != child;
            children.add(rewritten);
        }
        return changed ? node.withChildren(children) : node;
    }
}
