/*
 * Wraps a JDBC Connection handed out by an SFMarketingCloudPooledConnection and forwards each
 * Connection call to the wrapped delegate. close does not close the delegate: it marks the wrapper
 * closed and sends event 1 to the pool. Most delegated calls report any exception to the pool as
 * event 2. The closed flag is read only by isClosed, so other calls still reach the delegate after
 * close.
 */
package DrabeTra;

import cdata.jdbc.sfmarketingcloud.SFMarketingCloudPooledConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class PooledConnectionWrapper implements Connection {
	/**
	 * isClosed treats a null delegate as closed. In the wrapped methods a null delegate raises a
	 * NullPointerException, which is caught and reported to the pool as event 2 like any other
	 * exception.
	 */
	private Connection delegate;
	private SFMarketingCloudPooledConnection pooledConnection;
	/**
	 * Set only by close and never cleared.
	 */
	private boolean closed;
	
	public PooledConnectionWrapper(Connection delegate, SFMarketingCloudPooledConnection pooledConnection) {
		this.delegate = delegate;
		this.pooledConnection = pooledConnection;
		this.closed = false;
	}
	
	@Override
	public void close() throws SQLException {
		// The flag is set before the pool is notified. Each further close sends event 1 again.
		this.closed = true;
		pooledConnection.notifyEvent(1, null);
	}

	@Override
	public boolean isClosed() throws SQLException {
		// True if this wrapper was closed, has no delegate, or the delegate reports itself closed.
		return (this.closed || this.delegate == null || this.delegate.isClosed());
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Each delegated call below follows one pattern: any Exception, checked or not, is passed
		// to the pool as event code 2 with the cause; the statement and transaction calls then
		// rethrow it, the others swallow it.
		try {
			return delegate.createStatement();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			// Although ex is caught as Exception, the try block can only throw SQLException or
			// unchecked exceptions, so the caller receives the original exception unchanged.
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		try {
			return delegate.prepareStatement(sql);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		try {
			return delegate.prepareCall(sql);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		try {
			return delegate.nativeSQL(sql);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// On failure the caller gets null rather than an exception. The failure is seen only by
		// the pool.
		return null;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		try {
			delegate.setAutoCommit(autoCommit);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}		
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		try {
			return delegate.getAutoCommit();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// A failed read returns false, which the caller cannot tell apart from auto-commit being
		// off.
		return false;
	}

	@Override
	public void commit() throws SQLException {
		try {
			// A failed commit reports event 2 and reaches the caller.
			delegate.commit();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}		
	}

	@Override
	public void rollback() throws SQLException {
		try {
			// A failed rollback is reported and rethrown, like commit.
			delegate.rollback();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}		
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		try {
			return delegate.getMetaData();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		try {
			delegate.setReadOnly(readOnly);
		} catch(Exception ex) {
			// Setter failures such as this one are reported to the pool but not to the caller, so
			// the call appears to succeed.
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		try {
			return delegate.isReadOnly();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return false;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		try {
			delegate.setCatalog(catalog);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public String getCatalog() throws SQLException {
		try {
			return delegate.getCatalog();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		try {
			delegate.setTransactionIsolation(level);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		try {
			return delegate.getTransactionIsolation();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// A failed read returns 0, the value of Connection.TRANSACTION_NONE.
		return 0;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		try {
			return delegate.getWarnings();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		try {
			delegate.clearWarnings();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			return delegate.createStatement(resultSetType, resultSetConcurrency);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		try {
			return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		try {
			return delegate.getTypeMap();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		try {
			delegate.setTypeMap(map);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		try {
			delegate.setHoldability(holdability);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public int getHoldability() throws SQLException {
		try {
			return delegate.getHoldability();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// A failed read returns 0 instead of a holdability constant.
		return 0;
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		try {
			return delegate.setSavepoint();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// A failed savepoint creation returns null, and a later rollback or release with that null
		// still goes to the delegate.
		return null;
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		try {
			return delegate.setSavepoint(name);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		try {
			delegate.rollback(savepoint);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			// Rollback to a savepoint rethrows, while creating or releasing a savepoint swallows
			// failures.
			throw ex;
		}		
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		try {
			delegate.releaseSavepoint(savepoint);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}		
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try {
			return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		try {
			return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		try {
			return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		try {
			return delegate.prepareStatement(sql, autoGeneratedKeys);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		try {
			return delegate.prepareStatement(sql, columnIndexes);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		try {
			return delegate.prepareStatement(sql, columnNames);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
			throw ex;
		}
	}

	@Override
	public Clob createClob() throws SQLException {
		try {
			return delegate.createClob();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public Blob createBlob() throws SQLException {
		try {
			return delegate.createBlob();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public NClob createNClob() throws SQLException {
		try {
			return delegate.createNClob();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		try {
			return delegate.createSQLXML();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		try {
			return delegate.isValid(timeout);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return false;
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			// Catching Exception without rethrowing means nothing beyond SQLClientInfoException
			// can escape, and that one is swallowed too.
			delegate.setClientInfo(name, value);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		try {
			delegate.setClientInfo(properties);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		try {
			return delegate.getClientInfo(name);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		try {
			return delegate.getClientInfo();
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		try {
			return delegate.createArrayOf(typeName, elements);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		try {
			return delegate.createStruct(typeName, attributes);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return null;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return delegate.unwrap(iface);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		// A failed unwrap returns null instead of throwing, and a failed isWrapperFor below
		// returns false.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		try {
			return delegate.isWrapperFor(iface);
		} catch(Exception ex) {
			this.pooledConnection.notifyEvent(2, ex);
		}
		return false;
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		// These last five methods call the delegate directly. Their failures reach the caller
		// without any event being sent to the pool.
		delegate.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return delegate.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// Aborting affects only the delegate and does not set this wrapper's closed flag.
		delegate.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		delegate.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return delegate.getNetworkTimeout();
	}

}
