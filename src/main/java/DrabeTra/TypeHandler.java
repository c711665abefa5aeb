package DrabeTra;

/**
 * Handles the values of one SQL type.
 */
public interface TypeHandler {
}
