package DrabeTra;

/**
 * A predicate made of two predicates.
 */
public abstract class BinaryCondition extends Condition2 {
    public abstract Condition getLeft();

    public abstract Condition getRight();
}
