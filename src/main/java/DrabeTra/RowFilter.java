package DrabeTra;

/**
 * The condition the rows of a read are for.
 */
public class RowFilter {
    private final Condition2 condition;

    public RowFilter(Condition2 condition) {
        this.condition = condition;
    }

    public Condition2 getCondition() {
        return condition;
    }
}
