/*
 * Sends SOAP requests with HttpURLConnection and returns the response body as UTF-8 text. Each
 * post opens a fresh connection set up from the current settings: proxy, TLS sockets, timeouts, a
 * content type chosen by SOAP version, authorization and extra headers. It then writes the
 * envelope, reports the status, headers, cipher suite and both bodies to the listener, and
 * disconnects. IOExceptions are retried up to MaxRetries more times, and a status of 400 or more
 * becomes a ConfigException carrying the status and the extracted fault text.
 */
package DrabeTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * SoapClient's engine: posts SOAP envelopes over HTTP(S) and reads the responses, firing
 * the data sent and received, the status, the headers and the TLS cipher suite. Its settings
 * (Authorization, else User and Password for Basic; Accept; OtherHeaders as "Name: value" lines;
 * ProxyEnabled, ProxyHost, ProxyPort, ProxyUser, ProxyPassword; FollowRedirects; Timeout in
 * seconds; MaxRetries for requests that fail to connect; URL and SOAPAction for requests that give
 * none) are set by config("Name=Value") or come from a SettingsProvider owner. A status of 400 or
 * more is an error with the fault string as message and the status as code.
 */
public class SoapEngine extends ConfigurableEngine {
    /**
     * Captures the text of the first SOAP 1.1 faultstring or SOAP 1.2 Text element, with any
     * prefix; e.g. <soap:Text xml:lang="en">Bad input</soap:Text> gives Bad input. Only the text
     * before the first '<' inside the element is captured.
     */
    private static final Pattern FAULT = Pattern.compile("<(?:\\w+:)?(?:faultstring|Text)\\b[^>]*>([^<]*)<");
    private final ListenerImpl events;
    private SSLSocketFactory sockets;

