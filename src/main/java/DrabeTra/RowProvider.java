package DrabeTra;

/**
 * Rows of columns that a cursor moves over; positions are 0-based.
 */
public interface RowProvider {
    ColumnInfo[] getMetadata() throws Exception;

    boolean previous() throws Exception;

    boolean next() throws Exception;

    /**
     * row is 0-based, like the other positions of the provider.
     */
    boolean absolute(int row) throws Exception;

    Object getObject(int column) throws Exception;

    /**
     * The value of a column as the java.sql.Types type given.
     */
    Object getObjectAs(int column, int type) throws Exception;
}
