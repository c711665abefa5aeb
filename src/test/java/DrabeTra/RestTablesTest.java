/*
 * Queries and changes the driver's tables through plain JDBC and checks rows as the '|'-joined
 * strings given by SqlEngineTest.rows. The query helper opens a fresh connection per call with the
 * given settings, so PageSize or ClientSecret can vary from query to query. The write tests
 * instead keep one connection, so later statements see earlier changes. Child tables are read with
 * their parent key in the WHERE clause, taken from an earlier query. Coverage spans paging,
 * filters, grouping and unions, static lookup tables, sign-in errors, single and batched writes,
 * and list and JSON array columns.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

class RestTablesTest {
    /**
     * The connection is closed by the time the list is returned, so the rows are already read into
     * it.
     */
    private static List<String> query(String settings, String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(settings))) {
            return SqlEngineTest.rows(connection.createStatement().executeQuery(sql));
        }
    }

    @Test
    void everyTableAndViewGivesItsRows() throws Exception {
        // Each of these tables and views, read without any key, must give at least one row.
        for (String table : List.of("Assets", "AssetTypes", "Callbacks", "Campaigns", "Categories", "EventDefinitions", "FacebookMessengerProperties",
            "Journeys", "LineMessengerProperties", "MobileApplications", "SendDefinitions", "SmsStatusCodes", "TransactionalMessages", "JourneyHistory"))
            assertFalse(query("", "SELECT * FROM " + table).isEmpty(), table);
        String journey = query("", "SELECT Id FROM Journeys WHERE Name = 'Welcome Series'").get(0);
        // These tables are read with a JourneyId, taken from the Welcome Series row.
        for (String table : List.of("JourneyActivities", "JourneyAuditLogs"))
            assertFalse(query("", "SELECT * FROM " + table + " WHERE JourneyId = '" + journey + "'").isEmpty(), table);
        String callback = query("", "SELECT CallbackId FROM Callbacks").get(0);
        // Subscriptions is read with a CallbackId; the sign-in test shows a read without one
        // fails.
        assertFalse(query("", "SELECT * FROM Subscriptions WHERE CallbackId = '" + callback + "'").isEmpty());
        assertTrue(query("", "SELECT EventCategoryTypes FROM Subscriptions WHERE CallbackId = '" + callback + "'").get(0).startsWith("[\""),
            "other:aggregate=\"true\" is no path");
        String campaign = query("", "SELECT Id FROM Campaigns").get(0);
        // TIMEDIFF does not wrap at 24 hours: the gap is shown as a signed 337 hours and 20
        // minutes.
        assertEquals(List.of("+337:20:00"), query("", "SELECT TIMEDIFF(ModifiedDate, CreatedDate) FROM Campaigns WHERE Id = " + campaign));
        assertFalse(query("", "SELECT * FROM CampaignAssets WHERE CampaignId = '" + campaign + "'").isEmpty());
        // The subquery's ItemId values are matched against Assets ids, giving two assets for
        // campaign 101.
        assertEquals(List.of("1201", "1205"), query("", "SELECT Id FROM Assets WHERE Id IN (SELECT ItemId FROM CampaignAssets WHERE CampaignId = 101)"));
        // sys_connect can be queried but has no rows.
        assertEquals(List.of(), query("", "SELECT * FROM sys_connect"));
    }

    @Test
    void readsJourneysAcrossPagesWithPushedAndLocalFilters() throws Exception {
        // With PageSize=2 the seven journeys span four pages, 2+2+2+1, and ORDER BY still sorts
        // across them.
        List<String> all = query("PageSize=2", "SELECT Name FROM Journeys ORDER BY Name");
        assertEquals(7, all.size());
        assertEquals(all.stream().sorted().toList(), all);
        // LIMIT 5 over pages gives the same first five names as a read with no PageSize, so paging
        // keeps the row order.
        assertEquals(query("", "SELECT Name FROM Journeys").subList(0, 5), query("PageSize=2", "SELECT Name FROM Journeys LIMIT 5"));
        // LIKE 'cart%' matches "Cart Abandonment" though its case differs, and only that journey
        // meets both conditions.
        assertEquals(List.of("Cart Abandonment|Draft"), query("PageSize=2", "SELECT Name, Status FROM Journeys WHERE Status = 'Draft' AND Name LIKE 'cart%'"));
        // Counts 3, 2, 1 and 1 add up to the seven journeys; the two tied at 1 are ordered by
        // Status, the second sort key.
        assertEquals(List.of("Published|3", "Draft|2", "ScheduledToPublish|1", "Stopped|1"),
            query("", "SELECT Status, COUNT(*) FROM Journeys GROUP BY Status ORDER BY 2 DESC, Status"));
        String id = query("", "SELECT Id FROM Journeys WHERE Name = 'Welcome Series'").get(0);
        assertEquals(List.of("2"), query("", "SELECT Version FROM Journeys WHERE Id = '" + id + "'"));
        // Welcome Series has Version 2 and no other journey does, so each half of the union yields
        // that one row, and UNION ALL keeps both copies: 1 + 1 = 2.
        assertEquals(2, query("", "SELECT Id FROM Journeys WHERE Id = '" + id + "' OR Version = 2 UNION ALL SELECT Id FROM Journeys WHERE Version = 2").size());
    }

    @Test
    void filtersCategoriesJourneyHistoryAndTheStaticTables() throws Exception {
        // Exactly two categories have ParentId 0.
        assertEquals(List.of("Content Builder", "Shared Content"), query("", "SELECT Name FROM Categories WHERE ParentId = 0 ORDER BY Name"));
        // NOT over the OR excludes Content Builder, leaving Shared Content.
        assertEquals(List.of("Shared Content"), query("", "SELECT Name FROM Categories WHERE ParentId = 0 AND NOT (Name = 'Content Builder' OR Name = 'x')"));
        // Both bounds are exclusive: ids above 1202 and below 1205 are 1203 and 1204.
        assertEquals(List.of("1203", "1204"), query("", "SELECT Id FROM Assets WHERE Id > 1202 AND Id < 1205 AND Name <> 'x'"));
        assertEquals(4, query("", "SELECT EventName FROM JourneyHistory WHERE Status IN ('Complete') AND TransactionTime > '2024-01-01'").size());
        assertTrue(query("", "SELECT * FROM JourneyHistory WHERE ContactKey = 'C-01042'").get(0).contains("|Spring Sale Journey email|"));
        // The boolean column reads as the text "true".
        assertEquals(List.of("image|true"), query("", "SELECT Name, IsBaseAssetType FROM AssetTypes WHERE Id = 1"));
        assertEquals(List.of("Delivered"), query("", "SELECT Status FROM SmsStatusCodes WHERE Code = 3"));
    }

    @Test
    void reportsSignInAndMissingSettingsAndKeys() throws Exception {
        // A wrong client secret fails at the first query with the sign-in message.
        assertEquals("Client authentication failed.",
            assertThrows(SQLException.class, () -> query("ClientSecret=wrong", "SELECT * FROM Campaigns")).getMessage());
        // A URL with a ClientId but no SubDomain is refused with a message naming the missing
        // property.
        assertEquals("SubDomain connection property is required.", assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:drabetra:ClientId=a").createStatement().executeQuery("SELECT * FROM Campaigns")).getMessage());
        // A Subscriptions read without a CallbackId in the WHERE clause fails with a message
        // naming that column.
        assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT * FROM Subscriptions")).getMessage().contains("CallbackId"));
    }

    @Test
    void insertsUpdatesAndDeletesJourneysCategoriesAndCallbacks() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            java.sql.Statement statement = connection.createStatement();
            // Each write reports one affected row; the new journey's Id is not given in the
            // insert, so it is looked up by name.
            assertEquals(1, statement.executeUpdate("INSERT INTO Journeys (Name, Description) VALUES ('Onboarding', 'new')"));
            String journey = SqlEngineTest.rows(statement.executeQuery("SELECT Id FROM Journeys WHERE Name = 'Onboarding'")).get(0);
            assertEquals(1, statement.executeUpdate("UPDATE Journeys SET Description = 'changed' WHERE Id = '" + journey + "'"));
            assertEquals(List.of("Onboarding|changed"), SqlEngineTest.rows(statement.executeQuery("SELECT Name, Description FROM Journeys WHERE Id = '" + journey + "'")));
            assertEquals(1, statement.executeUpdate("DELETE FROM Journeys WHERE Id = '" + journey + "'"));
            assertEquals(List.of(), SqlEngineTest.rows(statement.executeQuery("SELECT Id FROM Journeys WHERE Name = 'Onboarding'")));
            // WorkFlowApiVersion comes before Name in the column list, is still stored, and reads
            // back as "2.0".
            assertEquals(1, statement.executeUpdate("INSERT INTO Journeys (WorkFlowApiVersion, Name) VALUES (2, 'Versioned')"));
            String[] versioned = SqlEngineTest.rows(statement.executeQuery("SELECT Id, WorkFlowApiVersion FROM Journeys WHERE Name = 'Versioned'")).get(0).split("\\|");
            assertEquals(1, statement.executeUpdate("DELETE FROM Journeys WHERE Id = '" + versioned[0] + "'"));
            assertEquals("2.0", versioned[1], "a version given before the key is kept");

            // RETURN_GENERATED_KEYS makes the new category's Id readable through getGeneratedKeys.
            assertEquals(1, statement.executeUpdate("INSERT INTO Categories (Name, ParentId, Description) VALUES ('Drafts', 1, 'kept')", java.sql.Statement.RETURN_GENERATED_KEYS));
            java.sql.ResultSet keys = statement.getGeneratedKeys();
            assertTrue(keys.next());
            String category = keys.getString("Id");
            assertEquals(1, statement.executeUpdate("UPDATE Categories SET Name = 'Old drafts' WHERE Id = " + category));
            // The Id matches but the name is now Old drafts, so the delete counts 0 rows and the
            // row survives.
            assertEquals(0, statement.executeUpdate("DELETE FROM Categories WHERE Id = " + category + " AND Name = 'Drafts'"), "the row fails the rest of the WHERE");
            assertEquals(List.of("Old drafts|1|kept"), SqlEngineTest.rows(statement.executeQuery("SELECT Name, ParentId, Description FROM Categories WHERE Id = " + category)));

            assertEquals(1, statement.executeUpdate("INSERT INTO Callbacks (CallbackName, Url, MaxBatchSize) VALUES ('hook', 'https://example.org/hook', 50)"));
            String callback = SqlEngineTest.rows(statement.executeQuery("SELECT CallbackId FROM Callbacks WHERE CallbackName = 'hook'")).get(0);
            assertEquals(1, statement.executeUpdate("UPDATE Callbacks SET Url = 'https://example.org/other' WHERE CallbackId = '" + callback + "'"));
            assertEquals(List.of("hook|https://example.org/other|50"),
                SqlEngineTest.rows(statement.executeQuery("SELECT CallbackName, Url, MaxBatchSize FROM Callbacks WHERE CallbackId = '" + callback + "'")));
            assertEquals(1, statement.executeUpdate("DELETE FROM Callbacks WHERE CallbackId = '" + callback + "'"));

            String welcome = SqlEngineTest.rows(statement.executeQuery("SELECT Id FROM Journeys WHERE Name = 'Welcome Series'")).get(0);
            String activity = SqlEngineTest.rows(statement.executeQuery("SELECT Id FROM JourneyActivities WHERE JourneyId = '" + welcome + "'")).get(0);
            // JourneyActivities rows are addressed by JourneyId and Id together.
            assertEquals(1, statement.executeUpdate("UPDATE JourneyActivities SET Name = 'Renamed' WHERE JourneyId = '" + welcome + "' AND Id = '" + activity + "'"));
            assertEquals(1, statement.executeUpdate("INSERT INTO JourneyActivities (JourneyId, Id, Key, Name, Type, Arguments, ConfigurationArguments) "
                + "VALUES ('" + welcome + "', 'act-3', 'WAIT-3', 'Added', 'WAIT', '{}', '{}')"));
            assertEquals(List.of(activity + "|Renamed", "act-3|Added"), SqlEngineTest.rows(statement.executeQuery(
                "SELECT Id, Name FROM JourneyActivities WHERE JourneyId = '" + welcome + "' AND Name IN ('Renamed', 'Added')")));
            // The callback deleted earlier no longer appears.
            assertEquals(List.of(), SqlEngineTest.rows(statement.executeQuery("SELECT CallbackId FROM Callbacks WHERE CallbackName = 'hook'")));
        }
    }

    @Test
    void batchesPreparedInsertsAndReportsTheServersRefusal() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            java.sql.PreparedStatement insert = connection.prepareStatement("INSERT INTO Categories (Name, ParentId) VALUES (?, ?)");
            // Each name with ParentId 1 is added as one batch entry, and executeBatch reports one
            // row for each.
            for (String name : List.of("Batch one", "Batch two")) {
                insert.setString(1, name);
                insert.setInt(2, 1);
                // getMetaData on the INSERT gives null without running it.
                assertNull(insert.getMetaData(), "a write is not run for its columns");
                insert.addBatch();
            }
            assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());
            assertEquals(List.of("Batch one", "Batch two"),
                SqlEngineTest.rows(connection.createStatement().executeQuery("SELECT Name FROM Categories WHERE Name LIKE 'Batch%' ORDER BY Name")));
            // Both sides are lowercased, so only the message text is checked, not its case.
            assertEquals("ParentId is required.".toLowerCase(), assertThrows(SQLException.class,
                () -> connection.createStatement().executeUpdate("INSERT INTO Categories (Name) VALUES ('orphan')")).getMessage().toLowerCase());
            // Setting the key column Id is refused with a message about the key column.
            assertTrue(assertThrows(SQLException.class, () -> connection.createStatement().executeUpdate("UPDATE Journeys SET Id = 'x' WHERE Id = 'y'"))
                .getMessage().contains("key column"));
        }
    }

    @Test
    void writesListAndJsonArrayColumnsAsArrays() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            java.sql.Statement statement = connection.createStatement();
            // The comma-separated ItemId list becomes two rows, e-7 and e-8, so the update count
            // is 2.
            assertEquals(2, statement.executeUpdate("INSERT INTO CampaignAssets (CampaignId, Type, ItemId) VALUES (102, 'EMAIL', 'e-7,e-8')"));
            assertEquals(List.of("e-7", "e-8"), SqlEngineTest.rows(statement.executeQuery("SELECT ItemId FROM CampaignAssets WHERE CampaignId = 102 AND ItemId LIKE 'e-%' ORDER BY ItemId")));
            // A single JSON object given for Goals is stored as an array holding it, as the read
            // below shows.
            statement.executeUpdate("INSERT INTO Journeys (Name, Goals) VALUES ('Goals', '{\"key\":\"g\"}')");
            assertEquals(List.of("[{\"key\":\"g\"}]"), SqlEngineTest.rows(statement.executeQuery("SELECT Goals FROM Journeys WHERE Name = 'Goals'")));
            // The Goals journey is deleted again by its Id, found through its name.
            statement.executeUpdate("DELETE FROM Journeys WHERE Id = '" + SqlEngineTest.rows(statement.executeQuery("SELECT Id FROM Journeys WHERE Name = 'Goals'")).get(0) + "'");
        }
    }
}
