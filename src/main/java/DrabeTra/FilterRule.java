package DrabeTra;

import java.util.ArrayList;

/**
 * Decides which conditions this rule can push down. A plain filter qualifies only when the whole
 * saved select node converts to filter XML with no unsupported parts, and apply, join and
 * hash-join conditions never qualify. plan saves the select node before delegating, and canFilter
 * reads it, so plan must come first.
 */
public class FilterRule extends AbstractRule
{
	@Override
	protected boolean canFilter(Condition condition, RuleMetadata metadata)
	{
		try
		{
			// The XML is built from the saved select node, not from the single condition passed
			// in, and any exception counts as not filterable.
			FilterXmlBuilder xmlBuilder = new FilterXmlBuilder(selectNode, schema);
			xmlBuilder.buildFilterXml();
			applyIssues(xmlBuilder.getIssues());
			return !xmlBuilder.hasUnsupportedParts();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	protected boolean canFilterApply(TableNode node, RuleMetadata metadata)
	{
		return false;
	}

	@Override
	protected boolean canFilterJoin(Condition condition, RuleMetadata metadata)
	{
		return false;
	}

	@Override
	protected boolean canFilterHashJoin(Condition condition)
	{
		return false;
	}

	@Override
	protected boolean fitsPageSize(Condition condition)
	{
		try
		{
			int limit = StringUtils.toInt(context.getProperty("PageSize"), 0);
			// A PageSize of 0 or less, including toInt's default of 0, falls back to 2500. For
			// example, 3000 estimated rows with no PageSize gives false, and an unknown row count
			// counts as 0 and fits.
			limit = limit > 0 ? limit : 2500;
			return condition.getRowCount().valueOr(0.0) <= limit;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	protected PlanNode plan(SelectNode selectNode)
	{
		this.selectNode = selectNode;
		return super.plan(selectNode);
	}

	// Replaces a comparison by its right-hand side where applicable and registers it as a WHERE issue.
	private void applyIssues(ArrayList<FilterIssue> issues)
	{
		for (FilterIssue issue : issues)
		{
			if (issue.expression instanceof ComparisonPredicate)
			{
				ComparisonPredicate binary = (ComparisonPredicate)issue.expression;
				// A constant on the right, or an equality against a subquery, reduces the issue to
				// its right side; other comparisons are added whole, and issues that are not
				// comparisons are skipped.
				if ((binary.getRight() instanceof ConstantExpression) || (binary.getOperator() == ComparisonOp.EQUAL && binary.getRight() instanceof SubQueryNode))
					issue.expression = binary.getRight();
				addIssue(issue.expression, IssueLevel.Where);
			}
		}
	}

	private SelectNode selectNode;
}
