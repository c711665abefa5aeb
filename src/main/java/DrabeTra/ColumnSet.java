package DrabeTra;

/**
 * The columns of the table a request is for, found by name without regard to case.
 */
public class ColumnSet {
    private final ColumnInfo[] columns;

    public ColumnSet(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public ColumnInfo getColumn(String name) {
        for (ColumnInfo column : columns)
            if (column.getName().equalsIgnoreCase(name))
                return column;
        return null;
    }
}
