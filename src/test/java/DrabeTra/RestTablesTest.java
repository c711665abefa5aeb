package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

class RestTablesTest {
    private static List<String> query(String settings, String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(settings))) {
            return SqlEngineTest.rows(connection.createStatement().executeQuery(sql));
        }
    }

    @Test
    void everyTableAndViewGivesItsRows() throws Exception {
        for (String table : List.of("Assets", "AssetTypes", "Callbacks", "Campaigns", "Categories", "EventDefinitions", "FacebookMessengerProperties",
            "Journeys", "LineMessengerProperties", "MobileApplications", "SendDefinitions", "SmsStatusCodes", "TransactionalMessages", "JourneyHistory"))
            assertFalse(query("", "SELECT * FROM " + table).isEmpty(), table);
        String journey = query("", "SELECT Id FROM Journeys WHERE Name = 'Welcome Series'").get(0);
        for (String table : List.of("JourneyActivities", "JourneyAuditLogs"))
            assertFalse(query("", "SELECT * FROM " + table + " WHERE JourneyId = '" + journey + "'").isEmpty(), table);
        String callback = query("", "SELECT CallbackId FROM Callbacks").get(0);
        assertFalse(query("", "SELECT * FROM Subscriptions WHERE CallbackId = '" + callback + "'").isEmpty());
        String campaign = query("", "SELECT Id FROM Campaigns").get(0);
        assertFalse(query("", "SELECT * FROM CampaignAssets WHERE CampaignId = '" + campaign + "'").isEmpty());
        assertEquals(List.of(), query("", "SELECT * FROM sys_connect"));
    }

    @Test
    void readsJourneysAcrossPagesWithPushedAndLocalFilters() throws Exception {
        List<String> all = query("PageSize=2", "SELECT Name FROM Journeys ORDER BY Name");
        assertEquals(7, all.size());
        assertEquals(all.stream().sorted().toList(), all);
        assertEquals(List.of("Cart Abandonment|Draft"), query("PageSize=2", "SELECT Name, Status FROM Journeys WHERE Status = 'Draft' AND Name LIKE 'cart%'"));
        String id = query("", "SELECT Id FROM Journeys WHERE Name = 'Welcome Series'").get(0);
        assertEquals(List.of("2"), query("", "SELECT Version FROM Journeys WHERE Id = '" + id + "'"));
        assertEquals(2, query("", "SELECT Id FROM Journeys WHERE Id = '" + id + "' OR Version = 2 UNION ALL SELECT Id FROM Journeys WHERE Version = 2").size());
    }

    @Test
    void filtersCategoriesJourneyHistoryAndTheStaticTables() throws Exception {
        assertEquals(List.of("Content Builder", "Shared Content"), query("", "SELECT Name FROM Categories WHERE ParentId = 0 ORDER BY Name"));
        assertEquals(List.of("Shared Content"), query("", "SELECT Name FROM Categories WHERE ParentId = 0 AND NOT (Name = 'Content Builder' OR Name = 'x')"));
        assertEquals(4, query("", "SELECT EventName FROM JourneyHistory WHERE Status IN ('Complete') AND TransactionTime > '2024-01-01'").size());
        assertEquals(List.of("image|true"), query("", "SELECT Name, IsBaseAssetType FROM AssetTypes WHERE Id = 1"));
        assertEquals(List.of("Delivered"), query("", "SELECT Status FROM SmsStatusCodes WHERE Code = 3"));
    }

    @Test
    void reportsSignInAndMissingSettingsAndKeys() throws Exception {
        assertEquals("Client authentication failed.",
            assertThrows(SQLException.class, () -> query("ClientSecret=wrong", "SELECT * FROM Campaigns")).getMessage());
        assertEquals("SubDomain connection property is required.", assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:drabetra:ClientId=a").createStatement().executeQuery("SELECT * FROM Campaigns")).getMessage());
        assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT * FROM Subscriptions")).getMessage().contains("CallbackId"));
    }
}
