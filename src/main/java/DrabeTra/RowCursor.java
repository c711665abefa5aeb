package DrabeTra;

/**
 * A cursor over the rows of a query's result.
 */
public interface RowCursor {
    int getRow();

    boolean previous() throws Exception;

    boolean next() throws Exception;

    boolean absolute(int row) throws Exception;

    void close() throws Exception;

    Object getObject(int column) throws Exception;

    Object getObjectAs(int column, int type) throws Exception;
}
