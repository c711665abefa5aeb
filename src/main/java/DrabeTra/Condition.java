package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * A node of a parsed SQL expression. Every node can list its child expressions and give a copy of
 * itself over other children, which is how the rewriters and the evaluator walk a tree.
 */
public abstract class Condition {
    /**
     * Constant nodes must override both this and getConstant.
     */
    public boolean isConstant() {
        return false;
    }

    /**
     * The value of a constant node; null for any other node.
     */
    public ConstantValue getConstant() {
        return null;
    }

    /**
     * The constant this node stands for, or an empty value when it is not a constant.
     */
    public ConstantValue getOperand() {
        // Gives ConstantValue.NONE instead of null for a node that is not constant.
        return isConstant() ? getConstant() : ConstantValue.NONE;
    }

    /**
     * The row count a LIMIT or TOP node gives.
     */
    public ConstantValue getRowCount() {
        // A constant node's value is its row count.
        return getOperand();
    }

    /**
     * The child expressions, in a fixed order; null entries are allowed.
     */
    public List<Condition> children() {
        return Collections.emptyList();
    }

    /**
     * This node over the given children (in the order children() gives them); the node itself
     * when it has none.
     */
    public Condition withChildren(List<Condition> children) {
        // Leaf nodes ignore the list, so a node with children must override this to rebuild
        // itself.
        return this;
    }

    /**
     * The SQL text of the node.
     */
    public abstract String toString();
}
