package DrabeTra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the web API and its response. The request asks for gzip, carries the
 * connection's bearer token and waits the Timeout setting's seconds (60 by default); a gzip or
 * deflate body is decoded by CompressionHandler. A status of 400 or more is an error whose message
 * is the one the response's JSON gives.
 */
public class FieldResponse {
    /**
     * These paths are tried in order, and the first non-empty value found is the message.
     */
    private static final String[] MESSAGE_PATHS = { "message", "error_description", "validationerrors_0_message", "errors_0_message",
        "errors_0", "error", "documentation" };
    public final List<ResponseHandler> handlers = new ArrayList<ResponseHandler>();
    private final RestContext context;
    private final ResponseParser parser;
    private String url;
    private String method = "get";
    private String body;

    public FieldResponse() {
        this(null);
    }

    public FieldResponse(RestContext context) {
        this(context, null);
    }

    public FieldResponse(RestContext context, ResponseParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sends the request: the response's fields fill the context's output, which the handlers (or
     * the parser and its listener) then read.
     */
    public void send(String method) throws BaseRestException {
        this.method = method;
        String text = exchange(context.getDataSource(), method, url, body, true);
        // Every field of every row goes into one output, so a later row's field replaces an
        // earlier one of the same name.
        for (JsonObject row : JsonObject.parse(text, "/json"))
            for (String name : row.keys())
                context.getOutput().put(name, row.get(name));
        // Handlers run only after the output is filled, and the parser gets the raw text last.
        for (ResponseHandler handler : handlers)
            handler.handleResponse(context);
        if (parser != null)
            parser.parse(text);
    }

    /**
     * The text of the response to a request; signed with the bearer token when authenticated.
     */
    static String exchange(ConnectorDataSource source, String method, String url, String body, boolean authenticated) throws BaseRestException {
        return exchange(source, method, url, body, authenticated, source.getSettings().getInt("Timeout", 60));
    }

    /**
     * The same, waiting the given seconds.
     */
    static String exchange(ConnectorDataSource source, String method, String url, String body, boolean authenticated, int timeout)
        throws BaseRestException {
        // There are at most two attempts. An authenticated 401 on the first clears the access
        // token and sends again, while a second 401 is thrown like any other error status.
        for (int attempt = 0;; attempt++) {
            // Only gzip is asked for, but a deflate answer is decoded too.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Accept-Encoding", "gzip")
                .header("Accept", "application/json").timeout(Duration.ofSeconds(timeout))
                .method(method.toUpperCase(), body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            if (body != null)
                request.header("Content-Type", "application/json");
            // The token is fetched on each attempt, so the retry runs after the 401 has cleared
            // it.
            if (authenticated)
                request.header("Authorization", "Bearer " + AuthHelper.token(source));
            HttpResponse<InputStream> response;
            String text;
            try {
                // The body is read whole, even for an error status, so errorMessage can use it.
                response = source.getHttp().send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
                text = decode(response);
            } catch (IOException e) {
                throw RestErrors.create("The request to {0} failed: {1}", url, StringUtils.messageOf(e));
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers still see the interruption.
                Thread.currentThread().interrupt();
                throw RestErrors.create("The request to {0} was interrupted.", url);
            }
            if (response.statusCode() == 401 && authenticated && attempt == 0) {
                source.getAuth().setAccessToken(null);
                continue;
            }
            // The status, as a string, becomes the exception's code, which ErrorFactory.classify
            // reads. "503" counts as a server error.
            if (response.statusCode() >= 400)
                throw new BaseRestException(String.valueOf(response.statusCode()), errorMessage(text, response.statusCode()));
            return text;
        }
    }

    private static String decode(HttpResponse<InputStream> response) throws IOException {
        String encoding = response.headers().firstValue("Content-Encoding").orElse("");
        InputStream body = response.body();
        // Other encodings are read as they are. A compressed body is read fully into memory before
        // it is decoded.
        if (encoding.equalsIgnoreCase("gzip") || encoding.equalsIgnoreCase("deflate")) {
            CompressionHandler handler = new CompressionHandler();
            handler.setEncoding(encoding.toLowerCase());
            body = handler.encodeStream(null, new ByteArrayInputStream(body.readAllBytes()), true);
        }
        // The text is always decoded as UTF-8, whatever charset the response names.
        return new String(body.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String errorMessage(String text, int status) {
        try {
            // Only the first parsed row is looked at. An empty result throws an index exception,
            // which the RuntimeException catch takes.
            JsonObject error = JsonObject.parse(text, "/json")[0];
            for (String path : MESSAGE_PATHS)
                if (!StringUtils.isNullOrEmpty(error.get(path)))
                    return error.get(path);
        } catch (BaseRestException | RuntimeException e) {
            // not JSON: the status says what went wrong
        }
        // For a 503 with a blank body this gives "The web API answered 503."; otherwise the raw
        // text follows the status.
        return "The web API answered " + status + (text.isBlank() ? "." : ": " + text);
    }
}
