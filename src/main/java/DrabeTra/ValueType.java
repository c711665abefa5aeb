package DrabeTra;

/**
 * The kind of a literal in a query.
 */
public enum ValueType {
    /**
     * NULL is its own kind, so a null literal is never a STRING.
     */
    STRING, NUMBER, BOOLEAN, NULL, VARIABLE
}
