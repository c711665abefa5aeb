package DrabeTra;

/**
 * The clause a request could not carry a part of.
 */
public enum IssueLevel {
    /**
     * The only level: parts of a WHERE condition.
     */
    Where
}
