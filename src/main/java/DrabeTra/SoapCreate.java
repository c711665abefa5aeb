package DrabeTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ExecuteOperation op of the SOAP procedures (adoExecuteOperation): an operationName
 * Create&lt;Type&gt; sends a SOAP Create of one &lt;Type&gt; object, each given input at the path its
 * other:internalName says (Owner/Client/ID); Success is the answer's StatusCode OK, and any other
 * status fails with its StatusMessage.
 */
public class SoapCreate implements RestOperation {
    @Override
    public String getName() {
        return "ExecuteOperation";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        String name = StringUtils.defaultIfNull(context.getProperties().get("operationName"), "");
        if (!name.startsWith("Create"))
            throw RestErrors.create("The operation {0} is not supported.", name);
        Map<String, Object> tree = new LinkedHashMap<String, Object>();
        for (ProcedureColumnInfo input : ((ConnectorScript) context.getAttribute("script")).getParameters())
            if (input.isInput() && !StringUtils.isNullOrEmpty(context.getInput().get(input.getName())))
                place(tree, StringUtils.firstNonEmpty(input.getProperty("other:internalName"), input.getName()).split("/"),
                    context.getInput().get(input.getName()));
        StringBuilder objects = new StringBuilder("<Objects xsi:type=\"").append(name.substring(6)).append("\">");
        write(tree, objects);
        JsonObject request = RetrieveRequest.soapRequest(context);
        org.w3c.dom.Element answer = new RetrieveRequest().post(context, request, "Create",
            "<CreateRequest xmlns=\"" + RetrieveRequest.NS + "\">" + objects + "</Objects></CreateRequest>");
        JsonObject result = RetrieveRequest.flatten(answer, "", new JsonObject());
        if (!"OK".equalsIgnoreCase(result.get("Results_StatusCode")))
            throw RestErrors.create(StringUtils.firstNonEmpty(result.get("Results_StatusMessage"), result.get("OverallStatus")));
        context.getOutput().set("Success", "true");
        context.emitRow();
    }

    @SuppressWarnings("unchecked")
    private static void place(Map<String, Object> tree, String[] path, String value) {
        for (int i = 0; i < path.length - 1; i++)
            tree = (Map<String, Object>) tree.computeIfAbsent(path[i], key -> new LinkedHashMap<String, Object>());
        tree.put(path[path.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> tree, StringBuilder xml) {
        for (Map.Entry<String, Object> entry : tree.entrySet()) {
            xml.append('<').append(entry.getKey()).append('>');
            if (entry.getValue() instanceof Map)
                write((Map<String, Object>) entry.getValue(), xml);
            else
                xml.append(XmlWriter.escape((String) entry.getValue()));
            xml.append("</").append(entry.getKey()).append('>');
        }
    }
}
