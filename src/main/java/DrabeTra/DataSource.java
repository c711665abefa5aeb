package DrabeTra;

/**
 * The columns of the table a statement runs on.
 */
public interface DataSource {
    ColumnInfo[] getColumns();

    ColumnInfo getColumn(String name);

    boolean hasColumn(String name) throws BaseRestException;

    /**
     * Whether the statement reads or sets the column.
     */
    boolean isColumnSelected(String name) throws BaseRestException;
}
