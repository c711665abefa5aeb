package DrabeTra;

/**
 * A listener of QueryResolver: the engine's events under the name its users see.
 */
public interface ParserListener extends ParserEvents {
}
