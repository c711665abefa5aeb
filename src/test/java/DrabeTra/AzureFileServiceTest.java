/*
 * Starts a local Azure Files stub as a child Java process and points AzureFileService at it. The
 * tests check uploads made in ranges, reads of a whole file, request signing, and how service
 * errors become ConfigException codes. The stub starts once before all tests and is destroyed
 * after them. Each test builds its own service through the helper, which sets the endpoint, a
 * 4-byte block size and the account key.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the Azure Files stand-in in stubs/azure, started here.
 */
class AzureFileServiceTest {
    private static final String KEY = Base64.getEncoder().encodeToString("the account key".getBytes());
    private static Process stub;
    private static String endpoint;

    @BeforeAll
    static void startStub() throws Exception {
        // The JDK launcher runs the single .java source file directly. The account name and key
        // passed here must match what the service signs with. Stderr is inherited so stub failures
        // show in the test output.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/azure/AzureFileStub.java", "acct", KEY)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the stub prints its first line, which must read "port N"; the endpoint is
        // built from the number after that prefix.
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        endpoint = "http://127.0.0.1:" + line.substring("port ".length());
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    private static AzureFileService service(List<String> progress, String key) {
        // The listener records each progress report as written/total, so a test can compare the
        // whole sequence of reports.
        AzureFileService service = new AzureFileService((TransferListener) (written, total, cancel) -> progress.add(written + "/" + total), null);
        service.config("Endpoint=" + endpoint);
        service.config("BlockSize=4");
        service.setAccount("acct", key);
        return service;
    }

    @Test
    void aFileUploadedInRangesReadsBackWhole() {
        List<String> progress = new ArrayList<String>();
        AzureFileService service = service(progress, KEY);
        service.uploadFile("share/docs/a b.txt", "hello, world".getBytes(StandardCharsets.UTF_8));
        // The 12-byte body with BlockSize=4 goes up in three ranges, so progress is reported at 4,
        // 8 and 12 of 12.
        assertEquals(List.of("4/12", "8/12", "12/12"), progress);
        assertEquals("hello, world", new String(service.downloadFile("share/docs/a b.txt"), StandardCharsets.UTF_8));
        // Calling config with a bare name reads a setting; after the download, the last signed
        // request is the GET.
        assertTrue(service.config("LastStringToSign").startsWith("GET\n"), service.config("LastStringToSign"));
    }

    @Test
    void theServiceErrorsComeBackWithTheirCodes() {
        // A key that differs from the one the stub was started with makes the server reject the
        // signature, and the server's error code and text are kept in the message.
        ConfigException wrongKey = assertThrows(ConfigException.class,
                () -> service(new ArrayList<String>(), Base64.getEncoder().encodeToString("other".getBytes())).downloadFile("share/x"));
        assertEquals(603, wrongKey.getCode());
        assertTrue(wrongKey.getMessage().startsWith("Server Error [AuthenticationFailed]: Server failed to authenticate"),
                wrongKey.getMessage());
        ConfigException missing = assertThrows(ConfigException.class, () -> service(new ArrayList<String>(), KEY).downloadFile("share/none"));
        assertEquals(600, missing.getCode());
        assertEquals("Server Error [ResourceNotFound]: The specified resource does not exist.", missing.getMessage());
        // An invalid setting fails inside config itself, before any request is sent.
        assertEquals(202, assertThrows(ConfigException.class, () -> service(new ArrayList<String>(), KEY).config("MaxResults=0")).getCode());
    }
}
