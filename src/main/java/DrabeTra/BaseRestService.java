package DrabeTra;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The HTTP base of the REST file services: a request is built from a URL, query parameters, headers
 * (as "Name: value" lines), an Authorization and a body, sent with the JDK's HTTP client, and its
 * response kept; a status of 400 or more goes to handleErrorResponse, any other response to
 * checkResponseHeaders. Data is uploaded in blocks of blockSize bytes through writeChunk. Methods
 * are numbered 0 GET, 1 HEAD, 2 POST, 3 DELETE, 4 OPTIONS, 5 PUT, 6 PATCH. Properties are read and
 * written through config("Name") and config("Name=Value").
 */
public abstract class BaseRestService {
    /**
     * The index is the method number, so this order must match the numbering in the class comment.
     */
    private static final String[] METHODS = { "GET", "HEAD", "POST", "DELETE", "OPTIONS", "PUT", "PATCH" };
    /**
     * 4194304 bytes is 4 × 1024 × 1024, a 4 MiB block.
     */
    protected long blockSize = 4194304;
    protected boolean oauthEnabled;
    protected final TextBuffer range = new TextBuffer();
    protected final Vector<NameValue> queryParams = new Vector<NameValue>();
    protected final Vector<NameValue> requestHeaders = new Vector<NameValue>();
    protected long writeOffset;
    protected boolean keepAlive;
    protected final XmlInput xmlReader = new XmlInput();
    private String url = "", otherHeaders = "", authorization = "", contentType = "", logLevel = "1";
    private byte[] body = new byte[0], response = new byte[0];
    private HttpClient client;
    private HttpResponse<byte[]> result;
    private org.w3c.dom.Node node;

    protected BaseRestService(Object parent, Object context) {
    }

    public String getOtherHeaders() {
        return otherHeaders;
    }

    public void setOtherHeaders(String headers) {
        otherHeaders = headers;
    }

    public void setRange(String value) {
        range.set(value);
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String value) {
        authorization = value;
    }

    public void reset() {
        clearRequest();
        // url, logLevel, blockSize and keepAlive are kept across a reset.
        otherHeaders = authorization = contentType = "";
        range.clear();
        writeOffset = 0;
    }

    /** "Name=Value" writes a property and returns ""; "Name" reads it. */
    public String config(String text) throws ConfigException {
        // Split at the first '=', so a value may hold '=': "A=b=c" sets A to "b=c". Name and value
        // are trimmed.
        int eq = text.indexOf('=');
        return accessProperty(eq < 0 ? new PropertyRequest(text.trim(), null)
                : new PropertyRequest(text.substring(0, eq).trim(), text.substring(eq + 1).trim()));
    }

    /** Reads or writes LogLevel, BlockSize and KeepAlive; other names are unknown. */
    protected String accessProperty(PropertyRequest property) throws ConfigException {
        if (property.is("LogLevel")) {
            if (property.isGet())
                return logLevel;
            logLevel = property.getString();
        } else if (property.is("BlockSize")) {
            if (property.isGet())
                return String.valueOf(blockSize);
            blockSize = property.getInt();
        } else if (property.is("KeepAlive")) {
            if (property.isGet())
                return keepAlive ? "True" : "False";
            keepAlive = property.getBool();
        } else {
            // An unknown name is error 202, whether read or written.
            throw new ConfigException(202, "Unknown property: " + property.getName());
        }
        return "";
    }

    protected abstract void writeChunk(DataBuffer data, long maxSplit);

    protected abstract void execute(String operation, int method, byte[] data, int length, boolean sync);

    /** Writes the data in blocks of blockSize from offset 0, telling a TransferListener the progress. */
    protected void writeData(byte[] data) {
        // The listener gets writeOffset as it stands after each chunk.
        writeOffset = 0;
        boolean[] cancel = new boolean[1];
        // 10 MiB in 4 MiB blocks gives chunks of 4, 4 and 2 MiB. Empty data writes no chunk; a
        // listener setting cancel[0] stops the loop.
        for (int from = 0; from < data.length && !cancel[0]; from += (int) blockSize) {
            writeChunk(new DataBuffer(data, from, (int) Math.min(blockSize, data.length - from)), blockSize);
            if (this instanceof TransferListener)
                ((TransferListener) this).onTransferProgress((int) writeOffset, data.length, cancel);
        }
    }

    protected void executeText(String operation, int method, String text) {
        // The text is sent as UTF-8, synchronously.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        execute(operation, method, data, data.length, true);
    }

    protected void cleanup() {
        resetXml();
    }

    protected void checkResponseHeaders() {
    }

    protected void handleErrorResponse(TextBuffer error) {
        // Error 600, with the markup stripped from the response text.
        throw new ConfigException(600, "Server Error [" + result.statusCode() + "]: " + readableText(error.value()));
    }

