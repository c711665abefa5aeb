package DrabeTra;

/**
 * Where a rule runs: the query node it works on, inside the context of the query that holds it.
 */
public class RuleContext {
    private final RuleContext parent;
    private final SelectNode node;

    /**
     * parent is the context of the query that holds this node.
     */
    public RuleContext(RuleContext parent, SelectNode node) {
        this.parent = parent;
        this.node = node;
    }

    /**
     * Each call gives a new context; the parent is shared, not copied.
     */
    public static RuleContext forNode(RuleContext parent, SelectNode node) {
        return new RuleContext(parent, node);
    }

    public RuleContext getParent() {
        return parent;
    }

    public SelectNode getNode() {
        return node;
    }
}
