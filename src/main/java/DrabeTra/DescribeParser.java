package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * A SOAP Describe of the request item's ObjectType: one row per property of the object
 * definition (Properties and ExtendedProperty elements), its elements flattened as a Retrieve's
 * rows are, with xml:repeatelementname naming the element it came from.
 */
public class DescribeParser extends RetrieveRequest {
    @Override
    public JsonObject[] call(RestContext context, JsonObject request) throws BaseRestException {
        // ObjectType is XML-escaped before it goes into the request body.
        Element response = post(context, request, "Describe", "<DefinitionRequestMsg xmlns=\"" + NS + "\"><DescribeRequests><ObjectDefinitionRequest><ObjectType>"
            + XmlWriter.escape(request.get("ObjectType")) + "</ObjectType></ObjectDefinitionRequest></DescribeRequests></DefinitionRequestMsg>");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Element definition : ConnectorScript.children(response))
            properties(definition, rows);
        return rows.toArray(new JsonObject[0]);
    }

    private static void properties(Element parent, List<JsonObject> rows) {
        for (Element child : ConnectorScript.children(parent)) {
            String name = ConnectorScript.localName(child);
            // Rows follow document order. Properties and ExtendedProperty elements become rows,
            // ExtendedProperties is searched one level deeper, and all other elements are skipped.
            if (name.equals("Properties") || name.equals("ExtendedProperty")) {
                JsonObject row = flatten(child, "", new JsonObject());
                row.set("xml:repeatelementname", name);
                rows.add(row);
            } else if (name.equals("ExtendedProperties"))
                properties(child, rows);
        }
    }
}
