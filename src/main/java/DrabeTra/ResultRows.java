package DrabeTra;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A ResultSet of the driver: its rows are carried by the JDK's CachedRowSet, and this holds what
 * that lacks (the open state and the statement).
 */
public final class ResultRows {
    /**
     * This is null for a result of no columns.
     */
    private final CachedRowSet rows;
    private final Statement statement;
    private boolean closed;

    private ResultRows(CachedRowSet rows, Statement statement) {
        this.rows = rows;
        this.statement = statement;
    }

    /**
     * The row set throws when moved on past its end; a ResultSet there answers false.
     */
    public boolean next() throws SQLException {
        // An empty set or one past its end answers false without moving the cursor.
        return rows != null && rows.size() > 0 && !rows.isAfterLast() && rows.next();
    }

    /**
     * The columns; a result of no columns (which the row set can't hold) has none and no rows.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return rows == null ? JdbcProxy.of(ResultSetMetaData.class, this) : rows.getMetaData();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() throws SQLException {
        // closed is set first, so the result counts as closed even if the row set's close throws.
        closed = true;
        if (rows != null)
            rows.close();
    }

    public Statement getStatement() {
        return statement;
    }

    public int getHoldability() {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    static ResultSet of(String[] names, int[] types, List<Object[]> rows) throws SQLException {
        ColumnInfo[] columns = new ColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name serves as both the column name and the label.
            columns[i] = new ColumnInfo(names[i], names[i]);
            columns[i].dataType = types[i];
            columns[i].columnSize = SqlTypes.defaultSize(types[i]);
        }
        return of(columns, rows, null);
    }

    /**
     * A result of the columns and the rows, which are already in the columns' order.
     */
    static ResultSet of(ColumnInfo[] columns, List<Object[]> rows, Statement statement) throws SQLException {
        // A row set cannot hold zero columns, so this result has no row set.
        if (columns.length == 0)
            return JdbcProxy.of(ResultSet.class, new ResultRows(null, statement));
        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        metaData.setColumnCount(columns.length);
        for (int i = 0; i < columns.length; i++) {
            metaData.setColumnName(i + 1, columns[i].getColumnName());
            metaData.setColumnLabel(i + 1, columns[i].getColumnLabel());
            metaData.setColumnType(i + 1, columns[i].getDataType());
            metaData.setColumnTypeName(i + 1, SqlTypes.getTypeName(columns[i].getDataType()));
            // The display size is kept at 1 or more.
            metaData.setColumnDisplaySize(i + 1, Math.max(columns[i].getDisplaySize(), 1));
            // Null table and schema names become "".
            metaData.setTableName(i + 1, columns[i].getTableName() == null ? "" : columns[i].getTableName());
            metaData.setSchemaName(i + 1, columns[i].getSchemaName() == null ? "" : columns[i].getSchemaName());
            metaData.setNullable(i + 1, columns[i].isNullable() ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls);
        }
        CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
        result.setMetaData(metaData);
        // Rows are built on the insert row, one at a time.
        result.moveToInsertRow();
        // Each inserted row goes before the ones inserted earlier, so the rows go in last first.
        for (int r = rows.size() - 1; r >= 0; r--) {
            Object[] row = rows.get(r);
            for (int i = 0; i < columns.length; i++) {
                if (row[i] == null)
                    result.updateNull(i + 1);
                else
                    result.updateObject(i + 1, row[i]);
            }
            result.insertRow();
        }
        result.moveToCurrentRow();
        // The rows are the result, not changes to send: they are no longer marked inserted.
        result.beforeFirst();
        while (result.next())
            result.setOriginalRow();
        // The cursor is left before the first row, so the first next gives row 0.
        result.beforeFirst();
        return JdbcProxy.of(ResultSet.class, new ResultRows(result, statement), result);
    }
}
