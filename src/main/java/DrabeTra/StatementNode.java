package DrabeTra;

/**
 * A statement as the pushdown analysis walks it.
 */
public interface StatementNode {
}
