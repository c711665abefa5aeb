package DrabeTra;

import java.util.List;

/**
 * A stage of the query rewriting for one kind of subquery or construct. The runner applies it to
 * each query node it accepts; errors go to the shared list.
 */
public abstract class BaseStage {
    protected final SubQueryType type;
    protected final MetadataProvider metadata;
    protected final List<Exception> errors;
    protected final MetadataProvider settings;
    protected final List<Exception> context;

    protected BaseStage(SubQueryType type, MetadataProvider metadata, List<Exception> errors) {
        this.type = type;
        this.metadata = metadata;
        this.errors = errors;
        this.settings = metadata;
        this.context = errors;
    }

    public void apply(FilterSpec spec, RuleContext context) throws Exception {
        process(spec, context);
    }

    public void process(FilterSpec spec, RuleContext context) throws Exception {
    }

    protected boolean accepts(FilterSpec spec) {
        return matches(spec);
    }

    protected boolean matches(FilterSpec spec) {
        return hasSubQueryType(spec);
    }

    protected boolean isSelectNode(FilterSpec spec) {
        return spec instanceof SelectNode && !(spec instanceof UnionNode) && !(spec instanceof TableQuery);
    }

    protected boolean supports(FilterSpec spec) {
        return isSelectNode(spec);
    }

    /**
     * Whether the query holds what this stage works on.
     */
    protected boolean hasSubQueryType(FilterSpec spec) {
        if (!isSelectNode(spec))
            return false;
        switch (type) {
            case SemiAntiJoinIN:
                return holds(spec.getCondition(), SubQueryNode.class);
            case SemiAntiJoinEXISTS:
                return holds(spec.getCondition(), SubqueryPredicate.class);
            case CriteriaWithSubQuery:
                return holds(spec.getCondition(), SubQueryNode.class) || holds(spec.getCondition(), SubqueryPredicate.class);
            case PropagateJoinCriteria:
                return spec.hasJoinCriteria();
            case TableauOperator:
                return spec.getTable() != null && spec.getTable().isSubquery();
            default:
                return true;
        }
    }

    private static boolean holds(Condition condition, Class<?> kind) {
        if (kind.isInstance(condition))
            return true;
        if (condition != null)
            for (Condition child : condition.children())
                if (holds(child, kind))
                    return true;
        return false;
    }
}
