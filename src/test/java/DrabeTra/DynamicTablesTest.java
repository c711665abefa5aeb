/*
 * Runs SQL through the JDBC driver with connections built by StandIn.url. It checks the data
 * extensions, attribute sets and SOAP objects the driver lists as tables, and the metadata
 * reported for them. It also checks that reads across several pages return the same rows as
 * filtering the full set in Java, whatever part of a WHERE reaches the server. Writes are covered
 * too: upserts and deletes on attribute sets, and inserts, updates and deletes on SOAP objects.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import org.junit.jupiter.api.Test;

/**
 * The tables the driver finds in the web API (data extensions, attribute sets, SOAP objects),
 * through the driver on the stand-in.
 */
class DynamicTablesTest {
    private static final String ORDERS = "DataExtensionObject_Orders";
    private static final String EMAILS = "AttributeSet_Email_Addresses";

    /**
     * Every connection URL comes from StandIn.url with the given semicolon-separated settings.
     */
    private static String url(String settings) throws Exception {
        return StandIn.url(settings);
    }

    /**
     * Opens a connection for a single query and closes it afterwards. Rows come back as strings
     * from SqlEngineTest.rows, with the columns of a row joined by |.
     */
    private static List<String> query(String settings, String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(url(settings))) {
            return SqlEngineTest.rows(connection.createStatement().executeQuery(sql));
        }
    }

    /**
     * Reads one column from the current cursor position to the end, using up the result set.
     */
    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rs.next())
            values.add(rs.getString(name));
        return values;
    }

    @Test
    void listsDataExtensionsAndAttributeSetsWithTheirColumns() throws Exception {
        try (Connection connection = DriverManager.getConnection(url(""))) {
            DatabaseMetaData meta = connection.getMetaData();
            List<String> tables = column(meta.getTables(null, null, "%", null), "TABLE_NAME");
            // By default, data extensions and attribute sets appear beside the fixed tables, but
            // extensions with Archive or Staging in their names are left out.
            assertTrue(tables.containsAll(List.of(ORDERS, "DataExtensionObject_Regions_7000456", EMAILS, "Journeys")), tables.toString());
            assertFalse(tables.stream().anyMatch(t -> t.contains("Archive") || t.contains("Staging")), tables.toString());
            // The first four columns come back in their defined order; the key is OrderId, and
            // Amount reports a scale of 2.
            assertEquals(List.of("OrderId", "Customer", "Amount", "Shipped"), column(meta.getColumns(null, null, ORDERS, "%"), "COLUMN_NAME").subList(0, 4));
            assertEquals(List.of("OrderId"), column(meta.getPrimaryKeys(null, null, ORDERS), "COLUMN_NAME"));
            assertEquals(List.of("2"), column(meta.getColumns(null, null, ORDERS, "Amount"), "DECIMAL_DIGITS"));
            assertTrue(column(meta.getColumns(null, null, EMAILS, "%"), "COLUMN_NAME").containsAll(List.of("Contact.Contact ID", "Email Addresses.Email Address")));
            // The same metadata can be queried with SQL on sys_tables and sys_tablecolumns, with
            // LIKE, and IsKey comes back as true or false.
            assertEquals(List.of("DataExtensionObject_Regions_7000456"), SqlEngineTest.rows(connection.createStatement().executeQuery(
                "SELECT TableName FROM sys_tables WHERE TableName LIKE '%Regions%'")));
            assertEquals(List.of("Code|true", "Name|false"), SqlEngineTest.rows(connection.createStatement().executeQuery(
                "SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName = 'DataExtensionObject_Regions_7000456'")));
        }
        // DisplayChildDataExtensions=true brings back the Archive extension that is hidden by
        // default. ListDataExtensions=false removes every DataExtensionObject_ table, while
        // attribute sets stay.
        assertTrue(query("DisplayChildDataExtensions=true", "SELECT TableName FROM sys_tables").contains("DataExtensionObject_Archive_7000456"));
        List<String> withoutExtensions = query("ListDataExtensions=false", "SELECT TableName FROM sys_tables");
        assertTrue(withoutExtensions.contains(EMAILS) && withoutExtensions.stream().noneMatch(t -> t.startsWith("DataExtensionObject_")));
    }

    @Test
    void readsDataExtensionsWithPushedFiltersAndLongInLists() throws Exception {
        // With PageSize=2, the six orders span three pages, so every page must be followed to get
        // all rows.
        List<String> all = query("PageSize=2", "SELECT OrderId, Customer FROM " + ORDERS + " ORDER BY OrderId");
        assertEquals(6, all.size());
        // The driver's filtered rows must equal the same rows picked in Java: OrderId above 1002
        // and a customer other than O'Neil, whose quote the SQL doubles.
        assertEquals(all.stream().filter(r -> Integer.parseInt(r.split("\\|")[0]) > 1002 && !r.endsWith("|O'Neil")).toList(),
            query("PageSize=2", "SELECT OrderId, Customer FROM " + ORDERS + " WHERE OrderId > 1002 AND Customer <> 'O''Neil' ORDER BY OrderId"));
        StringBuilder ids = new StringBuilder("1001, 1002, 1003, 1004, 1005, 1006");
        for (int i = 0; i < 400; i++)
            ids.append(", ").append(900000 + i);
        // The list holds 406 ids: the six real ones, then 400 that match nothing. The result must
        // equal the unfiltered rows however much of the list the builder can push.
        assertEquals(all, query("", "SELECT OrderId, Customer FROM " + ORDERS + " WHERE OrderId IN (" + ids + ") ORDER BY OrderId"));
        assertEquals("The table 'DataExtensionObject_Nope' does not exist.",
            assertThrows(SQLException.class, () -> query("", "SELECT * FROM DataExtensionObject_Nope")).getMessage());
    }

    @Test
    void readsContactsByKeysetAndUpsertsAttributeSets() throws Exception {
        // The descending keyset walk must give 2100 distinct IDs, with 2100 first.
        List<String> ids = query("", "SELECT [Contact.Contact ID] FROM " + EMAILS + " ORDER BY [Contact.Contact ID] DESC");
        assertEquals(2100, new HashSet<String>(ids).size());
        assertEquals("2100", ids.get(0));
        assertEquals(List.of("C00005"), query("", "SELECT [Contact.Contact Key] FROM " + EMAILS + " WHERE [Email Addresses.Email Address] = 'c00005@example.com'"));
        // Each WHERE is checked by its COUNT. With IDs 1 to 9 present, the second keeps 1, 2, 3, 8
        // and 9 (5 rows) and the fourth keeps 6 and 7. The third joins a test on the bare column
        // with one on an expression.
        for (String[] where : new String[][] { { "NOT NOT [Email Addresses.Email Address] = 'c00005@example.com'", "1" },
            { "[Contact.Contact ID] < 10 AND NOT ([Contact.Contact ID] > 3 AND [Contact.Contact ID] < 8)", "5" },
            { "[Contact.Contact ID] = 5 OR [Contact.Contact ID] + 0 = 7", "2" }, { "[Contact.Contact ID] > 5 AND NOT [Contact.Contact ID] > 7", "2" } })
            assertEquals(List.of(where[1]), query("", "SELECT COUNT(*) FROM " + EMAILS + " WHERE " + where[0]), where[0]);
        // The nanoTime suffix gives each run an address that no earlier run has written.
        String email = "new" + System.nanoTime() + "@example.com";
        try (Connection connection = DriverManager.getConnection(url(""))) {
            assertEquals(1, connection.createStatement().executeUpdate("UPSERT INTO " + EMAILS
                + " ([Contact.Contact Key], [Email Addresses.Email Address]) VALUES ('C00007', '" + email + "')"));
        }
        // Exactly one address comes back for C00007, so after the upsert the new address is that
        // contact's only one.
        assertEquals(List.of(email), query("", "SELECT [Email Addresses.Email Address] FROM " + EMAILS + " WHERE [Contact.Contact Key] = 'C00007'"));
        // Without a contact key, an upsert with an ID the server does not know fails with this
        // message.
        assertEquals("contactKey or a known contactID is required.", assertThrows(SQLException.class, () -> query("",
            "UPSERT INTO " + EMAILS + " ([Contact.Contact ID], [Email Addresses.Email Address]) VALUES (999999, 'x@example.com')")).getMessage());
    }

    @Test
    void deletesAContactByItsKey() throws Exception {
        String key = "D" + System.nanoTime(), select = "SELECT [Contact.Contact Key] FROM " + EMAILS + " WHERE [Contact.Contact Key] = '" + key + "'";
        try (Connection connection = DriverManager.getConnection(url(""))) {
            connection.createStatement().executeUpdate("UPSERT INTO " + EMAILS + " ([Contact.Contact Key]) VALUES ('" + key + "')");
            assertEquals(List.of(key), query("", select));
            // A delete that adds any other condition to the key equality is refused, and the later
            // lookup shows the contact is then removed only by the plain key delete.
            assertThrows(SQLException.class, () -> connection.createStatement().executeUpdate("DELETE FROM " + EMAILS
                + " WHERE [Contact.Contact Key] = '" + key + "' AND [Contact.Contact ID] > 0"));
            assertEquals(1, connection.createStatement().executeUpdate("DELETE FROM " + EMAILS + " WHERE [Contact.Contact Key] = '" + key + "'"));
        }
        assertEquals(List.of(), query("", select));
    }

    @Test
    void readsSoapObjectsWithAndOrNotFilters() throws Exception {
        // PageSize=2 with more than two subscribers forces the SOAP results across several pages.
        try (Connection connection = DriverManager.getConnection(url("Schema=SOAP;PageSize=2"))) {
            DatabaseMetaData meta = connection.getMetaData();
            assertTrue(column(meta.getTables(null, null, "%", null), "TABLE_NAME").containsAll(List.of("Subscriber", "DataExtension")));
            assertTrue(column(meta.getColumns(null, null, "Subscriber", "%"), "COLUMN_NAME").containsAll(List.of("ID", "Status", "Client_ID")));
            List<String> all = SqlEngineTest.rows(connection.createStatement().executeQuery("SELECT ID, Status FROM Subscriber ORDER BY ID"));
            assertTrue(all.size() > 2, all.toString());
            // Each predicate restates the matching WHERE below over ID|Status rows, and the
            // driver's result must equal filtering the full ordered list in Java.
            List<Predicate<String[]>> tests = List.of(r -> r[1].equals("Active") && Integer.parseInt(r[0]) > 1,
                r -> r[1].equals("Held") || Integer.parseInt(r[0]) <= 2, r -> !(r[1].equals("Active") || r[0].equals("3")));
            List<String> wheres = List.of("Status = 'Active' AND ID > 1", "Status = 'Held' OR ID IN (1, 2)", "NOT (Status = 'Active' OR ID = 3)");
            for (int i = 0; i < tests.size(); i++) {
                Predicate<String[]> test = tests.get(i);
                assertEquals(all.stream().filter(r -> test.test(r.split("\\|"))).toList(), SqlEngineTest.rows(connection.createStatement().executeQuery(
                    "SELECT ID, Status FROM Subscriber WHERE " + wheres.get(i) + " ORDER BY ID")), wheres.get(i));
            }
        }
    }

    @Test
    void insertsUpdatesAndDeletesSoapObjects() throws Exception {
        try (Connection connection = DriverManager.getConnection(url("Schema=SOAP"))) {
            java.sql.Statement statement = connection.createStatement();
            String name = "L" + System.nanoTime(), select = "SELECT ListName FROM List WHERE ID = ";
            // The new list's ID is found through its unique name and then used for the update and
            // the delete, each of which must report one row.
            assertEquals(1, statement.executeUpdate("INSERT INTO List (ListName, CustomerKey) VALUES ('" + name + "', 'k')"));
            String id = SqlEngineTest.rows(statement.executeQuery("SELECT ID FROM List WHERE ListName = '" + name + "'")).get(0);
            assertEquals(1, statement.executeUpdate("UPDATE List SET ListName = 'Renamed' WHERE ID = " + id));
            assertEquals(List.of("Renamed"), SqlEngineTest.rows(statement.executeQuery(select + id)));
            assertEquals(1, statement.executeUpdate("DELETE FROM List WHERE ID = " + id));
            assertEquals(List.of(), SqlEngineTest.rows(statement.executeQuery(select + id)));
        }
    }
}
