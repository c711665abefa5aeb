package DrabeTra;

import java.util.Vector;

/**
 * A node of a JSON document: a named value, or an object or array with its children (array
 * entries are named by their index).
 */
public class FieldNode {
    public String name;
    public String value;
    public Vector<FieldNode> children = new Vector<FieldNode>();
    /**
     * The node's JSON: an object, an array, or a scalar as JSON reads it.
     */
    Object json;

    public FieldNode(String name, Object json) {
        this.name = name;
        this.json = json;
        // Children are built at once, so the whole JSON tree is copied into nodes here.
        if (json instanceof org.json.JSONObject)
            for (String key : ((org.json.JSONObject) json).keySet())
                children.add(new FieldNode(key, ((org.json.JSONObject) json).get(key)));
        else if (json instanceof org.json.JSONArray)
            for (int i = 0; i < ((org.json.JSONArray) json).length(); i++)
                children.add(new FieldNode(String.valueOf(i), ((org.json.JSONArray) json).get(i)));
        else
            value = json == org.json.JSONObject.NULL ? null : String.valueOf(json);
    }

    boolean isArray() {
        return json instanceof org.json.JSONArray;
    }

    boolean isObject() {
        return json instanceof org.json.JSONObject;
    }

    /**
     * The node as JSON.
     */
    Object toJson() {
        // Objects and arrays are rebuilt from their children, so changes to the children show. A
        // scalar returns its parsed json, so a changed value field does not show.
        if (isObject()) {
            org.json.JSONObject object = new org.json.JSONObject();
            for (FieldNode child : children)
                object.put(child.name, child.toJson());
            return object;
        }
        if (isArray()) {
            org.json.JSONArray array = new org.json.JSONArray();
            for (FieldNode child : children)
                array.put(child.toJson());
            return array;
        }
        return json;
    }
}
