package DrabeTra;

/**
 * A statement handed to a validator.
 */
public class StatementWrapper {
    /**
     * The validator sees the statement only through its FilterSpec.
     */
    private final FilterSpec spec;

    public StatementWrapper(FilterSpec spec) {
        this.spec = spec;
    }

    public FilterSpec getSpec() {
        return spec;
    }
}
