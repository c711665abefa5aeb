package DrabeTra;

import java.util.Arrays;
import java.util.List;

/**
 * Two predicates joined by AND or OR.
 */
public class BooleanCombination extends BinaryCondition {
    private final Predicate left;
    private final LogicalOp operator;
    private final Predicate right;

    public BooleanCombination(Predicate left, LogicalOp operator, Predicate right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Condition getLeft() {
        return left;
    }

    @Override
    public Condition getRight() {
        return right;
    }

    public LogicalOp getOperator() {
        return operator;
    }

    @Override
    public List<Condition> children() {
        return Arrays.asList(left, right);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        return new BooleanCombination((Predicate) children.get(0), operator, (Predicate) children.get(1));
    }

    @Override
    public String toString() {
        return "(" + left + " " + operator.name().toUpperCase() + " " + right + ")";
    }
}
