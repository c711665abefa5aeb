package DrabeTra;

/**
 * A predicate of a WHERE, ON or HAVING clause.
 */
public abstract class Predicate extends LogicalCondition {
}
