/*
 * Drives five wrapper components through their public calls and checks both their results and the
 * listener events they raise. Each listener is a Recorder proxy that appends every callback as
 * "name(args)" to the shared events list. The XML reader is fed in pieces and then queried for
 * table metadata. The session builds a document and writes it to a stream on flush, the resolver
 * runs XPath over fixed XML, the codec converts text, and three lookups read a Properties-backed
 * ConnectionSettings. Failures are expected as RuntimeWrapper whose cause is a ConfigException
 * with a numeric code.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class EngineWrappersTest {
    /**
     * JUnit's default lifecycle gives each test method a fresh instance, so this list starts empty
     * per test; the SOAP test still clears it before its second client.
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    void xmlReaderParsesWhatItIsGivenAndReportsTheTable() {
        XmlReaderAdapter reader = new XmlReaderAdapter(Recorder.of(XmlReaderListener.class, events));
        char[] xml = ("<?xml version=\"1.0\"?><table name=\"people\" schema=\"crm\"><!--cols-->"
                + "<field name=\"id\" type=\"int\" length=\"4\"/><key column=\"id\" type=\"primary\" order=\"1\"/>"
                + "<note>a &amp; b</note></table>").toCharArray();
        // Index 30 falls just after "<table na", in the middle of an attribute name, so the reader
        // must join the two pieces to report that attribute; the declaration, characters 0 to 20,
        // is whole in the first piece.
        reader.writeChars(xml, 0, 30);
        reader.writeChars(xml, 30, xml.length);
        // Results are checked only after flushBuffer ends the input, so the test does not fix
        // whether events arrive during writeChars.
        reader.flushBuffer();
        // Empty tags come out as onEmptyElement with a true last argument and no end event, and
        // each element's attributes follow its element event in document order. The comment
        // arrives without its markers, the &amp; entity is already expanded in the note text, and
        // onEndDocument carries the root name.
        assertEquals(List.of("onDeclaration(<?xml version=\"1.0\"?>)", "onStartDocument(1.0)",
                "onStartElement(table, table, , false)", "onAttribute(name, people)", "onAttribute(schema, crm)",
                "onComment(cols)", "onEmptyElement(field, field, , true)", "onAttribute(name, id)",
                "onAttribute(type, int)", "onAttribute(length, 4)", "onEmptyElement(key, key, , true)",
                "onAttribute(column, id)", "onAttribute(type, primary)", "onAttribute(order, 1)",
                "onStartElement(note, note, , false)", "onCdata(a & b)", "onEndElement(note)", "onEndElement(table)",
                "onEndDocument(table)"), events);
        // The table and schema names come from the root's name and schema attributes, and the root
        // name from its tag.
        assertEquals("people/crm/table", reader.getTableName() + "/" + reader.getSchemaName() + "/" + reader.getRootName());
        // Fields and keys are indexed from 0 in document order, each read back from the attributes
        // of its own element.
        assertEquals("id int 4", reader.getFieldName(0) + " " + reader.getFieldType(0) + " " + reader.getFieldLength(0));
        assertEquals("id primary 1", reader.getKeyColumn(0) + " " + reader.getKeyType(0) + " " + reader.getKeyOrder(0));
        // escapeValue replaces <, > and the double quote with named entities and leaves the other
        // characters as they are.
        assertEquals("&lt;a href=&quot;x&quot;&gt;", reader.escapeValue("<a href=\"x\">"));
        // A numeric reference given without & and ; is expanded: decimal 65 gives "A".
        assertEquals("A", reader.expandEntity("#65"));

        // The same reader takes a second document in which </a> closes while <b> is still open.
        reader.writeChars("<a><b></a>".toCharArray(), 0, 10);
        // The mismatch surfaces from flushBuffer, not from the writeChars call before it, as a
        // wrapped ConfigException with code 446.
        RuntimeWrapper e = assertThrows(RuntimeWrapper.class, reader::flushBuffer);
        assertEquals(446, ((ConfigException) e.getCause()).getCode());
        assertEquals("1:9", reader.getLocation());
    }

    @Test
    void sessionWritesItsDocumentToTheStream() {
        SessionWrapper session = new SessionWrapper(Recorder.of(SessionListener.class, events));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        session.setOutputStream(out);
        // With auto-commit off nothing is produced until flush, which is why getOutput is still
        // empty just before it.
        session.setAutoCommit(false);
        // config takes "Name=value" strings: RootName names the root element, and Comment is
        // written as a comment ahead of it.
        session.config("RootName=order");
        session.config("Comment=made here");
        // The value is escaped in the output as a&lt;b but kept raw by getItemValue, and the
        // attribute added next lands on this item.
        session.putValue("item", "a<b", "");
        session.putAttribute("qty", "2", "");
        // putPair wraps its value in a CDATA section, so the & stays unescaped, and it raises
        // onSection instead of start and end entry events.
        session.putPair("note", "x & y");
        session.putText("done");
        assertEquals("", session.getOutput());
        session.flush();
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><!--made here--><order>"
                + "<item qty=\"2\">a&lt;b</item><note><![CDATA[x & y]]></note>done</order>", session.getOutput());
        assertEquals(session.getOutput(), out.toString(StandardCharsets.UTF_8));
        // hasEntry sees an entry added through putPair but not the root element named by RootName.
        assertTrue(session.hasEntry("note") && !session.hasEntry("order"));
        assertEquals("item=a<b, done", session.getItemName(0) + "=" + session.getItemValue(0) + ", " + session.getFieldText(0));
        // putAttribute raises no event, and the root scope's start event has empty arguments.
        assertEquals(List.of("onComment(made here)", "onStartScope(, )", "onStartEntry(, item, item, false)",
                "onText(a<b)", "onEndEntry(, item, item, false)", "onSection(note, x & y)", "onText(done)",
                "onEndScope()"), events);
    }

    @Test
    void queryResolverEvaluatesXpathOverItsInput() {
        QueryResolver resolver = new QueryResolver(Recorder.of(ParserListener.class, events),
                "<rows><row id=\"1\">a</row><row id=\"2\">b</row></rows>");
        // A node-set query returns only the text of the first match.
        assertEquals("a", resolver.resolve("/rows/row"));
        // Functions are evaluated too, and the number comes back as text: two rows give "2".
        assertEquals("2", resolver.resolve("count(//row)"));
        // Both matching rows are reported with the query path, ahead of two onEnd events for the
        // two resolve calls.
        assertEquals(List.of("onElementText(row, a, /rows/row)", "onElementText(row, b, /rows/row)", "onEnd()", "onEnd()"), events);
        // An unfinished step makes the XPath invalid, which is reported as code 202.
        RuntimeWrapper e = assertThrows(RuntimeWrapper.class, () -> resolver.resolve("/rows/["));
        assertEquals(202, ((ConfigException) e.getCause()).getCode());
        // A null listener is accepted; the unclosed <rows> input fails with code 446, the same
        // code the reader gave its mismatched tag.
        RuntimeWrapper bad = assertThrows(RuntimeWrapper.class, () -> new QueryResolver(null, "<rows>").resolve("/rows"));
        assertEquals(446, ((ConfigException) bad.getCause()).getCode());
    }

    @Test
    void textCodecUrlEncodesAndReportsTheBytes() {
        TextCodec codec = new TextCodec(Recorder.of(CodecHandler.class, events));
        // Surrounding spaces are trimmed first; then the inner space becomes + and & becomes %26,
        // as in form URL encoding.
        assertEquals("a+b%26c", codec.convertText("  a b&c "));
        assertEquals(List.of("onData(a b&c)", "onChunk(a+b%26c)"), events);
        // With Mode=5 the input "%zz" comes back unchanged, and the problem is only reported
        // through onFault with code 446, not thrown.
        assertEquals("%zz", new TextCodec(Recorder.of(CodecHandler.class, events), settings("Mode", "5")).convertText("%zz"));
        assertTrue(events.get(events.size() - 1).startsWith("onFault(446, "), events::toString);
        // With Strict=true a bad input becomes a thrown code 446 instead of a reported fault; the
        // listener here is null.
        TextCodec strict = new TextCodec(null, settings("Mode", "1", "Strict", "true"));
        assertEquals("hi", strict.convertText("aGk="));
        assertEquals(446, ((ConfigException) assertThrows(RuntimeWrapper.class, () -> strict.convertText("a!Gk")).getCause()).getCode());
    }

    @Test
    void settingsLookupsReadTheOwnersSettings() {
        // Two keys share the name PageSize, one under the other: prefix, so each lookup shows
        // which of them it read.
        SettingsProvider owner = settings("PageSize", "50", "other:PageSize", "10");
        LogAdapter log = new LogAdapter(Recorder.of(LogEventSink.class, events), owner);
        // "pagesize" matches PageSize though its case differs, and logPair records the key as it
        // was asked.
        assertEquals("50", log.translate("pagesize"));
        // An unknown key yields null and is still logged, with a null value.
        assertNull(log.translate("Missing"));
        // ListenerDelegate reads the same owner and reports the lookup as an entry start and end,
        // with the value given only at the end.
        ListenerDelegate entries = new ListenerDelegate(Recorder.of(EngineListener.class, events), owner);
        assertEquals("50", entries.translate("PageSize"));
        // With Prefix set, the lookup for PageSize reads other:PageSize and gives 10; onValues
        // reports the key it read together with its value.
        DelegatingListener prefixed = new DelegatingListener(Recorder.of(EngineCallback.class, events), settings(
                "Prefix", "other:", "other:PageSize", "10"));
        assertEquals("10", prefixed.translate("PageSize"));
        assertEquals(List.of("logPair(pagesize, 50)", "logPair(Missing, null)", "onEntryStart(PageSize, PageSize, 0, )",
                "onEntryEnd(PageSize, PageSize, 0, 50)", "onValues([other:PageSize, 10], [false])"), events);
        // Strict=true turns a missing key into an error with code 102 instead of null.
        ListenerDelegate strict = new ListenerDelegate(null, settings("Strict", "true"));
        assertEquals(102, ((ConfigException) assertThrows(RuntimeWrapper.class, () -> strict.translate("Missing")).getCause()).getCode());
    }

    @Test
    void soapEnginePostsTheEnvelopeWithItsActionAndReportsTheResponse() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> seen = new ArrayList<String>();
        // The handler records the method, Content-Type, SOAPAction and body of each request. A
        // body containing "Fail" gets a SOAP fault with status 500; any other body gets an empty
        // response with 200.
        server.createContext("/soap", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("SOAPAction") + " " + body);
            boolean fault = body.contains("Fail");
            byte[] reply = (fault ? "<Envelope><Body><Fault><faultstring>No such object</faultstring></Fault></Body></Envelope>"
                    : "<Envelope><Body><RetrieveResponse/></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fault ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/soap";
        try {
            SoapClient client = new SoapClient(Recorder.of(ListenerImpl.class, events));
            // The last argument is the SOAP action, which must reach the server in quotes in the
            // SOAPAction header, with the body posted as UTF-8 text/xml.
            client.sendCommandWithArgs(0, url, "<Envelope><Body><Retrieve/></Body></Envelope>", "Retrieve");
            assertEquals(List.of("POST text/xml; charset=utf-8 \"Retrieve\" <Envelope><Body><Retrieve/></Body></Envelope>"), seen);
            // 45 is the length of the request body: 10 for <Envelope>, 6 for <Body>, 11 for
            // <Retrieve/>, 7 for </Body> and 11 for </Envelope>.
            assertEquals("onData(0, <Envelope><Body><Retrieve/></Body></Envelope>, 45, <Envelope><Body><Retrieve/></Body></Envelope>)", events.get(0));
            assertEquals("onStatus(HTTP/1.1 200 OK, 200)", events.get(1));
            // The response is reported through onData with 1 as its first argument, where the
            // request used 0.
            assertTrue(events.get(events.size() - 1).startsWith("onData(1, <Envelope><Body><RetrieveResponse/>"), events::toString);
            RuntimeWrapper e = assertThrows(RuntimeWrapper.class, () -> client.sendCommandWithArgs(0, url, "<Fail/>", "Retrieve"));
            // An HTTP error becomes a ConfigException whose code is the status, and the message
            // joins that status with the faultstring from the reply.
            assertEquals(500, ((ConfigException) e.getCause()).getCode());
            assertEquals("HTTP 500: No such object", e.getMessage());
            assertEquals("onError(500, No such object)", events.get(events.size() - 1));
        } finally {
            // Stopping the server leaves its port closed for the retry check that follows.
            server.stop(0);
        }
        events.clear();
        SoapClient retrying = new SoapClient(Recorder.of(ListenerImpl.class, events));
        // getSetting is handed "MaxRetries=1". Against the stopped server the call then fails with
        // code 600 after two logged requests: the first attempt and one retry.
        retrying.getSetting("MaxRetries=1");
        assertEquals(600, ((ConfigException) assertThrows(RuntimeWrapper.class,
                () -> retrying.sendCommandWithArgs(0, url, "<x/>", "A")).getCause()).getCode());
        assertEquals(2, events.stream().filter(e -> e.startsWith("onLog(1, Request to ")).count(), events::toString);
    }

    /**
     * Builds settings from alternating key and value strings, so the argument count must be even.
     */
    private static ConnectionSettings settings(String... pairs) {
        Properties properties = new Properties();
        for (int i = 0; i < pairs.length; i += 2)
            properties.setProperty(pairs[i], pairs[i + 1]);
        return new ConnectionSettings(properties);
    }
}
