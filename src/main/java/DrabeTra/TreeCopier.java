package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a deep copy of an expression, so that later edits of the copy leave the original alone.
 */
public class TreeCopier {
    private Condition result;

    public void copy(Condition condition) {
        // A null condition gives a null result.
        result = copyOf(condition);
    }

    private static Condition copyOf(Condition node) {
        if (node == null)
            return null;
        List<Condition> children = new ArrayList<Condition>();
        for (Condition child : node.children())
            children.add(copyOf(child));
        // Children are copied before their parent, so the rebuilt node receives the copies.
        return node.withChildren(children);
    }

    public Condition getResult() {
        return result;
    }
}
