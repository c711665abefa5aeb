package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a parsed query through the rewriting stages, in their order: the subquery checks, naming
 * the unnamed select items, resolving select aliases in GROUP BY, ORDER BY and HAVING, the function
 * rewriters, the negation rewrite, IN and then EXISTS subqueries into semi or anti joins, join
 * criteria propagation and the catalog (INFORMATION_SCHEMA) stage. The stages gather their errors
 * in one list; the first is thrown at the end.
 */
public class QueryNormalizer {
    private final ConnectorDataSource source;

    public QueryNormalizer(ConnectorDataSource source) {
        this.source = source;
    }

    public void normalize(FilterSpec spec) throws Exception {
        // A TableQuery is a SelectNode too, but it is left as it is.
        if (!(spec instanceof SelectNode) || spec instanceof TableQuery)
            return;
        SelectNode root = (SelectNode) spec;
        List<Exception> errors = new ArrayList<Exception>();
        // The root context; each stage run gets a child context for its own node.
        RuleContext context = RuleContext.forNode(null, root);
        // Binds before the first stage, so the stages see resolved FROM items and bound
        // qualifiers.
        bind(root);
        for (SelectNode node : nodes(root))
            run(new SubExpressionChecker(source, errors), node, context);
        new UnnamedColumnNamer(null, errors).visit(root, source, context);
        // One pass over the whole tree for each clause type.
        for (ClauseType clause : ClauseType.values())
            new AliasResolvingVisitor(null, errors, clause).visit(root, source, context);
        for (SelectNode node : nodes(root)) {
            run(new ProcessingStage(SubQueryType.FunctionRewrite, source, errors), node, context);
            // The negation rewrite works on a single select through its adapter, so unions skip
            // it.
            if (!(node instanceof UnionNode))
                new NegationRewriter().rewrite(new SelectNodeAdapter(node));
        }
        for (SubQueryType type : new SubQueryType[] { SubQueryType.SemiAntiJoinIN, SubQueryType.SemiAntiJoinEXISTS }) {
            // A throwing rewriter is recorded like a stage error, so the EXISTS pass still runs
            // after a failed IN pass.
            try {
                new SemiJoinRewriter(type, null, errors).rewrite(root, source, context);
            } catch (Exception e) {
                errors.add(e);
            }
            // Rebinds after each pass, so the following stages see qualifiers pointed at the
            // current FROM items.
            bind(root);
        }
        for (SelectNode node : nodes(root)) {
            run(new PropagateJoinCriteriaRule(source, errors), node, context);
            run(new TableauOperatorStage(source, errors), node, context);
        }
        // Every stage runs even after an error. Only the first gathered error is thrown; the
        // others are dropped.
        if (!errors.isEmpty())
            throw errors.get(0);
    }

    private static void run(Object stage, SelectNode node, RuleContext context) throws Exception {
        RuleContext nodeContext = RuleContext.forNode(context, node);
        // A stage of neither type, or one that does not accept the node, is skipped without
        // notice.
        if (stage instanceof BaseStage && ((BaseStage) stage).accepts(node))
            ((BaseStage) stage).apply(node, nodeContext);
        else if (stage instanceof SubQueryRule && ((SubQueryRule) stage).accepts(node))
            ((SubQueryRule) stage).apply(node, nodeContext);
    }

    /**
     * The query and all the queries nested in it.
     */
    private static List<SelectNode> nodes(SelectNode root) {
        List<SelectNode> nodes = new ArrayList<SelectNode>();
        nodes.add(root);
        // The list grows while it is walked, so the order is breadth-first. An index loop avoids
        // the ConcurrentModificationException a for-each would throw.
        for (int i = 0; i < nodes.size(); i++)
            nodes.addAll(NodeUtils.nested(nodes.get(i)));
        return nodes;
    }

    /**
     * Marks the FROM items whose tables the data source has, and points each column qualifier at
     * the FROM item of its query that it names.
     */
    private void bind(SelectNode root) throws BaseRestException {
        for (SelectNode node : nodes(root)) {
            List<ColumnRef> items = new ArrayList<ColumnRef>();
            // A node without a source column gets no items, so its joins are ignored and its
            // qualifiers stay unbound.
            if (node.getSourceColumn() != null) {
                items.add(node.getSourceColumn());
                for (JoinSpec join : node.getJoins())
                    items.add(join.getRef());
            }
            for (ColumnRef item : items)
                item.setResolved(item.isTableName() && source.getScript(item.getTable() + ".RSD") != null);
            List<Condition> expressions = new ArrayList<Condition>(node.getSelectList());
            // The condition may be null; qualify skips null.
            expressions.add(node.getCondition());
            for (Condition expression : expressions)
                qualify(expression, items);
        }
    }

    private static void qualify(Condition node, List<ColumnRef> items) {
        // Matched ignoring case. When several items match, the last one wins.
        if (node instanceof NamedColumn && ((NamedColumn) node).getTable() != null)
            for (ColumnRef item : items)
                if (item.getName() != null && item.getName().equalsIgnoreCase(((NamedColumn) node).getTable().getName()))
                    ((NamedColumn) node).getTable().setSource(item);
        if (node != null)
            for (Condition child : node.children())
                qualify(child, items);
    }
}
