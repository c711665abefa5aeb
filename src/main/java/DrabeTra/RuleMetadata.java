package DrabeTra;

/**
 * What a planner rule knows of the query it plans beyond the node itself.
 */
public interface RuleMetadata {
}
