/*
 * Wraps one opened ConnectorDataSource as a java.sql.Connection. The constructor opens the source
 * and builds the proxy the host is given, and each statement and metadata object it creates is
 * bound back to this instance. Driver failures are turned into SQLExceptions by error. Calls that
 * create statements or metadata first check that the source is still open, and close only closes
 * the source, so those calls fail after it.
 */
package DrabeTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * A connection of the driver over its data source. There are no transactions: every change is
 * sent at once, so auto-commit stays on and commit and rollback have nothing to do.
 */
public class JdbcConnection {
    private final String url;
    private final ConnectorDataSource dataSource;
    private final Connection proxy;

    /**
     * The source is opened before the proxy is built, so a failed open surfaces as an SQLException
     * from construction and no proxy is handed out.
     */
    JdbcConnection(String url, ConnectionSettings settings) throws SQLException {
        this.url = url;
        try {
            this.dataSource = new ConnectorDataSource(settings);
            dataSource.open();
        } catch (Exception e) {
            throw error(e);
        }
        this.proxy = JdbcProxy.of(Connection.class, this);
    }

    /**
     * The SQLException a JDBC host gets for one of the driver's errors.
     */
    static SQLException error(Exception e) {
        if (e instanceof SQLException)
            return (SQLException) e;
        // A RuntimeWrapper is peeled off recursively, so a wrapped SQLException comes back as it
        // was, and a wrapped BaseRestException keeps its code, which becomes the SQLState.
        if (e instanceof RuntimeWrapper && e.getCause() instanceof Exception)
            return error((Exception) e.getCause());
        return new SQLException(StringUtils.messageOf(e), e instanceof BaseRestException ? ((BaseRestException) e).getCode() : null, e);
    }

    Connection getProxy() {
        return proxy;
    }

    ConnectorDataSource getDataSource() {
        return dataSource;
    }

    String getUrl() {
        return url;
    }

    private void checkOpen() throws SQLException {
        if (!dataSource.isOpen())
            throw new SQLException("The connection is closed.");
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        return JdbcProxy.of(DatabaseMetaData.class, new JdbcMetaData(this));
    }

    public java.sql.Statement createStatement() throws SQLException {
        checkOpen();
        // A null SQL text marks a plain statement; prepareStatement passes its text instead.
        return new JdbcStatement(this, null).getProxy();
    }

    /**
     * The result-set type and concurrency are not used; the statement is the same one
     * createStatement gives.
     */
    public java.sql.Statement createStatement(int type, int concurrency) throws SQLException {
        return createStatement();
    }

    public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        checkOpen();
        return new JdbcStatement(this, sql).getProxy();
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        return prepareStatement(sql);
    }

    /**
     * A procedure call: {call Name(?, ...)} (its values in the order of the procedure's inputs),
     * or EXEC text; the outputs are its result set.
     */
    public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
        checkOpen();
        // The pattern must match the whole text, in any case and across lines. For example, {call
        // GetOrders(?, ?)} becomes EXEC GetOrders ?, ? and {call Refresh} becomes EXEC Refresh
        // with a trailing space, while text that does not match goes on unchanged.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("(?is)\\{\\s*call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?\\s*}\\s*").matcher(sql);
        return new JdbcStatement(this, call.matches() ? "EXEC " + call.group(1) + " " + StringUtils.defaultIfNull(call.group(2), "") : sql).getProxy();
    }

    public void close() {
        dataSource.close();
    }

    public boolean isClosed() {
        return !dataSource.isOpen();
    }

    /**
     * The timeout is not used and nothing is sent; the answer is whether the source is still open.
     */
    public boolean isValid(int timeout) {
        return dataSource.isOpen();
    }

    public boolean getAutoCommit() {
        return true;
    }

    public void setAutoCommit(boolean autoCommit) {
    }

    public void commit() throws SQLException {
        checkOpen();
    }

    public void rollback() throws SQLException {
        checkOpen();
    }

    public int getTransactionIsolation() {
        return Connection.TRANSACTION_NONE;
    }

    public void setTransactionIsolation(int level) {
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
    }

    public String getCatalog() {
        return dataSource.getSettings().getCatalog();
    }

    /**
     * Catalog and schema come from the connection settings; the setters leave them as they were.
     */
    public void setCatalog(String catalog) {
    }

    public String getSchema() {
        return dataSource.getSettings().getSchema();
    }

    public void setSchema(String schema) {
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public void clearWarnings() {
    }

    public String nativeSQL(String sql) {
        return sql;
    }
}
