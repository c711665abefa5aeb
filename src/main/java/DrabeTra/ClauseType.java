package DrabeTra;

/**
 * A clause whose references may name select items by alias.
 */
public enum ClauseType {
    GROUPBY, ORDERBY, HAVING
}
