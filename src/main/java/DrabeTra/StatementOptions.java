package DrabeTra;

import java.util.List;

/**
 * What a statement is prepared from: its SQL text and the values bound to its parameters (?), in
 * order; no values leave the parameters open.
 */
public class StatementOptions {
    private final String sql;
    /**
     * Values match the ? marks by position: the first value binds the first ?.
     */
    private final List<Object> parameters;

    public StatementOptions(String sql, List<Object> parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
