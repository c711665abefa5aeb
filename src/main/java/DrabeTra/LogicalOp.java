package DrabeTra;

/**
 * How a boolean combination joins its two sides.
 */
public enum LogicalOp {
    /**
     * valueOf is case-sensitive, so only And and Or match.
     */
    And, Or
}
