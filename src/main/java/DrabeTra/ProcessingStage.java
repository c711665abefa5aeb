package DrabeTra;

import java.util.List;

/**
 * Stage that hands the filter spec to a SelectVisitor.
 */
public final class ProcessingStage extends BaseStage {

	public ProcessingStage(SubQueryType type, MetadataProvider metadata, List<Exception> errors) {
		super(type, metadata, errors);
	}

	@Override
	public void process(FilterSpec filter, RuleContext ruleContext) {
		SqlCommand command = new SqlCommand(null, context);
		SqlContext sqlContext = new SqlContext(command, context);
		SelectVisitor visitor = new SelectVisitor(sqlContext, context);
		// The filter is cast to SelectNode, so only SELECT specs may reach here; this.settings is
		// the stage's metadata, while ruleContext is the rule context argument.
		visitor.visit((SelectNode) filter, this.settings, ruleContext);
	}
	
	@Override
	protected boolean accepts(FilterSpec spec) {
		return supports(spec);
	}
}
