package DrabeTra;

/**
 * The columns of the table a request is for, found by name without regard to case.
 */
public class ColumnSet implements DataSource {
    private final ColumnInfo[] columns;

    public ColumnSet(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public boolean hasColumn(String name) {
        return getColumn(name) != null;
    }

    /**
     * A request for the set reads every column of it.
     */
    @Override
    public boolean isColumnSelected(String name) {
        return hasColumn(name);
    }

    public ColumnInfo getColumn(String name) {
        // Linear search; among names equal but for case, the first column wins.
        for (ColumnInfo column : columns)
            if (column.getName().equalsIgnoreCase(name))
                return column;
        return null;
    }
}
