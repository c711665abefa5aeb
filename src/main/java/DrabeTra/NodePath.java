package DrabeTra;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The statement nodes the pushdown analysis is inside, innermost last; its current step is
 * itself, whose node is the innermost.
 */
public class NodePath {
    /**
     * Innermost node last: enter appends and leave removes from the same end.
     */
    private final Deque<Object> nodes = new ArrayDeque<Object>();

    public NodePath getPath() {
        return this;
    }

    public NodePath current() {
        return this;
    }

    /**
     * Null while no node has been entered.
     */
    public Object getNode() {
        return nodes.peekLast();
    }

    void enter(Object node) {
        nodes.addLast(node);
    }

    void leave() {
        // pollLast makes a leave with nothing entered a no-op rather than an error.
        nodes.pollLast();
    }
}