    public SoapEngine(ListenerImpl events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setFollowRedirects(boolean value) throws ConfigException {
        set("FollowRedirects", value);
    }

    public void setUser(String value) throws ConfigException {
        set("User", value);
    }

    public void setPassword(String value) throws ConfigException {
        set("Password", value);
    }

    public void setAuthorization(String value) throws ConfigException {
        set("Authorization", value);
    }

    public void setLocalDirectory(String value) throws ConfigException {
        set("LocalDirectory", value);
    }

    public void setProxyPort(int value) throws ConfigException {
        set("ProxyPort", value);
    }

    public void setProxyEnabled(boolean value) throws ConfigException {
        set("ProxyEnabled", value);
    }

    public void setProxyHost(String value) throws ConfigException {
        set("ProxyHost", value);
    }

    public void setProxyUser(String value) throws ConfigException {
        set("ProxyUser", value);
    }

    public void setProxyPassword(String value) throws ConfigException {
        set("ProxyPassword", value);
    }

    public void setAccept(String value) throws ConfigException {
        set("Accept", value);
    }

    public void setTimeout(int value) throws ConfigException {
        set("Timeout", value);
    }

    public void setMaxRetries(int value) throws ConfigException {
        set("MaxRetries", value);
    }

    public void setOtherHeaders(String value) throws ConfigException {
        set("OtherHeaders", value);
    }

    public void execute(EngineCommand command) throws ConfigException {
        // A command without a URL or SOAPAction falls back to the URL and SOAPAction settings; an
        // empty action ends up as an empty quoted string in send.
        post(command.type, StringUtils.firstNonEmpty(command.url, text("URL")), command.request,
                StringUtils.firstNonEmpty(command.soapAction, text("SOAPAction"), ""));
    }

    /** The TLS sockets to post with (a connection's own TLS context); the JVM's default ones when not set. */
    public void setSocketFactory(SSLSocketFactory sockets) {
        this.sockets = sockets;
    }

    /** Posts a SOAP 1.1 envelope with its SOAPAction and gives the response body. */
    public String post(String url, String soapAction, String envelope) throws ConfigException {
        // Public posts always use type 0, the SOAP 1.1 form with a text/xml body and a SOAPAction
        // header.
        return post(0, url, envelope, soapAction);
    }

    private String post(int type, String url, String envelope, String soapAction) throws ConfigException {
        // Only IOExceptions from send are retried, each retry starting at once. With MaxRetries 2,
        // attempts 0, 1 and 2 run before the last error is reported and thrown.
        for (int attempt = 0;; attempt++) {
            try {
                return send(type, url, envelope, soapAction);
            } catch (IOException e) {
                events.onLog(1, "Request to " + url + " failed: " + StringUtils.messageOf(e), "Error");
                if (attempt >= number("MaxRetries")) {
                    events.onError(600, StringUtils.messageOf(e));
                    throw new ConfigException(600, "Cannot post to " + url + ": " + StringUtils.messageOf(e));
                }
            }
        }
    }

    private String send(int type, String url, String envelope, String soapAction) throws IOException {
        // The proxy applies only when it is enabled and a host is set; the port is taken from
        // ProxyPort as is.
        Proxy proxy = flag("ProxyEnabled") && !text("ProxyHost").isEmpty()
                ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(text("ProxyHost"), number("ProxyPort")))
                : Proxy.NO_PROXY;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        // The custom TLS sockets apply only to https URLs; plain http connections ignore them.
        if (sockets != null && connection instanceof HttpsURLConnection)
            ((HttpsURLConnection) connection).setSSLSocketFactory(sockets);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(flag("FollowRedirects"));
            // Timeout is in seconds: 30 gives 30000 ms for both connect and read, and 0 leaves
            // both unlimited, since HttpURLConnection treats zero as no timeout.
            connection.setConnectTimeout(number("Timeout") * 1000);
            connection.setReadTimeout(number("Timeout") * 1000);
            // The action is sent quoted: urn:Get becomes "urn:Get", an empty action becomes "",
            // and a value already starting with a quote is left alone.
            String action = soapAction.startsWith("\"") ? soapAction : "\"" + soapAction + "\"";
            // Type 1 is SOAP 1.2, where the action rides in the Content-Type action parameter. Any
            // other type uses SOAP 1.1's text/xml with a separate SOAPAction header.
            if (type == 1) {
                connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=" + action);
            } else {
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", action);
            }
            if (!text("Accept").isEmpty())
                connection.setRequestProperty("Accept", text("Accept"));
            // An explicit Authorization setting wins. Otherwise a non-empty User gives Basic
            // credentials, and with neither, no header is sent.
            String authorization = !text("Authorization").isEmpty() ? text("Authorization")
                    : text("User").isEmpty() ? "" : basic(text("User"), text("Password"));
            if (!authorization.isEmpty())
                connection.setRequestProperty("Authorization", authorization);
            // Proxy credentials are sent only when a proxy is actually in use.
            if (proxy != Proxy.NO_PROXY && !text("ProxyUser").isEmpty())
                connection.setRequestProperty("Proxy-Authorization", basic(text("ProxyUser"), text("ProxyPassword")));
            // Each line needs a colon after at least one character. Lines without one are skipped,
            // including the single empty line an unset setting yields. "X-Trace: 42" sets X-Trace
            // to 42, and since these headers are applied last, they replace any same-named header
            // set above.
            for (String line : text("OtherHeaders").split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            byte[] body = envelope.getBytes(StandardCharsets.UTF_8);
            // The outgoing body is reported, as direction 0, before it is written, so the listener
            // sees it even if the write fails.
            events.onData(0, body, body.length, envelope);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Header field 0 is the HTTP status line; the null-keyed map entry skipped below is
            // that same line.
            events.onStatus(connection.getHeaderField(0), status);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    events.onHeaders(status, header.getValue().toArray(new String[0]), header.getKey(),
                            header.getValue().get(0), url, "");
            if (connection instanceof HttpsURLConnection)
                events.onSecureStatus(((HttpsURLConnection) connection).getCipherSuite());
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // A status of 400 or more is read from the error stream, which can be null when the
            // server sent no body. try-with-resources skips a null resource, and the body is then
            // empty.
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                if (in != null)
                    in.transferTo(received);
            }
            String text = received.toString(StandardCharsets.UTF_8);
            events.onData(1, received.toByteArray(), received.size(), text);
            if (status >= 400) {
                Matcher fault = FAULT.matcher(text);
                // Without a matching fault element, the whole response body becomes the message.
                String message = fault.find() ? fault.group(1).trim() : text;
                events.onError(status, message);
                throw new ConfigException(status, "HTTP " + status + ": " + message);
            }
            return text;
        } finally {
            // Runs on success and on every failure, including an error status.
            connection.disconnect();
        }
    }

    private static String basic(String user, String password) {
        // User and password are joined with a colon and Base64-encoded as UTF-8; e.g. user a with
        // password b gives Basic YTpi.
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}
