package DrabeTra;

/**
 * How a join keeps rows: INNER and LEFT as in SQL, CROSS every pair, LEFT_SEMI the left rows
 * that have a match and LEFT_ANTI those that have none (both without the right row's columns).
 */
public enum JoinType {
    INNER, LEFT, CROSS, LEFT_SEMI, LEFT_ANTI
}
