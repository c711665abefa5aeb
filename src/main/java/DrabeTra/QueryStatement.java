package DrabeTra;

/**
 * A statement prepared by a SchemaReader: a query or a change of rows.
 */
public abstract class QueryStatement extends FilterSpec {
    protected QueryStatement(String text) {
        super(text);
    }

    /**
     * The same object as getCondition, under the name statements use.
     */
    public Predicate getFilter() {
        return getCondition();
    }
}
