package DrabeTra;

/**
 * Replaces a function call of one kind with an expression the engine evaluates.
 */
public interface FunctionRewriter {
    boolean matches(QueryPart part);

    /**
     * matches decides whether rewrite applies to the part.
     */
    Condition rewrite(QueryPart part) throws Exception;
}
