package DrabeTra;

import java.util.List;

/**
 * Runs a visitor's rewrite over the queries nested in a statement first, so that a statement's
 * subqueries are rewritten before the statement; errors are gathered, not thrown.
 */
public class ReplacementVisitor extends QueryVisitor {
    private final MetadataProvider metadata;
    private final RuleContext context;

    public ReplacementVisitor(QueryVisitor parent, List<Exception> errors, MetadataProvider metadata, RuleContext context) {
        super(parent, errors);
        this.metadata = metadata;
        this.context = context;
    }

    public void visit(FilterSpec spec) {
        for (SelectNode node : NodeUtils.nested(spec)) {
            try {
                // Needs a non-null parent to do the rewrite. Each nested node gets its own child
                // context.
                parent.rewrite(node, metadata, RuleContext.forNode(context, node));
            } catch (Exception e) {
                // A failing node is recorded, and the other nested nodes are still rewritten.
                errors.add(e);
            }
        }
    }
}
