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
public class RestContext {
    private final JsonObject input;
    private final JsonObject properties;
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
        rows.add(output);
        output = new JsonObject();
    }

    public List<JsonObject> getRows() {
        return rows;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public ConnectorDataSource getDataSource() {
        return (ConnectorDataSource) attributes.get("datasource");
    }
}
