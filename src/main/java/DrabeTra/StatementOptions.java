package DrabeTra;

/**
 * What a statement is prepared from: its SQL text.
 */
public class StatementOptions {
    private final String sql;

    public StatementOptions(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
