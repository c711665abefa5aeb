package DrabeTra;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The web API stand-in of stubs/webapi, started once for the tests that need it, and the JDBC URLs
 * that reach it.
 */
final class StandIn {
    private static int port;

    static synchronized String url(String settings) throws Exception {
        // Port 0 means the stub is not running yet; it is started once, asked for any free port,
        // and prints "port N" as its first line.
        if (port == 0) {
            Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/webapi/WebApiStub.java", "0", "target/standin.p12")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // The hook ends the stub process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            port = Integer.parseInt(new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().substring("port ".length()));
        }
        return "jdbc:drabetra:SubDomain=127.0.0;CustomOAuthSubDomain=1:" + port + ";CustomRestSubDomain=1:" + port + ";CustomSoapSubDomain=1:" + port
            + ";ClientId=standin-client;ClientSecret=standin-secret;" + settings;
    }
}
