/*
 * Runs stored procedures through the JDBC driver, opened with DriverManager on URLs built by
 * StandIn, and checks their result rows. In these rows, which come from SqlEngineTest.rows, column
 * values appear joined by '|'. Procedures are called with EXEC and named @ parameters, and once
 * through a JDBC call escape with positional parameters. Several tests chain calls, passing an id
 * or token from one result into the next. Errors surface as SQLException, and their messages are
 * matched.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProceduresTest {
    private static List<String> exec(Connection connection, String sql) throws Exception {
        return SqlEngineTest.rows(connection.createStatement().executeQuery(sql));
    }

    @Test
    void publishesAndStopsAJourney() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            String journey = exec(connection, "SELECT Id FROM Journeys WHERE Name = 'Subscription Renewal'").get(0);
            // The first column of the result is a status id, which the next call takes to look up
            // the publication.
            String status = exec(connection, "EXEC PublishJourney @JourneyId = '" + journey + "', @JourneyVersion = 1").get(0);
            // StatusId is passed without the @ prefix here and is still accepted.
            assertEquals(List.of("PublishCompleted|null"), exec(connection, "EXEC GetJourneyPublicationStatus StatusId = '" + status + "'"));
            // The JDBC call escape binds the journey id and version by position.
            CallableStatement stop = connection.prepareCall("{call StopJourney(?, ?)}");
            stop.setString(1, journey);
            stop.setInt(2, 1);
            assertEquals(List.of("true"), SqlEngineTest.rows(stop.executeQuery()));
            assertEquals(List.of("Stopped"), exec(connection, "SELECT Status FROM Journeys WHERE Id = '" + journey + "'"));
            // Stopping the journey a second time fails with a message saying it is not published.
            assertTrue(assertThrows(SQLException.class, () -> exec(connection, "EXEC StopJourney @JourneyId = '" + journey + "', @JourneyVersion = 1"))
                .getMessage().contains("not published"));
        }
    }

    @Test
    void readsTheDeliveriesOfMessagesSentToAListAndToNumbers() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            String token = exec(connection, "EXEC PostMessageToList @MessageId = 'TWVzc2FnZToxOjA'").get(0);
            // The status row holds a column with the value 3 and the contacts as JSON.
            String list = exec(connection, "EXEC GetMessageListStatus @MessageId = 'TWVzc2FnZToxOjA', @TokenId = '" + token + "'").get(0);
            assertTrue(list.contains("|3|") && list.contains("\"mobileNumber\":\"15555550101\""), list);
            token = exec(connection, "EXEC PostMessageToNumber @MessageId = 'TWVzc2FnZToxOjA', @MobileNumbers = '15555550100'").get(0);
            // Unlike exec, this keeps the ResultSet so columns can be read by name and type.
            java.sql.ResultSet contact = connection.createStatement()
                .executeQuery("EXEC GetMessageContactStatus @MessageId = 'TWVzc2FnZToxOjA', @TokenId = '" + token + "'");
            assertTrue(contact.next());
            assertEquals(1, contact.getInt("Count"));
            Timestamp created = contact.getTimestamp("CreateDate");
            // CreateDate must be within 600000 ms, ten minutes, of the test's clock, so it
            // reflects the send rather than a fixed value.
            assertTrue(Math.abs(created.getTime() - System.currentTimeMillis()) < 600_000, created.toString());
        }
    }

    @Test
    void downloadsAnAssetsFile() throws Exception {
        Path file = Files.createTempDirectory("asset").resolve("logo.png");
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            // Without DownloadPath the file comes back Base64-encoded in the second column, after
            // "true|".
            String content = exec(connection, "EXEC GetFileForAnAsset @AssetId = '1203'").get(0);
            assertTrue(content.startsWith("true|iVBORw0KGgo"), content);
            // With DownloadPath the content column is null and the file is written instead.
            assertEquals(List.of("true|null"), exec(connection, "EXEC GetFileForAnAsset @AssetId = '1203', @DownloadPath = '" + file + "'"));
            // substring(5) skips the five characters of "true|", so the decoded length must equal
            // the written file's size.
            assertEquals(java.util.Base64.getDecoder().decode(content.substring(5)).length, Files.size(file));
        }
    }

    @Test
    void signsInThroughTheAuthorizationCodeAndRefreshesTheToken() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            String url = exec(connection, "EXEC GetOAuthAuthorizationURL @CallbackUrl = 'https://localhost/done', @State = 'x'").get(0);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            // Null arguments make the TLS context use the default key and trust managers.
            tls.init(null, null, null);
            // HttpClient does not follow redirects by default, so the Location header of this
            // response carries the callback with the code.
            String redirect = HttpClient.newBuilder().sslContext(tls).build().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding())
                .headers().firstValue("Location").get();
            // Takes the value of the code query parameter from the redirect.
            String code = redirect.replaceFirst(".*[?&]code=([^&]*).*", "$1");
            // The token row holds the access token, then the refresh token, then a third column
            // checked as "1080".
            String[] token = exec(connection, "EXEC GetOAuthAccessToken @Verifier = '" + code + "', @CallbackUrl = 'https://localhost/done'").get(0).split("\\|");
            assertEquals("1080", token[2]);
            // A refresh gives an access token different from the first one.
            assertNotEquals(token[0], exec(connection, "EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + token[1] + "'").get(0).split("\\|")[0]);
            // The refresh token that was already used is refused the second time.
            assertThrows(SQLException.class, () -> exec(connection, "EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + token[1] + "'"));
        }
    }

    @Test
    void sendsTheTableOperationsBodiesAndReportsTheirErrors() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            assertFalse(exec(connection, "EXEC CreateKeyword @Keyword = 'SAVE', @ShortCode = '55512', @CountryCode = 'US'").get(0).isEmpty());
            assertEquals(List.of("Success"), exec(connection, "EXEC DeleteKeyword @Keyword = 'SAVE', @ShortCode = '55512', @CountryCode = 'US'"));
            assertTrue(exec(connection, "EXEC GetSubscriptionStatus @MobileNumbers = '15555550100,15555550101'").get(0).contains("15555550101"));
            assertEquals("EventDefinitionKey is not valid.", assertThrows(SQLException.class,
                () -> exec(connection, "EXEC FireEntryEvent @ContactKey = 'c1', @EventDefinitionKey = 'none'")).getMessage());
            // With these parameters CreateTriggeredSend reports false in its first column instead
            // of throwing.
            assertTrue(exec(connection, "EXEC CreateTriggeredSend @Key = 'welcome-ts', @ToAddress = 'x', @SubscriberKey = 's1'").get(0).startsWith("false|"));
        }
    }

    @Test
    void upsertsDataExtensionRowsThroughAJobAndReadsItsResults() throws Exception {
        try (Connection connection = DriverManager.getConnection(StandIn.url(""))) {
            String rows = "@CustomerKey = 'regions-key', @RowsAggregate = '[{\"Code\":\"NE\",\"Name\":\"Northeast\"}]'";
            // The first job runs without a Mode, and its row for the existing NE key fails.
            String job = exec(connection, "EXEC CreateDataExtensionJob " + rows).get(0);
            // The result row ends with the job's request id, and the per-row error is reported in
            // it rather than thrown.
            assertEquals(List.of("1|1|1|Error|10000|A row with the same primary key exists.|" + job),
                exec(connection, "EXEC GetDataExtensionJobResults @RequestId = '" + job + "'"));
            // With Mode UPSERT the same row is accepted, and its Name can then be read from the
            // data extension table.
            exec(connection, "EXEC CreateDataExtensionJob @Mode = 'UPSERT', " + rows);
            assertEquals(List.of("Northeast"), exec(connection, "SELECT Name FROM DataExtensionObject_Regions_7000456 WHERE Code = 'NE'"));
        }
    }

    @Test
    void runsTheSoapAndSystemProceduresAndRefusesALicence() throws Exception {
        // The schema file goes into a SOAP subdirectory of a fresh temporary directory, matching
        // the Schema=SOAP connection.
        Path file = Files.createTempDirectory("schema").resolve("SOAP/sys_tables.rsd");
        try (Connection connection = DriverManager.getConnection(StandIn.url("Schema=SOAP"))) {
            // Given a FileName, CreateSchema writes the file and returns Success with a null
            // content column.
            assertEquals(List.of("Success|null"), exec(connection, "EXEC CreateSchema @TableName = 'sys_tables', @FileName = '" + file + "'"));
            assertTrue(Files.readString(file).contains("title=\"Sys_Tables\""));
            // Without a FileName the schema comes back Base64-encoded after the 8 characters of
            // "Success|".
            assertTrue(new String(java.util.Base64.getDecoder().decode(exec(connection, "EXEC CreateSchema @TableName = 'Subscriber'").get(0).substring(8))).contains("<attr name=\"Status\""));
            exec(connection, "EXEC SYS_CLEARMETADATACACHE");
            // CreateTriggeredSend takes a different parameter set here and returns just true.
            assertEquals(List.of("true"), exec(connection, "EXEC CreateTriggeredSend @TriggeredSendDefinitionCustomerKey = 'welcome-ts', @Owner_FromName = 'Ana'"));
            assertEquals("TriggeredSendDefinition nope not found", assertThrows(SQLException.class,
                () -> exec(connection, "EXEC CreateTriggeredSend @TriggeredSendDefinitionCustomerKey = 'nope'")).getMessage());
            assertEquals("No licence can be installed through this driver.", assertThrows(SQLException.class,
                () -> exec(connection, "EXEC SYS_ACTIVATELICENSE @ProductKey = 'key', @FileLocation = '" + file + "'")).getMessage());
            // Calling CreateSchema without TableName is refused with a message naming the required
            // input.
            assertEquals("The required TableName input is missing.", assertThrows(SQLException.class, () -> exec(connection, "EXEC CreateSchema")).getMessage());
        }
    }
}
