package DrabeTra;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * A Statement, PreparedStatement or CallableStatement of the driver: its SQL (with its bound
 * values) is prepared by the data source and run in a new CommandContext; a query's rows become
 * its ResultSet.
 */
public class JdbcStatement {
    private final JdbcConnection connection;
    private final String sql;
    private final CallableStatement proxy;
    private final List<Object> parameters = new ArrayList<Object>();
    private final List<Object> batch = new ArrayList<Object>();
    private ResultSet resultSet;
    private int updateCount = -1;
    private int maxRows;
    private int queryTimeout;
    private int fetchSize;
    private boolean closed;
    private CommandContext running;

    /**
     * sql is the text of a prepared statement, or null for a plain Statement.
     */
    JdbcStatement(JdbcConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
        this.proxy = JdbcProxy.of(CallableStatement.class, this);
    }

    CallableStatement getProxy() {
        return proxy;
    }

    private boolean run(String text, List<Object> values) throws SQLException {
        if (closed || connection.isClosed())
            throw new SQLException("The statement is closed.");
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        updateCount = -1;
        try {
            ConnectorDataSource source = connection.getDataSource();
            QueryStatement statement = source.prepare(new StatementOptions(text, values));
            running = new CommandContext(source);
            statement.run(running);
            RowTable result = running.getResult();
            if (result == null) {
                updateCount = running.getUpdateCount();
                return false;
            }
            List<Object[]> rows = maxRows > 0 && result.getRows().size() > maxRows ? result.getRows().subList(0, maxRows) : result.getRows();
            resultSet = ResultRows.of(result.getColumns(), rows, proxy);
            return true;
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
    }

    public boolean execute(String text) throws SQLException {
        return run(text, new ArrayList<Object>());
    }

    public ResultSet executeQuery(String text) throws SQLException {
        if (!execute(text))
            throw new SQLException("The statement gives no rows.");
        return resultSet;
    }

    public int executeUpdate(String text) throws SQLException {
        if (execute(text))
            throw new SQLException("The statement gives rows, not a count.");
        return updateCount;
    }

    public boolean execute() throws SQLException {
        return run(sql, parameters);
    }

    public ResultSet executeQuery() throws SQLException {
        return executeQuery(sql, parameters);
    }

    private ResultSet executeQuery(String text, List<Object> values) throws SQLException {
        if (!run(text, values))
            throw new SQLException("The statement gives no rows.");
        return resultSet;
    }

    public int executeUpdate() throws SQLException {
        if (run(sql, parameters))
            throw new SQLException("The statement gives rows, not a count.");
        return updateCount;
    }

    /**
     * The columns of the prepared query, found by running it; a write or a procedure is not run for
     * them, and gives null until it has run.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        FilterSpec statement;
        try {
            statement = SqlParser.parse(sql, parameters);
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
        if (resultSet == null && statement instanceof SelectNode && !(statement instanceof TableQuery))
            execute();
        return resultSet == null ? null : resultSet.getMetaData();
    }

    /**
     * The rows the last write pushed, such as each new row's Id, whichever keys the statement was
     * run to give.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            RowTable keys = running == null ? new RowTable(new ColumnInfo[0], new ArrayList<Object[]>()) : running.getGeneratedKeys();
            return ResultRows.of(keys.getColumns(), keys.getRows(), proxy);
        } catch (Exception e) {
            throw JdbcConnection.error(e);
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean getMoreResults() throws SQLException {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        updateCount = -1;
        return false;
    }

    private void bind(int index, Object value) throws SQLException {
        if (index < 1)
            throw new SQLException("Parameter " + index + " does not exist.");
        while (parameters.size() < index)
            parameters.add(null);
        parameters.set(index - 1, value);
    }

    public void setObject(int index, Object value) throws SQLException {
        bind(index, value);
    }

    public void setString(int index, String value) throws SQLException {
        bind(index, value);
    }

    public void setInt(int index, int value) throws SQLException {
        bind(index, value);
    }

    public void setLong(int index, long value) throws SQLException {
        bind(index, value);
    }

    public void setDouble(int index, double value) throws SQLException {
        bind(index, value);
    }

    public void setBigDecimal(int index, BigDecimal value) throws SQLException {
        bind(index, value);
    }

    public void setBoolean(int index, boolean value) throws SQLException {
        bind(index, value);
    }

    public void setTimestamp(int index, java.sql.Timestamp value) throws SQLException {
        bind(index, value == null ? null : value.toInstant().toString());
    }

    public void setDate(int index, java.sql.Date value) throws SQLException {
        bind(index, value == null ? null : value.toString());
    }

    public void setNull(int index, int type) throws SQLException {
        bind(index, null);
    }

    public void clearParameters() {
        parameters.clear();
    }

    public void addBatch(String text) {
        batch.add(text);
    }

    public void addBatch() {
        batch.add(new ArrayList<Object>(parameters));
    }

    public void clearBatch() {
        batch.clear();
    }

    /**
     * Runs the batch's statements (or the prepared statement's sets of values) in turn; the first
     * that fails stops it, with the counts of those before it.
     */
    public int[] executeBatch() throws SQLException {
        int[] counts = new int[batch.size()];
        int done = 0;
        try {
            for (; done < counts.length; done++) {
                Object item = batch.get(done);
                if (item instanceof String ? execute((String) item) : run(sql, (List<Object>) item))
                    throw new SQLException("A statement of the batch gives rows, not a count.");
                counts[done] = updateCount;
            }
            return counts;
        } catch (SQLException e) {
            throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), java.util.Arrays.copyOf(counts, done), e);
        } finally {
            batch.clear();
        }
    }

    public void cancel() {
        if (running != null)
            running.cancel();
    }

    public Connection getConnection() {
        return connection.getProxy();
    }

    public void close() throws SQLException {
        closed = true;
        if (resultSet != null)
            resultSet.close();
    }

    public boolean isClosed() {
        return closed;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) {
        this.queryTimeout = seconds;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int rows) {
        this.fetchSize = rows;
    }

    public void setEscapeProcessing(boolean enable) {
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public void clearWarnings() {
    }
}
