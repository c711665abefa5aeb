package DrabeTra;

/**
 * A condition that is true or false for a row (the type of a HAVING clause).
 */
public abstract class LogicalCondition extends Condition {
}
