package DrabeTra;

import java.util.List;

/**
 * A check of the subqueries of a query; errors go to the shared list.
 */
public abstract class SubQueryRule {
    protected final RuleKind kind;
    protected final MetadataProvider metadata;
    /**
     * Shared with the caller, so errors from several rules collect in one list.
     */
    protected final List<Exception> errors;

    protected SubQueryRule(RuleKind kind, MetadataProvider metadata, List<Exception> errors) {
        this.kind = kind;
        this.metadata = metadata;
        this.errors = errors;
    }

    public abstract void apply(FilterSpec spec, RuleContext context);

    protected abstract boolean accepts(FilterSpec spec);

    /**
     * Whether the query uses a subquery as a value.
     */
    protected boolean isSubExpression(FilterSpec spec) {
        // The subquery that is the FROM table does not count, and it is compared by identity; any
        // other nested select does count.
        for (SelectNode node : NodeUtils.nested(spec))
            if (!(spec.getTable() != null && spec.getTable().getSubquery() == node))
                return true;
        return false;
    }
}
