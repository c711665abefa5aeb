/*
 * Runs SQL through the driver's JDBC interface against its system tables (sys_tables,
 * sys_tablecolumns, sys_indexes, INFORMATION_SCHEMA). One connection is opened before all tests
 * and closed after them. Each test sends a query, flattens the result with rows and compares it,
 * in order, to an expected list. The last two tests build engine parts directly: a cursor over an
 * empty row table and a sync command reading its names.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlEngineTest {
    private static Connection connection;

    @BeforeAll
    static void connect() throws SQLException {
        connection = DriverManager.getConnection("jdbc:drabetra:Schema=REST;ListDataExtensions=false");
    }

    @AfterAll
    static void close() throws SQLException {
        connection.close();
    }

    /**
     * Each row as its values joined by |.
     */
    static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            rows.add(row.toString());
        }
        return rows;
    }

    static List<String> query(String sql) throws SQLException {
        return rows(connection.createStatement().executeQuery(sql));
    }

    @Test
    void filtersWithAndOrNotAndLike() throws SQLException {
        // JourneyAuditLogs and JourneyHistory are views too (the next test lists them), so LIKE
        // 'journey%' must match without regard to case to remove them.
        assertEquals(List.of("MobileApplications", "SmsStatusCodes", "TransactionalMessages"),
            query("SELECT TableName FROM sys_tables WHERE Type = 'VIEW' AND NOT (TableName = 'AssetTypes' OR TableName LIKE 'journey%')"));
    }

    @Test
    void turnsInAndExistsSubqueriesIntoSemiAndAntiJoins() throws SQLException {
        assertEquals(List.of("JourneyAuditLogs", "JourneyHistory", "TransactionalMessages"),
            query("SELECT TableName FROM sys_tables WHERE Type = 'VIEW' AND TableName NOT IN (SELECT TableName FROM sys_indexes)"));
        assertEquals(List.of("Callbacks", "Subscriptions"), query("SELECT t.TableName FROM sys_tables t WHERE EXISTS "
            + "(SELECT * FROM sys_tablecolumns c WHERE c.TableName = t.TableName AND c.ColumnName = 'CallbackId')"));
        SQLException error = assertThrows(SQLException.class,
            () -> query("SELECT TableName FROM sys_tables WHERE TableName IN (SELECT MAX(TableName) FROM sys_indexes)"));
        // An aggregate inside an IN subquery is refused with an SQLException rather than answered.
        assertTrue(error.getMessage().startsWith("Normalization is not supported"), error.getMessage());
    }

    @Test
    void joinsGroupsAndOrdersByAliases() throws SQLException {
        // JourneyActivities has three key columns (Id, JourneyId, JourneyVersion) and Journeys one
        // (Id), as the prepared statement test shows, so ORDER BY the alias keys DESC puts the 3
        // first.
        assertEquals(List.of("JourneyActivities|3", "Journeys|1"), query("SELECT t.TableName, COUNT(*) AS keys FROM sys_tables t "
            + "JOIN sys_tablecolumns c ON c.TableName = t.TableName WHERE c.IsKey = true AND t.TableName LIKE 'Journey%' "
            + "GROUP BY t.TableName HAVING COUNT(*) >= 1 ORDER BY keys DESC"));
        // TransactionalMessages sorts above Subscriptions, so it is the one row OFFSET 1 skips,
        // and LIMIT 2 keeps the next two names.
        assertEquals(List.of("Subscriptions", "SmsStatusCodes"), query("SELECT TableName AS n FROM sys_tables ORDER BY n DESC LIMIT 2 OFFSET 1"));
        // UNION without ALL keeps each distinct Type once, followed by the added constant row.
        assertEquals(List.of("TABLE", "VIEW", "OTHER"), query("SELECT Type FROM sys_tables UNION SELECT 'OTHER'"));
    }

    @Test
    void namesUnnamedColumnsAndRewritesFunctions() throws SQLException {
        ResultSet rs = connection.createStatement().executeQuery("SELECT 1 + 2, IFNULL(NULL, 'x') AS d, MICROSECOND('2024-01-05 10:00:00.123456'),"
            + " TIMEDIFF('2024-01-05 10:00:00', '2024-01-05 08:58:55'), TIMEDIFF('2024-01-01', '2024-02-01'), SCHEMA('rest'), SCHEMA('none')");
        // The unaliased first expression is labelled Column0.
        assertEquals("Column0", rs.getMetaData().getColumnLabel(1));
        // TIMEDIFF gives a signed hours:minutes:seconds: 10:00:00 minus 08:58:55 is +01:01:05, and
        // 2024-01-01 minus 2024-02-01 is 31 days back, -744:00:00. SCHEMA matches 'rest' without
        // regard to case and gives null for an unknown name.
        assertEquals(List.of("3|x|123456|+01:01:05|-744:00:00|REST|null"), rows(rs));
    }

    @Test
    void bindsPreparedStatementParameters() throws SQLException {
        PreparedStatement statement = connection.prepareStatement("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = ? AND IsKey = ?");
        statement.setString(1, "JourneyActivities");
        statement.setBoolean(2, true);
        assertEquals(List.of("Id", "JourneyId", "JourneyVersion"), rows(statement.executeQuery()));
        statement.setString(1, "Journeys");
        assertEquals(List.of("Id"), rows(statement.executeQuery()));
    }

    @Test
    void treatsNullsAsUnknown() throws SQLException {
        // Every comparison with NULL is unknown, so neither WHERE passes a row: the first branch
        // counts 0 and 0, the second counts 0 beside its constant 1, and UNION ALL keeps both
        // result rows.
        assertEquals(List.of("0|0", "0|1"), query("SELECT COUNT(*) AS a, COUNT(1) AS b FROM sys_tables WHERE NULL = NULL OR 1 IN (2, NULL) "
            + "UNION ALL SELECT COUNT(*), 1 FROM sys_tables WHERE NOT (TableName <> NULL) OR 1 IS NULL"));
    }

    @Test
    void answersCatalogQueriesFromInformationSchema() throws SQLException {
        // The first column is named in the three-part form schema, derived-table alias, column,
        // and the outer WHERE reads the subquery's columns unqualified.
        assertEquals(List.of("CallbackId|string", "CallbackName|string"), query("SELECT INFORMATION_SCHEMA.x.COLUMN_NAME, x.DATA_TYPE "
            + "FROM (SELECT * FROM INFORMATION_SCHEMA.COLUMNS) x WHERE TABLE_NAME = 'Subscriptions' AND TABLE_SCHEMA = 'REST' AND COLUMN_NAME LIKE 'Callback%'"));
    }

    @Test
    void reportsMissingTablesAndSyntaxErrors() {
        assertEquals("The table 'nope' does not exist.", assertThrows(SQLException.class, () -> query("SELECT * FROM nope")).getMessage());
        assertTrue(assertThrows(SQLException.class, () -> query("SELECT FROM WHERE")).getMessage().startsWith("Syntax error"));
        assertTrue(assertThrows(SQLException.class, () -> query("SELECT Nope FROM sys_tables")).getMessage().contains("Nope"));
    }

    @Test
    void aCursorOverRowsClosesUnopenedAndCountsNoTotal() throws Exception {
        // A cursor that was never opened still closes and clears its source; its total over an
        // empty table reads as 0.
        SourceCursor cursor = new SourceCursor(new RowTable(new ColumnInfo[0], new ArrayList<Object[]>()), null, new CursorOptions(null));
        assertEquals(0, cursor.getTotalRows());
        cursor.close();
        assertNull(cursor.source, "the source is released");
    }

    @Test
    void syncCommandsReadNamesObjectAndSession() throws Exception {
        // The text after the command word: a comma list of table names (brackets stripped), ON, a
        // dotted data source, and a session name. Text without that shape, such as "a b", makes
        // the constructor throw BaseRestException.
        BaseSyncCommand command = new BaseSyncCommand(new TokenReader("Journeys, [Assets] ON REST.sys_data s1")) {
        };
        assertEquals(List.of("Journeys", "Assets"), command.tableNames);
        assertEquals(List.of("REST", "sys_data"), command.dataSource.getParts());
        assertEquals("s1", command.session.getName());
        assertThrows(BaseRestException.class, () -> new BaseSyncCommand(new TokenReader("a b")) {
        });
    }
}
