package DrabeTra;

/**
 * Picks the nodes of an expression to replace, and gives their replacements; parent is the
 * node's parent, null at the top.
 */
public interface NodeMatcher {
    /**
     * rewrite may throw any Exception, which callers must handle.
     */
    boolean matches(Condition node, Condition parent);

    Condition rewrite(Condition node, Condition parent) throws Exception;
}
