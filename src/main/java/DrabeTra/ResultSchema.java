package DrabeTra;

/**
 * The columns a prepared statement gives.
 */
public class ResultSchema {
    private final ColumnInfo[] columns;

    /**
     * Holds the columns a prepared statement's results will give.
     */
    public ResultSchema(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }
}
