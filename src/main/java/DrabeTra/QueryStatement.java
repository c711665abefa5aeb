package DrabeTra;

/**
 * A statement prepared by a SchemaReader.
 */
public abstract class QueryStatement {
}
