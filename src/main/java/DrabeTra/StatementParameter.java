package DrabeTra;

/**
 * A parameter of a prepared statement: its 1-based position or its name.
 */
public class StatementParameter {
    /**
     * Positions start at 1, as JDBC parameter indexes do.
     */
    private final int index;
    private final String name;

    public StatementParameter(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
