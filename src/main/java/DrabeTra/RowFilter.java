package DrabeTra;

/**
 * The condition the rows of a read are for.
 */
public class RowFilter {
    private final Predicate condition;

    /**
     * The condition is kept as given and returned unchanged by getCondition.
     */
    public RowFilter(Predicate condition) {
        this.condition = condition;
    }

    public Predicate getCondition() {
        return condition;
    }
}
