package DrabeTra;

/**
 * A predicate made of two predicates.
 */
public abstract class BinaryCondition extends Predicate {
    public abstract Condition getLeft();

    public abstract Condition getRight();
}
