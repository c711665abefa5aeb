package DrabeTra;

import java.util.List;

/**
 * Runs a visitor's visit over the queries nested in a statement, before the visitor does the
 * statement itself; errors are gathered, not thrown.
 */
public class NestedQueryVisitor extends QueryVisitor {
    private final MetadataProvider metadata;
    private final RuleContext context;

    public NestedQueryVisitor(QueryVisitor parent, List<Exception> errors, MetadataProvider metadata, RuleContext context) {
        super(parent, errors);
        this.metadata = metadata;
        this.context = context;
    }

    public void process(Statement statement) {
        // A union query is skipped whole, and none of its nested queries is visited.
        if (statement instanceof UnionQuery)
            return;
        for (SelectNode node : NodeUtils.nested(statement)) {
            try {
                // Each nested query gets its own RuleContext. A failure is added to the errors and
                // the remaining queries are still visited.
                parent.visit(node, metadata, RuleContext.forNode(context, node));
            } catch (Exception e) {
                errors.add(e);
            }
        }
    }
}
