package DrabeTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation runs in: its input item, the output row it fills and the rows it has given,
 * the script's attributes (XPath, operationName, ...) and the connection's objects by name
 * ("connection" the settings, "datasource" the data source, "query" the statement).
 */
public class RestContext implements ExecutionContext {
    private final JsonObject input;
    private final JsonObject properties;
    /**
     * emitRow replaces this object. A reference taken earlier points at a row already given, so
     * fetch it again after each emit.
     */
    private JsonObject output = new JsonObject();
    private final List<JsonObject> rows = new ArrayList<JsonObject>();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public RestContext(JsonObject input, JsonObject properties) {
        this.input = input;
        this.properties = properties;
    }

    public JsonObject getInput() {
        return input;
    }

    public JsonObject getOutput() {
        return output;
    }

    /**
     * The script's attributes.
     */
    public JsonObject getProperties() {
        return properties;
    }

    /**
     * Gives the output row and starts a new one.
     */
    public void emitRow() {
        // The row is stored by reference. A fresh object follows so that later sets cannot change
        // it.
        rows.add(output);
        output = new JsonObject();
    }

    public List<JsonObject> getRows() {
        return rows;
    }

    @Override
    public List<JsonObject> getResultList() {
        return rows;
    }

    /**
     * The input item under its other names.
     */
    public JsonObject getJson() {
        return input;
    }

    @Override
    public JsonObject getInputs() {
        return input;
    }

    /**
     * The output row under its other name.
     */
    public JsonObject getResponseJson() {
        return output;
    }

    /**
     * emitRow under its other names: the output row is given.
     */
    public void finish() {
        emitRow();
    }

    public void commit() {
        emitRow();
    }

    @Override
    public void complete() {
        emitRow();
    }

    @Override
    public ConnectionSettings getSettings() {
        return getDataSource().getSettings();
    }

    /**
     * Sends the request the inputs describe (url, requesttype), and gives the step the output row
     * with the response's text as "response".
     */
    @Override
    public void execute(FieldResponse response, JsonObject inputs, ResponseStep step) throws BaseRestException {
        // No body is posted. The text is stored before the step runs, so the step sees it.
        output.set("response", FieldResponse.exchange(getDataSource(), inputs.get("requesttype"), inputs.get("url"), null, true));
        step.onResult(output);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public ConnectorDataSource getDataSource() {
        // Without a "datasource" attribute this is null, and getSettings and the requests then
        // fail.
        return (ConnectorDataSource) attributes.get("datasource");
    }

    @Override
    public Object getObject(String name) {
        return getAttribute(name);
    }

    public void setObject(String name, Object value) {
        setAttribute(name, value);
    }

    /**
     * A script attribute that sets an option of the operation (ParseResponse).
     */
    public String getOption(String name) {
        return properties.get(name);
    }

    public void setColumn(String name, String value) {
        output.set(name, value);
    }

    public void nextRow() {
        emitRow();
    }

    /**
     * Runs a request: a SOAP call (RetrieveRequest, DescribeParser) with the request item config, a
     * handler (a read of a table, for its rows), or the request that the
     * OpSettings object describes, whose rows are those at its XPath; the properties' "@name"
     * entries (paths in the response document) add values to every row, and "postdata" is the
     * body.
     */
    public JsonObject[] execute(Object handler, Object config) throws BaseRestException {
        // The handler type picks the path: a SOAP Retrieve, a table read, or the OpSettings
        // request.
        if (handler instanceof RetrieveRequest)
            return ((RetrieveRequest) handler).call(this, (JsonObject) config);
        if (handler instanceof RestHandlerBase) {
            // The read gets its own context so its rows and output row stay apart from this one.
            // Input and properties are shared, and the attribute map is copied one level deep, so
            // values the read sets do not come back.
            RestContext read = new RestContext(input, properties);
            read.attributes.putAll(attributes);
            ((RestHandlerBase) handler).initialize(read);
            ((RestHandlerBase) handler).fetch();
            return read.getRows().toArray(new JsonObject[0]);
        }
        // This path needs an "OpSettings" attribute; RestHandlerBase.fetch sets it before calling
        // execute.
        RestRequest request = (RestRequest) getObject("OpSettings");
        String text = FieldResponse.exchange(getDataSource(), request.getMethod(), request.getUrl(), properties.get("postdata"), true);
        JsonObject[] rows = JsonObject.parse(text, request.getXPath());
        // For example, "@total" = "/json/meta/count" reads field "count" of the first node at
        // /json/meta and sets "total" in every row. If no node matches, the value is null.
        for (String name : properties.keys("@*")) {
            JsonObject[] values = JsonObject.parse(text, properties.get(name).replaceFirst("/[^/]*$", ""));
            String field = properties.get(name).replaceFirst("^.*/", "");
            for (JsonObject row : rows)
                row.set(name.substring(1), values.length == 0 ? null : values[0].get(field));
        }
        return rows;
    }

    /**
     * A new request item.
     */
    public JsonObject createRequest() {
        return new JsonObject();
    }

    /**
     * The options of the operation: the script's attributes.
     */
    public JsonObject getOptions() {
        return properties;
    }

    /**
     * The state a listing keeps: the data source's cached metadata.
     */
    public ConnectorDataSource getState() {
        return getDataSource();
    }

    /**
     * Opens the stream of rows a request answers with.
     */
    public RowStream openStream(JourneyHistoryRequest request, JsonObject properties) throws BaseRestException {
        return request.open(this);
    }
}
