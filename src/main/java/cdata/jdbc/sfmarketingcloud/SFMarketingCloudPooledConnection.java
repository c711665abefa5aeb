/*
 * Implements the JDBC PooledConnection contract over one physical connection. Each getConnection
 * call wraps that same connection in a new PooledConnectionWrapper and passes this object to it.
 * notifyEvent turns an event code into a ConnectionEvent for each registered listener. Closing
 * this object closes the physical connection itself.
 */
package cdata.jdbc.sfmarketingcloud;

import DrabeTra.PooledConnectionWrapper;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled connection of the driver: it holds one physical connection and hands out
 * PooledConnectionWrappers over it, whose close and errors reach the registered listeners.
 */
public class SFMarketingCloudPooledConnection implements PooledConnection {
    private final Connection physical;
    /**
     * A copy-on-write list lets listeners be added or removed while notifyEvent is iterating; the
     * loop sees a snapshot.
     */
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();
    private final List<StatementEventListener> statementListeners = new CopyOnWriteArrayList<StatementEventListener>();

    public SFMarketingCloudPooledConnection(Connection physical) {
        this.physical = physical;
    }

    @Override
    public Connection getConnection() throws SQLException {
        if (physical.isClosed())
            throw new SQLException("The pooled connection is closed.");
        // Every handle shares the one physical connection.
        return new PooledConnectionWrapper(physical, this);
    }

    @Override
    public void close() throws SQLException {
        physical.close();
    }

    /**
     * Tells the listeners of an event of a handed-out connection: 1 it was closed, 2 an error.
     */
    public void notifyEvent(int code, Exception ex) {
        for (ConnectionEventListener listener : listeners) {
            // Codes other than 1 and 2 notify no one. A non-SQL exception is wrapped, keeping it
            // as the cause; a null ex gives an SQLException with no message.
            if (code == 1)
                listener.connectionClosed(new ConnectionEvent(this));
            else if (code == 2)
                listener.connectionErrorOccurred(new ConnectionEvent(this,
                    ex instanceof SQLException ? (SQLException) ex : new SQLException(ex == null ? null : ex.getMessage(), ex)));
        }
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        statementListeners.add(listener);
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        statementListeners.remove(listener);
    }
}
