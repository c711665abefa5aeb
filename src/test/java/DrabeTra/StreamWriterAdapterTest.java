/*
 * Drives StreamWriterAdapter against a live PostgreSQL cluster made for the run. Setup finds the
 * server programs, reserves a port, runs initdb with trust authentication for user test and starts
 * the server. Teardown stops it and deletes the folder. Each test builds an adapter on the
 * postgres database whose listener is a Recorder writing each call into a list of text events.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against a throwaway PostgreSQL server that it starts in a temporary folder (as the
 * postgres user when run as root), and is skipped where the server's programs are missing.
 */
class StreamWriterAdapterTest {
    private static File bin;
    private static Path dir;
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        File[] found = new File("/usr/lib/postgresql").listFiles();
        // Takes the bin folder of the first version folder, in listFiles order, that has an
        // executable initdb.
        bin = found == null ? null : Arrays.stream(found).map(f -> new File(f, "bin"))
                .filter(f -> new File(f, "initdb").canExecute()).findFirst().orElse(null);
        assumeTrue(bin != null, "PostgreSQL's server programs are not installed");
        dir = Files.createTempDirectory("pg");
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        if ("root".equals(System.getProperty("user.name")))
            run("chown", "postgres", dir.toString());
        run(bin + "/initdb", "-D", dir + "/data", "-U", "test", "--auth=trust");
        run(bin + "/pg_ctl", "-D", dir + "/data", "-l", dir + "/log", "-w", "start", "-o",
                "-p " + port + " -k " + dir + " -c listen_addresses=127.0.0.1");
    }

    @AfterAll
    static void stopServer() throws Exception {
        // dir stays null when the assumption skipped setup, so there is nothing to stop.
        if (dir == null)
            return;
        run(bin + "/pg_ctl", "-D", dir + "/data", "-m", "immediate", "stop");
        run("rm", "-rf", dir.toString());
    }

    private static void run(String... command) throws Exception {
        List<String> line = new ArrayList<String>(Arrays.asList(command));
        // Only the server programs run through runuser as postgres; chown and rm run as the
        // current user.
        if ("root".equals(System.getProperty("user.name")) && command[0].startsWith(bin.getPath()))
            line.addAll(0, List.of("runuser", "-u", "postgres", "--"));
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps a full pipe from stalling the process, and the
        // output becomes the failure message.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }

    private static StreamWriterAdapter adapter(List<String> events) {
        Properties settings = new Properties();
        settings.setProperty("Host", "127.0.0.1");
        settings.setProperty("Port", String.valueOf(port));
        settings.setProperty("User", "test");
        settings.setProperty("Database", "postgres");
        return new StreamWriterAdapter(Recorder.of(StreamWriterListener.class, events), new ConnectionSettings(settings));
    }

    @Test
    void runsSqlWithBoundValuesOnTheServerAndReportsTheRows() {
        List<String> events = new ArrayList<String>();
        StreamWriterAdapter adapter = adapter(events);
        adapter.executeSql("create table people (id int, name text, photo bytea)");
        // The row comes back as O'Brien, so the literal from convertValue must keep the apostrophe
        // inside the quotes.
        adapter.executeSql("insert into people values (1, " + adapter.convertValue("O'Brien") + ", 'ab'::bytea)");
        // writeRecord binds a parameter by position for the next statement: 2 as integer and Ann
        // with no type fill the insert's two markers.
        adapter.writeRecord(1, "2", "id", "integer");
        adapter.writeRecord(2, "Ann", "name", "");
        adapter.executeSql("insert into people values (?, ?, null)");
        events.clear();
        // 0 fills the select's one marker, so id > 0 keeps both rows.
        adapter.writeRecord(1, "0", "id", "INTEGER");
        adapter.executeSql("select id, name, photo from people where id > ? order by id");
        // First comes one onPair per column with its server type name, then for each row its
        // values (bytea through onBinary, with column and table) and onFlags with the row number.
        assertEquals(List.of("onPair(1, id, int4)", "onPair(2, name, text)", "onPair(3, photo, bytea)",
                "onValue(1, 1)", "onValue(2, O'Brien)", "onBinary(ab, photo, bytea, people, [false])", "onFlags(1, [false])",
                "onValue(1, 2)", "onValue(2, Ann)", "onValue(3, null)", "onFlags(2, [false])"), events);
    }

    @Test
    void aFailingStatementIsAnErrorWithItsSqlState() {
        RuntimeWrapper e = assertThrows(RuntimeWrapper.class, () -> adapter(new ArrayList<String>()).executeSql("select * from missing"));
        // The error carries code 600 and a message starting with PostgreSQL's SQLSTATE, 42P01 for
        // a missing table.
        assertEquals(600, ((ConfigException) e.getCause()).getCode());
        assertTrue(e.getMessage().startsWith("[42P01]"), e.getMessage());
    }
}
