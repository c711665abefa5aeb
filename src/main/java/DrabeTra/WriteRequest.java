package DrabeTra;

/**
 * What a StreamWriterEngine is asked to do: run an SQL statement, or bind a value to the next
 * statement's parameter at index (with the parameter's name and JDBC type name).
 */
public class WriteRequest {
    final String sql, value, name, type;
    final int index;

    public WriteRequest(String sql) {
        // An SQL request carries no index, value, name or type.
        this(0, null, null, null, sql);
    }

    public WriteRequest(int index, String value, String name, String type) {
        // A parameter request leaves sql null.
        this(index, value, name, type, null);
    }

    private WriteRequest(int index, String value, String name, String type, String sql) {
        this.index = index;
        this.value = value;
        this.name = name;
        this.type = type;
        this.sql = sql;
    }
}
