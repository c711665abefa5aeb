/*
 * A stage for a single SubQueryType. It runs each filter spec through a new FilterSpecRunner and
 * adds any exception to the shared errors list instead of throwing.
 */
package DrabeTra;

import java.util.List;

/// <summary>
///     Executes TableauOperator SubQueryType commands.
/// </summary>
final class TableauOperatorStage extends BaseStage
{
	public TableauOperatorStage(MetadataProvider metadataProvider, List<Exception> errors)
	{
		super(SubQueryType.TableauOperator, metadataProvider, errors);
	}

	@Override
	public void process(FilterSpec spec, RuleContext context)
	{
    try
    {
			new FilterSpecRunner().run(new FilterSpecCommand(spec));
		}
		catch (Exception ex)
		{
			errors.add(ex);
		}
	}

  @Override
	protected boolean accepts(FilterSpec spec)
	{
		// Only specs that carry a subquery type are accepted.
		return hasSubQueryType(spec);
	}
}
