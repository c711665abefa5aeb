package DrabeTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * The ExecuteOperation op of the SOAP procedures (adoExecuteOperation): an operationName
 * Create&lt;Type&gt; sends a SOAP Create of one &lt;Type&gt; object, each given input at the path its
 * other:internalName says (Owner/Client/ID); Success is the answer's StatusCode OK, and any other
 * status fails with its StatusMessage. Made with an action (Create, Update or Delete), it is the
 * insert, update or delete op of the SOAP tables (adoInsert, adoUpdate, adoDelete): each row of the
 * statement's values, with the keys its WHERE sets, is an object of the table's type that
 * FilterXmlBuilder writes, sent as that action; each answer is a pushed row.
 */
public class SoapCreate implements RestOperation {
    private final String action;

    public SoapCreate() {
        this(null);
    }

    public SoapCreate(String action) {
        this.action = action;
    }

    @Override
    public String getName() {
        // The action, when given, is also this op's name.
        return action == null ? "ExecuteOperation" : action;
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        ConnectorScript script = (ConnectorScript) context.getAttribute("script");
        // With an action, operationName is ignored and the table path runs.
        if (action != null) {
            write(context, script);
            return;
        }
        // A missing operationName becomes "", which fails the Create check below.
        String name = StringUtils.defaultIfNull(context.getProperties().get("operationName"), "");
        if (!name.startsWith("Create"))
            throw RestErrors.create("The operation {0} is not supported.", name);
        Map<String, Object> tree = new LinkedHashMap<String, Object>();
        // Only input parameters with a non-empty value are sent; empty ones are left out, not sent
        // as empty elements.
        for (ProcedureColumnInfo input : script.getParameters())
            if (input.isInput() && !StringUtils.isNullOrEmpty(context.getInput().get(input.getName())))
                place(tree, StringUtils.firstNonEmpty(input.getProperty("other:internalName"), input.getName()).split("/"),
                    context.getInput().get(input.getName()));
        // 6 is the length of "Create", so "CreateFoo" sends type "Foo".
        send(context, "Create", name.substring(6), tree);
        // This is reached only when send returned OK; any other status has already thrown.
        context.getOutput().set("Success", "true");
        context.emitRow();
    }

    private void write(RestContext context, ConnectorScript script) throws BaseRestException {
        TableQuery statement = (TableQuery) context.getAttribute("query");
        ColumnSet columns = script.getColumnSet();
        FilterXmlBuilder xml = new FilterXmlBuilder(statement, columns);
        xml.process(statement);
        List<String> names = new ArrayList<String>();
        for (QueryPart column : statement.getSelectList())
            names.add(column.getColumnName());
        // With no VALUES rows, as for an update or delete, one empty row makes the loop run once
        // with only the WHERE keys.
        List<ExpressionList<Condition>> rows = statement.getRows().isEmpty() ? List.of(new ExpressionList<Condition>()) : statement.getRows();
        ResultReader reader = new ResultReader(names, rows, (CommandContext) context.getAttribute("command"));
        JsonObject keys = ScriptRunner.inputs(statement);
        while (reader.next()) {
            ArrayList<ValueHolder> values = new ArrayList<ValueHolder>();
            for (ColumnInfo column : columns.getColumns())
                if (reader.indexOf(column.getName()) >= 0 || column.isKey() && keys.get(column.getName()) != null) {
                    ValueHolder value = new ValueHolder();
                    value.column = column;
                    value.setValue(reader.indexOf(column.getName()) >= 0 ? reader.getString(reader.indexOf(column.getName())) : keys.get(column.getName()));
                    values.add(value);
                }
            Map<String, Object> tree = new LinkedHashMap<String, Object>();
            xml.writeAttributes((path, value) -> place(tree, path.split("/"), value), values, "Objects");
            @SuppressWarnings("unchecked")
            Map<String, Object> object = (Map<String, Object>) tree.getOrDefault("Objects", new LinkedHashMap<String, Object>());
            // There is one request per row. A failure stops the loop, and the rows before it have
            // already been sent.
            context.getRows().add(send(context, action, script.getTitle(), object));
        }
    }

    /**
     * Sends one object of the type as the action (Create, Update, Delete), and gives the answer;
     * a status other than OK fails with its message.
     */
    private static JsonObject send(RestContext context, String action, String type, Map<String, Object> tree) throws BaseRestException {
        StringBuilder objects = new StringBuilder("<Objects xsi:type=\"").append(XmlWriter.escape(type)).append("\">");
        write(tree, objects);
        Element answer = new RetrieveRequest().post(context, RetrieveRequest.soapRequest(context), action,
            "<" + action + "Request xmlns=\"" + RetrieveRequest.NS + "\">" + objects + "</Objects></" + action + "Request>");
        JsonObject result = RetrieveRequest.flatten(answer, "", new JsonObject());
        // The status is compared without case. With no StatusMessage, the error falls back to
        // OverallStatus.
        if (!"OK".equalsIgnoreCase(result.get("Results_StatusCode")))
            throw RestErrors.create(StringUtils.firstNonEmpty(result.get("Results_StatusMessage"), result.get("OverallStatus")));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void place(Map<String, Object> tree, String[] path, String value) {
        // A segment already holding a value rather than a map throws ClassCastException. A
        // repeated full path replaces the earlier value.
        for (int i = 0; i < path.length - 1; i++)
            tree = (Map<String, Object>) tree.computeIfAbsent(path[i], key -> new LinkedHashMap<String, Object>());
        tree.put(path[path.length - 1], value);
    }

    /**
     * The tree as elements; an indexed name (Attributes[0]) is one of the elements of that name.
     */
    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> tree, StringBuilder xml) {
        for (Map.Entry<String, Object> entry : tree.entrySet()) {
            // Only a trailing [n] is stripped, so "Attributes[0]" and "Attributes[1]" stay
            // distinct map keys but both write as Attributes.
            String name = entry.getKey().replaceFirst("\\[\\d+\\]$", "");
            xml.append('<').append(name).append('>');
            if (entry.getValue() instanceof Map)
                write((Map<String, Object>) entry.getValue(), xml);
            else
                xml.append(XmlWriter.escape((String) entry.getValue()));
            xml.append("</").append(name).append('>');
        }
    }
}
