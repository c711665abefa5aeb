package DrabeTra;

/**
 * A table read of a plan, as a planner rule sees it.
 */
public interface TableNode {
}