    protected void addQueryParam(String name, String value) {
        queryParams.add(new NameValue(name, value));
    }

    protected void addHeader(String name, String value) {
        requestHeaders.add(new NameValue(name, value));
    }

    /** The body's length; the HTTP client sends the length of the body it is given. */
    protected void setContentLength(long length) {
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setBody(byte[] data, int offset, int length) {
        body = Arrays.copyOfRange(data, offset, offset + length);
    }

    protected void setContentType(String type) {
        contentType = type;
    }

    /** Sends the request and keeps the response. */
    protected void receiveResponse(int method, boolean sync) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .method(METHODS[method], body.length > 0 || method == 2 || method >= 5
                        ? HttpRequest.BodyPublishers.ofByteArray(body) : HttpRequest.BodyPublishers.noBody());
        // Lines are split on CRLF; a line with no colon, or starting with one, is skipped.
        for (String line : otherHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0)
                request.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        // The JDK builder's header() adds a value, so the same name in otherHeaders is sent twice.
        if (!authorization.isEmpty())
            request.header("Authorization", authorization);
        if (!contentType.isEmpty())
            request.header("Content-Type", contentType);
        try {
            if (client == null)
                client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
            result = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (java.io.IOException e) {
            throw new ConfigException(600, "Cannot reach " + url + ": " + StringUtils.messageOf(e));
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so callers still see the interruption.
            Thread.currentThread().interrupt();
            throw new ConfigException(600, "Interrupted");
        }
        // Kept even for an error status, so handleErrorResponse can read the body.
        response = result.body();
        // The JDK client follows no redirects by default, so a 3xx reaches checkResponseHeaders.
        if (result.statusCode() >= 400) {
            TextBuffer error = new TextBuffer();
            error.set(getResponseText());
            handleErrorResponse(error);
        } else {
            checkResponseHeaders();
        }
    }

    /** Lets go of the HTTP client, so the next request opens new connections. */
    protected void disconnect() {
        client = null;
    }

    protected void clearRequest() {
        queryParams.clear();
        requestHeaders.clear();
        body = new byte[0];
    }

    protected void finishWrite() {
        body = new byte[0];
    }

    /** Whether request data is waiting to be sent. */
    protected boolean hasPendingData(String name) {
        return body.length > 0;
    }

    protected String getResponseHeader(String name) {
        // Null before any response, or when the header is absent.
        return result == null ? null : result.headers().firstValue(name).orElse(null);
    }

    protected byte[] getResponseData() {
        return response;
    }

    protected String getResponseText() {
        return new String(response, StandardCharsets.UTF_8);
    }

    /** The text without its markup. */
    protected String readableText(String text) {
        // Tags become spaces and runs of whitespace collapse: "<b>Not</b> found" gives "Not
        // found".
        return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    protected void resetXml() {
        xmlReader.setInput("");
        node = null;
    }

    protected void selectNode(String path) throws ConfigException {
        if (!tryNode(path))
            throw new ConfigException(202, "No such node: " + path);
    }

    protected boolean tryNode(String path) {
        try {
            org.w3c.dom.Node found = (org.w3c.dom.Node) XPathFactory.newInstance().newXPath().evaluate(path,
                    xmlReader.document, XPathConstants.NODE);
            // A miss keeps the node selected before.
            if (found != null)
                node = found;
            return found != null;
        } catch (Exception e) {
            // Any evaluation error counts as no match.
            return false;
        }
    }

    protected String nodeText() {
        // Throws NullPointerException when no node has been selected.
        return node.getTextContent();
    }

    protected static long lengthOf(DataBuffer data) {
        return data.length();
    }

    protected static boolean containsName(Vector pairs, String name) {
        return pairs.stream().anyMatch(pair -> ((NameValue) pair).getName().equals(name));
    }

    protected static void splitInto(String text, String separator, StringList out) {
        // The separator is quoted, so it is matched literally; String.split drops trailing empty
        // pieces.
        out.addAll(Arrays.asList(text.split(Pattern.quote(separator))));
    }

    protected static int textLength(String text) {
        return text == null ? 0 : text.length();
    }

    /** The verb of the method, which the canonical request that a signature covers starts with. */
    protected void canonicalResource(int method, TextBuffer out) {
        // Only the verb is written.
        out.set(METHODS[method]);
    }

    /** An XML text and the document parsed from it. */
    protected static final class XmlInput {
        private String input = "";
        private Document document;

        public void setInput(String input) {
            this.input = input;
            // The old document is dropped; parse() must run again before the new input can be
            // searched.
            document = null;
        }

        public void parse() throws Exception {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(input)));
        }
    }
}
