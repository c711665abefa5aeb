package DrabeTra;

import java.util.Arrays;
import java.util.List;

/**
 * A comparison of two values: left operator right, where the right side of IN is a ValueList or a
 * SubQueryNode and the option is a quantifier (ANY, ALL) or null.
 */
public class ComparisonPredicate extends Predicate {
    private final Condition left;
    private final ComparisonOp operator;
    private final Object option;
    private final Condition right;

    /**
     * A plain comparison has no quantifier, and toString then writes no option.
     */
    public ComparisonPredicate(Condition left, ComparisonOp operator, Condition right) {
        this(left, operator, null, right);
    }

    public ComparisonPredicate(Condition left, ComparisonOp operator, Object option, Condition right) {
        this.left = left;
        this.operator = operator;
        this.option = option;
        this.right = right;
    }

    public Condition getLeft() {
        return left;
    }

    /**
     * Same as getLeft. getRightValue and getValue likewise both return the right side.
     */
    public Condition getExpression() {
        return left;
    }

    public Condition getRight() {
        return right;
    }

    public Condition getRightValue() {
        return right;
    }

    public Condition getValue() {
        return right;
    }

    public ComparisonOp getOperator() {
        return operator;
    }

    public Object getOption() {
        return option;
    }

    public String getOperatorSymbol() {
        return operator.getSymbol();
    }

    /**
     * The function a comparison tests (CONTAINS in CONTAINS(col, value) = true), else the operator.
     */
    public String getKeyword() {
        return left instanceof FunctionCall ? ((FunctionCall) left).getName() : operator.getSymbol();
    }

    /**
     * The column on the left, or null when the left is not a column.
     */
    public String getColumnName() {
        return left instanceof NamedColumn ? ((NamedColumn) left).getColumnName() : null;
    }

    @Override
    public List<Condition> children() {
        // Arrays.asList keeps nulls, so a missing side is a null child at position 0 or 1.
        return Arrays.asList(left, right);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // Only the two sides are replaced, in children() order, and the operator and option carry
        // over.
        return new ComparisonPredicate(children.get(0), operator, option, children.get(1));
    }

    @Override
    public String toString() {
        // With option ANY this gives "a >= ANY sub"; with no option there is no double space.
        return left + " " + operator.getSymbol() + " " + (option == null ? "" : option + " ") + right;
    }
}
