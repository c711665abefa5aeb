/*
 * Opens the driver through DriverManager and checks the JDBC metadata it reports: tables, views,
 * columns, primary and exported keys, procedures and their parameters. Connection settings come
 * from the URL and from Properties. A URL the driver does not handle must get null, and a closed
 * connection must refuse further calls.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DriverMetadataTest {
    /**
     * Reads one column from the current cursor position to the end, using up the result set; rows
     * already read are not included.
     */
    private static List<String> column(ResultSet rs, String name) throws Exception {
        List<String> values = new ArrayList<String>();
        while (rs.next())
            values.add(rs.getString(name));
        return values;
    }

    @Test
    void connectsAndListsTheRestTablesColumnsAndProcedures() throws Exception {
        // Settings follow the jdbc:drabetra: prefix as semicolon-separated Name=Value pairs. With
        // data extensions turned off, the REST schema lists a fixed 18 tables.
        try (Connection connection = DriverManager.getConnection("jdbc:drabetra:Schema=REST;ListDataExtensions=false")) {
            DatabaseMetaData meta = connection.getMetaData();
            List<String> tables = column(meta.getTables(null, null, "%", null), "TABLE_NAME");
            assertEquals(18, tables.size());
            assertTrue(tables.containsAll(List.of("Journeys", "Assets", "Categories", "AssetTypes")));
            // Asking only for the VIEW type returns exactly these six, in name order.
            assertEquals(List.of("AssetTypes", "JourneyAuditLogs", "JourneyHistory", "MobileApplications", "SmsStatusCodes", "TransactionalMessages"),
                column(meta.getTables(null, null, "%", new String[] { "VIEW" }), "TABLE_NAME"));

            ResultSet columns = meta.getColumns(null, null, "Journeys", "%");
            // Columns come back in their defined order, with Id first and Version second.
            assertTrue(columns.next());
            assertEquals("Id", columns.getString("COLUMN_NAME"));
            assertEquals(DatabaseMetaData.columnNoNulls, columns.getInt("NULLABLE"));
            assertTrue(columns.next());
            assertEquals("Version", columns.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, columns.getInt("DATA_TYPE"));
            assertEquals(List.of("Id"), column(meta.getPrimaryKeys(null, null, "Journeys"), "COLUMN_NAME"));
            ResultSet name = meta.getColumns(null, null, "Journeys", "Name");
            assertTrue(name.next());
            assertEquals(DatabaseMetaData.columnNoNulls, name.getInt("NULLABLE"), "its script marks it other:IsRequired");

            List<String> procedures = column(meta.getProcedures(null, null, "%"), "PROCEDURE_NAME");
            assertTrue(procedures.contains("PublishJourney"));
            assertFalse(procedures.contains("SYS_ACTIVATELICENSE"), "hidden scripts stay out of the listing");
            ResultSet parameters = meta.getProcedureColumns(null, null, "PublishJourney", "%");
            assertTrue(parameters.next());
            assertEquals("JourneyId", parameters.getString("COLUMN_NAME"));
            assertEquals(DatabaseMetaData.procedureColumnIn, parameters.getInt("COLUMN_TYPE"));
            // The first parameter has already been read, so the helper returns only the two that
            // remain.
            assertEquals(List.of("JourneyVersion", "StatusId"), column(parameters, "COLUMN_NAME"));
        }
    }

    @Test
    void readsScriptsWithBareLessThanInAttributesAndTheirReferences() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:drabetra:ListDataExtensions=false")) {
            DatabaseMetaData meta = connection.getMetaData();
            // A null column pattern puts no filter on column names, so every column of
            // JourneyHistory is listed.
            assertTrue(column(meta.getColumns(null, null, "JourneyHistory", null), "COLUMN_NAME").contains("TransactionTime"));
            // Each row stands for one referencing column, so a table appears once for each column
            // that refers to Journeys. JDBC orders these rows by the referencing table.
            assertEquals(List.of("JourneyActivities", "JourneyActivities", "JourneyAuditLogs", "JourneyAuditLogs"),
                column(meta.getExportedKeys(null, null, "Journeys"), "FKTABLE_NAME"));
        }
    }

    @Test
    void takesTheUrlsSettingOverAPropertyOfItsNameInAnyCase() throws Exception {
        java.util.Properties properties = new java.util.Properties();
        properties.setProperty("Schema", "REST");
        // The URL and the Properties both set the schema, with the name written in different case.
        try (Connection connection = DriverManager.getConnection("jdbc:drabetra:schema=SOAP;ListDataExtensions=false", properties)) {
            assertEquals("SOAP", connection.getSchema());
        }
    }

    @Test
    void leavesOtherUrlsAndClosedConnectionsAlone() throws Exception {
        // Under the JDBC contract, connect returns null rather than throwing for a URL this driver
        // does not accept.
        assertNull(new JdbcDriver().connect("jdbc:other:x", null));
        Connection connection = DriverManager.getConnection("jdbc:drabetra:");
        connection.close();
        assertTrue(connection.isClosed());
        // Once closed, the connection answers metadata requests with SQLException.
        assertThrows(java.sql.SQLException.class, connection::getMetaData);
    }
}
