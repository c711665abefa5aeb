package DrabeTra;

/**
 * A listener of SessionWrapper: the session's events under the name its users see.
 */
public interface SessionListener extends SessionEvents {
}
