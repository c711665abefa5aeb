package DrabeTra;

/**
 * Where a row source stands and what it holds.
 */
public interface Cursor {
    boolean seekRow(int row) throws Exception;

    int getPosition() throws Exception;

    void setPosition(int position) throws Exception;

    int getBatchSize() throws Exception;

    boolean isAtEnd() throws Exception;

    boolean isAfterLast() throws Exception;

    boolean isBeforeFirst();

    ColumnInfo[] getColumns() throws Exception;

    int getTotalRows() throws Exception;
}
