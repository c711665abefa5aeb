package DrabeTra;

/**
 * A node that a Resolver resolves.
 */
public interface Node {
}
