package DrabeTra;

/**
 * A predicate of a WHERE, ON or HAVING clause.
 */
public abstract class Condition2 extends LogicalCondition {
}
