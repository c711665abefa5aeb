/*
 * Stand-in for the Azure Files REST endpoint, for AzureFileService's tests. It listens on
 * 127.0.0.1 (plain HTTP), checks each request's Shared Key signature against the account and key it
 * is started with, and keeps files in memory: PUT with x-ms-type: file creates a file of
 * x-ms-content-length zero bytes, PUT ?comp=range with x-ms-write: update writes the body at
 * x-ms-range, GET reads a file. Errors come back as the service's XML error body and x-ms-error-code.
 *
 * Run: java stubs/azure/AzureFileStub.java ACCOUNT BASE64KEY   (prints "port N")
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AzureFileStub {
    private static final String[] STANDARD = { "Content-Encoding", "Content-Language", "Content-Length",
            "Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match",
            "If-Unmodified-Since", "Range" };
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static String account;
    private static byte[] key;

    public static void main(String[] args) throws Exception {
        account = args[0];
        key = Base64.getDecoder().decode(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AzureFileStub::handle);
        server.start();
        System.out.println("port " + server.getAddress().getPort());
        System.out.flush();
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Headers headers = exchange.getRequestHeaders();
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = new TreeMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nv = pair.split("=", 2);
                query.merge(URLDecoder.decode(nv[0], StandardCharsets.UTF_8).toLowerCase(),
                        nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "", (a, b) -> a + "," + b);
            }
            // Only the signature is checked; Azure Files also refuses a Shared Key request that
            // carries neither x-ms-date nor Date, which this stub accepts.
            String expected = "SharedKey " + account + ":" + signature(exchange.getRequestMethod(), headers, path, query);
            if (!expected.equals(headers.getFirst("Authorization"))) {
                error(exchange, 403, "AuthenticationFailed", "Server failed to authenticate the request. Make sure"
                        + " the value of Authorization header is formed correctly including the signature.");
                return;
            }
            String name = URLDecoder.decode(path, StandardCharsets.UTF_8);
            byte[] file = files.get(name);
            // GET always answers the whole file and ignores Range and x-ms-range, whereas Azure
            // Files can return just the asked bytes.
            if (exchange.getRequestMethod().equals("GET")) {
                if (file == null) {
                    error(exchange, 404, "ResourceNotFound", "The specified resource does not exist.");
                    return;
                }
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
            } else if (exchange.getRequestMethod().equals("PUT") && "range".equals(query.get("comp"))) {
                String[] range = String.valueOf(headers.getFirst("x-ms-range")).replace("bytes=", "").split("-");
                long from = Long.parseLong(range[0]), to = Long.parseLong(range[1]);
                if (file == null) {
                    error(exchange, 404, "ResourceNotFound", "The specified resource does not exist.");
                } else if (to >= file.length || to - from + 1 != body.length || !"update".equals(headers.getFirst("x-ms-write"))) {
                    error(exchange, 416, "InvalidRange", "The range specified is invalid for the current size of the resource.");
                } else {
                    System.arraycopy(body, 0, file, (int) from, body.length);
                    exchange.sendResponseHeaders(201, -1);
                }
            } else if (exchange.getRequestMethod().equals("PUT") && "file".equals(headers.getFirst("x-ms-type"))) {
                // Without x-ms-content-length the parse throws and the request gets no answer,
                // where Azure Files returns a 400 error.
                files.put(name, new byte[Integer.parseInt(headers.getFirst("x-ms-content-length"))]);
                exchange.sendResponseHeaders(201, -1);
            } else {
                error(exchange, 400, "UnsupportedHttpVerb", "The resource doesn't support the specified HTTP verb.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The Shared Key signature of the request as the service computes it. */
    private static String signature(String verb, Headers headers, String path, Map<String, String> query) throws Exception {
        StringBuilder text = new StringBuilder(verb).append('\n');
        for (String name : STANDARD) {
            String value = headers.getFirst(name);
            text.append(value == null || name.equals("Content-Length") && value.equals("0") ? "" : value).append('\n');
        }
        Map<String, String> msHeaders = new TreeMap<>();
        headers.forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-ms-"))
                msHeaders.put(name.toLowerCase(), values.get(0).trim());
        });
        msHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        text.append('/').append(account).append(path);
        query.forEach((name, value) -> text.append('\n').append(name).append(':').append(value));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws Exception {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-ms-error-code", code);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, xml.length);
        exchange.getResponseBody().write(xml);
    }
}
