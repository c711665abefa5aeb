package DrabeTra;

/**
 * Writes the SQL of a dialect.
 */
public class SqlFormatter {
}
