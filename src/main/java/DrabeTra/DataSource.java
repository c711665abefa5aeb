package DrabeTra;

/**
 * The columns of the table a statement runs on.
 */
public interface DataSource {
}
