/*
 * Stand-in for the marketing-automation web API, for the driver's tests and the README's sqlline
 * session. One HTTPS server on 127.0.0.1 plays every host the driver reaches; its self-signed
 * certificate is made by the JDK's keytool in the keystore file when that is missing. The sign-in
 * host: POST v2/token issues a bearer token to a client id/secret pair of the data file's "clients"
 * and refuses any other; v2/userinfo names the client's member id. The REST host keeps the tables in
 * memory, seeded from the data file, and answers each table's endpoints (as the driver's
 * TableDefinitions names them): lists filtered by query parameters, $filter expressions or the
 * Assets JSON query, ordered by $orderBy and paged by $page/$pageSize; single items; inserts checked
 * for the fields the table's script requires; updates and deletes that change the data; and the
 * journey history download as CSV. The procedures' operations (OPS) work on the same data and on
 * what they record: publish status, SMS deliveries, jobs. Sign-in also takes v2/authorize's codes
 * and refresh tokens. Data extensions (fields; rows by $filter, paged; rows the async job inserts
 * (POST) or upserts (PUT) by primary key, its results telling each row's outcome), contacts and attribute sets
 * (search by condition sets, upsert, delete), and the SOAP host, POST Service.asmx (its fueloauth token;
 * Retrieve with its Filter, paged by RequestID; Describe; Create, Update, Delete). Every other request needs a token it
 * issued. Answers are gzipped when the request accepts gzip.
 *
 * Run: java stubs/webapi/WebApiStub.java [port] [keystore] [data]   (prints "port N")
 *      defaults: 8443 (0 = any free port), target/standin.p12 (password changeit), stubs/webapi/data.json
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WebApiStub {
    /**
     * A REST table: where its rows sit in a list answer (the script's XPath after /json; "" when the
     * body is an array), its key field, its update verb, the fields an insert must carry (the
     * script's IsRequired columns, "list[].field" for each element of a list) and its endpoint
     * templates: list, single, insert, update, delete (null where the table has none).
     */
    record Table(String name, String rows, String key, String verb, String required, String... endpoints) {}

    /** One endpoint: the table, the index of its kind in the endpoints, its verb and path. */
    record Route(Table table, int kind, String method, Pattern path, List<String> names) {}

    /** An answer: a JSON value, or CSV text (a StringBuilder). */
    record Reply(int status, Object body) {}

    /** An XML answer's text (the SOAP host). */
    record Xml(String text) {}

    private static final String OTT = "ottPlatformAttributes";
    private static final List<Table> TABLES = List.of(
            new Table("Assets", "items", "id", "PATCH", "name,assetType.id", "asset/v1/content/assets/query",
                    "asset/v1/content/assets/{Id}", "asset/v1/content/assets", "asset/v1/content/assets/{Id}",
                    "asset/v1/content/assets/{Id}"),
            new Table("Callbacks", "", "callbackId", "PUT", "callbackName,url", "platform/v1/ens-callbacks",
                    "platform/v1/ens-callbacks/{CallbackId}", "platform/v1/ens-callbacks", "platform/v1/ens-callbacks",
                    "platform/v1/ens-callbacks/{CallbackId}"),
            new Table("CampaignAssets", "items", "id", null, "campaignId,type,ids", "hub/v1/campaigns/{CampaignId}/assets",
                    "hub/v1/campaigns/{CampaignId}/assets/{Id}", "hub/v1/campaigns/{CampaignId}/assets", null,
                    "hub/v1/campaigns/{CampaignId}/assets/{Id}"),
            new Table("Campaigns", "items", "id", null, "", "hub/v1/campaigns", "hub/v1/campaigns/{Id}", "hub/v1/campaigns",
                    null, "hub/v1/campaigns/{Id}"),
            new Table("Categories", "items", "id", "PUT", "name,parentId", "asset/v1/content/categories",
                    "asset/v1/content/categories/{Id}", "asset/v1/content/categories", "asset/v1/content/categories/{Id}",
                    "asset/v1/content/categories/{Id}"),
            new Table("EventDefinitions", "items", "id", null, "type,name", "interaction/v1/eventDefinitions",
                    "interaction/v1/eventDefinitions/{Id}", "interaction/v1/eventDefinitions", null,
                    "interaction/v1/eventDefinitions/{Id}"),
            // Both messenger tables insert through POST ott/v1/registration, told apart by ottPlatformName.
            new Table("FacebookMessengerProperties", "items/" + OTT, "pageId", null,
                    "pageId,applicationId,applicationSecret,pageName,pageAccessToken,callbackVerifyToken,endpointUrl,apiVersion",
                    "ott/v1/registration/messenger", "ott/v1/registration/messenger/{PageId}", null, null, null),
            new Table("JourneyAuditLogs", "items", null, null, "", "interaction/v1/interactions/{JourneyId}/audit/{action}"),
            // JourneyActivities has no routes of its own: its endpoints are these, the journey with its activities.
            new Table("Journeys", "items", "id", "PUT",
                    "name,activities[].id,activities[].key,activities[].type,activities[].arguments,activities[].configurationArguments",
                    "interaction/v1/interactions", "interaction/v1/interactions/{Id}", "interaction/v1/interactions",
                    "interaction/v1/interactions", "interaction/v1/interactions/{Id}"),
            new Table("LineMessengerProperties", "items/" + OTT, "channelId", null,
                    "channelId,channelName,channelSecret,isTransactional,isTestChannel,endpointUrl,apiVersion",
                    "ott/v1/registration/line", "ott/v1/registration/line/{ChannelId}", null, null, null),
            new Table("MobileApplications", "items", "id", null, "", "push/v1/application",
                    "push/v1/application/{ApplicationId}"),
            new Table("SendDefinitions", "definitions", "definitionKey", "PATCH",
                    "definitionKey,content.customerKey,name,subscriptions.list", "messaging/v1/email/definitions",
                    "messaging/v1/email/definitions/{DefinitionKey}", "messaging/v1/email/definitions",
                    "messaging/v1/email/definitions/{DefinitionKey}", "messaging/v1/email/definitions/{DefinitionKey}"),
            new Table("Subscriptions", "", "subscriptionId", "PUT", "subscriptionName,callbackId,eventCategoryTypes",
                    "platform/v1/ens-subscriptions-by-cb/{CallbackId}", "platform/v1/ens-subscriptions/{SubscriptionId}",
                    "platform/v1/ens-subscriptions", "platform/v1/ens-subscriptions",
                    "platform/v1/ens-subscriptions/{SubscriptionId}"),
            new Table("TransactionalMessages", "messages", null, null, "", "messaging/v1/email/messages"));
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> data = new HashMap<>();
    private static final Map<String, Object> shapes = new HashMap<>();
    private static final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private static List<Map<String, Object>> clients;
    private static Map<String, Object> seed;
    private static int port;

    public static void main(String[] args) throws Exception {
        Path keystore = Path.of(args.length > 1 ? args[1] : "target/standin.p12");
        seed = map(Json.parse(Files.readString(Path.of(args.length > 2 ? args[2] : "stubs/webapi/data.json"))));
        clients = rows(seed.get("clients"));
        seed.forEach((name, rows) -> {
            if (!(rows instanceof List))
                return;
            data.put(name, rows(rows));
            shapes.put(name, rows(rows).stream().map(row -> (Object) row).reduce(null, WebApiStub::shape));
        });
        // The contacts: ids 1..count, each value a format of the id or a list cycled through.
        Map<String, Object> rule = map(seed.get("ContactRule"));
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (long n = 1; n <= number(rule.get("count"), 0); n++) {
            Map<String, Object> contact = map("Contact.Contact ID", n);
            long id = n;
            map(rule.get("values")).forEach((name, v) -> contact.put(name, v instanceof List<?> l ? l.get((int) ((id - 1) % l.size()))
                    : String.format(text(v), id)));
            contacts.add(contact);
        }
        data.put("Contacts", contacts);
        for (Table table : TABLES)
            for (int kind = 0; kind < table.endpoints().length; kind++)
                if (table.endpoints()[kind] != null)
                    ROUTES.add(route(table, kind));
        if (!Files.exists(keystore)) {
            if (keystore.getParent() != null)
                Files.createDirectories(keystore.getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-storepass", "changeit", "-keypass", "changeit", "-keystore", keystore.toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0)
                throw new IllegalStateException("keytool could not make " + keystore);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", WebApiStub::handle);
        server.start();
        port = server.getAddress().getPort();
        System.out.println("port " + port);
        System.out.flush();
    }

    /** The route of one endpoint template: each {Name} matches one path segment. */
    private static Route route(Table table, int kind) {
        String template = table.endpoints()[kind];
        String method = kind == 0 ? (table.name().equals("Assets") ? "POST" : "GET")
                : new String[] { "GET", "GET", "POST", table.verb(), "DELETE" }[kind];
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
        StringBuilder regex = new StringBuilder();
        List<String> names = new ArrayList<>();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1).toLowerCase(Locale.ROOT));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        return new Route(table, kind, method, Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE), names);
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            Reply reply;
            try {
                reply = serve(exchange);
            } catch (IllegalArgumentException | ClassCastException e) {
                reply = new Reply(400, map("message", "Bad request", "errorcode", 10001, "documentation", ""));
            }
            boolean csv = reply.body() instanceof StringBuilder, xml = reply.body() instanceof Xml;
            byte[] out = (csv ? reply.body().toString() : xml ? ((Xml) reply.body()).text() : Json.write(reply.body()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (csv ? "text/csv" : xml ? "text/xml" : "application/json") + "; charset=utf-8");
            if (Objects.toString(exchange.getRequestHeaders().getFirst("Accept-Encoding"), "").toLowerCase(Locale.ROOT).contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(out);
                }
                out = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(reply.status(), out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Reply serve(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        List<String[]> query = new ArrayList<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] nv = pair.split("=", 2);
            query.add(new String[] { decode(nv[0]), nv.length > 1 ? decode(nv[1]) : "" });
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equalsIgnoreCase("Service.asmx") && method.equals("POST"))
            return soap(text);
        Object body = text.isBlank() ? null : Json.parse(text);
        if (path.equalsIgnoreCase("v2/token") && method.equals("POST"))
            return token(body);
        if (path.equalsIgnoreCase("v2/authorize") && method.equals("GET"))
            return authorize(exchange, query);
        String auth = Objects.toString(exchange.getRequestHeaders().getFirst("Authorization"), "");
        Map<String, Object> client = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
        if (client == null)
            return new Reply(401, map("message", "Not Authorized", "errorcode", 0, "documentation", ""));
        if (path.equalsIgnoreCase("v2/userinfo"))
            return new Reply(200, map("sub", client.get("client_id"), "organization", map("member_id", client.get("member_id"),
                    "enterprise_id", client.get("enterprise_id")),
                    "user", map("sub", client.get("client_id"), "name", client.get("client_id"), "locale", "en-US")));
        if (method.equals("POST") && path.equalsIgnoreCase("interaction/v1/interactions/journeyhistory/download"))
            return history(query, body);
        if (method.equals("POST") && path.equalsIgnoreCase("ott/v1/registration"))
            return insert(table("line".equalsIgnoreCase(text(get(body, "ottPlatformName"))) ? "LineMessengerProperties"
                    : "FacebookMessengerProperties"), Map.of(), body);
        for (String op : OPS) {
            String[] parts = op.split(" ");
            Matcher m = Pattern.compile(parts[2].replace("*", "([^/]+)").replace(":", "(?::|%3A)"), Pattern.CASE_INSENSITIVE).matcher(path);
            if (!parts[1].equals(method) || !m.matches())
                continue;
            List<String> segments = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++)
                segments.add(decode(m.group(i).replace("+", "%2B")));
            return operation(parts[0], segments, query, body == null ? map() : body);
        }
        for (Route route : ROUTES) {
            Matcher m = route.path().matcher(path);
            if (!route.method().equals(method) || !m.matches())
                continue;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < route.names().size(); i++)
                vars.put(route.names().get(i), decode(m.group(i + 1)));
            Table table = route.table();
            switch (route.kind()) {
            case 0:
                return list(table, vars, query, body);
            case 1:
                List<Map<String, Object>> found = select(table, params(vars, query), true);
                return found.isEmpty() ? notFound() : new Reply(200, wrap(table, found.get(0)));
            case 2:
                return insert(table, vars, body);
            case 3:
                return update(table, vars, body);
            default:
                return delete(table, params(vars, query));
            }
        }
        return notFound();
    }

    /**
     * POST v2/token: a token for a known client id/secret pair, with a refresh token; the
     * authorization_code and refresh_token grants also spend a code or refresh token issued to it.
     */
    private static Reply token(Object body) {
        // A body without grant_type is taken as client_credentials here; the real endpoint, like
        // any OAuth 2.0 token endpoint, requires grant_type.
        String grant = Objects.toString(get(body, "grant_type"), "client_credentials");
        for (Map<String, Object> client : clients)
            if (client.get("client_id").equals(get(body, "client_id")) && client.get("client_secret").equals(get(body, "client_secret"))) {
                if (!grant.equals("client_credentials")) {
                    String given = text(get(body, grant.equals("refresh_token") ? "refresh_token" : "code"));
                    Map<String, Object> issued = found(grant, given);
                    if (issued == null || !client.get("client_id").equals(issued.get("client_id"))
                            || grant.equals("authorization_code") && !issued.get("redirect_uri").equals(get(body, "redirect_uri")))
                        return new Reply(400, map("error", "invalid_grant", "error_description", "The code or refresh token is not valid."));
                    kept.remove(given);
                }
                String token = secret();
                // Tokens stay valid for as long as the process runs; the real service refuses one
                // once its expires_in seconds have passed.
                tokens.put(token, client);
                String base = "https://127.0.0.1:" + port + "/";
                // A refresh token comes back for every grant, client_credentials included, a grant
                // for which the real service returns none.
                String refresh = keep("refresh_token", secret(), map("client_id", client.get("client_id")));
                // scope is the same fixed list for every client, not the scopes that client was
                // granted.
                return new Reply(200, map("access_token", token, "refresh_token", refresh, "token_type", "Bearer", "expires_in", 1080,
                        "scope", "email_read email_write journeys_read journeys_write list_and_subscribers_read",
                        "rest_instance_url", base, "soap_instance_url", base));
            }
        return new Reply(401, map("error", "invalid_client", "error_description", "Client authentication failed.",
                "error_uri", "https://127.0.0.1:" + port + "/v2/token"));
    }

    /** GET v2/authorize: a one-use code for a known client, handed back by a redirect to redirect_uri. */
    private static Reply authorize(HttpExchange exchange, List<String[]> query) {
        String client = first(query, "client_id"), redirect = Objects.toString(first(query, "redirect_uri"), ""), state = first(query, "state");
        if (!"code".equals(first(query, "response_type")) || redirect.isEmpty() || clients.stream().noneMatch(c -> c.get("client_id").equals(client)))
            return new Reply(400, map("error", "invalid_request", "error_description", "Unknown client or redirect URI."));
        // The code is handed out at once, with no sign-in or consent page in between, as the real
        // authorize endpoint shows the user.
        String code = keep("authorization_code", secret(), map("client_id", client, "redirect_uri", redirect));
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)));
        return new Reply(302, map());
    }

    /** The operation endpoints: a name, the verb and the path, where * is one path segment. */
    private static final List<String> OPS = List.of("publish POST interaction/v1/interactions/publishAsync/*",
            "stop POST interaction/v1/interactions/stop/*", "publishStatus GET interaction/v1/interactions/publishStatus/*",
            "event POST interaction/v1/events", "keyword POST sms/v1/keyword", "unkeyword DELETE sms/v1/keyword/*",
            "unkeyword DELETE sms/v1/keyword/*/*", "unkeyword DELETE sms/v1/keyword/*/*/*", "optIn POST sms/v1/messages",
            "importSend POST sms/v1/messages/*/importSend", "importSendStatus GET sms/v1/importSend/*/status",
            "report POST sms/v1/importSend/*/deliveryReport", "toList POST sms/v1/messageList/*/send",
            "toNumber POST sms/v1/messageContact/*/send", "delivery GET sms/v1/(messageList|messageContact)/*/deliveries/*",
            "report POST sms/v1/(messageList)/*/deliveries/*/deliveryReport", "history GET sms/v1/messageContact/*/history/*/msisdn/*",
            "import POST sms/v1/lists/*/queueImport", "listStatus GET sms/v1/lists/*/(import)/*/status",
            "refresh POST sms/v1/lists/*/refresh", "listStatus GET sms/v1/lists/*/(refresh)/*", "mo POST sms/v1/queueMO",
            "moStatus GET sms/v1/queueMO/*/deliveryStatus", "moHistory GET sms/v1/queueMO/*/history",
            "contacts POST sms/v1/contacts/subscriptions", "ott POST ott/v1/send", "email POST messaging/v1/email/messages/*",
            "email POST messaging/v1/email/messages", "emailStatus GET messaging/v1/email/messages/*",
            "triggered POST messaging/v1/messageDefinitionSends/key:*/send", "headerFooter GET asset/v1/content/headerfooter",
            "headerFooter GET asset/v1/content/assets/*/headerfooter", "view GET asset/v1/content/assets/*/channelviews/*",
            "file GET asset/v1/content/assets/*/file", "job POST data/v1/async/dataextensions/*/rows",
            "upsertJob PUT data/v1/async/dataextensions/*/rows",
            "jobStatus GET data/v1/async/*/status", "jobResults GET data/v1/async/*/results",
            "deFields GET data/v1/customobjects/*/fields", "deRows GET data/v1/customobjectdata/key/*/rowset",
            "attributeSets GET contacts/v1/attributeSetDefinitions", "attributeSet GET contacts/v1/attributeSetDefinitions/*",
            "search POST contacts/v1/attributes/search", "upsert PATCH contacts/v1/contacts",
            "deleteContacts POST contacts/v1/contacts/actions/delete");
    private static final String PHONE = "\\+?\\d{8,15}";
    /** The SMS status codes a delivery's tracking rows carry: code, status, description. */
    private static final Map<Integer, String[]> SMS = Map.of(3, new String[] { "Delivered", "Delivered to the handset." },
            4, new String[] { "Undeliverable", "The carrier could not deliver it." },
            7, new String[] { "Blocked", "The number opted out." });

    /** What an operation made and answers later (a publish status, a delivery, a job, a sign-in code): its kind and body. */
    record Kept(String kind, Map<String, Object> body) {}

    private static final Map<String, Kept> kept = new HashMap<>();

    /** One operation: the path's segments, the request's JSON body (an empty object when none). */
    private static Reply operation(String name, List<String> segments, List<String[]> query, Object body) {
        String id = segments.isEmpty() ? null : segments.get(0), now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        Map<String, Object> message = one("SmsMessages", "id", id), list = one("SmsLists", "id", id), done;
        switch (name) {
        case "publish":
        case "stop": {
            Map<String, String> keys = new HashMap<>(Map.of("journeyid", id));
            if (!Objects.toString(first(query, "versionNumber"), "").isEmpty())
                keys.put("versionnumber", first(query, "versionNumber"));
            List<Map<String, Object>> found = select(table("Journeys"), keys, true);
            if (found.isEmpty())
                return notFound();
            boolean stop = name.equals("stop"), empty = !(found.get(0).get("activities") instanceof List<?> a) || a.isEmpty();
            if (stop && !"Published".equals(found.get(0).get("status")))
                return bad("The journey version is not published.");
            if (stop || !empty)
                found.get(0).putAll(map("status", stop ? "Stopped" : "Published", "modifiedDate", now));
            // The publish is done before the answer, so the kept status is final at once; on the
            // real service publishAsync runs in the background, and its status can first report it
            // in progress.
            return ok(stop ? map() : map("statusId", keep("publish", id(), map("status", empty ? "Error" : "PublishCompleted",
                    "errors", empty ? List.of(map("errorDetail", "The journey has no activities.")) : List.of()))));
        }
        case "publishStatus":
            return answer(found("publish", id));
        case "event":
            return one("EventDefinitions", "eventDefinitionKey", get(body, "EventDefinitionKey")) == null ? bad("EventDefinitionKey is not valid.")
                    : ok(map("eventInstanceId", id()));
        case "keyword":
            done = map("keywordId", id());
            done.putAll(map(body));
            if (text(get(done, "keyword")).isEmpty() || text(get(done, "shortCode")).isEmpty() && text(get(done, "longCode")).isEmpty())
                return bad("keyword and shortCode or longCode are required.");
            data.get("Keywords").add(done);
            return ok(map("keywordId", done.get("keywordId")));
        case "unkeyword": {
            String[] fields = (segments.size() == 1 ? "keywordId" : segments.size() == 2 ? "keyword,longCode" : "keyword,shortCode,countryCode").split(",");
            Predicate<Map<String, Object>> same = row -> true;
            for (int i = 0; i < segments.size(); i++)
                same = same.and(test(fields[i], "eq", segments.get(i)));
            return data.get("Keywords").removeIf(same) ? ok(map("status", "Success")) : notFound();
        }
        case "optIn":
            if (one("Keywords", "keyword", get(body, "keyword")) == null || text(get(body, "messageName")).isEmpty())
                return bad("messageName and a registered keyword are required.");
            done = map("id", id(), "name", get(body, "messageName"));
            done.putAll(map(body));
            data.get("SmsMessages").add(done);
            return ok(map("id", done.get("id")));
        case "importSend": {
            if (message == null)
                return notFound();
            if (!(get(body, "importDefinition") instanceof Map<?, ?> definition))
                return bad("importDefinition is required.");
            List<String> numbers = strings(get(definition, "mobileNumbers"));
            Object text = "true".equalsIgnoreCase(text(get(body, "override"))) ? get(body, "overrideText") : null;
            String token = deliver("importSend", message, text, numbers), at = cst();
            found("importSend", token).putAll(map("status", "Complete", "lastUpdate", at, "createdTime", at, "startTime", at, "completedTime", at,
                    "lastRunTime", at, "source", Objects.toString(get(definition, "fileName"), "API"), "inserted", numbers.size(),
                    "updated", 0, "invalid", 0));
            return ok(map("tokenId", token, "lastPublishDate", at));
        }
        case "importSendStatus":
            return answer(found("importSend", id));
        case "report":
            done = found(segments.size() == 1 ? "importSend" : segments.get(0) + " " + segments.get(1), segments.get(segments.size() - 1));
            if (done == null)
                return notFound();
            done.put("deliveryReport", text(get(body, "fileName")));
            return ok(map());
        case "toList":
        case "toNumber": {
            if (message == null)
                return notFound();
            Set<String> numbers = new LinkedHashSet<>(strings(get(body, "mobileNumbers")));
            if (name.equals("toNumber") && numbers.isEmpty())
                return bad("mobileNumbers is required.");
            List<String> targets = strings(get(body, "targetListIds"));
            targets = targets.isEmpty() ? strings(message.get("targetListIds")) : targets;
            for (Map<String, Object> row : data.get("SmsSubscriptions"))
                if (name.equals("toList") && targets.contains(text(row.get("listId"))) && "Active".equals(row.get("status")))
                    numbers.add(text(row.get("mobileNumber")));
            String kind = (name.equals("toList") ? "messageList " : "messageContact ") + id;
            return ok(map("tokenId", deliver(kind, message, get(body, "messageText"), numbers)));
        }
        case "delivery":
            return answer(found(segments.get(0) + " " + segments.get(1), segments.get(2)));
        case "history":
            done = found("messageContact " + id, segments.get(1));
            if (done == null)
                return notFound();
            List<Object> rows = ((List<?>) done.get("tracking")).stream().filter(t -> text(get(t, "mobileNumber")).equals(segments.get(2)))
                    .collect(Collectors.toList());
            return ok(map("count", rows.size(), "createDate", done.get("createDate"), "status", done.get("status"), "history", rows));
        case "import":
        case "refresh": {
            if (list == null)
                return notFound();
            long count = data.get("SmsSubscriptions").stream().filter(r -> id.equals(r.get("listId")) && "Active".equals(r.get("status"))).count();
            if (name.equals("refresh"))
                list.putAll(map("count", count, "modifiedDate", now));
            return ok(map("tokenId", keep(name + " " + id, id(), map("status", "Complete", "createdDate", now, "count", count))));
        }
        case "listStatus":
            return answer(found(segments.get(1) + " " + id, segments.get(2)));
        case "mo": {
            String shortCode = text(get(body, "shortCode")), text = text(get(body, "messageText")).trim();
            Set<String> numbers = new LinkedHashSet<>(strings(get(body, "mobileNumbers")));
            data.get("SmsSubscriptions").stream().filter(r -> strings(get(body, "subscribers")).contains(text(r.get("subscriberKey"))))
                    .forEach(r -> numbers.add(text(r.get("mobileNumber"))));
            if (shortCode.isEmpty() || text.isEmpty() || numbers.isEmpty())
                return bad("shortCode, messageText and mobileNumbers or subscribers are required.");
            String token = deliver("queueMO", map("shortCode", shortCode), text, numbers);
            if (text.equalsIgnoreCase("STOP"))
                numbers.forEach(n -> subscriptions(n, shortCode).forEach(r -> r.putAll(map("status", "OptedOut", "optOutDate", cst()))));
            return ok(map("results", numbers.stream().map(n -> map("mobileNumber", n, "tokenId", token)).collect(Collectors.toList())));
        }
        case "moStatus":
        case "moHistory":
            done = found("queueMO", id);
            return done == null ? notFound() : ok(name.equals("moStatus") ? map("tracking", done.get("tracking"))
                    : map("status", done.get("status"), "history", done.get("tracking")));
        case "contacts": {
            List<String> numbers = strings(get(body, "mobileNumbers")), keys = strings(get(body, "subscriberKeys"));
            return ok(map("contacts", data.get("SmsSubscriptions").stream().filter(r -> numbers.contains(text(r.get("mobileNumber")))
                    || keys.contains(text(r.get("subscriberKey")))).collect(Collectors.toList())));
        }
        case "ott": {
            boolean line = "line".equalsIgnoreCase(text(get(body, "senderType")));
            return one(line ? "LineMessengerProperties" : "FacebookMessengerProperties", line ? "channelId" : "pageId", get(body, "senderId")) == null
                    ? bad("senderId must name a registered LINE channel or Messenger page.") : ok(map("requestId", id()));
        }
        case "email": {
            Map<String, Object> definition = one("SendDefinitions", "definitionKey", get(body, "definitionKey"));
            List<?> recipients = id != null ? List.of(map(get(body, "recipient"))) : get(body, "recipients") instanceof List<?> l ? l : List.of();
            if (definition == null || !"Active".equals(definition.get("status")) || recipients.isEmpty())
                return bad("definitionKey must name an active send definition, and recipients are required.");
            String request = id();
            List<Object> responses = new ArrayList<>();
            List<Map<String, Object>> sent = data.get("TransactionalMessages");
            for (Object r : recipients) {
                String key = id != null ? id : text(get(r, "messageKey")).isEmpty() ? id() : text(get(r, "messageKey")),
                        error = text(get(r, "contactKey")).isEmpty() ? "contactKey is required." : null;
                if (error != null && id != null)
                    return bad(error);
                long event = 1L + sent.stream().mapToLong(m -> (long) number(m.get("eventID"), 0)).max().orElse(0);
                if (error == null)
                    sent.add(map("eventID", event, "statusCode", 0, "statusMessage", "Sent", "eventCategoryType", "TransactionalSendEvents.EmailSent",
                            "timestamp", now, "definitionKey", definition.get("definitionKey"), "info", map("messageKey", key, "contactKey",
                            get(r, "contactKey"), "to", text(get(r, "to"))), "requestId", request,
                            "compositeId", definition.get("definitionId") + "." + event));
                responses.add(map("messageKey", key, "status", error == null ? "Accepted" : "Rejected", "errorMessage", error));
            }
            return ok(map("requestId", request, "responses", responses));
        }
        case "emailStatus":
            done = data.get("TransactionalMessages").stream().filter(test("info.messageKey", "eq", id)).reduce((a, b) -> b).orElse(null);
            return done == null ? notFound() : ok(map("requestId", done.get("requestId"), "eventCategoryType", done.get("eventCategoryType"),
                    "timestamp", done.get("timestamp"), "compositeId", done.get("compositeId")));
        case "triggered": {
            if (one("TriggeredSendDefinition", "CustomerKey", id) == null)
                return bad("The triggered send definition " + id + " was not found.");
            boolean wrong = !text(get(body, "To.Address")).contains("@") || text(get(body, "To.SubscriberKey")).isEmpty();
            return ok(map("requestId", id(), "responses", List.of(map("recipientSendId", id(), "hasErrors", wrong,
                    "messages", List.of(wrong ? "To.Address and To.SubscriberKey are required." : "Queued")))));
        }
        case "headerFooter":
        case "view":
        case "file": {
            Map<String, Object> asset = id == null ? map() : one("Assets", "id", id), parts = new LinkedHashMap<>(data.get("HeaderFooter").get(0));
            Object view = entry(entry(asset, "views"), segments.size() > 1 ? segments.get(1) : "");
            if (asset == null || name.equals("view") && view == null || name.equals("file") && text(asset.get("file")).isEmpty())
                return notFound();
            parts.putAll(map(entry(asset, "headerFooter")));
            String kind = segments.size() > 1 && segments.get(1).toLowerCase(Locale.ROOT).contains("text") ? "text" : "html", html = text(get(view, "content"));
            if ("true".equalsIgnoreCase(first(query, "includeHeaderFooter")))
                html = text(parts.get(kind + "Header")) + html + text(parts.get(kind + "Footer"));
            return ok(name.equals("file") ? asset.get("file") : name.equals("headerFooter") ? parts : map("compiled", html));
        }
        case "job":
        case "upsertJob": {
            Map<String, Object> de = dataExtension(id);
            if (de == null)
                return deFields(null);
            if (!(get(body, "items") instanceof List<?> items))
                return bad("items is required.");
            String request = id();
            List<Object> results = new ArrayList<>();
            List<Map<String, Object>> stored = rows(de.get("rows"));
            List<?> fields = list(de.get("fields"));
            boolean errors = false;
            for (Object item : items) {
                Map<String, Object> row = item instanceof Map<?, ?> ? map(item) : map();
                Predicate<Map<String, Object>> same = r -> true;
                String error = row.isEmpty() ? "No fields." : null;
                for (String field : row.keySet())
                    if (fields.stream().noneMatch(f -> text(get(f, "name")).equalsIgnoreCase(field)))
                        error = "Unknown field " + field + ".";
                for (Object f : fields)
                    if (Boolean.TRUE.equals(get(f, "isPrimaryKey"))) {
                        String key = text(get(f, "name")), value = text(entry(row, key));
                        error = value.isEmpty() ? "The primary key " + key + " is required." : error;
                        same = same.and(r -> text(entry(r, key)).equals(value));
                    }
                int at = error == null ? stored.indexOf(stored.stream().filter(same).findFirst().orElse(null)) : -1;
                if (at >= 0 && name.equals("job"))
                    error = "A row with the same primary key exists.";
                else if (at >= 0)
                    stored.set(at, row);
                else if (error == null)
                    stored.add(row);
                errors |= error != null;
                results.add(map("status", error == null ? "OK" : "Error", "errorCode", error == null ? null : 10000, "message", error,
                        "requestId", request));
            }
            de.put("rows", stored);
            // The job has run before the answer, so its status is Complete at once; the real
            // service queues the rows and reports the job unfinished until it has run.
            return ok(map("requestId", keep("job", request, map("status", map("requestStatus", "Complete", "resultStatus", errors ? "Error" : "OK",
                    "hasErrors", errors, "callDateTime", now, "completionDateTime", now, "pickupDateTime", now), "results", results))));
        }
        case "jobStatus":
        case "jobResults":
            done = found("job", id);
            if (done == null)
                return notFound();
            List<?> results = (List<?>) done.get("results");
            return ok(name.equals("jobStatus") ? map("requestId", id, "status", done.get("status"))
                    : map("page", 1, "pageSize", results.size(), "count", results.size(), "items", results));
        case "deFields":
            return deFields(dataExtension(id));
        case "deRows":
            return deRows(dataExtension("key:" + id), query);
        case "attributeSets":
            return ok(page(data.get("AttributeSets"), query, 50));
        case "attributeSet":
            return answer(one("AttributeSets", "id", id));
        case "search":
            return search(query, body);
        case "upsert":
            return upsert(body);
        case "deleteContacts":
            return deleteContacts(query, body);
        default:
            return notFound();
        }
    }

    /** Records an SMS send: one tracking row a number, Undeliverable for a malformed one, Blocked where it opted out. */
    private static String deliver(String kind, Map<String, Object> message, Object text, Collection<String> numbers) {
        List<Object> tracking = new ArrayList<>();
        for (String number : numbers) {
            List<Map<String, Object>> subscribed = subscriptions(number, message.get("shortCode"));
            int code = !number.matches(PHONE) ? 4
                    : !subscribed.isEmpty() && subscribed.stream().noneMatch(r -> "Active".equals(r.get("status"))) ? 7 : 3;
            tracking.add(map("mobileNumber", number, "statusCode", String.valueOf(code), "message", SMS.get(code)[0],
                    "standardStatusCode", String.valueOf(code), "description", SMS.get(code)[1]));
        }
        String at = cst();
        // Each send is recorded as Finished, with its delivery codes, by the time the request is
        // answered; the real service sends later, and its status changes as it goes.
        return keep(kind, id(), map("message", text(text).isEmpty() ? message.get("messageText") : text, "count", tracking.size(),
                "createDate", at, "completeDate", at, "status", "Finished", "tracking", tracking));
    }

    /** A number's SMS subscriptions on a short code. */
    private static List<Map<String, Object>> subscriptions(String number, Object shortCode) {
        return data.get("SmsSubscriptions").stream().filter(test("mobileNumber", "eq", number).and(test("shortCode", "eq", text(shortCode))))
                .collect(Collectors.toList());
    }

    private static String keep(String kind, String id, Map<String, Object> body) {
        kept.put(id, new Kept(kind, body));
        return id;
    }

    private static Map<String, Object> found(String kind, String id) {
        Kept k = kept.get(id);
        return k != null && k.kind().equalsIgnoreCase(kind) ? k.body() : null;
    }

    private static Map<String, Object> one(String table, String field, Object value) {
        return value == null ? null : data.get(table).stream().filter(test(field, "eq", value)).findFirst().orElse(null);
    }

    /** A JSON array's items, or a text's comma-separated parts, as text. */
    private static List<String> strings(Object value) {
        return (value instanceof List<?> list ? list.stream().map(WebApiStub::text) : Arrays.stream(text(value).split(",")))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /** The SMS API's times: the account's local time (US Central). */
    private static String cst() {
        return LocalDateTime.now(ZoneId.of("America/Chicago")).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private static String secret() {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(random);
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply answer(Map<String, Object> body) {
        return body == null ? notFound() : ok(body);
    }

    private static Reply bad(String message) {
        return new Reply(400, map("message", message, "errorcode", 10000));
    }

    // Data extensions: the seed's DataExtension objects carry their fields and rows.

    /** A data extension by its ObjectID, or by "key:" and its CustomerKey. */
    private static Map<String, Object> dataExtension(String id) {
        return data.get("DataExtension").stream().filter(de -> id.equalsIgnoreCase(text(de.get("ObjectID")))
                || id.equalsIgnoreCase("key:" + de.get("CustomerKey"))).findFirst().orElse(null);
    }

    /** GET data/v1/customobjects/{ObjectID}/fields. */
    private static Reply deFields(Map<String, Object> de) {
        if (de == null)
            return new Reply(404, map("message", "Data Extension not found", "errorcode", 10000));
        List<Object> fields = new ArrayList<>();
        for (Object f : list(de.get("fields"))) {
            Map<String, Object> field = map("name", null, "type", "Text", "isPrimaryKey", false,
                    "isNullable", !Boolean.TRUE.equals(get(f, "isPrimaryKey")), "length", null, "precision", null, "scale", null);
            field.putAll(map(f));
            field.put("ordinal", fields.size());
            fields.add(field);
        }
        return ok(map("fields", fields));
    }

    /** GET data/v1/customobjectdata/key/{CustomerKey}/rowset: rows by $filter and $orderBy, a page with its links. */
    private static Reply deRows(Map<String, Object> de, List<String[]> query) {
        if (de == null)
            return deFields(null);
        List<Map<String, Object>> rows = rows(de.get("rows"));
        String filter = first(query, "$filter");
        String[] order = Objects.toString(first(query, "$orderBy"), "").trim().split("\\s+");
        if (filter != null && !filter.isBlank())
            rows.removeIf(new FilterParser(filter).parse().negate());
        Comparator<Map<String, Object>> by = (a, b) -> compare(entry(a, order[0]), entry(b, order[0]));
        rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        Map<String, Object> out = map("links", null, "customObjectKey", de.get("CustomerKey"));
        out.putAll(page(rows, query, 2500));
        int at = (int) out.get("page");
        String link = "/data/v1/customobjectdata/key/" + de.get("CustomerKey") + "/rowset?$page=";
        out.put("links", (long) at * (int) out.get("pageSize") < rows.size() ? map("self", link + at, "next", link + (at + 1))
                : map("self", link + at));
        List<Object> items = new ArrayList<>();
        for (Object row : list(out.get("items"))) {
            Map<String, Object> keys = map(), values = map();
            for (Object f : list(de.get("fields"))) {
                Object v = entry(row, text(get(f, "name"))), type = get(f, "type"), scale = get(f, "scale");
                if (v != null)
                    (Boolean.TRUE.equals(get(f, "isPrimaryKey")) ? keys : values).put(text(get(f, "name")).toLowerCase(Locale.ROOT),
                            "Boolean".equals(type) ? (text(v).equalsIgnoreCase("true") ? "True" : "False") : "Decimal".equals(type) && scale != null
                            ? new BigDecimal(text(v)).setScale((int) number(scale, 0), RoundingMode.HALF_UP).toPlainString() : text(v));
            }
            items.add(map("keys", keys, "values", values));
        }
        out.put("items", items);
        return ok(out);
    }

    /** One page of the rows by $page (1-based) and $pageSize. */
    private static Map<String, Object> page(List<?> rows, List<String[]> query, int size) {
        int page = Math.max(1, toInt(first(query, "$page"), 1));
        size = Math.max(1, toInt(first(query, "$pageSize"), size));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * size), to = (int) Math.min(rows.size(), (long) page * size);
        return map("count", rows.size(), "page", page, "pageSize", size, "items", new ArrayList<>(rows.subList(from, to)));
    }

    private static List<?> list(Object value) {
        return value instanceof List<?> l ? l : List.of();
    }

    // Contacts: flat maps of attribute keys ("Contact.Contact ID", "<set name>.<value name>") to values.

    private static List<String> attributeKeys() {
        List<String> keys = new ArrayList<>(List.of("Contact.Contact ID", "Contact.Contact Key"));
        for (Map<String, Object> set : data.get("AttributeSets"))
            for (Object value : list(set.get("valueDefinitions")))
                keys.add(set.get("name") + "." + get(value, "name"));
        return keys;
    }

    private static String attribute(List<String> keys, Object given) {
        return keys.stream().filter(k -> k.equalsIgnoreCase(text(given))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown attribute " + given));
    }

    /** POST contacts/v1/attributes/search: the contacts the conditionSet holds for, by $orderBy, a page of the asked attributes. */
    private static Reply search(List<String[]> query, Object body) {
        try {
            List<String> keys = attributeKeys(), asked = new ArrayList<>();
            for (Object a : list(get(body, "request.attributes")))
                asked.add(attribute(keys, get(a, "key")));
            List<String> shown = asked.isEmpty() ? keys : asked;
            List<Map<String, Object>> rows = data.get("Contacts").stream().filter(c -> holds(get(body, "conditionSet"), c, keys))
                    .collect(Collectors.toCollection(ArrayList::new));
            Matcher order = Pattern.compile("(?i)(.+?)(?:\\s+(asc|desc))?").matcher(Objects.toString(first(query, "$orderBy"), "").trim());
            if (order.matches()) {
                String key = attribute(keys, order.group(1));
                Comparator<Map<String, Object>> by = (a, b) -> compare(entry(a, key), entry(b, key));
                rows.sort("desc".equalsIgnoreCase(order.group(2)) ? by.reversed() : by);
            }
            Map<String, Object> out = page(rows, query, 50);
            out.put("items", list(out.get("items")).stream().map(c -> map("values", shown.stream().filter(k -> entry(c, k) != null)
                    .map(k -> map("key", k, "value", text(entry(c, k)))).collect(Collectors.toList()))).collect(Collectors.toList()));
            return ok(out);
        } catch (IllegalArgumentException e) {
            return bad(e.getMessage());
        }
    }

    /** A condition set (none: true): its operator, And or Or, over its conditions and nested condition sets. */
    private static boolean holds(Object set, Map<String, Object> contact, List<String> keys) {
        List<Boolean> results = new ArrayList<>();
        for (Object c : list(get(set, "conditions")))
            results.add(condition(c, contact, keys));
        for (Object s : list(get(set, "conditionSets")))
            results.add(holds(s, contact, keys));
        return "or".equalsIgnoreCase(text(get(set, "operator"))) ? results.isEmpty() || results.contains(true) : !results.contains(false);
    }

    /** One condition: numbers compare as numbers, text without regard to case; an absent value passes the negative operators. */
    private static boolean condition(Object c, Map<String, Object> contact, List<String> keys) {
        Object x = entry(contact, attribute(keys, get(c, "attribute.key"))), value = get(c, "value");
        List<?> items = get(value, "items") instanceof List<?> l ? l : value == null ? List.of() : List.of(value);
        String op = text(get(c, "operator")).toLowerCase(Locale.ROOT), t = text(x).toLowerCase(Locale.ROOT);
        boolean negative = op.startsWith("not");
        if (op.matches("is(not)?null"))
            return t.isEmpty() == op.equals("isnull");
        if (items.isEmpty() || !op.matches("(not)?(equal|contains|in)|(less|greater)than(orequal)?"))
            throw new IllegalArgumentException("Bad condition " + op);
        if (t.isEmpty())
            return negative;
        int cmp = compare(x, items.get(0));
        switch (op.replace("not", "")) {
        case "equal": return (cmp == 0) != negative;
        case "contains": return t.contains(text(items.get(0)).toLowerCase(Locale.ROOT)) != negative;
        case "in": return items.stream().anyMatch(i -> compare(x, i) == 0) != negative;
        case "lessthan": return cmp < 0;
        case "lessthanorequal": return cmp <= 0;
        case "greaterthan": return cmp > 0;
        default: return cmp >= 0;
        }
    }

    /** PATCH contacts/v1/contacts: the contact of contactKey (a new key makes one with the next id) or contactID, its set values stored. */
    private static Reply upsert(Object body) {
        String key = text(get(body, "contactKey")), error = null;
        List<Map<String, Object>> contacts = data.get("Contacts");
        Map<String, Object> contact = contacts.stream().filter(c -> key.isEmpty() ? compare(c.get("Contact.Contact ID"), get(body, "contactID")) == 0
                : key.equals(c.get("Contact.Contact Key"))).findFirst().orElse(null), change = new HashMap<>();
        List<String> keys = attributeKeys();
        for (Object set : list(get(body, "attributeSets")))
            for (Object item : list(get(set, "items")))
                for (Object v : list(get(item, "values"))) {
                    String name = get(set, "name") + "." + get(v, "name");
                    if (name.startsWith("Contact.") || keys.stream().noneMatch(name::equalsIgnoreCase))
                        error = "Unknown attribute " + name;
                    else
                        change.put(attribute(keys, name), text(get(v, "value")));
                }
        error = key.isEmpty() && contact == null ? "contactKey or a known contactID is required." : error;
        if (error != null)
            return new Reply(400, map("message", error, "errorcode", 10000, "operationStatus", "Fail", "hasErrors", true,
                    "resultMessages", List.of(map("resultCode", "InvalidRequest", "resultClass", "Error", "message", error))));
        boolean created = contact == null;
        if (created)
            contacts.add(contact = map("Contact.Contact ID", 1 + contacts.stream().mapToLong(c -> (long) c.get("Contact.Contact ID")).max().orElse(0),
                    "Contact.Contact Key", key));
        contact.putAll(change);
        return ok(map("operationStatus", "OK", "rowsAffected", 1, "contactKey", contact.get("Contact.Contact Key"),
                "contactId", contact.get("Contact.Contact ID"), "isNewContactKey", created, "hasErrors", false, "resultMessages", List.of()));
    }

    /** POST contacts/v1/contacts/actions/delete?type=ids|keys: the contacts of the body's values removed, with their attributes. */
    private static Reply deleteContacts(List<String[]> query, Object body) {
        String type = Objects.toString(first(query, "type"), "");
        List<?> values = list(get(body, "values"));
        if (!type.matches("ids|keys") || values.isEmpty() || !"ContactAndAttributes".equals(get(body, "DeleteOperationType")))
            return bad("type (ids or keys), values and DeleteOperationType ContactAndAttributes are required.");
        String key = type.equals("ids") ? "Contact.Contact ID" : "Contact.Contact Key";
        // Contacts are removed at once; the real service only starts the deletion, which finishes
        // later.
        data.get("Contacts").removeIf(c -> values.stream().anyMatch(v -> compare(c.get(key), v) == 0));
        return ok(map("operationInitiated", true, "requestServiceMessageID", id(), "hasErrors", false, "resultMessages", List.of()));
    }

    // The SOAP host: any error is a Fault (HTTP 500).

    private static Reply soap(String text) {
        String answer, partner = "<%s xmlns=\"http://exacttarget.com/wsdl/partnerAPI\">%s</%1$s>";
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            Element envelope = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
            Element message = kid(kid(envelope, "Body"), null);
            Node token = envelope.getElementsByTagNameNS("*", "fueloauth").item(0);
            Map<String, Object> client = token == null ? null : tokens.get(token.getTextContent().trim());
            if (client == null)
                throw new IllegalArgumentException("Login failed");
            if (message == null || !message.getLocalName().matches("DefinitionRequestMsg|RetrieveRequestMsg|(Create|Update|Delete)Request"))
                throw new IllegalArgumentException("Unsupported request");
            if (message.getLocalName().matches("(Create|Update|Delete)Request"))
                answer = String.format(partner, message.getLocalName().replace("Request", "Response"), write(message));
            else if (message.getLocalName().equals("RetrieveRequestMsg"))
                answer = String.format(partner, "RetrieveResponseMsg", retrieve(kid(message, "RetrieveRequest"), client));
            else {
                StringBuilder out = new StringBuilder();
                for (Element request : kids(kid(message, "DescribeRequests"), "ObjectDefinitionRequest")) {
                    String type = soapType(textOf(request, "ObjectType"));
                    xml(out, map("ObjectDefinition", map("ObjectType", type, "Name", type, "Properties",
                            new ArrayList<>(definitions(type).values()))));
                }
                answer = String.format(partner, "DefinitionResponseMsg", out);
            }
        } catch (Exception e) {
            status = 500;
            answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(Objects.toString(e.getMessage(), e.toString()))
                    + "</faultstring></soap:Fault>";
        }
        return new Reply(status, new Xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soap:Body>" + answer + "</soap:Body></soap:Envelope>"));
    }

    /**
     * Create, Update or Delete of each Objects element of its xsi:type: a created one kept as a row with the next ID (a
     * TriggeredSend's definition, by CustomerKey, must exist); the one to update or delete found by its ID, ObjectID or CustomerKey.
     */
    private static String write(Element request) {
        String action = request.getLocalName().replace("Request", "");
        StringBuilder out = new StringBuilder();
        boolean all = true;
        for (Element object : kids(request, "Objects")) {
            String type = soapType(object.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type").replaceFirst(".*:", ""));
            Map<String, Object> row = tree(object);
            List<Map<String, Object>> rows = data.computeIfAbsent(type, t -> new ArrayList<>());
            Object key = get(row, "TriggeredSendDefinition.CustomerKey");
            String id = Arrays.asList("ID", "ObjectID", "CustomerKey").stream().filter(row::containsKey).findFirst().orElse("ID");
            Map<String, Object> found = rows.stream().filter(r -> text(r.get(id)).equals(text(row.get(id)))).findFirst().orElse(null);
            boolean ok = action.equals("Create") ? !type.equals("TriggeredSend")
                    || data.getOrDefault("TriggeredSendDefinition", List.of()).stream().anyMatch(d -> text(d.get("CustomerKey")).equals(text(key)))
                    : found != null;
            if (ok && action.equals("Create")) {
                row.put("ID", 1 + rows.stream().mapToLong(r -> (long) number(r.get("ID"), 0)).max().orElse(0));
                rows.add(row);
            } else if (ok && action.equals("Update"))
                found.putAll(row);
            else if (ok)
                rows.remove(found);
            xml(out, map("Results", map("StatusCode", ok ? "OK" : "Error", "StatusMessage", ok ? action + "d " + type
                    : action.equals("Create") ? "TriggeredSendDefinition " + key + " not found" : "No " + type + " of " + id + " " + text(row.get(id)),
                    "NewID", ok && action.equals("Create") ? row.get("ID") : 0)));
            all &= ok;
        }
        return out + "<OverallStatus>" + (all ? "OK" : "Error") + "</OverallStatus>";
    }

    private static Map<String, Object> tree(Element element) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Element e : kids(element, null))
            row.put(e.getLocalName(), kids(e, null).isEmpty() ? e.getTextContent().trim() : tree(e));
        return row;
    }

    /** A retrieval in progress: the type, the asked properties, the rows the filter passed, the batch size, how far it got. */
    record Retrieval(String type, List<String> properties, List<Map<String, Object>> rows, int size, int[] at) {}

    private static final Map<String, Retrieval> retrievals = new HashMap<>();

    /** Retrieve: a first request (ObjectType, Properties, Filter, QueryAllAccounts, Options/BatchSize) or a ContinueRequest; one batch. */
    private static String retrieve(Element request, Map<String, Object> client) {
        String id = textOf(request, "ContinueRequest");
        Retrieval r = retrievals.get(Objects.toString(id, ""));
        if (id != null && r == null)
            throw new IllegalArgumentException("Unknown RequestID " + id);
        if (r == null) {
            String type = soapType(textOf(request, "ObjectType"));
            Map<String, Map<String, Object>> defs = definitions(type);
            List<String> properties = kids(request, "Properties").stream().map(p -> property(defs, p.getTextContent().trim()))
                    .collect(Collectors.toList());
            if (properties.isEmpty())
                throw new IllegalArgumentException("No Properties");
            Predicate<Map<String, Object>> filter = kid(request, "Filter") == null ? row -> true : soapFilter(kid(request, "Filter"), defs);
            boolean all = "true".equalsIgnoreCase(textOf(request, "QueryAllAccounts"));
            int size = toInt(textOf(kid(request, "Options"), "BatchSize"), 0);
            Object mid = client.get("member_id");
            r = new Retrieval(type, properties, data.getOrDefault(type, List.of()).stream().filter(filter).filter(row -> all
                    || get(row, "Client.ID") == null || text(get(row, "Client.ID")).equals(text(mid))).collect(Collectors.toList()),
                    size > 0 ? size : (int) number(seed.get("soapBatchSize"), 2500), new int[1]);
            retrievals.put(id = id(), r);
        }
        int at = r.at()[0], to = r.at()[0] = Math.min(r.rows().size(), at + r.size());
        if (to == r.rows().size())
            retrievals.remove(id);
        StringBuilder out = new StringBuilder("<OverallStatus>" + (to < r.rows().size() ? "MoreDataAvailable" : "OK")
                + "</OverallStatus><RequestID>" + id + "</RequestID>");
        for (Map<String, Object> row : r.rows().subList(at, to)) {
            out.append("<Results xsi:type=\"").append(r.type()).append("\">");
            for (String property : r.properties()) {
                Object value = get(row, property);
                String[] parts = property.split("\\.");
                for (int i = parts.length - 1; value != null && i >= 0; i--)
                    value = map(parts[i], value);
                if (value != null)
                    xml(out, (Map<?, ?>) value);
            }
            out.append("</Results>");
        }
        return out.toString();
    }

    private static String soapType(String name) {
        return map(seed.get("soapTypes")).keySet().stream().filter(t -> t.equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown ObjectType " + name));
    }

    /** A type's property definitions by lower-cased name: as declared (what differs from the defaults), else typed by the seed values. */
    private static Map<String, Map<String, Object>> definitions(String type) {
        Map<String, Object> declared = new LinkedHashMap<>(map(map(seed.get("soapTypes")).get(type)));
        for (Map<String, Object> row : data.getOrDefault(type, List.of()))
            leaves("", row, declared);
        Map<String, Map<String, Object>> defs = new LinkedHashMap<>();
        declared.forEach((name, v) -> {
            Map<String, Object> def = map("Name", name, "DataType", v instanceof Boolean ? "Boolean" : v instanceof Long ? "Int" : v instanceof Double
                    ? "Double" : instant(v) != null ? "DateTime" : "String", "IsUpdatable", true, "IsRetrievable", true, "IsCreatable", true,
                    "IsEditable", true, "IsNullable", true, "IsViewable", true, "IsInsertRequired", false, "MaxLength", 0, "Scale", 0, "Label", name);
            if (v instanceof Map)
                def.putAll(map(v));
            if (def.remove("Picklist") instanceof List<?> items)
                def.put("PicklistItems", map("PicklistItem", items.stream().map(i -> map("Value", i, "Label", i, "Active", true,
                        "IsDefaultValue", i == items.get(0))).collect(Collectors.toList())));
            defs.put(name.toLowerCase(Locale.ROOT), def);
        });
        return defs;
    }

    private static void leaves(String prefix, Map<?, ?> node, Map<String, Object> out) {
        node.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m)
                leaves(prefix + k + ".", m, out);
            else if (!(v instanceof List))
                out.putIfAbsent(prefix + k, v);
        });
    }

    private static String property(Map<String, Map<String, Object>> defs, String name) {
        Map<String, Object> def = defs.get(Objects.toString(name, "").toLowerCase(Locale.ROOT));
        if (def == null)
            throw new IllegalArgumentException("Unknown Property " + name);
        return (String) def.get("Name");
    }

    /** A SimpleFilterPart or ComplexFilterPart; numbers, DateTimes and Booleans compare as such, other text as it is. */
    private static Predicate<Map<String, Object>> soapFilter(Element part, Map<String, Map<String, Object>> defs) {
        boolean complex = kid(part, "LeftOperand") != null;
        String op = Objects.toString(textOf(part, complex ? "LogicalOperator" : "SimpleOperator"), "").toLowerCase(Locale.ROOT);
        if (complex) {
            if (!op.matches("and|or"))
                throw new IllegalArgumentException("Bad LogicalOperator " + op);
            Predicate<Map<String, Object>> left = soapFilter(kid(part, "LeftOperand"), defs), right = soapFilter(kid(part, "RightOperand"), defs);
            return op.equals("or") ? left.or(right) : left.and(right);
        }
        String property = property(defs, textOf(part, "Property"));
        List<String> values = kids(part, null).stream().filter(e -> e.getLocalName().matches("Value|DateValue"))
                .map(e -> e.getTextContent().trim()).collect(Collectors.toList());
        int need = op.matches("is(not)?null") ? 0 : op.equals("between") ? 2 : 1;
        if (!op.matches("(not)?equals|(greater|less)than(orequal)?|like|in|is(not)?null|between") || values.size() < need)
            throw new IllegalArgumentException("Bad SimpleOperator or values: " + op);
        Pattern like = Pattern.compile(need == 0 ? "" : Arrays.stream(values.get(0).split("%", -1)).map(s -> Arrays.stream(s.split("_", -1))
                .map(Pattern::quote).collect(Collectors.joining("."))).collect(Collectors.joining(".*")), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        return row -> {
            String x = get(row, property) == null ? null : text(get(row, property));
            if (need == 0 || x == null)
                return need == 0 ? (x == null || x.isEmpty()) == op.equals("isnull") : op.equals("notequals");
            int c = soapCompare(x, values.get(0));
            switch (op) {
            case "equals": return c == 0;
            case "notequals": return c != 0;
            case "greaterthan": return c > 0;
            case "greaterthanorequal": return c >= 0;
            case "lessthan": return c < 0;
            case "lessthanorequal": return c <= 0;
            case "like": return like.matcher(x).matches();
            case "in": return values.stream().anyMatch(v -> soapCompare(x, v) == 0);
            default: return c >= 0 && soapCompare(x, values.get(1)) <= 0;
            }
        };
    }

    private static int soapCompare(String x, String y) {
        return List.of("-?\\d+(\\.\\d+)?", "\\d{4}-\\d\\d-\\d\\d.*", "(?i)true|false").stream().anyMatch(t -> x.matches(t) && y.matches(t))
                ? compare(x, y) : x.compareTo(y);
    }

    /** A map as elements: a map nests, a list repeats the element. */
    private static void xml(StringBuilder out, Map<?, ?> node) {
        node.forEach((k, v) -> {
            for (Object item : v instanceof List<?> l ? l : List.of(v)) {
                out.append('<').append(k).append('>');
                if (item instanceof Map<?, ?> m)
                    xml(out, m);
                else
                    out.append(escape(text(item)));
                out.append("</").append(k).append('>');
            }
        });
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The child elements of that local name (any namespace and case; null: all). */
    private static List<Element> kids(Node parent, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e && (name == null || name.equalsIgnoreCase(e.getLocalName())))
                out.add(e);
        return out;
    }

    private static Element kid(Node parent, String name) {
        return kids(parent, name).stream().findFirst().orElse(null);
    }

    private static String textOf(Node parent, String name) {
        Element e = kid(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    /** A list: filtered by the path and query parameters, $filter and the JSON query; ordered; one page. */
    private static Reply list(Table table, Map<String, String> vars, List<String[]> query, Object body) {
        Map<String, String> params = params(vars, query);
        List<Map<String, Object>> rows = select(table, params, true);
        String filter = first(query, "$filter");
        if (filter != null)
            rows.removeIf(new FilterParser(filter).parse().negate());
        if (get(body, "query") instanceof Map<?, ?> q)
            rows.removeIf(bodyQuery(q).negate());
        List<String> orders = new ArrayList<>();
        for (String[] nv : query)
            if (nv[0].equalsIgnoreCase("$orderBy"))
                orders.addAll(Arrays.asList(nv[1].split(",")));
        if (get(body, "sort") instanceof List<?> sort)
            for (Object s : sort)
                orders.add(text(get(s, "property")) + " " + text(get(s, "direction")));
        Comparator<Map<String, Object>> order = null;
        for (String spec : orders) {
            String[] words = spec.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            Comparator<Map<String, Object>> one = (a, b) -> compare(get(a, words[0]), get(b, words[0]));
            one = words.length > 1 && words[1].equalsIgnoreCase("desc") ? one.reversed() : one;
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null)
            rows.sort(order);
        int page = Math.max(1, toInt(Objects.toString(first(query, "$page"), text(get(body, "page.page"))), 1));
        int size = Math.max(1, toInt(Objects.toString(first(query, "$pageSize"), text(get(body, "page.pageSize"))), 50));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)))
            items.add(wrap(table, row));
        if (table.rows().isEmpty())
            return new Reply(200, items);
        Map<String, Object> out = map("count", rows.size(), "page", page, "pageSize", size);
        if (!table.rows().startsWith("items"))
            out.put("requestId", UUID.randomUUID().toString());
        if (table.name().equals("TransactionalMessages"))
            out.put("lastEventID", items.stream().map(m -> get(m, "eventID")).filter(Objects::nonNull)
                    .reduce((a, b) -> b).orElse(toInt(params.get("lasteventid"), 0)));
        out.put(table.rows().split("/")[0], items);
        return new Reply(200, out);
    }

    /** The rows matching the parameters; for Journeys only each journey's latest version unless asked otherwise. */
    private static List<Map<String, Object>> select(Table table, Map<String, String> params, boolean latest) {
        Predicate<Map<String, Object>> filter = row -> true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            Predicate<Map<String, Object>> test = paramFilter(table, param.getKey(), param.getValue());
            if (test != null)
                filter = filter.and(test);
        }
        List<Map<String, Object>> all = data.get(table.name());
        List<Map<String, Object>> rows = all.stream().filter(filter).collect(Collectors.toCollection(ArrayList::new));
        if (latest && table.name().equals("Journeys") && !params.containsKey("versionnumber")
                && !"false".equalsIgnoreCase(params.get("mostrecentversiononly"))) {
            Map<String, Double> newest = new HashMap<>();
            for (Map<String, Object> row : all)
                newest.merge(text(get(row, "key")), number(get(row, "version"), 0), Math::max);
            rows.removeIf(row -> number(get(row, "version"), 0) < newest.get(text(get(row, "key"))));
        }
        return rows;
    }

    /** The test that a query or path parameter means, or null for a parameter that only shapes the answer. */
    private static Predicate<Map<String, Object>> paramFilter(Table table, String name, String value) {
        switch (table.name() + "." + name) {
        case "Journeys.versionnumber":
            return test("version", "eq", value);
        case "Journeys.specificapiversionnumber":
            return test("workflowApiVersion", "eq", value);
        case "Journeys.nameordescription":
            return test("name", "contains", value).or(test("description", "contains", value));
        case "Journeys.tag":
            return test("tags", "eq", value);
        case "Journeys.journeyid":
        case "JourneyAuditLogs.journeyid":
        case "MobileApplications.applicationid":
            return test("id", "eq", value);
        case "JourneyAuditLogs.action":
            return value.equalsIgnoreCase("all") ? null : test("action", "eq", value);
        case "EventDefinitions.mode":
            return test("mode", "eq", value.equals("1") ? "Production" : value.equals("2") ? "Test" : value);
        case "EventDefinitions.name":
            return test("name", "contains", value);
        case "TransactionalMessages.type":
            return value.equalsIgnoreCase("notSent") ? test("eventCategoryType", "like", "%NotSent") : null;
        case "TransactionalMessages.lasteventid":
            return test("eventID", "gt", value);
        default:
            return get(shapes.get(table.name()), name) == null ? null : test(name, "in", value);
        }
    }

    /**
     * The test of one field: eq, neq, lt, lte, gt, gte, like (% wildcards), contains, or in (any of
     * the values; a text value also splits at commas). A list field passes when any element does.
     */
    private static Predicate<Map<String, Object>> test(String path, String op, Object value) {
        List<Object> values = new ArrayList<>(value instanceof List<?> list ? list : List.of(value));
        if (op.equals("in") && value instanceof String s)
            for (String part : s.split(","))
                values.add(part.trim());
        return row -> {
            Object field = get(row, path);
            List<?> fields = field instanceof List<?> list ? list : Collections.singletonList(field);
            Predicate<Object> pass = x -> x != null && values.stream().anyMatch(y -> {
                int c = compare(x, y);
                switch (op) {
                case "eq": case "in": case "neq": return c == 0;
                case "lt": return c < 0;
                case "lte": return c <= 0;
                case "gt": return c > 0;
                case "gte": return c >= 0;
                case "like": return like(text(x), text(y));
                default: return text(x).toLowerCase(Locale.ROOT).contains(text(y).toLowerCase(Locale.ROOT));
                }
            });
            return fields.stream().anyMatch(pass) != op.equals("neq");
        };
    }

    /** The Assets JSON query: simple operands and leftOperand/logicalOperator/rightOperand pairs. */
    private static Predicate<Map<String, Object>> bodyQuery(Object query) {
        if (get(query, "leftOperand") != null) {
            Predicate<Map<String, Object>> left = bodyQuery(get(query, "leftOperand")), right = bodyQuery(get(query, "rightOperand"));
            return "OR".equalsIgnoreCase(text(get(query, "logicalOperator"))) ? left.or(right) : left.and(right);
        }
        String op = Map.of("equals", "eq", "notequals", "neq", "lessthan", "lt", "lessthanorequal", "lte", "greaterthan", "gt",
                "greaterthanorequal", "gte", "like", "like", "contains", "contains", "in", "eq")
                .get(text(get(query, "simpleOperator")).toLowerCase(Locale.ROOT));
        if (op == null)
            throw new IllegalArgumentException("simpleOperator");
        return test(text(get(query, "property")), op, get(query, "value") == null ? "" : get(query, "value"));
    }

    /** Insert: one object, or an array of them; 400 naming the required fields that are missing. */
    private static Reply insert(Table table, Map<String, String> vars, Object body) {
        List<?> items = body instanceof List<?> list ? list : Collections.singletonList(body);
        List<Map<String, Object>> given = new ArrayList<>();
        List<Object> errors = new ArrayList<>();
        for (Object item : items) {
            Map<String, Object> fields = table.rows().endsWith(OTT) ? map(get(item, OTT)) : map(item);
            given.add(fields);
            for (String required : table.required().split(","))
                if (!required.isEmpty() && !vars.containsKey(required.toLowerCase(Locale.ROOT)) && missing(fields, required))
                    errors.add(map("message", required + " is required.", "errorcode", 10000));
        }
        if (!errors.isEmpty())
            return new Reply(400, map("message", get(errors.get(0), "message"), "errorcode", 10000, "validationErrors", errors));
        List<Object> stored = new ArrayList<>();
        for (Map<String, Object> fields : given)
            for (Map<String, Object> row : create(table, vars, fields))
                stored.add(wrap(table, row));
        return new Reply(201, body instanceof List || stored.size() > 1 ? stored : stored.get(0));
    }

    private static boolean missing(Map<String, Object> fields, String path) {
        int at = path.indexOf("[].");
        if (at < 0)
            return get(fields, path) == null || "".equals(get(fields, path));
        return get(fields, path.substring(0, at)) instanceof List<?> list
                && list.stream().anyMatch(item -> get(item, path.substring(at + 3)) == null);
    }

    /** The rows an insert stores: a new key and dates; a journey's version; one campaign asset per id. */
    private static List<Map<String, Object>> create(Table table, Map<String, String> vars, Map<String, Object> fields) {
        Object shape = shapes.get(table.name());
        Map<String, Object> row = map(canon(fields, shape));
        vars.forEach((name, value) -> row.putIfAbsent(key(shape, name), canon(value, get(shape, name))));
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        for (String date : new String[] { "createdDate", "modifiedDate" })
            if (get(shape, date) != null)
                row.put(date, now);
        List<Map<String, Object>> rows = data.get(table.name());
        if (table.name().equals("Journeys")) {
            Map<String, Object> same = rows.stream().filter(r -> r.get("id").equals(row.get("id"))
                    || row.get("key") != null && row.get("key").equals(r.get("key"))).findFirst().orElse(null);
            row.put("id", same == null ? UUID.randomUUID().toString() : same.get("id"));
            row.put("key", same == null ? Objects.requireNonNullElse(row.get("key"), row.get("id")) : same.get("key"));
            row.put("version", 1L + rows.stream().filter(r -> r.get("key").equals(row.get("key")))
                    .mapToLong(r -> (long) number(r.get("version"), 0)).max().orElse(0));
            row.put("definitionId", UUID.randomUUID().toString());
            row.putIfAbsent("status", "Draft");
        } else if (table.name().equals("SendDefinitions")) {
            row.put("definitionId", UUID.randomUUID().toString());
            row.putIfAbsent("status", "Active");
        }
        List<Map<String, Object>> added = new ArrayList<>();
        for (Object item : table.name().equals("CampaignAssets") ? (List<?>) row.remove("ids") : List.of("")) {
            Map<String, Object> one = new LinkedHashMap<>();
            if (table.key() != null && row.get(table.key()) == null)
                one.put(table.key(), rows.stream().allMatch(r -> r.get(table.key()) instanceof Number)
                        ? (Object) (1L + rows.stream().mapToLong(r -> ((Number) r.get(table.key())).longValue()).max().orElse(0))
                        : UUID.randomUUID().toString());
            one.putAll(row);
            if (table.name().equals("CampaignAssets"))
                one.put("itemId", text(item));
            rows.add(one);
            added.add(one);
        }
        return added;
    }

    /** Update: the item named by the path, else by the key (and a journey's version) in each body item. */
    private static Reply update(Table table, Map<String, String> vars, Object body) {
        List<?> items = body instanceof List<?> list ? list : Collections.singletonList(body);
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            Map<String, Object> change = map(canon(map(item), shapes.get(table.name())));
            Map<String, String> keys = new LinkedHashMap<>(vars);
            if (keys.isEmpty())
                keys.put(table.key().toLowerCase(Locale.ROOT), text(get(change, table.key())));
            if (vars.isEmpty() && table.name().equals("Journeys") && change.get("version") != null)
                keys.put("versionnumber", text(change.get("version")));
            List<Map<String, Object>> found = select(table, keys, true);
            if (found.isEmpty())
                return notFound();
            merge(found.get(0), change);
            if (get(shapes.get(table.name()), "modifiedDate") != null)
                found.get(0).put("modifiedDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            out.add(wrap(table, found.get(0)));
        }
        return new Reply(200, body instanceof List ? out : out.get(0));
    }

    /** Delete: every row the path names (a journey's versions, or the one of ?versionNumber=). */
    private static Reply delete(Table table, Map<String, String> params) {
        Set<Map<String, Object>> found = Collections.newSetFromMap(new IdentityHashMap<>());
        found.addAll(select(table, params, false));
        if (found.isEmpty())
            return notFound();
        data.get(table.name()).removeIf(found::contains);
        return new Reply(200, map());
    }

    /** The journey history download: the rows matching the body's lists and time range, as CSV. */
    private static Reply history(List<String[]> query, Object body) {
        String[][] lists = { { "definitionIds", "DefinitionId" }, { "activityIds", "ActivityId" }, { "activityTypes", "ActivityType" },
                { "contactKeys", "ContactKey" }, { "definitionInstanceIds", "DefinitionInstanceId" }, { "statuses", "Status" } };
        List<Map<String, Object>> rows = data.get("JourneyHistory");
        String columns = first(query, "columns");
        List<String> names = columns == null || columns.isBlank() ? new ArrayList<>(rows.isEmpty() ? List.<String>of() : rows.get(0).keySet())
                : Arrays.stream(columns.split(",")).map(String::trim).collect(Collectors.toList());
        StringBuilder csv = new StringBuilder(csvLine(names));
        for (Map<String, Object> row : rows) {
            boolean pass = true;
            for (String[] list : lists)
                if (entry(body, list[0]) instanceof List<?> wanted && !wanted.isEmpty())
                    pass &= wanted.stream().anyMatch(w -> compare(entry(row, list[1]), w) == 0);
            Object time = entry(row, "TransactionTime"), start = entry(body, "start"), end = entry(body, "end");
            pass &= (start == null || compare(time, start) >= 0) && (end == null || compare(time, end) <= 0);
            if (pass)
                csv.append(csvLine(names.stream().map(name -> entry(row, name)).collect(Collectors.toList())));
        }
        return new Reply(200, csv);
    }

    private static String csvLine(List<?> values) {
        return values.stream().map(v -> {
            String s = v == null ? "" : v instanceof String t ? t : Json.write(v);
            return s.matches("(?s).*[\",\r\n].*") ? '"' + s.replace("\"", "\"\"") + '"' : s;
        }).collect(Collectors.joining(",")) + "\n";
    }

    /** The $filter expression: field op value ('text', "text", or bare; eq, neq, lt, lte, gt, gte, like, in (...)), and, or, not, parentheses. */
    static final class FilterParser {
        private final List<String> tokens = new ArrayList<>();
        private int at;

        FilterParser(String text) {
            Matcher m = Pattern.compile("\\s*('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[(),]|[^\\s(),]+)").matcher(text);
            while (m.find())
                tokens.add(m.group(1));
        }

        Predicate<Map<String, Object>> parse() {
            Predicate<Map<String, Object>> p = or();
            if (at < tokens.size())
                throw new IllegalArgumentException("$filter: " + tokens.get(at));
            return p;
        }

        private Predicate<Map<String, Object>> or() {
            Predicate<Map<String, Object>> p = and();
            while (take("or"))
                p = p.or(and());
            return p;
        }

        private Predicate<Map<String, Object>> and() {
            Predicate<Map<String, Object>> p = unary();
            while (take("and"))
                p = p.and(unary());
            return p;
        }

        private Predicate<Map<String, Object>> unary() {
            if (take("not"))
                return unary().negate();
            if (take("(")) {
                Predicate<Map<String, Object>> p = or();
                expect(")");
                return p;
            }
            String field = next(), op = next().toLowerCase(Locale.ROOT);
            op = Map.of("ne", "neq", "le", "lte", "ge", "gte").getOrDefault(op, op);
            if (op.equals("in")) {
                expect("(");
                List<Object> values = new ArrayList<>();
                do
                    values.add(value(next()));
                while (take(","));
                expect(")");
                return test(field, "eq", values);
            }
            if (!Set.of("eq", "neq", "lt", "lte", "gt", "gte", "like").contains(op))
                throw new IllegalArgumentException("$filter operator " + op);
            return test(field, op, value(next()));
        }

        private static String value(String token) {
            String quote = token.substring(0, 1);
            return quote.matches("['\"]") ? token.substring(1, token.length() - 1).replace(quote + quote, quote) : token;
        }

        private String next() {
            if (at >= tokens.size())
                throw new IllegalArgumentException("$filter ends early");
            return tokens.get(at++);
        }

        private boolean take(String token) {
            if (at < tokens.size() && tokens.get(at).equalsIgnoreCase(token)) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(String token) {
            if (!take(token))
                throw new IllegalArgumentException("$filter expects " + token);
        }
    }

    // Helpers over the JSON values: maps keep their order, names match without regard to case.

    /** The value at a dotted (or slashed) path, names matched without regard to case. */
    static Object get(Object node, String path) {
        for (String part : path.split("[./]"))
            node = entry(node, part);
        return node;
    }

    static Object entry(Object node, String name) {
        if (!(node instanceof Map<?, ?> m))
            return null;
        Object exact = m.get(name);
        return exact != null ? exact : m.entrySet().stream().filter(e -> e.getKey().toString().equalsIgnoreCase(name))
                .findFirst().map(e -> (Object) e.getValue()).orElse(null);
    }

    /** The name a field has in the shape (the seed rows' spelling), or the name as given. */
    private static String key(Object shape, String name) {
        return shape instanceof Map<?, ?> m ? m.keySet().stream().map(Object::toString).filter(k -> k.equalsIgnoreCase(name))
                .findFirst().orElse(name) : name;
    }

    /** All the fields the rows have, merged: the template that written names and values are fitted to. */
    private static Object shape(Object a, Object b) {
        if (a instanceof Map<?, ?> x && b instanceof Map<?, ?> y) {
            Map<String, Object> out = new LinkedHashMap<>(map(x));
            y.forEach((k, v) -> out.merge(k.toString(), v, WebApiStub::shape));
            return out;
        }
        if (a instanceof List<?> x && b instanceof List<?> y) {
            Object item = null;
            for (Object o : x.isEmpty() ? y : y.isEmpty() ? x : List.of(x.get(0), y.get(0)))
                item = shape(item, o);
            return item == null ? List.of() : List.of(item);
        }
        return a != null ? a : b;
    }

    /** A written value fitted to the shape: names spelt as in the seed rows, numbers and booleans typed. */
    private static Object canon(Object value, Object shape) {
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(key(shape, k.toString()), canon(v, entry(shape, k.toString()))));
            return out;
        }
        if (value instanceof List<?> list)
            return list.stream().map(v -> canon(v, shape instanceof List<?> s && !s.isEmpty() ? s.get(0) : null))
                    .collect(Collectors.toList());
        if (value instanceof String s && shape instanceof Number && !Double.isNaN(number(s, Double.NaN)))
            return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : Double.valueOf(s);
        if (value instanceof String s && shape instanceof Boolean && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")))
            return Boolean.valueOf(s);
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> change) {
        change.forEach((k, v) -> {
            if (target.get(k) instanceof Map && v instanceof Map)
                merge((Map<String, Object>) target.get(k), (Map<String, Object>) v);
            else
                target.put(k, v);
        });
    }

    /** Numbers compare as numbers, dates as instants, the rest as text without regard to case. */
    static int compare(Object a, Object b) {
        if (a == null || b == null)
            return a == b ? 0 : a == null ? -1 : 1;
        double x = number(a, Double.NaN), y = number(b, Double.NaN);
        if (!Double.isNaN(x) && !Double.isNaN(y))
            return Double.compare(x, y);
        Instant p = instant(a), q = instant(b);
        if (p != null && q != null)
            return p.compareTo(q);
        return text(a).compareToIgnoreCase(text(b));
    }

    static double number(Object o, double otherwise) {
        if (o instanceof Number n)
            return n.doubleValue();
        String s = o == null ? "" : o.toString().trim();
        return s.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(s) : otherwise;
    }

    static Instant instant(Object o) {
        if (!(o instanceof String s) || !s.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return null;
        s = s.trim().replace(' ', 'T');
        s = (s.length() == 10 ? s + "T00:00:00" : s).replaceAll("([+-]\\d{2})(\\d{2})$", "$1:$2");
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            } catch (DateTimeParseException f) {
                return null;
            }
        }
    }

    static boolean like(String text, String pattern) {
        if (!pattern.contains("%"))
            return text.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT));
        String regex = Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }

    static String text(Object o) {
        return o == null ? "" : o instanceof String s ? s : o instanceof Double d && d == Math.rint(d) ? Long.toString(d.longValue()) : o.toString();
    }

    static int toInt(String s, int otherwise) {
        return s != null && s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : otherwise;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String first(List<String[]> query, String name) {
        return query.stream().filter(nv -> nv[0].equalsIgnoreCase(name)).map(nv -> nv[1]).findFirst().orElse(null);
    }

    /** The path's and query's parameters by lower-cased name, the $ ones left out. */
    private static Map<String, String> params(Map<String, String> vars, List<String[]> query) {
        Map<String, String> params = new LinkedHashMap<>(vars);
        for (String[] nv : query)
            if (!nv[0].startsWith("$"))
                params.putIfAbsent(nv[0].toLowerCase(Locale.ROOT), nv[1]);
        return params;
    }

    private static Table table(String name) {
        return TABLES.stream().filter(t -> t.name().equals(name)).findFirst().orElseThrow();
    }

    private static Object wrap(Table table, Map<String, Object> row) {
        return table.rows().endsWith(OTT) ? map(OTT, row) : row;
    }

    private static Reply notFound() {
        return new Reply(404, map("message", "Resource not found", "errorcode", 10002));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        if (value != null && !(value instanceof Map))
            throw new IllegalArgumentException("an object is expected");
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Object value) {
        return new ArrayList<>((List<Map<String, Object>>) value);
    }

    /** The JSON reader and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
    static final class Json {
        private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            try {
                Object value = json.value();
                json.space();
                if (json.i < text.length())
                    throw new IllegalArgumentException("JSON: text after the value");
                return value;
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                throw new IllegalArgumentException("JSON: " + e.getMessage());
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                char close = c == '{' ? '}' : ']';
                space();
                if (!take(close)) {
                    do {
                        if (c == '{') {
                            space();
                            String key = string();
                            space();
                            expect(':');
                            object.put(key, value());
                        } else {
                            array.add(value());
                        }
                        space();
                    } while (take(','));
                    expect(close);
                }
                return c == '{' ? object : array;
            }
            if (c == '"')
                return string();
            for (Object literal : new Object[] { true, false, null })
                if (s.startsWith(String.valueOf(literal), i)) {
                    i += String.valueOf(literal).length();
                    return literal;
                }
            Matcher m = NUMBER.matcher(s).region(i, s.length());
            if (!m.lookingAt())
                throw new IllegalArgumentException("JSON: unexpected " + c);
            i = m.end();
            return m.group(1) == null && m.group(2) == null ? (Object) Long.valueOf(m.group()) : Double.valueOf(m.group());
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                if (e == 'u') {
                    out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            }
            return out.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        private boolean take(char c) {
            if (s.charAt(i) != c)
                return false;
            i++;
            return true;
        }

        private void expect(char c) {
            if (!take(c))
                throw new IllegalArgumentException("JSON: " + c + " expected");
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map<?, ?> m) {
                out.append('{');
                String comma = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    out.append(comma);
                    write(e.getKey().toString(), out);
                    out.append(':');
                    write(e.getValue(), out);
                    comma = ",";
                }
                out.append('}');
            } else if (value instanceof List<?> list) {
                out.append('[');
                for (int n = 0; n < list.size(); n++) {
                    out.append(n > 0 ? "," : "");
                    write(list.get(n), out);
                }
                out.append(']');
            } else if (value instanceof String text) {
                out.append('"');
                for (char c : text.toCharArray())
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
