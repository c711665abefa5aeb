/*
 * Checks that a handle from a JdbcPoolDataSource pooled connection reports its failures and its
 * close to registered ConnectionEventListeners. It also checks that closing the pooled connection
 * makes earlier handles fail. The listener turns each event into a string in one list, so event
 * order and count are checked together.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PooledConnectionTest {
    @Test
    void handedOutConnectionsReportCloseAndErrorsToTheListeners() throws Exception {
        PooledConnection pooled = new JdbcPoolDataSource().getPooledConnection();
        List<String> events = new ArrayList<String>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                events.add("error: " + event.getSQLException().getMessage());
            }
        });
        Connection connection = pooled.getConnection();
        assertInstanceOf(PooledConnectionWrapper.class, connection);
        // setSavepoint returns null and reports the failure to the listener instead of throwing.
        assertNull(connection.setSavepoint());
        connection.close();
        assertTrue(connection.isClosed());
        assertEquals(List.of("error: setSavepoint is not supported.", "closed"), events);
        // Closing a handle closes only that handle; the pooled connection still gives out an open
        // one.
        assertFalse(pooled.getConnection().isClosed(), "the physical connection stays open for the pool");
        Connection dropped = pooled.getConnection();
        pooled.close();
        // Once the pooled connection is closed, each of these four calls on the earlier handle
        // throws with the same message.
        for (Executable call : List.<Executable>of(dropped::createStatement, () -> dropped.prepareStatement("SELECT 1"), dropped::commit, dropped::rollback))
            assertEquals("The connection is closed.", assertThrows(SQLException.class, call).getMessage());
        // The six events are the savepoint error, the close, and one error for each of the four
        // refused calls.
        assertEquals(6, events.size(), "each failure is reported to the pool as well");
    }
}
