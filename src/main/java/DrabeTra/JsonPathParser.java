package DrabeTra;

import java.util.Vector;

/**
 * Reads JSON text into FieldNodes.
 */
public class JsonPathParser {
    /**
     * One node, named name, for the document; blank text is an empty object.
     */
    public Vector<FieldNode> parse(String root, String name, String json, boolean strict) throws BaseRestException {
        Vector<FieldNode> nodes = new Vector<FieldNode>();
        try {
            // Whatever the JSON holds, the result is always exactly one node.
            nodes.add(new FieldNode(name, StringUtils.isBlank(json) ? new org.json.JSONObject() : new org.json.JSONTokener(json).nextValue()));
        } catch (RuntimeException e) {
            // Any read failure becomes a RestErrors error naming root and the parser's message.
            throw RestErrors.create("The JSON at {0} cannot be read: {1}", root, e.getMessage());
        }
        return nodes;
    }
}
