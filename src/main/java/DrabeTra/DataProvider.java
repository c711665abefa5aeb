package DrabeTra;

/**
 * A source that ResultSource gives results from.
 */
public interface DataProvider {
}
