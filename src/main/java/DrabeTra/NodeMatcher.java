package DrabeTra;

/**
 * Picks the nodes of an expression to replace, and gives their replacements; original is the
 * node's parent, null at the top.
 */
public interface NodeMatcher {
    boolean matches(Condition x, Condition original);

    Condition rewrite(Condition x, Condition original) throws Exception;
}
