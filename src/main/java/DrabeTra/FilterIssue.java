package DrabeTra;

/**
 * A part of a statement that a request cannot carry, so the engine evaluates it.
 */
public class FilterIssue {
    /**
     * Not final, so the expression can be replaced after the issue is recorded. The level cannot.
     */
    public Condition expression;
    public final IssueLevel level;

    public FilterIssue(Condition expression, IssueLevel level) {
        this.expression = expression;
        this.level = level;
    }
}
