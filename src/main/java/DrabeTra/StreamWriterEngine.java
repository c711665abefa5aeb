/*
 * Runs SQL against PostgreSQL over JDBC, opening a new connection for each statement and closing
 * it afterwards. Calls come in order: requests without SQL only bind a parameter, and the next
 * request with SQL runs with those binds and then drops them, whether it succeeds or fails. Each
 * result set is reported through the events as its columns, then its cells row by row, with a
 * row-end event that can stop reading. Update counts are reported as text instead.
 */
package DrabeTra;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * StreamWriterAdapter's engine: runs SQL over JDBC on the PostgreSQL server its settings name
 * (Host, Port, Database, User, Password, LocalHost, Schema, Catalog, TransactionMode as a JDBC
 * isolation level, MaxRows, Timeout in seconds, and Config as extra URL parameters), with the
 * values bound before it, and fires an event for each column, cell and row of the results.
 */
public class StreamWriterEngine extends ConfigurableEngine {
    private final StreamWriterEvents events;
    /**
     * Bound parameters are sorted by index, and binding the same index again replaces the earlier
     * value.
     */
    private final Map<Integer, WriteRequest> parameters = new TreeMap<Integer, WriteRequest>();

    public StreamWriterEngine(StreamWriterEvents events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setActive(boolean value) throws ConfigException {
        set("Active", value);
    }

    public void setPort(int value) throws ConfigException {
        set("Port", value);
    }

    public void setHost(String value) throws ConfigException {
        set("Host", value);
    }

    public void setUser(String value) throws ConfigException {
        set("User", value);
    }

    public void setPassword(String value) throws ConfigException {
        set("Password", value);
    }

    public void setDatabase(String value) throws ConfigException {
        set("Database", value);
    }

    public void setAuthMode(int value) throws ConfigException {
        set("AuthMode", value);
    }

    public void setCharset(String value) throws ConfigException {
        set("Charset", value);
    }

    public void setLocalHost(String value) throws ConfigException {
        set("LocalHost", value);
    }

    public void setMaxRows(int value) throws ConfigException {
        set("MaxRows", value);
    }

    public void setSchema(String value) throws ConfigException {
        set("Schema", value);
    }

    public void setCatalog(String value) throws ConfigException {
        set("Catalog", value);
    }

    public void setTransactionMode(int value) throws ConfigException {
        set("TransactionMode", value);
    }

    public void setTimeout(int value) throws ConfigException {
        set("Timeout", value);
    }

    public void setConfig(String value) throws ConfigException {
        set("Config", value);
    }

    /** Binds a parameter, or runs the statement with the parameters bound so far. */
    public void execute(WriteRequest request) throws ConfigException {
        // A request with no SQL is only a parameter bind.
        if (request.sql == null) {
            parameters.put(request.index, request);
            return;
        }
        // Both resources are closed after each run, so no connection is kept between calls.
        try (Connection connection = connect();
                PreparedStatement statement = connection.prepareStatement(request.sql)) {
            // Negative settings are raised to 0, which JDBC reads as no limit.
            statement.setMaxRows(Math.max(0, number("MaxRows")));
            statement.setQueryTimeout(Math.max(0, number("Timeout")));
            for (WriteRequest p : parameters.values()) {
                // A null value or a missing type binds as a string; otherwise the type name is
                // upper-cased and looked up in JDBCType, e.g. "integer" gives INTEGER, and an
                // unknown name throws IllegalArgumentException, reported below as 202.
                if (p.value == null || p.type == null || p.type.isEmpty())
                    statement.setString(p.index, p.value);
                else
                    statement.setObject(p.index, p.value, JDBCType.valueOf(p.type.toUpperCase()).getVendorTypeNumber());
            }
            // Walks every result of the statement; the loop ends only when the current result is
            // neither a result set nor an update count (count -1).
            for (boolean rows = statement.execute();; rows = statement.getMoreResults()) {
                if (rows) {
                    report(statement.getResultSet());
                } else if (statement.getUpdateCount() >= 0) {
                    events.onText(statement.getUpdateCount() + " rows affected");
                } else {
                    break;
                }
            }
        } catch (SQLException e) {
            // SQL failures become error 600, with the SQLState in brackets ahead of the message.
            throw new ConfigException(600, "[" + e.getSQLState() + "] " + e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new ConfigException(202, "Unknown parameter type: " + e.getMessage());
        } finally {
            // Clearing in finally keeps binds from a failed run out of the next statement.
            parameters.clear();
        }
    }

    /** The value as an SQL string literal. */
    public String convert(String value) throws ConfigException {
        // Single quotes are doubled, e.g. O'Neil gives 'O''Neil'.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    private Connection connect() throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", text("User"));
        properties.setProperty("password", text("Password"));
        // The Timeout setting also limits how long the connection may take.
        properties.setProperty("connectTimeout", String.valueOf(Math.max(0, number("Timeout"))));
        if (!text("LocalHost").isEmpty())
            properties.setProperty("localSocketAddress", text("LocalHost"));
        String url = "jdbc:postgresql://" + StringUtils.firstNonEmpty(text("Host"), "localhost")
                + (number("Port") > 0 ? ":" + number("Port") : "") + "/" + text("Database")
                + (text("Config").isEmpty() ? "" : "?" + text("Config"));
        Connection connection = DriverManager.getConnection(url, properties);
        if (!text("Schema").isEmpty())
            connection.setSchema(text("Schema"));
        if (!text("Catalog").isEmpty())
            connection.setCatalog(text("Catalog"));
        // A value of 0 or less keeps the driver's isolation level; positive values are passed as
        // JDBC isolation constants.
        if (number("TransactionMode") > 0)
            connection.setTransactionIsolation(number("TransactionMode"));
        return connection;
    }

    private void report(ResultSet rows) throws SQLException {
        ResultSetMetaData meta = rows.getMetaData();
        // Every column is reported before any row.
        for (int i = 1; i <= meta.getColumnCount(); i++)
            events.onPair(i, meta.getColumnLabel(i), meta.getColumnTypeName(i));
        // A one-element array lets a listener set the stop flag, which is checked before the next
        // row is fetched.
        boolean[] stop = new boolean[1];
        for (int row = 1; !stop[0] && rows.next(); row++) {
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Object value = rows.getObject(i);
                // Byte-array cells go to onBinary with their column label, type and table, and
                // other non-null cells go as text from getString.
                if (value instanceof byte[])
                    events.onBinary((byte[]) value, meta.getColumnLabel(i), meta.getColumnTypeName(i),
                            meta.getTableName(i), new boolean[1]);
                else
                    events.onValue(i, value == null ? null : rows.getString(i));
            }
            // The row number is 1-based and sent as text.
            events.onFlags(String.valueOf(row), stop);
        }
    }
}
