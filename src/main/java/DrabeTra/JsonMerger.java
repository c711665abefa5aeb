package DrabeTra;

import java.util.Vector;

/**
 * Merges the nodes of one JSON document into another's: an object's field and an array's entry
 * (by index) merge with the node of the same name (in any case), and new ones are added. On
 * update (mode 1) the merged values replace the old ones; on insert (mode 0) they only fill what
 * is missing.
 */
public final class JsonMerger {
    /**
     * Merges the fields of a parsed document (its root node's) into the fields of another.
     */
    @SuppressWarnings("rawtypes")
    public static void merge(Vector base, Vector document, int mode) {
        // Only the root's children are merged; the root node itself is not added to base.
        for (Object root : document)
            mergeNodes(base, ((FieldNode) root).children, mode);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void mergeNodes(Vector base, Vector overlay, int mode) {
        for (Object item : overlay) {
            FieldNode node = (FieldNode) item;
            FieldNode existing = find(base, node.name);
            // The overlay's node object itself joins base, children and all.
            if (existing == null)
                base.add(node);
            else if ((existing.isObject() || existing.isArray()) && (node.isObject() || node.isArray()))
                mergeNodes(existing.children, node.children, mode);
            else if (mode == 1) {
                // The replacement keeps the name exactly as base had it.
                node.name = existing.name;
                base.set(base.indexOf(existing), node);
            }
        }
    }

    private static FieldNode find(Vector<?> nodes, String name) {
        for (Object node : nodes)
            if (((FieldNode) node).name.equalsIgnoreCase(name))
                return (FieldNode) node;
        return null;
    }

    /**
     * The nodes as the fields of one JSON object.
     */
    public static String build(Vector<?> nodes) {
        org.json.JSONObject object = new org.json.JSONObject();
        // Two nodes whose names are equal give one field, and the later one wins.
        for (Object node : nodes)
            object.put(((FieldNode) node).name, ((FieldNode) node).toJson());
        return object.toString();
    }
}
