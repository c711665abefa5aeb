package DrabeTra;

/**
 * Node resolver.
 */
public interface Resolver {

    /**
     * Clear.
     */
    void clear();

    /**
     * Resolve node.
     *
     * @param node node
     * @return resolved
     */
    Object resolve(Node node);
}
