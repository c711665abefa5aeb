/*
 * Query rule that acts on select nodes with join criteria and hands them to a
 * JoinCriteriaPropagator along with the metadata, rule context and shared error list.
 */
package DrabeTra;

import java.util.List;

final class PropagateJoinCriteriaRule extends BaseStage {
    public PropagateJoinCriteriaRule(MetadataProvider metadataProvider, List<Exception> errors) {
        super(SubQueryType.PropagateJoinCriteria, metadataProvider, errors);
    }

    @Override
    public void apply(FilterSpec spec, RuleContext context) {
        // The cast relies on matches having already checked that spec is a select node.
        SelectNode node = (SelectNode)spec;
        JoinCriteriaPropagator propagator = new JoinCriteriaPropagator(null, errors);
        propagator.propagate(node, metadata, context);
    }

    @Override
    protected boolean matches(FilterSpec spec) {
        return isSelectNode(spec) && spec.hasJoinCriteria();
    }
}
