package DrabeTra;

/**
 * Two queries whose rows are put together.
 */
public interface UnionQuery {
    /**
     * In UnionNode this is the query whose select list names the union's columns.
     */
    Statement getLeft();

    Statement getRight();
}
