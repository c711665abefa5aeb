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
 * journey history download as CSV. Every other request needs a token it issued. Answers are gzipped
 * when the request accepts gzip.
 *
 * Run: java stubs/webapi/WebApiStub.java [port] [keystore] [data]   (prints "port N")
 *      defaults: 8443 (0 = any free port), target/standin.p12 (password changeit), stubs/webapi/data.json
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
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

    /** An answer: a JSON value, or CSV text. */
    record Reply(int status, Object body) {}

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
    private static int port;

    public static void main(String[] args) throws Exception {
        Path keystore = Path.of(args.length > 1 ? args[1] : "target/standin.p12");
        Map<String, Object> seed = map(Json.parse(Files.readString(Path.of(args.length > 2 ? args[2] : "stubs/webapi/data.json"))));
        clients = rows(seed.get("clients"));
        seed.forEach((name, rows) -> {
            data.put(name, rows(rows));
            shapes.put(name, rows(rows).stream().map(row -> (Object) row).reduce(null, WebApiStub::shape));
        });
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
            boolean csv = reply.body() instanceof String;
            byte[] out = (csv ? (String) reply.body() : Json.write(reply.body())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", csv ? "text/csv; charset=utf-8" : "application/json; charset=utf-8");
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
        Object body = text.isBlank() ? null : Json.parse(text);
        if (path.equalsIgnoreCase("v2/token") && method.equals("POST"))
            return token(body);
        String auth = Objects.toString(exchange.getRequestHeaders().getFirst("Authorization"), "");
        Map<String, Object> client = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
        if (client == null)
            return new Reply(401, map("message", "Not Authorized", "errorcode", 0, "documentation", ""));
        if (path.equalsIgnoreCase("v2/userinfo"))
            return new Reply(200, map("sub", client.get("client_id"), "organization", map("member_id", client.get("member_id")),
                    "user", map("sub", client.get("client_id"), "name", client.get("client_id"), "locale", "en-US")));
        if (method.equals("POST") && path.equalsIgnoreCase("interaction/v1/interactions/journeyhistory/download"))
            return history(query, body);
        if (method.equals("POST") && path.equalsIgnoreCase("ott/v1/registration"))
            return insert(table("line".equalsIgnoreCase(text(get(body, "ottPlatformName"))) ? "LineMessengerProperties"
                    : "FacebookMessengerProperties"), Map.of(), body);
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

    /** POST v2/token: a token for a known client id/secret pair. */
    private static Reply token(Object body) {
        for (Map<String, Object> client : clients)
            if (client.get("client_id").equals(get(body, "client_id")) && client.get("client_secret").equals(get(body, "client_secret"))) {
                byte[] random = new byte[32];
                new SecureRandom().nextBytes(random);
                String token = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
                tokens.put(token, client);
                String base = "https://127.0.0.1:" + port + "/";
                return new Reply(200, map("access_token", token, "token_type", "Bearer", "expires_in", 1080,
                        "scope", "email_read email_write journeys_read journeys_write list_and_subscribers_read",
                        "rest_instance_url", base, "soap_instance_url", base));
            }
        return new Reply(401, map("error", "invalid_client", "error_description", "Client authentication failed.",
                "error_uri", "https://127.0.0.1:" + port + "/v2/token"));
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
        return new Reply(200, csv.toString());
    }

    private static String csvLine(List<?> values) {
        return values.stream().map(v -> {
            String s = v == null ? "" : v instanceof String t ? t : Json.write(v);
            return s.matches("(?s).*[\",\r\n].*") ? '"' + s.replace("\"", "\"\"") + '"' : s;
        }).collect(Collectors.joining(",")) + "\n";
    }

    /** The $filter expression: field op value (eq, neq, lt, lte, gt, gte, like, in (...)), and, or, not, parentheses. */
    static final class FilterParser {
        private final List<String> tokens = new ArrayList<>();
        private int at;

        FilterParser(String text) {
            Matcher m = Pattern.compile("\\s*('(?:[^']|'')*'|[(),]|[^\\s(),]+)").matcher(text);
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
            return token.startsWith("'") ? token.substring(1, token.length() - 1).replace("''", "'") : token;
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
                .map(Map.Entry::getValue).findFirst().orElse(null);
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
