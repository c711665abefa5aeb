package DrabeTra;

/**
 * A planner rule for one table's read: what of the query the web API can do. plan() pushes the
 * WHERE when canFilter allows it whole; context gives the settings, schema the table's columns.
 */
public abstract class AbstractRule {
    protected SettingsProvider context;
    protected DataSource schema;
    private final java.util.List<Condition> issues = new java.util.ArrayList<Condition>();

    public void setUp(SettingsProvider context, DataSource schema) {
        this.context = context;
        this.schema = schema;
    }

    protected abstract boolean canFilter(Condition condition, RuleMetadata metadata);

    protected abstract boolean canFilterApply(TableNode node, RuleMetadata metadata);

    protected abstract boolean canFilterJoin(Condition condition, RuleMetadata metadata);

    protected abstract boolean canFilterHashJoin(Condition condition);

    protected abstract boolean fitsPageSize(Condition condition);

    protected PlanNode plan(SelectNode selectNode) {
        // Cleared first, so the issues listed belong only to the statement being planned.
        issues.clear();
        Condition where = selectNode.getCondition();
        // The WHERE is pushed only when canFilter accepts it whole, with no metadata; otherwise
        // the plan holds null and the engine filters every row.
        return new PlanNode(where != null && canFilter(where, null) ? where : null);
    }

    /**
     * Notes a part of the query the web API can't do.
     */
    protected void addIssue(Condition expression, IssueLevel level) {
        // Only the expression is kept; the level is not recorded.
        issues.add(expression);
    }

    public java.util.List<Condition> getIssues() {
        return issues;
    }
}
