package DrabeTra;

/**
 * The result a ResultSource gives.
 */
public interface QueryResult {
}
