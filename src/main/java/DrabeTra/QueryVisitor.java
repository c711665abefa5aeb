package DrabeTra;

import java.util.List;

/**
 * A pass over a parsed query. Visitors form a chain through their parents and gather their errors
 * in one shared list instead of throwing them.
 */
public abstract class QueryVisitor {
    /**
     * Null for the head of a chain, as QueryNormalizer creates its visitors.
     */
    protected final QueryVisitor parent;
    /**
     * Shared across the chain, so the errors of every visitor end up in one list.
     */
    protected final List<Exception> errors;

    protected QueryVisitor(QueryVisitor parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    /**
     * Looks at (and may change) a statement.
     */
    public void visit(Statement statement, MetadataProvider metadata, RuleContext context) throws Exception {
    }

    /**
     * Rewrites a statement's structure.
     */
    public void rewrite(FilterSpec spec, MetadataProvider metadata, RuleContext context) throws Exception {
    }
}
