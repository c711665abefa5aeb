package DrabeTra;

import java.util.List;

/**
 * Stage that hands the filter spec to a SelectVisitor.
 */
public final class ProcessingStage extends BaseStage {

	public ProcessingStage(SubQueryType filter, MetadataProvider command, List<Exception> context) {
		super(filter, command, context);
	}

	@Override
	public void process(FilterSpec filter, RuleContext settings) {
		SqlCommand command = new SqlCommand(null, context);
		SqlContext sqlContext = new SqlContext(command, context);
		SelectVisitor v = new SelectVisitor(sqlContext, context);
		// The filter is cast to SelectNode, so only SELECT specs may reach here; this.settings is
		// the stage's own, while settings is the rule context argument.
		v.visit((SelectNode) filter, this.settings, settings);
	}
	
	@Override
	protected boolean accepts(FilterSpec obj) {
		return supports(obj);
	}
}
