package DrabeTra;

/**
 * A planned read of one table: the condition the web API filters it by (null for none); the SQL
 * engine evaluates the whole WHERE on the rows either way.
 */
public class PlanNode {
    /**
     * Null when the web API filters nothing; the engine still applies the whole WHERE.
     */
    private final Condition pushed;

    public PlanNode(Condition pushed) {
        this.pushed = pushed;
    }

    public Condition getPushedCondition() {
        return pushed;
    }
}
